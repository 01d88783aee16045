/*
 * The storage convergence of a yield analysis: the least storage each iteration's run kept above
 * the account's zone.
 */
package hec.rss.client;

import hec.rss.model.YieldAnalysisData;

import java.awt.Color;

public class YieldStorageConvergenceData extends YieldPlotData
{
	YieldStorageConvergenceData(YieldAnalysisData data)
	{
		super(data);
		addCurve("Minimum Storage", data::getMinStorage, new Color(0, 150, 0));
	}

	@Override
	public String getYAxisLabel()
	{
		return "Storage (ac-ft)";
	}
}
