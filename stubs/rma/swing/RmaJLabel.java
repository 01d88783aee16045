/* Stand-in for the maker's class rma.swing.RmaJLabel (not obtainable): a JLabel whose text may hold
 * a units placeholder, "%S". Own code, written from the callers: the placeholder shows the unit
 * label of the parameter of the RmaJDecimalField the label is set for, in the label's display unit
 * system (or else the field's). */
package rma.swing;

import java.awt.Component;

import javax.swing.JLabel;

public class RmaJLabel extends JLabel
{
	// No initializers: JLabel's constructor calls setText before the fields would be set.
	private String _template;
	private int _unitSystem;

	public RmaJLabel(String text)
	{
		super(text);
	}

	@Override
	public void setText(String text)
	{
		_template = text;
		super.setText(unitsText());
	}

	@Override
	public void setLabelFor(Component c)
	{
		super.setLabelFor(c);
		updateUnits();
	}

	/** The unit system the units placeholder is shown in. */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		updateUnits();
	}

	/** Shows the text again with the current units. */
	void updateUnits()
	{
		super.setText(unitsText());
	}

	private String unitsText()
	{
		int parameterId = -1;
		int unitSystem = _unitSystem;
		Component target = getLabelFor();
		if (target instanceof RmaJDecimalField)
		{
			RmaJDecimalField field = (RmaJDecimalField) target;
			parameterId = field.getParameterId();
			if (unitSystem <= 0)
			{
				unitSystem = field.getDisplayUnitsSystem();
			}
		}
		return UnitsSupport.replaceUnits(_template, parameterId, unitSystem);
	}
}
