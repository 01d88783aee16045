package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Terminates the JVM with exit status 0 when the watched window starts closing.
 */
final class ExitOnCloseListener
    extends WindowAdapter
{
	ExitOnCloseListener()
	{
	}

	public final void windowClosing(
		WindowEvent e)
	{
		System.exit(0);
	}
}
