package hec.rss.util;

import java.io.FileOutputStream;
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
            Runtime.getRuntime().exec(this.command);
            try (PrintStream bat = new PrintStream(new FileOutputStream("ComputeConfigFileEditor.bat"))) {
                bat.println(this.command + " >ComputeConfigFileEditor.log");
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

}
