/*
 * The surcharge plot of an induced surcharge rule: for each of the rule's plot inflows, the release
 * the rule gives over the pool elevations of its table, or (Rate of Rise) the rate at which that
 * inflow less the release raises the pool; optionally the discharge capacity of the reservoir's
 * outlets over the same elevations. Inflows edits the inflows drawn.
 */
package hec.rss.client;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Storage;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import rma.swing.RmaJDialog;

public class InducedSurchargePlotDialog extends RmaJDialog
{
	static final int POINTS = 50;

	private final InducedSurchargeOpRule _rule;
	final JCheckBoxMenuItem _showCapacityCurve_Mi = new JCheckBoxMenuItem("Show Discharge Capacity");
	final JCheckBoxMenuItem _plotRateOfRise_Mi = new JCheckBoxMenuItem("Plot Rate of Rise");
	final G2dPanel _plot = new G2dPanel();
	boolean _showDischargeCapacity;
	boolean _plotRateOfRise;
	/** the curves drawn last, by name: x elevation, y release or rate of rise */
	final List<PairedDataContainer> _curves = new ArrayList<>();

	public InducedSurchargePlotDialog(Window owner, InducedSurchargeOpRule rule)
	{
		super(owner, "Induced Surcharge Plot - " + rule.getName(), false);
		_rule = rule;
		JMenuBar bar = new JMenuBar();
		JMenu view = new JMenu("View");
		view.add(_showCapacityCurve_Mi);
		view.add(_plotRateOfRise_Mi);
		bar.add(view);
		setJMenuBar(bar);
		JButton inflows = new JButton("Inflows...");
		JPanel south = new JPanel();
		south.add(inflows);
		getContentPane().add(_plot, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		_showCapacityCurve_Mi.addItemListener(new InducedSurchargePlotCapacityItemListener(this));
		_plotRateOfRise_Mi.addItemListener(new InducedSurchargePlotRateOfRiseItemListener(this));
		inflows.addActionListener(new InducedSurchargePlotInflowButtonListener(this));
		plotSurchargeCurves();
		setSize(600, 450);
		setLocation();
	}

	void rateOfRise_itemStateChanged(boolean rateOfRise)
	{
		_plotRateOfRise = rateOfRise;
		plotSurchargeCurves();
	}

	void editInflowValues()
	{
		InflowValuesForSurchargePlot dialog = new InflowValuesForSurchargePlot(this, _rule);
		dialog.setVisible(true);
		plotSurchargeCurves();
	}

	private double[] elevations()
	{
		double[] table = _rule.getInputType() == InducedSurchargeOpRule.INPUT_ESRD ? _rule.getElevations()
			: _rule.getFunction().getXValues();
		if (table == null || table.length == 0)
		{
			return new double[0];
		}
		double low = table[0];
		double high = table[table.length - 1];
		double[] elevations = new double[POINTS];
		for (int i = 0; i < POINTS; i++)
		{
			elevations[i] = low + (high - low) * i / (POINTS - 1);
		}
		return elevations;
	}

	/** the rule's release at the elevation for the inflow */
	private double release(double elevation, double inflow)
	{
		if (_rule.getInputType() == InducedSurchargeOpRule.INPUT_ESRD)
		{
			return _rule.getCurveRelease(elevation, inflow);
		}
		return _rule.getFunctionRelease(elevation, inflow, 3600);
	}

	/** feet per hour the pool rises at the elevation with the flow in and out */
	private double rateOfRise(double elevation, double inflow, double outflow)
	{
		Element element = _rule.getOperationsElement();
		if (!(element instanceof ReservoirElement))
		{
			return Double.NaN;
		}
		Storage storage = ((ReservoirElement) element).getStorageFunction();
		double perFoot = storage.elevationToStorage(elevation + 0.5) - storage.elevationToStorage(elevation - 0.5);
		return perFoot <= 0 ? Double.NaN : (inflow - outflow) * 3600.0 / Storage.DSDT_TO_Q / perFoot;
	}

	void plotSurchargeCurves()
	{
		_curves.clear();
		double[] elevations = elevations();
		for (double inflow : _rule.getPlotInflows())
		{
			double[] y = new double[elevations.length];
			for (int i = 0; i < y.length; i++)
			{
				double release = release(elevations[i], inflow);
				y[i] = _plotRateOfRise ? rateOfRise(elevations[i], inflow, release) : release;
			}
			_curves.add(curve("Inflow " + inflow, elevations, y));
		}
		if (_showDischargeCapacity)
		{
			double[] y = new double[elevations.length];
			for (Element outlet : _rule.getReservoirOutlets())
			{
				for (int i = 0; i < y.length; i++)
				{
					y[i] += ((AdjustableFlow) outlet.getFunction()).getCapacity(elevations[i]);
				}
			}
			_curves.add(curve("Discharge Capacity", elevations, y));
		}
		List<Object> data = new ArrayList<>();
		for (PairedDataContainer pdc : _curves)
		{
			data.add(new PairedDataSet(pdc));
		}
		_plot.buildComponents(data);
	}

	private static PairedDataContainer curve(String name, double[] x, double[] y)
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.xOrdinates = x;
		pdc.yOrdinates = new double[][] {y};
		pdc.numberOrdinates = x.length;
		pdc.numberCurves = 1;
		pdc.fullName = name;
		return pdc;
	}
}
