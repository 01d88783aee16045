/*
 * The inflows the induced surcharge plot draws a curve for, one per row. OK saves them into the
 * rule.
 */
package hec.rss.client;

import hec.rss.model.InducedSurchargeOpRule;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * A modal dialog that edits the rule's plot inflows, one table row each; save() writes back every
 * row that parses as a number.
 */
public class InflowValuesForSurchargePlot extends RmaJDialog
{
	private final InducedSurchargeOpRule _rule;
	final RmaJTable _table = new RmaJTable(this, new String[] {"Inflow"});

	public InflowValuesForSurchargePlot(Window owner, InducedSurchargeOpRule rule)
	{
		super(owner, "Inflows of the Surcharge Plot", true);
		_rule = rule;
		for (double inflow : rule.getPlotInflows())
		{
			Vector<Object> row = new Vector<>();
			row.add(inflow);
			_table.appendRow(row);
		}
		// A trailing row with one null cell leaves a blank line for typing a new inflow; save()
		// skips it because an empty cell parses to NaN.
		Vector<Object> empty = new Vector<>();
		empty.setSize(1);
		_table.appendRow(empty);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new InflowValuesSurchargePlotCommandListener(this));
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.add(_table.getScrollPane(), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(220, 300);
		setLocation();
	}

	void save()
	{
		// Commits the edit still open in a cell, so the value being typed is read too.
		_table.commitEdit(true);
		List<Double> inflows = new ArrayList<>();
		for (int r = 0; r < _table.getRowCount(); r++)
		{
			// Empty or non-numeric cells give NaN and are dropped, so clearing a cell deletes that
			// inflow.
			double inflow = RMAIO.parseDouble(_table.getValueAt(r, 0), Double.NaN);
			if (!Double.isNaN(inflow))
			{
				inflows.add(inflow);
			}
		}
		// The kept inflows are stored ascending, e.g. rows 500, blank, 100 become {100, 500};
		// duplicates are kept.
		_rule.setPlotInflows(inflows.stream().mapToDouble(Double::doubleValue).sorted().toArray());
		setModified(true);
	}
}
