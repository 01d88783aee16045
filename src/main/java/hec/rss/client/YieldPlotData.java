/*
 * One set of yield analysis result curves (a viewport of the results plot): curves over the
 * analysis' iterations (x the iteration, from 1, as far as iterations ran), their line properties
 * and the labels of the axes.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.PairedDataSet;
import hec.model.PairedValues;
import hec.rss.model.YieldAnalysisData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntToDoubleFunction;

public abstract class YieldPlotData
{
	final List<PairedDataSet> _curves = new ArrayList<>();
	final List<G2dLineProperties> _properties = new ArrayList<>();
	final YieldAnalysisData _data;

	YieldPlotData(YieldAnalysisData data)
	{
		_data = data;
	}

	public int getCurveCount()
	{
		return _curves.size();
	}

	public G2dObject getCurveData(int index)
	{
		return _curves.get(index);
	}

	public G2dLineProperties getCurveProperties(int index)
	{
		return _properties.get(index);
	}

	public String getAxisName()
	{
		return getYAxisLabel();
	}

	public String getXAxisLabel()
	{
		return "Iteration";
	}

	public abstract String getYAxisLabel();

	/** The number of iterations that ran (their start scale is set). */
	int getIterationCount()
	{
		int n = 0;
		while (_data.getStartScale(n + 1) != Double.NEGATIVE_INFINITY)
		{
			n++;
		}
		return n;
	}

	/** Adds the curve of the value of each iteration that ran, drawn in the colour with points. */
	void addCurve(String name, IntToDoubleFunction value, Color color)
	{
		int n = getIterationCount();
		double[] x = new double[n];
		double[] y = new double[n];
		for (int i = 0; i < n; i++)
		{
			x[i] = i + 1;
			y[i] = value.applyAsDouble(i + 1);
		}
		PairedValues pv = new PairedValues();
		pv.setValues(x, y);
		PairedDataSet curve = RulePanel.curve(pv, name);
		G2dLineProperties line = new G2dLineProperties();
		line._lineColor = color;
		line._drawPoints = true;
		_curves.add(curve);
		_properties.add(line);
	}
}
