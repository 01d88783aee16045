/* Stand-in for the maker's class hec.client.MoverDialog (not obtainable): the modal two-list
 * chooser of the client. Own code: it is hec.gui.MoverDialog (setData, setDescVisible, and after
 * setVisible(true) getSelectedObjectsVector(), which Cancel leaves as setData gave it). */
package hec.client;

import java.awt.Dialog;
import java.awt.Frame;

public class MoverDialog extends hec.gui.MoverDialog
{
	public MoverDialog(Frame owner, boolean modal, String title)
	{
		super(owner, modal, title);
	}

	public MoverDialog(Dialog owner, boolean modal, String title)
	{
		super(owner, modal, title);
	}
}
