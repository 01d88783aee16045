/*
 * Stand-in for the maker's class hec.gfx2d.ViewportLayout (not obtainable). Own code, written from
 * the callers: the plan of one viewport, its weight (height relative to the others), its curves
 * (each on an axis, with line properties or none for the plot's default) and the labels, names
 * and directions of its axes by axis id ("X1", "Y1", "Y2", "X2").
 */
package hec.gfx2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewportLayout {

	/** One curve of the plan. */
	public static final class Curve {

		public final String axis;
		public final G2dObject data;
		public final G2dLineProperties properties;

		Curve(String axis, G2dObject data, G2dLineProperties properties) {
			this.axis = axis;
			this.data = data;
			this.properties = properties;
		}
	}

	private final List<Curve> _curves = new ArrayList<>();
	private final Map<String, String> _labels = new HashMap<>();
	private final Map<String, String> _names = new HashMap<>();
	private final Map<String, Boolean> _reversed = new HashMap<>();
	private double _weight = 1;

	public void addCurve(String axis, G2dObject data) {
		addCurve(axis, data, null);
	}

	public void addCurve(String axis, G2dObject data, G2dLineProperties properties) {
		_curves.add(new Curve(axis, data, properties));
	}

	public void setAxisLabel(String axis, String label) {
		_labels.put(axis, label);
	}

	public void setAxisName(String axis, String name) {
		_names.put(axis, name);
	}

	public void setAxisReversed(String axis, boolean reversed) {
		_reversed.put(axis, reversed);
	}

	/** The viewport's height relative to the others' (their weights). */
	public void setWeight(double weight) {
		_weight = weight;
	}

	public double getWeight() {
		return _weight;
	}

	public List<Curve> getCurves() {
		return Collections.unmodifiableList(_curves);
	}

	/** Sets the labels, names and directions of the plan on a viewport's axes. */
	void applyAxes(Viewport viewport) {
		for (Map.Entry<String, String> label : _labels.entrySet()) {
			viewport.getAxis(label.getKey()).setLabel(label.getValue());
		}
		for (Map.Entry<String, String> name : _names.entrySet()) {
			viewport.getAxis(name.getKey()).setName(name.getValue());
		}
		for (Map.Entry<String, Boolean> reversed : _reversed.entrySet()) {
			viewport.getAxis(reversed.getKey()).setReversed(reversed.getValue());
		}
	}
}
