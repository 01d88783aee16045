/*
 * The flow convergence of a yield analysis: the demand shortage each iteration accumulated, against
 * the storage tolerance it is judged by.
 */
package hec.rss.client;

import hec.rss.model.YieldAnalysisData;

import java.awt.Color;

public class YieldFlowConvergenceData extends YieldPlotData
{
	YieldFlowConvergenceData(YieldAnalysisData data)
	{
		super(data);
		addCurve("Accumulated Demand Shortage", data::getAccumDemandShortage, Color.RED);
		addCurve("Tolerance", i -> data.getStorageTol(), Color.GRAY);
	}

	@Override
	public String getYAxisLabel()
	{
		return "Shortage (ac-ft)";
	}
}
