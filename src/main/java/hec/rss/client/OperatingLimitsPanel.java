/*
 * The operating limits of an outlet's release: a minimum and a maximum release, each set when
 * checked; a limit's field is enabled while its box is checked. An unchecked limit is none (NaN).
 */
package hec.rss.client;

import hec.rss.model.AdjustableFlow;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJPanel;

public class OperatingLimitsPanel extends RmaJPanel
{
	final JCheckBox _minCheck = new JCheckBox("Minimum Release (cfs)");
	final JCheckBox _maxCheck = new JCheckBox("Maximum Release (cfs)");
	final RmaJDecimalField _minText = new RmaJDecimalField();
	final RmaJDecimalField _maxText = new RmaJDecimalField();

	public OperatingLimitsPanel()
	{
		super(new GridLayout(2, 2, 5, 5));
		setBorder(BorderFactory.createTitledBorder("Operating Limits"));
		OperatingLimitsActionListener listener = new OperatingLimitsActionListener(this);
		for (JCheckBox box : new JCheckBox[] {_minCheck, _maxCheck})
		{
			box.addActionListener(listener);
			box.addActionListener(e -> ReservoirJFrame.markModified(box));
		}
		add(_minCheck);
		add(_minText);
		add(_maxCheck);
		add(_maxText);
	}

	/** a limit's field is enabled while its box is checked */
	void updateTextBoxStatus()
	{
		_minText.setEnabled(_minCheck.isSelected());
		_maxText.setEnabled(_maxCheck.isSelected());
	}

	void fillForm(AdjustableFlow flow)
	{
		show(_minCheck, _minText, flow.getMinFlowLimit());
		show(_maxCheck, _maxText, flow.getMaxFlowLimit());
		updateTextBoxStatus();
	}

	private static void show(JCheckBox box, RmaJDecimalField field, double limit)
	{
		box.setSelected(!Double.isNaN(limit));
		field.setText("");
		if (!Double.isNaN(limit))
		{
			field.setValue(limit);
		}
	}

	void saveForm(AdjustableFlow flow)
	{
		flow.setFlowLimits(_minCheck.isSelected() ? _minText.getValue() : Double.NaN,
			_maxCheck.isSelected() ? _maxText.getValue() : Double.NaN);
	}
}
