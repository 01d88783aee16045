/*
 * Static helpers that let client tests read and drive a ReservoirLayoutPlotDialog's
 * package-private state: the schematic's layout nodes, the plot model, a reservoir's fill
 * fraction, the time label and slider, and the plot-type choice. Each helper reads or sets the
 * dialog's fields directly.
 */
package hec.rss.client.jfx;

import java.util.ArrayList;
import java.util.List;

import hec.rss.client.graph.layout.LayoutNode;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;

/** Reaches the package-private parts of the reservoir layout plot for the client tests. */
public final class ReservoirLayoutTestAccess {

	private ReservoirLayoutTestAccess() {
	}

	/** The names of the schematic's elements. */
	public static List<String> schematic(ReservoirLayoutPlotDialog plot) {
		List<String> names = new ArrayList<>();
		// Layout nodes whose element is not an Element are skipped, so only element names are
		// listed, in mRoot's iteration order.
		for (LayoutNode node : plot.mRoot) {
			if (node.element instanceof Element) {
				names.add(((Element) node.element).getName());
			}
		}
		return names;
	}

	public static SystemStoragePlotModel model(ReservoirLayoutPlotDialog plot) {
		return plot._plotCanvas.getPlotModel();
	}

	public static double fill(ReservoirLayoutPlotDialog plot, ReservoirElement res) {
		return plot._resCanvas.fillFraction(res);
	}

	public static String timeLabel(ReservoirLayoutPlotDialog plot) {
		return plot._timeLabel.getText();
	}

	public static void moveSlider(ReservoirLayoutPlotDialog plot, int step) {
		plot._timeSlider.setValue(step);
	}

	public static void choosePlotType(ReservoirLayoutPlotDialog plot, String type) {
		// Calls a new listener's changed method directly, with no observable, the dialog's current
		// _plotType as the old value and type as the new one.
		new PlotTypeListener(plot).changed(null, plot._plotType, type);
	}
}
