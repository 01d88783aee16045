/* Stand-in for the maker's class rma.util.ColorContour (not obtainable): maps a value in
 * [minValue, maxValue] to a colour of a palette. Own code, written from the callers. The palette
 * is a list of colour stops spread evenly over the range, blended linearly between neighbours;
 * values outside the range take the end colours, NaN the first. Subclasses pass their stops to
 * the constructor or override getColor. */
package rma.util;

import java.awt.Color;
import java.io.Serializable;

public abstract class ColorContour implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Color[] _stops;
	private double _minValue = 0.0;
	private double _maxValue = 1.0;
	private float _saturation = 1.0f;
	private float _brightness = 1.0f;

	/** stops: the palette from the minimum to the maximum value (at least one colour). */
	protected ColorContour(Color... stops)
	{
		_stops = stops.clone();
	}

	public double getMinValue()
	{
		return _minValue;
	}

	public void setMinValue(double minValue)
	{
		_minValue = minValue;
	}

	public double getMaxValue()
	{
		return _maxValue;
	}

	public void setMaxValue(double maxValue)
	{
		_maxValue = maxValue;
	}

	/** Saturation (0 to 1) of palettes built on hue. */
	public float getSaturation()
	{
		return _saturation;
	}

	/** Brightness (0 to 1) of palettes built on hue. */
	public float getBrightness()
	{
		return _brightness;
	}

	/** The colour for value. */
	public Color getColor(double value)
	{
		double f = getFraction(value) * (_stops.length - 1);
		int i = (int) Math.floor(f);
		if (i >= _stops.length - 1)
		{
			return _stops[_stops.length - 1];
		}
		return blend(_stops[i], _stops[i + 1], f - i);
	}

	/** Where value lies in [minValue, maxValue], as 0 to 1 (clamped; 0 for NaN or an empty range). */
	protected double getFraction(double value)
	{
		double span = _maxValue - _minValue;
		if (Double.isNaN(value) || span == 0.0 || Double.isNaN(span))
		{
			return 0.0;
		}
		double f = (value - _minValue) / span;
		return Math.max(0.0, Math.min(1.0, f));
	}

	/** Replaces the stop at index i (0 is the minimum colour). */
	protected void setStop(int i, Color color)
	{
		_stops[i] = color;
	}

	/** The colour t (0 to 1) of the way from a to b, alpha included. */
	protected static Color blend(Color a, Color b, double t)
	{
		return new Color(mix(a.getRed(), b.getRed(), t), mix(a.getGreen(), b.getGreen(), t),
				mix(a.getBlue(), b.getBlue(), t), mix(a.getAlpha(), b.getAlpha(), t));
	}

	private static int mix(int a, int b, double t)
	{
		return (int) Math.round(a + (b - a) * t);
	}
}
