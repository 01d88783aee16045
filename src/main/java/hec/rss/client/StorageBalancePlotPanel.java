/*
 * The storage balance of a computed run's system at a chosen date: for each reservoir a viewport
 * with its balance curve (its storage against the system's at the zone intersections of that
 * date) and its point at the date (the reservoir's and the system's storage in the run's
 * results). The date combo holds the run's steps; choosing one replots (dateChangeAction).
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.client.jfx.PlotDataFactory;
import hec.rss.client.jfx.RssSystemStoragePlotModel;
import hec.rss.client.jfx.SystemStoragePlotModel;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StorageBalancePlotPanel extends JPanel
{
	final JComboBox<String> _dateCombo = new JComboBox<>();
	final G2dPanel _plotPanel = new G2dPanel();
	/** The balance data of the run's reservoirs; null when the run has no results or no reservoir. */
	final SystemStoragePlotModel _model;

	public StorageBalancePlotPanel(RssRun run)
	{
		super(new BorderLayout());
		RunTimeWindow window = run == null ? null : run.getRunTimeWindow();
		ReservoirElement[] reservoirs = run == null || run.getNetwork() == null ? null
			: new PlotDataFactory().getReservoirElements(run.getNetwork());
		if (window == null || reservoirs == null || reservoirs.length == 0 || run.getRegOutputTSData() == null
			|| run.getNetwork().getRssRun() != run)
		{
			_model = null;
			add(new JLabel("The run has no results of reservoirs; compute it first.", JLabel.CENTER), BorderLayout.CENTER);
			return;
		}
		_model = new RssSystemStoragePlotModel(run.getNetwork(), null, window, "Storage", reservoirs);
		RunTimeStep step = new RunTimeStep(window);
		for (int i = 0; i <= window.getNumSteps(); i++)
		{
			_dateCombo.addItem(step.dateTimeString(i));
		}
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Date:"));
		top.add(_dateCombo);
		add(top, BorderLayout.NORTH);
		add(_plotPanel, BorderLayout.CENTER);
		_dateCombo.setSelectedIndex(window.getNumLookbackSteps());
		_dateCombo.addActionListener(new StorageBalanceDateListener(this));
		dateChangeAction();
	}

	/** Plots the balance at the chosen date. */
	void dateChangeAction()
	{
		int step = _dateCombo.getSelectedIndex();
		_model.refreshZoneValues(step);
		_model.setTime(step);
		PlotLayout layout = new PlotLayout();
		for (int i = 0; i < _model.getReservoirCount(); i++)
		{
			ViewportLayout viewport = layout.addViewport();
			viewport.setAxisLabel("X1", "System Storage (" + _model.getDisplayUnits() + ")");
			viewport.setAxisLabel("Y1", _model.getReservoirNameAt(i) + " (" + _model.getDisplayUnits() + ")");
			double[][] curve = _model.getReservoirBalanceCurveAt(i);
			viewport.addCurve("Y1", paired(_model.getReservoirNameAt(i) + " Balance", curve[0], curve[1]));
			G2dLineProperties point = new G2dLineProperties();
			point._lineColor = java.awt.Color.RED;
			point._drawPoints = true;
			viewport.addCurve("Y1", paired(_model.getReservoirNameAt(i) + " " + _dateCombo.getSelectedItem(),
				new double[] {_model.getCurrentSystemStorage()}, new double[] {_model.getReservoirStorageAt(i)}), point);
		}
		_plotPanel.buildComponents(layout);
	}

	private static PairedDataSet paired(String name, double[] x, double[] y)
	{
		PairedValues pv = new PairedValues();
		pv.setValues(x, y);
		return RulePanel.curve(pv, name);
	}
}
