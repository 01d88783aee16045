/*
 * On every focus loss, temporary or not, fires a property change from the remembered DSS file name
 * to the field's current text. It then stores that text as the remembered value, so the next event
 * reports only later edits.
 */
package hec.rss.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class DssFileNameFocusListener
    implements FocusListener
{
	private BaseDssPanel _dssPanel;


	DssFileNameFocusListener(
		BaseDssPanel adaptee)
	{
		_dssPanel = adaptee;
	}

	public final void focusGained(
		FocusEvent e)
	{
	}

	public final void focusLost(
		FocusEvent e)
	{
        _dssPanel.firePropertyChange(
			_dssPanel.getPropertyChangeName(),
			_dssPanel._oldDssFile,
			_dssPanel._dssFileNameText.getText());
		_dssPanel._oldDssFile = _dssPanel._dssFileNameText.getText();
	}
}
