/*
 * The power plant of an outlet: its installed capacity, constant efficiency and hydraulic loss, and
 * its efficiency hill curve: the efficiency by net head (rows) at each of the flow settings
 * (columns). Flow Settings edits the flows (ascending numbers above zero); the columns of the flows
 * that stay keep their values. Saved, the heads whose efficiencies are all given make the curve;
 * with none, the plant uses the constant efficiency.
 */
package hec.rss.client;

import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.PowerPlant;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJPanel;

public class EfficiencyHillCurvePanel extends RmaJPanel implements ReservoirJFrame.Card
{
	final RmaJDecimalField _installedCapacity = new RmaJDecimalField();
	final RmaJDecimalField _efficiency = new RmaJDecimalField();
	final RmaJDecimalField _hydraulicLoss = new RmaJDecimalField();
	final PairedValuesExtPanel _hillCurve = new PairedValuesExtPanel(new String[] {"Net Head"}, new String[] {"ft"});
	double[] _flows = new double[0];

	public EfficiencyHillCurvePanel()
	{
		super(new BorderLayout());
		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.add(new JLabel("Installed Capacity (MW):"));
		fields.add(_installedCapacity);
		fields.add(new JLabel("Efficiency:"));
		fields.add(_efficiency);
		fields.add(new JLabel("Hydraulic Loss (ft):"));
		fields.add(_hydraulicLoss);
		for (RmaJDecimalField field : new RmaJDecimalField[] {_installedCapacity, _efficiency, _hydraulicLoss})
		{
			field.setColumns(7);
		}
		JButton flows = new JButton("Flow Settings...");
		flows.addActionListener(new EfficiencyFlowSettingsListener(this));
		JPanel curve = new JPanel(new BorderLayout());
		JPanel curveTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
		curveTop.add(new JLabel("Efficiency Hill Curve"));
		curveTop.add(flows);
		curve.add(curveTop, BorderLayout.NORTH);
		curve.add(_hillCurve, BorderLayout.CENTER);
		add(fields, BorderLayout.NORTH);
		add(curve, BorderLayout.CENTER);
	}

	/** asks for the flow settings and takes them */
	void editFlowSettingsAction()
	{
		String text = Arrays.stream(_flows).mapToObj(q -> Double.toString(q)).collect(Collectors.joining(", "));
		String answer = JOptionPane.showInputDialog(this, "Flows (cfs), ascending, separated by commas:", text);
		String fault = answer == null ? null : setFlowSettings(answer);
		if (fault != null)
		{
			JOptionPane.showMessageDialog(this, fault, "Flow Settings", JOptionPane.WARNING_MESSAGE);
		}
	}

	/** takes the flows of the text; the fault, or null when they are valid */
	String setFlowSettings(String text)
	{
		String[] parts = text.trim().isEmpty() ? new String[0] : text.split(",");
		double[] flows = new double[parts.length];
		for (int i = 0; i < parts.length; i++)
		{
			flows[i] = PairedValuesTablePanel.number(parts[i]);
			if (!(flows[i] > 0.0) || i > 0 && flows[i] <= flows[i - 1])
			{
				return "\"" + parts[i].trim() + "\": the flows must be ascending numbers above zero.";
			}
		}
		_flows = flows;
		_hillCurve.setCurves(names(flows), "");
		setModified(true);
		return null;
	}

	private static String[] names(double[] flows)
	{
		return Arrays.stream(flows).mapToObj(q -> "Flow " + q).toArray(String[]::new);
	}

	@Override
	public void fillForm(Element element)
	{
		PowerPlant plant = ((AdjustableFlow) element.getFunction()).getPowerPlant();
		_installedCapacity.setValue(plant.getInstalledCapacity());
		_efficiency.setValue(plant.getEfficiency());
		_hydraulicLoss.setValue(plant.getHydraulicLoss());
		_flows = plant.getHillCurveFlows();
		double[] heads = plant.getHillCurveHeads();
		double[][] efficiency = plant.getHillCurveEfficiencies();
		_hillCurve.setCurves(names(_flows), "");
		double[][] columns = new double[_flows.length + 1][heads.length];
		columns[0] = heads;
		for (int h = 0; h < heads.length; h++)
		{
			for (int q = 0; q < _flows.length; q++)
			{
				columns[q + 1][h] = efficiency[h][q];
			}
		}
		_hillCurve.setValues(columns);
	}

	@Override
	public void saveForm(Element element)
	{
		PowerPlant plant = ((AdjustableFlow) element.getFunction()).getPowerPlant();
		plant.setInstalledCapacity(_installedCapacity.getValue());
		plant.setEfficiency(_efficiency.getValue());
		plant.setHydraulicLoss(_hydraulicLoss.getValue());
		double[][] columns = _hillCurve.getValues();
		double[] heads = _flows.length == 0 ? new double[0] : columns[0];
		double[][] efficiency = new double[heads.length][_flows.length];
		for (int h = 0; h < heads.length; h++)
		{
			for (int q = 0; q < _flows.length; q++)
			{
				efficiency[h][q] = columns[q + 1][h];
			}
		}
		plant.setHillCurve(heads, _flows, efficiency);
	}
}
