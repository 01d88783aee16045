/*
 * The leakage of a dam: the leakage flow by pool elevation, a table with its plot.
 */
package hec.rss.client;

import hec.model.PairedValues;
import hec.rss.model.Element;
import hec.rss.model.ReservoirDamElement;

import java.awt.BorderLayout;

import rma.swing.RmaJPanel;

public class JLeakageCardPanel extends RmaJPanel implements ReservoirJFrame.Card
{
	final PairedValuesPanel _values = new PairedValuesPanel(new String[] {"Elevation", "Leakage"},
		new String[] {"ft", "cfs"});

	public JLeakageCardPanel()
	{
		super(new BorderLayout());
		_values._tablePanel.addCellEditorListener(new LeakageCellEditorListener(this));
		add(_values, BorderLayout.CENTER);
	}

	void leakReplot()
	{
		_values.pairedValuesReplot();
	}

	/** the dam's table holds the leakage as x and the elevation as y */
	@Override
	public void fillForm(Element element)
	{
		PairedValues leakage = ((ReservoirDamElement) element).getDamFunction().getLeakageValues();
		_values.setValues(leakage.getYValues(), leakage.getXValues());
	}

	@Override
	public void saveForm(Element element)
	{
		double[][] v = _values.getValues();
		((ReservoirDamElement) element).getDamFunction().setLeakageValues(v[1], v[0]);
	}
}
