/*
 * Logs at info level how long the program has been running, measured from RSS.startTimeMillis to
 * the moment run executes.
 */
package hec.rss.client;

/**
 * 
 * logs information about up time of the system 
 */
final class ResSimUptimeLogger extends Thread
{
    //run method
    @Override
    public final void run() {
        // Elapsed time is whole seconds by integer division, e.g. 125999 ms logs 125.
        long currentTime = System.currentTimeMillis();
    RSS.logger.atInfo().log("ResSim was alive for %s seconds", (currentTime -
                RSS.startTimeMillis) / 1000L);
}
}
