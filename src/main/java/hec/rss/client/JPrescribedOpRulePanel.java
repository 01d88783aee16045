/*
 * Editor of a prescribed release: a table of dates ("ddMMM") and the releases prescribed from them,
 * read between the dates through the year, with buttons that add a row at the end, insert one above
 * the row selected and delete the rows selected.
 */
package hec.rss.client;

import hec.rss.model.OpRule;
import hec.rss.model.ReleaseFuncOpRule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaJTable;

public class JPrescribedOpRulePanel extends RulePanel
{
	final RmaJTable _table = new RmaJTable(this, new String[] {"Date (ddMMM)", "Release"});
	final JButton _addButton = new JButton("Add Row");
	final JButton _insertButton = new JButton("Insert Row");
	final JButton _deleteButton = new JButton("Delete Row");

	public JPrescribedOpRulePanel(Component parent)
	{
		super(parent);
		JPanel buttons = new JPanel();
		buttons.add(_addButton);
		buttons.add(_insertButton);
		buttons.add(_deleteButton);
		getRuleContentPanel().add(_table.getScrollPane(), BorderLayout.CENTER);
		getRuleContentPanel().add(buttons, BorderLayout.SOUTH);
		_addButton.addActionListener(new PrescribedOpAddRowListener(this));
		_insertButton.addActionListener(new PrescribedOpInsertRowListener(this));
		_deleteButton.addActionListener(new PrescribedOpDeleteRowListener(this));
		_table.getSelectionModel().addListSelectionListener(new PrescribedOpTableSelectionListener(this));
		_table.getModel().addTableModelListener(e -> setModified(true));
		tableSelectedAction();
	}

	private static Vector<Object> emptyRow()
	{
		Vector<Object> row = new Vector<>();
		row.setSize(2);
		return row;
	}

	void addRowAction()
	{
		_table.appendRow(emptyRow());
	}

	void insertRowAction()
	{
		int row = _table.getSelectedRow();
		if (row >= 0)
		{
			_table.insertRow(emptyRow(), row);
		}
	}

	void deleteRowAction()
	{
		int[] rows = _table.getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--)
		{
			_table.deleteRow(rows[i]);
		}
		tableSelectedAction();
	}

	/** Insert and Delete serve a selected row. */
	void tableSelectedAction()
	{
		boolean selected = _table.getSelectedRow() >= 0;
		_insertButton.setEnabled(selected);
		_deleteButton.setEnabled(selected);
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		_table.deleteCells();
		SeasonalRecordJDialog.fillTable(_table, ((ReleaseFuncOpRule) rule).getSeasonalRecord());
		_seasonalVariationCB.setEnabled(false);
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		ReleaseFuncOpRule prescribed = (ReleaseFuncOpRule) rule;
		prescribed.setIndependentVariable(null);
		prescribed.setSeasonalRecord(SeasonalRecordJDialog.readTable(_table));
		return true;
	}
}
