/*
 * Prints a restart notice to standard output when run.
 */
package hec.rss.util;

final class RestartRunnable implements Runnable {
    
    @Override
    public final void run() {
        System.out.println("Restarting the application ...");
    }
    
}
