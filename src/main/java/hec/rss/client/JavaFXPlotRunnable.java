/*
 * Wraps JavaFXPlotDialog.initFxPanel for one JFXPanel as a Runnable, so that the setup can be
 * queued as a task.
 */
package hec.rss.client;

import javafx.embed.swing.JFXPanel;

final class JavaFXPlotRunnable implements Runnable
{
	private JFXPanel panel;

    JavaFXPlotRunnable( JFXPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void run()
    {
        JavaFXPlotDialog.initFxPanel( panel );
    }
}
