/*
 * Vertical scroll bar of the event viewer (RSEngineViewerFrame): the first step shown.
 */
package hec.rss.model.engine.UI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class OperationEvaluator implements AdjustmentListener {
	private RSEngineViewerFrame frame;

	public OperationEvaluator(RSEngineViewerFrame frame) {
		this.frame = frame;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		frame._viewerPanel.setStepOffset(e.getValue());
	}
}
