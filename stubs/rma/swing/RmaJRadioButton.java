/* Stand-in for the maker's class rma.swing.RmaJRadioButton (not obtainable): a JRadioButton tagged
 * with a parameter id. Own code, written from the callers. */
package rma.swing;

import javax.swing.JRadioButton;

public class RmaJRadioButton extends JRadioButton
{
	private int _parameterId = -1;

	public RmaJRadioButton()
	{
		super();
	}

	public RmaJRadioButton(String text)
	{
		super(text);
	}

	public void setParameterId(int parameterId)
	{
		_parameterId = parameterId;
	}
}
