package hec.rss.util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Starts a command string as a separate process without waiting for it, then writes the command
 * with a log redirect appended into a batch file.
 */
final class CommandLauncherThread extends Thread {
    
    private String command;
    
    CommandLauncherThread(final String command) {
        this.command = command;
    }
    
    @Override
    public final void run() {
        try {
            final Process process = Runtime.getRuntime().exec(this.command);
            process.getOutputStream().close();
            drain(process.getInputStream());
            drain(process.getErrorStream());
            try (PrintStream bat = new PrintStream(new FileOutputStream("ComputeConfigFileEditor.bat"))) {
                bat.println(this.command + " >ComputeConfigFileEditor.log");
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    private static void drain(final InputStream in) {
        final Thread drainer = new Thread() {
            @Override
            public void run() {
                try (InputStream stream = in) {
                    stream.transferTo(OutputStream.nullOutputStream());
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        };
        drainer.setDaemon(true);
        drainer.start();
    }

}
