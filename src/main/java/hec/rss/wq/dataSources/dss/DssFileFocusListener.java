/*
 * Reports a change to the DSS file name field when it loses focus, passing the old and new text,
 * and then records the current text as the old value for the next comparison.
 */
package hec.rss.wq.dataSources.dss;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class DssFileFocusListener implements FocusListener {
	
	private BaseDssPanel panel;
	
	DssFileFocusListener(BaseDssPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void focusGained( FocusEvent e ) {
	}

	@Override
	public final void focusLost(FocusEvent e) {
		// The recorded value is updated only after firing, so listeners receive the previous name.
		panel.firePropertyChange(panel.getPropertyChangeName(), panel._oldDssFile, panel._dssFileNameText.getText());
		panel._oldDssFile = panel._dssFileNameText.getText();
	}
}
