/*
 * Window listener that ends the whole program with status 0 as soon as a window it is attached to
 * starts closing, whatever other windows are open.
 */
package hec.rss.wq.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class provides a WindowListener that exits the application when the window is closed.
 *
 */
final class ExitOnCloseListener extends WindowAdapter
{
	
    // Constructor
    ExitOnCloseListener()
	{
		
    }

    // Exits the application.
    @Override
    public final void windowClosing(WindowEvent event) 
	{
		System.exit(0);
    }
	
	
}
