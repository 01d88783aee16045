/*
 * Picks the element a connectivity rule of an imported element refers to in the network receiving
 * the import (from the resolve step of the import wizard): a list of the candidates, OK (with one
 * selected) or Cancel (SelectElementButtonListener).
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class SelectElementDialog extends RmaJDialog
{
	JList<Object> _elementList = new JList<>();
	boolean _canceled = true;

	public SelectElementDialog(ImportNetworkDialog parent)
	{
		super(parent, "Select Network Element", true);
		getContentPane().setLayout(new BorderLayout(5, 5));
		_elementList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getContentPane().add(new JScrollPane(_elementList), BorderLayout.CENTER);
		// OK (8) | Cancel (4)
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(new SelectElementButtonListener(this));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setSize(300, 350);
	}

	/** The candidates to choose from (none for null). */
	public void setElements(List elements)
	{
		_elementList.setListData(elements == null ? new Vector<>() : new Vector<Object>(elements));
	}

	/** Opening counts as cancelled until OK is pressed. */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	public Object getSelectedElement()
	{
		return _elementList.getSelectedValue();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
