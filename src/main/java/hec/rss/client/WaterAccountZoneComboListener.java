/*
 * Handles a change in the operation-set combo box that edits a row of the zone panel's reservoir
 * table. It refreshes that row's zone editor and, for active rows, moves the zone's rules from the
 * old operation set to the new one in the water-account panel.
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.StorageZoneRef;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;

public final class WaterAccountZoneComboListener implements ItemListener {
  private WaterAccountZonePanel panel;

  public WaterAccountZoneComboListener(WaterAccountZonePanel waterAccountZonePanel) {
    this.panel = waterAccountZonePanel;
  }

  @Override
  public final void itemStateChanged(final ItemEvent e) {
		JComboBox cb =  (JComboBox)e.getSource();
		Object opSetObject = cb.getSelectedItem();
		int editingRow = panel._reservoirTable.getEditingRow();
		// getEditingRow is -1 when no cell is being edited, so combo changes made outside table
		// editing are ignored, without even a repaint.
		if (editingRow == -1) {
		  return;
		}
		if (opSetObject instanceof OpSet) {
			OpSet opSet = (OpSet)opSetObject;
			Vector comboBoxList = opSet.getSortedZoneVector();
			// Column 3 gets a combo editor listing the chosen operation set's zones in sorted
			// order.
			panel._reservoirTable.setComboBoxRowEditor(editingRow, 3, comboBoxList);
			Object activeBox = panel._reservoirTable.getValueAt(editingRow, 0);
			// Column 0 must hold a Boolean active flag; any other value makes this cast throw.
			boolean activeChecked = ((Boolean)activeBox).booleanValue();
			if (activeChecked) {
				StorageZoneRef preZone = panel._currentZoneList.get(editingRow);
				if (preZone != null) {
					int preZoneOpSetID = preZone.getOpsetId();
					// When the stored zone points at another operation set, that set's rules are
					// removed and the zone is re-pointed at the new set, for example moving from
					// set 2 to set 5 removes set 2's rules before set 5's are added.
					if (opSet.getIndex() != preZoneOpSetID) {
						OpSet zoneOpSet = opSet.getElementOp().getOperationSet(preZone.getOpsetId());
						panel._editor._waterAccountPanel.removeZoneRulesTable((ReservoirElement)opSet.getElementOp().getOperationsElement(), zoneOpSet);
						preZone.setOpID(opSet._index);
					} else {
						return; //same zone opSet and op index so don't touch rules table.
					}
				}
				// Also reached when no earlier zone is stored for the row, so the new set's rules
				// are added with nothing removed.
				panel._editor._waterAccountPanel.updateZoneRulesTable((ReservoirElement)opSet.getElementOp().getOperationsElement(), opSet);
			}
		}
		// Reached for items that are not OpSets and for inactive rows too, but skipped by both
		// early returns.
		panel._reservoirTable.repaint();
	}
}
