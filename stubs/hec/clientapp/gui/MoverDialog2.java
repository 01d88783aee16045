/* Stand-in for the maker's class hec.clientapp.gui.MoverDialog2 (not obtainable): a modal two-list
 * chooser. Own code: it is hec.gui.MoverDialog, whose selected list is also given as a List. */
package hec.clientapp.gui;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hec.gui.MoverDialog;

public class MoverDialog2 extends MoverDialog
{
	public MoverDialog2(Dialog owner, boolean modal, String title)
	{
		super(owner, modal, title);
	}

	/** The items of the selected list, as a new list. */
	public List<Object> getSelectedObjectsList()
	{
		return new ArrayList<>(Arrays.asList(getSelectedObjects()));
	}
}
