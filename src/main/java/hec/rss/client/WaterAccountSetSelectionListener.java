/*
 * Keeps the water-account set editor in step with its selector combo: it saves pending edits when
 * the old set is deselected, then shows the new set's description and loads it into the form.
 */
package hec.rss.client;

import hec.rss.model.WaterAccountSet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WaterAccountSetSelectionListener implements ItemListener {
  private WaterAccountSetEditor editor;

  WaterAccountSetSelectionListener(WaterAccountSetEditor waterAccountSetEditor) {
    this.editor = waterAccountSetEditor;
  }

  @Override
	public final void itemStateChanged(ItemEvent ie) {
		WaterAccountSet waterAccountSet;

		// A combo box fires DESELECTED for the old item before SELECTED for the new one, so saving
		// here stores edits made to the set being left.
		if (ie.getStateChange() == ItemEvent.DESELECTED) {
			if (editor.isModified()) {
				editor.saveForm();
			}
		}

		waterAccountSet = (WaterAccountSet)editor._selectorPanel.getSelectedItem();

		if (waterAccountSet != null) {
			editor._selectorPanel.setDescription(waterAccountSet.getDescription());
		}

		// Runs on both the deselect and the select event and even when nothing is selected, so
		// fillWaterSet may receive null.
		editor.fillWaterSet(waterAccountSet);
	}
}
