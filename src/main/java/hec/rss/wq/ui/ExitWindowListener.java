/*
 * Window listener that prints a trace line and ends the program with status 0 when its window
 * starts closing or has closed, whichever event comes first.
 */
package hec.rss.wq.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitWindowListener extends WindowAdapter
{
	
    // Constructor
    ExitWindowListener()
	{
				
    }

    // Exits the application when the window is closing.
    @Override
    public final void windowClosing(WindowEvent event) 
	{
		System.out.println("WindowAdpater: windowClosing");
		System.exit(0);
    }

	// Exits the application once the window has been closed.
	@Override
	public final void windowClosed(WindowEvent event)
	{
		System.out.println("WindowAdpater: windowClosed");
		System.exit(0);

		super.windowClosed(event);
	}

}
