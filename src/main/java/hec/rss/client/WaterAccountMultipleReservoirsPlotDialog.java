/*
 * The water-account plot of several reservoirs (simulation mode, Water Accounts menu): the storage
 * and flow plot of WaterAccountPlotBase for the account picked in the combo box, plus the total
 * pool storage and the total top of guide curve of all active reservoirs of the water-account set
 * (the sums, step by step, of the reservoirs' storage and guide-curve series that the base plots
 * one by one). A total is missing at a step where one of its reservoirs' values is missing, and
 * it has no data when one reservoir's series has none.
 */
package hec.rss.client;

import hec.gfx2d.TimeSeriesDataSet;
import hec.io.TimeSeriesContainer;
import hec.rss.model.RssRun;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import rma.swing.CollapsableJPanel;
import rma.swing.RmaJPanel;

@SuppressWarnings("serial")
public class WaterAccountMultipleReservoirsPlotDialog extends WaterAccountPlotBase
{
	WaterAccountCurveCheckbox _totalStorageCheckbox = new WaterAccountCurveCheckbox(null, "Total Pool Storage", true);
	WaterAccountCurveCheckbox _totalGuideCurveCheckbox = new WaterAccountCurveCheckbox(null, "Total Top of Guide Curve", true);

	public WaterAccountMultipleReservoirsPlotDialog()
	{
		setTitle("Water Account Plot - Multiple Reservoirs");
		buildControls();
		addWAComboActionListener();
		setSize(1000, 700);
	}

	/** Plots the water accounts of the run, starting with the first in the combo box. */
	@Override
	public void fillDialog(RssRun run)
	{
		setTitle("Water Account Plot - Multiple Reservoirs - " + run.getName());
		super.fillDialog(run);
	}

	@Override
	CollapsableJPanel createCheckboxPanel()
	{
		CollapsableJPanel panel = new CollapsableJPanel();
		panel.setLayout(new GridBagLayout());
		RmaJPanel boxes = new RmaJPanel(new GridBagLayout());
		addCheckbox(boxes, _topOfGuideCurveCheckbox, 1);
		addCheckbox(boxes, _poolActualStorageCheckbox, 1);
		addCheckbox(boxes, _wAActualStorageCheckbox, GridBagConstraints.REMAINDER);
		addCheckbox(boxes, _totalGuideCurveCheckbox, 1);
		addCheckbox(boxes, _totalStorageCheckbox, GridBagConstraints.REMAINDER);
		addCheckbox(boxes, _poolFlowInCheckbox, 1);
		addCheckbox(boxes, _poolFlowOutCheckbox, 1);
		addCheckbox(boxes, _wAFlowInCheckbox, GridBagConstraints.REMAINDER);
		addCheckbox(boxes, _ruleDemandCheckbox, 1);
		addCheckbox(boxes, _demandCheckbox, GridBagConstraints.REMAINDER);
		panel.add(boxes);
		return panel;
	}

	@Override
	List<WaterAccountSeriesBase> addAdditionalStorageCurves()
	{
		List<WaterAccountSeriesBase> curves = new ArrayList<>();
		if (_totalGuideCurveCheckbox.isSelected())
		{
			addCurveToListIfValid(curves, _totalGuideCurveCheckbox);
		}
		if (_totalStorageCheckbox.isSelected())
		{
			addCurveToListIfValid(curves, _totalStorageCheckbox);
		}
		return curves;
	}

	@Override
	void loadAdditionalTimeSeriesDataFromDSS(WaterAccountSeriesHolder holder)
	{
		List<TimeSeriesDataSet> storages = new ArrayList<>();
		List<TimeSeriesDataSet> guideCurves = new ArrayList<>();
		for (int reservoir : _activeReservoirs)
		{
			storages.add(_dataReader.getStorageSeries(reservoir));
			guideCurves.add(_dataReader.getGuideCurveSeries(reservoir));
		}
		holder.setMultiReservoirStorageSeries(new StorageBlackMultiReservoirSeries(this, sum(storages, "Total Pool Storage")));
		holder.setMultiReservoirStorageAltSeries(new StorageBlackMultiReservoirAltSeries(this, sum(guideCurves, "Total Top of Guide Curve")));
		loadAdditionalCachedData(holder);
	}

	@Override
	void loadAdditionalCachedData(WaterAccountSeriesHolder holder)
	{
		_totalStorageCheckbox.setCurve(holder.getMultiReservoirStorageSeries());
		_totalGuideCurveCheckbox.setCurve(holder.getMultiReservoirStorageAltSeries());
	}

	/** The step-by-step sum of the series (see the class comment), named. */
	static TimeSeriesDataSet sum(List<TimeSeriesDataSet> parts, String name)
	{
		TimeSeriesContainer total = null;
		for (TimeSeriesDataSet part : parts)
		{
			TimeSeriesContainer tsc = part == null ? null : part.getData();
			if (tsc == null || tsc.values == null || tsc.times == null)
			{
				total = null;
				break;
			}
			if (total == null)
			{
				total = new TimeSeriesContainer();
				tsc.clone(total);
				total.setValues(total.getValues().clone());
				continue;
			}
			int count = Math.min(total.numberValues, tsc.numberValues);
			double[] values = new double[count];
			for (int i = 0; i < count; i++)
			{
				double a = total.getValue(i);
				double b = tsc.getValue(i);
				values[i] = TimeSeriesContainer.isMissing(a) || TimeSeriesContainer.isMissing(b) ? TimeSeriesContainer.UNDEFINED : a + b;
			}
			total.setValues(values);
		}
		TimeSeriesDataSet data = new TimeSeriesDataSet(total);
		data.setName(name);
		return data;
	}
}
