/*
 * Run when the server process ends (added by RssRMIServer.main): prints how long the server ran
 * (to standard output, which the server also uses for its errors; the logging system may already
 * be shut down when the hook runs).
 */
package hec.rss.server;

import java.time.Duration;

public class ShutdownHook extends Thread
{
	private final long _startupTime;

	/** @param startupTime the time the server started (milliseconds since the epoch) */
	public ShutdownHook(long startupTime)
	{
		super("RssServer shutdown");
		_startupTime = startupTime;
	}

	@Override
	public void run()
	{
		Duration uptime = Duration.ofMillis(System.currentTimeMillis() - _startupTime);
		System.out.println("RssServer ran for " + uptime.toSeconds() + " seconds");
	}
}
