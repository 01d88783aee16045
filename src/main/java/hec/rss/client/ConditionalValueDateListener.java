/*
 * Reports an action to the ConditionalPanel, passing the event source so the panel can tell which
 * field fired.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConditionalValueDateListener
    implements ActionListener
{
	private ConditionalPanel _conditionalPanel;


	ConditionalValueDateListener(
		ConditionalPanel adaptee)
	{
		_conditionalPanel = adaptee;
	}

    public final void actionPerformed(
        ActionEvent e)
    {
        _conditionalPanel.valueDateFldChanged(e.getSource());
    }
}
