/*
 * Keeps column 0 of the seasonal table enabled exactly while the seasonal variation check box is
 * selected.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EditTableHeadersItemListener implements ItemListener {

	private EditTableHeadersJDialog dialog = null;

	EditTableHeadersItemListener(EditTableHeadersJDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void itemStateChanged(ItemEvent E){
          // The check box state is read directly instead of from the event, so select and deselect
          // events both give the right result.
          dialog._seasonalTable.setColumnEnabled(dialog._jSeasonalVariationCheck
				.isSelected(), 0);
		dialog._seasonalTable.repaint();
	}
}
