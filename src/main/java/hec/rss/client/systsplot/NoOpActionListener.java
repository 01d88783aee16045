/*
 * Action listener with an empty handler, attached to the Edit menu's Plot Properties item.
 */
package hec.rss.client.systsplot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener
{
	NoOpActionListener()
	{
		super();
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
	}
}
