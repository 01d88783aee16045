package hec.rss.client.systsplot;

import javax.swing.JMenuItem;

/** Reaches the package-private parts of the system time-series plot for the client tests. */
public final class SystemTSPlotTestAccess {

	private SystemTSPlotTestAccess() {
	}

	public static void moveSlider(SystemTSPlotFrame frame, int step) {
		frame._plotPanel._timeSlider.setValue(step);
	}

	public static String timeLabel(SystemTSPlotFrame frame) {
		return frame._plotPanel._currentTime.getText();
	}

	public static JMenuItem legendItem(SystemTSPlotFrame frame) {
		return frame._visibleLegendMenuItem;
	}
}
