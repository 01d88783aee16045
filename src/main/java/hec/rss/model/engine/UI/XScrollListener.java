/*
 * Horizontal scroll bar of the series viewer (RSEngineTSViewerFrame): the first series shown.
 */
package hec.rss.model.engine.UI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class XScrollListener implements AdjustmentListener {
	private RSEngineTSViewerFrame frame;

	public XScrollListener(RSEngineTSViewerFrame frame) {
		this.frame = frame;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		frame._viewerPanel.setColumnOffset(e.getValue());
	}
}
