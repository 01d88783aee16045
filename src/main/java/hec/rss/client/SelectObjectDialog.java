/*
 * A modal dialog picking one object from a table (one row per object, the columns given) where
 * some rows cannot be chosen: OK is enabled only while a choosable row is selected
 * (SelectObjectDialogSelectionListener). OK or Cancel close the dialog
 * (SelectObjectDialogButtonListener); getSelectedIndex gives the chosen row, or -1 when canceled.
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class SelectObjectDialog extends RmaJDialog
{
	private static final int OK = 8;
	private static final int CANCEL = 4;

	RmaJTable m_selectObjectTable;
	ButtonCmdPanel m_cmdPanel;
	/** Per row: whether it cannot be chosen. */
	boolean[] m_unselectableRows;
	boolean m_isCanceled = true;

	/**
	 * @param rows the objects, one row of column values each
	 * @param unselectableRows per row whether it cannot be chosen (null: every row can)
	 */
	public SelectObjectDialog(Frame parent, String title, String[] columnNames, Object[][] rows,
		boolean[] unselectableRows)
	{
		super(parent, title, true);
		m_unselectableRows = unselectableRows != null ? Arrays.copyOf(unselectableRows, rows.length)
			: new boolean[rows.length];
		m_selectObjectTable = new RmaJTable(this, columnNames);
		m_selectObjectTable.setEditable(false);
		for (Object[] row : rows)
		{
			m_selectObjectTable.appendRow(new Vector<>(Arrays.asList(row)));
		}
		m_selectObjectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_selectObjectTable.getSelectionModel().addListSelectionListener(new SelectObjectDialogSelectionListener(this));
		m_cmdPanel = new ButtonCmdPanel(OK | CANCEL);
		m_cmdPanel.setButtonEnable(OK, false);
		m_cmdPanel.addCmdPanelListener(new SelectObjectDialogButtonListener(this));
		getContentPane().add(m_selectObjectTable.getScrollPane(), BorderLayout.CENTER);
		getContentPane().add(m_cmdPanel, BorderLayout.SOUTH);
		pack();
		setLocation();
	}

	/** The chosen row, or -1 when the dialog was canceled. */
	public int getSelectedIndex()
	{
		return m_isCanceled ? -1 : m_selectObjectTable.getSelectedRow();
	}
}
