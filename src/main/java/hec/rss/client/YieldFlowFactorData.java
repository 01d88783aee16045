/*
 * The factor curves of a yield analysis: with trial factors, the scale each iteration tried and
 * the bracket (lower and upper scale) it left; otherwise what the scale meant, the storage (or
 * demand) tried: the scale times the base value.
 */
package hec.rss.client;

import hec.rss.model.YieldAnalysisData;

import java.awt.Color;

public class YieldFlowFactorData extends YieldPlotData
{
	private final boolean _storage;
	/** The value a scale of 1 stands for (the account's storage, or the demand). */
	private final double _baseValue;
	private boolean _trialFactors = true;

	YieldFlowFactorData(YieldAnalysisData data, boolean storage, double baseValue)
	{
		super(data);
		_storage = storage;
		_baseValue = baseValue;
		setTrialFactors(true);
	}

	boolean isStorage()
	{
		return _storage;
	}

	/** Shows the scales (true) or the storage or demand they stand for (false). */
	void setTrialFactors(boolean trialFactors)
	{
		_trialFactors = trialFactors;
		_curves.clear();
		_properties.clear();
		if (trialFactors)
		{
			addCurve("Trial Factor", _data::getStartScale, Color.BLUE);
			addCurve("Lower Bound", _data::getLowerScale, Color.GRAY);
			addCurve("Upper Bound", _data::getUpperScale, Color.DARK_GRAY);
		}
		else
		{
			addCurve(_storage ? "Pool Storage" : "Rule Demand", i -> _data.getStartScale(i) * _baseValue, Color.BLUE);
		}
	}

	@Override
	public String getYAxisLabel()
	{
		return _trialFactors ? (_storage ? "Storage" : "Flow") + " Factor" : _storage ? "Storage (ac-ft)" : "Flow (cfs)";
	}
}
