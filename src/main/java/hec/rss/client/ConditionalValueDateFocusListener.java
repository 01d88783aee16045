/*
 * Sends the same valueDateFldChanged notice when a field loses focus for good; temporary losses,
 * such as window switches, are ignored.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ConditionalValueDateFocusListener
    extends FocusAdapter
{
	private ConditionalPanel _conditionalPanel;


	ConditionalValueDateFocusListener(
		ConditionalPanel adaptee)
	{
		_conditionalPanel = adaptee;
	}

	public final void focusLost(
		FocusEvent e)
	{
		if (e.isTemporary())
		{
			return;
		}
		_conditionalPanel.valueDateFldChanged(e.getSource());
	}
}
