/*
 * Listener for File > Tabulate; each click calls the dialog's inherited tabulate method with true.
 */
package hec.rss.client.systsplot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TabulateActionListener implements ActionListener
{
	private SystemTSPlotFrame frame;
	
	TabulateActionListener(SystemTSPlotFrame frame)
	{
		super();
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		frame.tabulate(true);
	}
}
