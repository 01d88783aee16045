/*
 * Popup action of the supporting time-series table: gives the selected rows the default line
 * style.
 */
package hec.rss.plugins.opsupport.client;

import hec.gfx2d.G2dLineProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetToDefaultAction extends AbstractAction {

	private final OVSupportingTSPanel _panel;

	ResetToDefaultAction(OVSupportingTSPanel panel) {
		super("Reset to Default");
		_panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (int row : _panel._table.getSelectedRows()) {
			_panel._tableModel.setValueAt(new G2dLineProperties(), row, 2);
		}
	}
}
