/*
 * Vertical scroll bar of the series viewer (RSEngineTSViewerFrame): the first step shown.
 */
package hec.rss.model.engine.UI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class YScrollListener implements AdjustmentListener {
	private RSEngineTSViewerFrame frame;

	public YScrollListener(RSEngineTSViewerFrame frame) {
		this.frame = frame;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		frame._viewerPanel.setStepOffset(e.getValue());
	}
}
