/*
 * Horizontal scroll bar of the event viewer (RSEngineViewerFrame): the first function shown.
 */
package hec.rss.model.engine.UI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class DataSourceActionListener implements AdjustmentListener {
	private RSEngineViewerFrame frame;

	public DataSourceActionListener(RSEngineViewerFrame frame) {
		this.frame = frame;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		frame._viewerPanel.setColumnOffset(e.getValue());
	}
}
