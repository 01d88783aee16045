/*
 * One curve of the floating water-account plot (made by WaterAccountCurveBuilder): a name, the
 * series of its actual and its maximum storage, its colours, and its bucket at the step last
 * computed (updateBucketValues, in the plot's 10 by 10 units of the conservation pool): the
 * bucket's width, height and left edge, the water it holds (its height from the bottom, the
 * "removal") and how far the pool's level stands above that water (the "excess"). A value the
 * series does not have at a step (no data, past its end, or missing) counts as 0.
 */
package hec.rss.client;

import hec.gfx2d.TimeSeriesDataSet;
import hec.io.TimeSeriesContainer;

class FloatingWaterAccountCurveData
{
	private final String _name;
	private final TimeSeriesDataSet _actual;
	private final TimeSeriesDataSet _max;
	private final CurveColorScheme _colors;
	private double _bucketWidth;
	private double _bucketHeight;
	private double _bucketStart;
	private double _excess;
	private double _removal;

	FloatingWaterAccountCurveData(String name, TimeSeriesDataSet actual, TimeSeriesDataSet max, CurveColorScheme colors)
	{
		_name = name;
		_actual = actual;
		_max = max;
		_colors = colors;
	}

	final String getName()
	{
		return _name;
	}

	final TimeSeriesDataSet getActualDataSet()
	{
		return _actual;
	}

	final TimeSeriesDataSet getMaxDataSet()
	{
		return _max;
	}

	final CurveColorScheme getColors()
	{
		return _colors;
	}

	/** Whether both series have values and times. */
	final boolean isTimeSeriesDataValid()
	{
		return hasData(_actual) && hasData(_max);
	}

	private static boolean hasData(TimeSeriesDataSet data)
	{
		TimeSeriesContainer tsc = data == null ? null : data.getData();
		return tsc != null && tsc.values != null && tsc.times != null && tsc.numberValues > 0;
	}

	final double getMaxCurveValue(int index)
	{
		return value(_max, index);
	}

	final double getActualCurveValue(int index)
	{
		return value(_actual, index);
	}

	private static double value(TimeSeriesDataSet data, int index)
	{
		if (!hasData(data) || index < 0 || index >= data.getData().numberValues || index >= data.getData().values.length)
		{
			return 0;
		}
		double value = data.getData().values[index];
		return TimeSeriesContainer.isMissing(value) ? 0 : value;
	}

	/** Keeps the bucket of the step: its width, height, left edge, the excess above its water and its water. */
	final void updateBucketValues(double width, double height, double start, double excess, double removal)
	{
		_bucketWidth = width;
		_bucketHeight = height;
		_bucketStart = start;
		_excess = excess;
		_removal = removal;
	}

	final double getBucketWidth()
	{
		return _bucketWidth;
	}

	final double getBucketHeight()
	{
		return _bucketHeight;
	}

	final double getBucketStart()
	{
		return _bucketStart;
	}

	final double getExcess()
	{
		return _excess;
	}

	final double getRemoval()
	{
		return _removal;
	}
}
