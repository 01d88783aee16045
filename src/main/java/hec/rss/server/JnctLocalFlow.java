/*
 * The local inflows of a junction: one row per inflow, its name and the factor its series is
 * taken with. A new name in an empty row adds an inflow; clearing a name removes it. In the
 * factor column the table takes only the characters of a number.
 */
package hec.rss.server;

import hec.rss.model.JunctionElement;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssNode;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

class JnctLocalFlow extends JPanel
{
	private static final int FACTOR = 1;

	final RmaJTable localFlowTable = new RmaJTable(this, new String[] {"Local Inflow", "Factor"});

	JnctLocalFlow()
	{
		super(new BorderLayout());
		localFlowTable.setDoubleCellEditor(FACTOR);
		localFlowTable.addKeyListener(new LocalFlowKeyListener(this));
		add(localFlowTable.getScrollPane(), BorderLayout.CENTER);
	}

	void fill(JunctionElement junction)
	{
		DefaultTableModel model = (DefaultTableModel) localFlowTable.getModel();
		model.setRowCount(0);
		for (String[] row : junction.getLocalFlowVector())
		{
			RssNode node = junction.getLocalFlowNode(row[0]);
			model.addRow(new Object[] {row[0], node == null ? 1.0 : node.getTSFactor(RssModelVariableConstants.FLOW_LOCAL)});
		}
		for (int i = 0; i < PairedTableData.EMPTY_ROWS; i++)
		{
			model.addRow(new Object[] {"", ""});
		}
	}

	/** Adds the new inflows, removes those whose names are gone and sets the factors (1 when empty). */
	void save(JunctionElement junction)
	{
		localFlowTable.commitEdit(true);
		List<String> names = new ArrayList<>();
		for (int r = 0; r < localFlowTable.getRowCount(); r++)
		{
			Object value = localFlowTable.getValueAt(r, 0);
			String name = value == null ? "" : value.toString().trim();
			if (name.isEmpty() || names.contains(name))
			{
				continue;
			}
			names.add(name);
			if (junction.getLocalFlowNode(name) == null)
			{
				junction.addLocalFlow(name);
			}
			double factor = RMAIO.parseDouble(localFlowTable.getValueAt(r, FACTOR), Double.NaN);
			junction.getLocalFlowNode(name).setTSFactor(RssModelVariableConstants.FLOW_LOCAL, Double.isNaN(factor) ? 1.0 : factor);
		}
		for (String[] row : new ArrayList<>(junction.getLocalFlowVector()))
		{
			if (!names.contains(row[0]))
			{
				junction.removeLocalFlow(row[0]);
			}
		}
	}

	/** In the factor column, drops a typed character that cannot be part of a number. */
	void localFlowTable_keyTyped(KeyEvent e)
	{
		if (localFlowTable.getSelectedColumn() == FACTOR && !JnctInfo.isNumberChar(e.getKeyChar()))
		{
			e.consume();
		}
	}
}
