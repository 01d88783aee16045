/*
 * The water-account plot of one reservoir (simulation mode, Water Accounts menu): the storage and
 * flow plot of WaterAccountPlotBase for the account picked in the combo box, plus the release,
 * evaporation, seepage and net inflow of the pool of the account's reservoir (the pool's outflow,
 * evaporation, seepage and net inflow series of the run). That reservoir is the one of a
 * reservoir's default account, or else the active reservoir of the account's zone, or else the
 * first active reservoir. The extra series are kept with the account's other series (the holder's
 * release, evaporation, seepage and green flow slots), so going back to an account does not read
 * them again.
 */
package hec.rss.client;

import hec.gfx2d.TimeSeriesDataSet;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import rma.swing.CollapsableJPanel;
import rma.swing.RmaJPanel;

@SuppressWarnings("serial")
public class WaterAccountPlotDialog extends WaterAccountPlotBase
{
	WaterAccountCurveCheckbox _releaseCheckbox = new WaterAccountCurveCheckbox(null, "Release", false);
	WaterAccountCurveCheckbox _evaporationCheckbox = new WaterAccountCurveCheckbox(null, "Evaporation", false);
	WaterAccountCurveCheckbox _seepageCheckbox = new WaterAccountCurveCheckbox(null, "Seepage", false);
	WaterAccountCurveCheckbox _netInflowCheckbox = new WaterAccountCurveCheckbox(null, "Net Inflow", false);
	private RssRun _run;

	public WaterAccountPlotDialog()
	{
		setTitle("Water Account Plot");
		buildControls();
		addWAComboActionListener();
		setSize(1000, 700);
	}

	/** Plots the water accounts of the run, starting with the first in the combo box. */
	@Override
	public void fillDialog(RssRun run)
	{
		_run = run;
		setTitle("Water Account Plot - " + run.getName());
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
		addCheckbox(boxes, _poolFlowInCheckbox, 1);
		addCheckbox(boxes, _poolFlowOutCheckbox, 1);
		addCheckbox(boxes, _wAFlowInCheckbox, GridBagConstraints.REMAINDER);
		addCheckbox(boxes, _ruleDemandCheckbox, 1);
		addCheckbox(boxes, _demandCheckbox, 1);
		addCheckbox(boxes, _netInflowCheckbox, GridBagConstraints.REMAINDER);
		addCheckbox(boxes, _releaseCheckbox, 1);
		addCheckbox(boxes, _evaporationCheckbox, 1);
		addCheckbox(boxes, _seepageCheckbox, GridBagConstraints.REMAINDER);
		panel.add(boxes);
		return panel;
	}

	@Override
	List<WaterAccountSeriesBase> addAdditionalFLowCurves()
	{
		List<WaterAccountSeriesBase> curves = new ArrayList<>();
		for (WaterAccountCurveCheckbox box : new WaterAccountCurveCheckbox[] {_releaseCheckbox, _evaporationCheckbox,
			_seepageCheckbox, _netInflowCheckbox})
		{
			if (box.isSelected())
			{
				addCurveToListIfValid(curves, box);
			}
		}
		return curves;
	}

	@Override
	void loadAdditionalTimeSeriesDataFromDSS(WaterAccountSeriesHolder holder)
	{
		int reservoir = getSelectedReservoir();
		DialogRedFlowSeries release = new DialogRedFlowSeries(this, reservoirSeries(reservoir, RssModelVariableConstants.FLOW_OUT));
		DialogGreenFlowSeries evaporation = new DialogGreenFlowSeries(this, reservoirSeries(reservoir, RssModelVariableConstants.FLOW_EVAP));
		DialogBlueFlowSeriesCopy seepage = new DialogBlueFlowSeriesCopy(this, reservoirSeries(reservoir, RssModelVariableConstants.FLOW_SEEPAGE));
		FlowGreenDialogSeries netInflow = new FlowGreenDialogSeries(this, reservoirSeries(reservoir, RssModelVariableConstants.FLOW_IN_NET));
		holder.setReleaseSeries(release);
		holder.setEvaporationSeries(evaporation);
		holder.setSeepageSeries(seepage);
		holder.setFlowGreenDialogSeries(netInflow);
		loadAdditionalCachedData(holder);
	}

	@Override
	void loadAdditionalCachedData(WaterAccountSeriesHolder holder)
	{
		_releaseCheckbox.setCurve(holder.getReleaseSeries());
		_evaporationCheckbox.setCurve(holder.getEvaporationSeries());
		_seepageCheckbox.setCurve(holder.getSeepageSeries());
		_netInflowCheckbox.setCurve(holder.getFlowGreenDialogSeries());
	}

	private TimeSeriesDataSet reservoirSeries(int reservoir, int variable)
	{
		return reservoir < 0 ? new TimeSeriesDataSet(null) : _dataReader.getReservoirTimeSeries(reservoir, variable);
	}

	/**
	 * The position (in the water-account set's zone references) of the reservoir of the selected
	 * item (see the class comment); -1 when there is no active reservoir.
	 */
	int getSelectedReservoir()
	{
		ChoiceItem item = getSelectedWaterAccount();
		if (item != null && item.isFlagged())
		{
			return item.getIndex();
		}
		WaterAccountSet set = _run.getAlternative().getWaterAccountSet();
		List<StorageZoneRef> refs = set.getResZoneRefs();
		for (WaterAccount account : set.getWaterAccounts())
		{
			StorageZoneRef zone = account.getStorageZoneRef();
			if (item != null && zone != null && account.getName().equals(item.toString()))
			{
				for (int index : _activeReservoirs)
				{
					if (refs.get(index).getReservoirIndex() == zone.getReservoirIndex())
					{
						return index;
					}
				}
			}
		}
		return _activeReservoirs.isEmpty() ? -1 : _activeReservoirs.get(0);
	}
}
