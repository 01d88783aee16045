/*
 * Whenever the path field loses focus, fires a property change from the remembered DSS path to
 * getDssPath's current value, then remembers that value as the new baseline for the next change.
 */
package hec.rss.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class DssPathFocusListener
    implements FocusListener
{
	private BaseDssPanel _dssPanel;


	DssPathFocusListener(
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
			_dssPanel._oldDssPath,
			_dssPanel.getDssPath());
		_dssPanel._oldDssPath = _dssPanel.getDssPath();
	}
}
