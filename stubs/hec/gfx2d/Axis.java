/*
 * Stand-in for an axis of the maker's plot library (hec.gfx2d; the callers name no type, only
 * getAxisTics(int).getAxis() and what they set on it). Own code: one axis of a viewport, X1
 * (bottom), Y1 (left), Y2 (right) or X2 (top), with its label (a "%S" in it stands for the units
 * of the curves), name, direction, the range the viewport shows and the spacing of its major tics
 * (chosen by the axis unless set). A time axis counts HecTime minutes.
 */
package hec.gfx2d;

import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.List;

public class Axis {

	public static final int X1 = 0;
	public static final int Y1 = 1;
	public static final int Y2 = 2;
	public static final int X2 = 3;

	private static final double[] TIME_STEPS = { 1, 5, 15, 30, 60, 120, 360, 720, 1440, 2 * 1440, 7 * 1440, 14 * 1440,
			30 * 1440, 91 * 1440, 365 * 1440, 5 * 365 * 1440 };

	private final String _id;
	private String _label;
	private String _name;
	private boolean _reversed;
	private boolean _time;
	private double _majorTicInterval = Double.NaN;
	private double _min;
	private double _max = 1;

	public Axis(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public boolean isReversed() {
		return _reversed;
	}

	public void setReversed(boolean reversed) {
		_reversed = reversed;
	}

	public void setTime(boolean time) {
		_time = time;
	}

	public void setMajorTicInterval(double interval) {
		_majorTicInterval = interval;
	}

	public double getMin() {
		return _min;
	}

	public double getMax() {
		return _max;
	}

	public void setRange(double min, double max) {
		_min = Math.min(min, max);
		_max = Math.max(min, max);
	}

	/** The spacing of the major tics for an axis this many pixels long. */
	public double getTicStep(int pixels) {
		if (_majorTicInterval > 0) {
			return _majorTicInterval;
		}
		double raw = (_max - _min) / Math.max(2, pixels / (_time ? 110 : 70));
		if (_time) {
			for (double step : TIME_STEPS) {
				if (step >= raw) {
					return step;
				}
			}
			return TIME_STEPS[TIME_STEPS.length - 1];
		}
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / magnitude;
		return (f < 1.5 ? 1 : f < 3 ? 2 : f < 7 ? 5 : 10) * magnitude;
	}

	/** The values of the major tics within the range. */
	public double[] getTics(int pixels) {
		double step = getTicStep(pixels);
		List<Double> tics = new ArrayList<>();
		if (step > 0 && Double.isFinite(step)) {
			for (double v = Math.ceil(_min / step) * step; v <= _max + step * 1e-9 && tics.size() < 500; v += step) {
				tics.add(v);
			}
		}
		double[] values = new double[tics.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = tics.get(i);
		}
		return values;
	}

	/** The text of a value on this axis (dates on a time axis; step 0 for full time). */
	public String format(double value, double step) {
		if (_time) {
			HecTime time = new HecTime((int) Math.round(value));
			return step >= 1440 ? time.date(4) : time.dateAndTime(4);
		}
		return formatNumber(value);
	}

	/** A number with as few decimals as show it (up to 6). */
	public static String formatNumber(double value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e12) {
			return Long.toString((long) value);
		}
		String text = String.format("%.6f", value).replaceAll("0+$", "");
		return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
	}
}
