/*
 * Reports a change to the DSS path when its field loses focus, and runs the panel's change action
 * only when the path differs from the last recorded one or none was recorded yet. The current path
 * is then stored for the next comparison.
 */
package hec.rss.wq.dataSources.dss;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class DssPathFocusListener implements FocusListener {
	
	private BaseDssPanel panel;

    DssPathFocusListener(BaseDssPanel panel) {
		this.panel = panel;
	}

    @Override
    public final void focusGained( FocusEvent e ) {
    }

    @Override
    public final void focusLost( FocusEvent e ) {
		panel.firePropertyChange(panel.getPropertyChangeName(), panel._oldDssPath, panel.getDssPath());
		if ( panel._dssChangeAction != null && ( panel._oldDssPath == null || !panel._oldDssPath.equals(panel.getDssPath()))) {
			panel._dssChangeAction.run();
		}
		panel._oldDssPath = panel.getDssPath();
    }

}
