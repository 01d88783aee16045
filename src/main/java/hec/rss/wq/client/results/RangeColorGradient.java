/*
 * Maps numeric values to colors by blending two colors between each pair of neighbouring
 * breakpoints. Undefined values, values below the range and values above it each get their own
 * fixed color. The constructor turns each pair of neighbouring breakpoints and colors into a
 * closed range holding a TwoColorColorContour in a Guava range map. getColor looks the value up in
 * that map and falls back to the map's span to choose the out-of-range color. compute offers the
 * same lookup through the Gradient interface.
 */
package hec.rss.wq.client.results;

import com.google.common.collect.Range;
import com.google.common.collect.RangeMap;
import com.google.common.collect.TreeRangeMap;
import com.rma.paint.isoclinepaint.Gradient;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import rma.util.ColorContour;
import rma.util.TwoColorColorContour;

public class RangeColorGradient implements Gradient<Double, Color> {

	/**
	 * Ranges touch because each one starts where the previous ended; a later put overwrites the
	 * shared endpoint, so breakpoints 0, 10, 20 leave the map holding [0..10) and [10..20].
	 */
	private RangeMap<Double, ColorContour> contourMap;

	private Color undefinedColor;
	private Double undefinedValue;

	private Color belowRangeColor;
	private Color aboveRangeColor;

	public RangeColorGradient(List<Double> breakpoints, List<Color> colors, Color undefined, Color belowRange, Color aboveRange) {
		undefinedColor = undefined;
		belowRangeColor = belowRange;
		aboveRangeColor = aboveRange;
		// Negative infinity is the value getColor treats as undefined until setUndefinedValue
		// replaces it.
		undefinedValue = Double.NEGATIVE_INFINITY;
		contourMap = TreeRangeMap.create();

		for (int i = 0; i < colors.size() - 1; i++) {
			Color maxColor = colors.get(i);
			Color minColor = i + 1 < colors.size() ? colors.get(i + 1) : maxColor;
			Double minValue = breakpoints.get(i);
			Double maxValue = i + 1 < breakpoints.size() ? breakpoints.get(i + 1) : minValue;
			Range<Double> range = Range.closed(minValue, maxValue);

			TwoColorColorContour twoColorContour = new TwoColorColorContour();
			// The color at index i is shown at the lower breakpoint and the color at i+1 at the
			// upper one, e.g. colors A, B over [0, 10] blend from A at 0 to B at 10.
			twoColorContour.setMaxColor(minColor);
			twoColorContour.setMinColor(maxColor);
			twoColorContour.setMaxValue(maxValue);
			twoColorContour.setMinValue(minValue);
			contourMap.put(range, twoColorContour);
		}
	}

	public List<Double> getBreakpoints() {
		Map<Range<Double>, ColorContour> rangeMap = contourMap.asMapOfRanges();
		Set<Range<Double>> breakpointSet = rangeMap.keySet();
		TreeSet<Double> breakpointTreeSet = new TreeSet<>();
		for (Range<Double> rng : breakpointSet) {
			// A sorted set of both endpoints drops the values shared by adjacent ranges, so the
			// example above returns 0, 10, 20.
			breakpointTreeSet.add(rng.lowerEndpoint());
			breakpointTreeSet.add(rng.upperEndpoint());
		}
		Double[] breakpointSetAsArray = new Double[breakpointTreeSet.size()];
		breakpointSetAsArray = breakpointTreeSet.toArray(breakpointSetAsArray);
		return Arrays.asList(breakpointSetAsArray);
	}
	
	public void setUndefinedColor(Color undefinedColor) {
		Objects.requireNonNull(undefinedColor, "Cannont set a NULL undefined color in ColorGradient");
		this.undefinedColor = undefinedColor;
	}
	
	public void setUndefinedValue(Double undefinedValue) {
		Objects.requireNonNull(undefinedValue, "Cannont set a NULL undefined value in ColorGradient");
		this.undefinedValue = undefinedValue;
	}

	public Color getColor(Double value) {
		if(value == null || value.equals(undefinedValue)) {
			return undefinedColor;
		}
		ColorContour contour = contourMap.get(value);
		if (contour == null) {
			// A value that matches no range lies outside the span of the touching ranges; span()
			// throws when the map is empty, which happens when fewer than two colors were given.
			Range<Double> range = contourMap.span();
			if (value < range.lowerEndpoint()) {
				return belowRangeColor;
			}
			return aboveRangeColor;
		}

		return contour.getColor(value);
	}

	@Override
	public Color compute(Double value) {
		return getColor(value);
	}
}
