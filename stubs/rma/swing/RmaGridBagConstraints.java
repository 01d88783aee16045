/* Stand-in for the maker's class rma.swing.RmaGridBagConstraints (not obtainable): GridBagConstraints
 * with a setter for all fields. Own code, written from the callers. */
package rma.swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class RmaGridBagConstraints extends GridBagConstraints
{
	public RmaGridBagConstraints()
	{
		super();
	}

	/** The fields in GridBagConstraints' own constructor order. */
	public RmaGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
			double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
	{
		super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
	}

	/** Sets every field, in the constructor's order. */
	public void set(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty,
			int anchor, int fill, Insets insets, int ipadx, int ipady)
	{
		this.gridx = gridx;
		this.gridy = gridy;
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
		this.weightx = weightx;
		this.weighty = weighty;
		this.anchor = anchor;
		this.fill = fill;
		this.insets = insets;
		this.ipadx = ipadx;
		this.ipady = ipady;
	}
}
