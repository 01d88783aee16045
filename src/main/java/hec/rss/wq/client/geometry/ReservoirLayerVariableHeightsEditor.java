/*
 * Modal dialog that edits the list of layer boundary elevations of one reservoir (variable layer
 * heights): a one-column table whose rows can be inserted, appended and deleted from its popup
 * menu. OK hands the valid elevations, sorted from the lowest, to the callback and closes; Cancel
 * and closing the window (ReservoirEditorCloseListener) close without calling it.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.messages.WqMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ReservoirLayerVariableHeightsEditor extends RmaJDialog
{
	// ButtonCmdPanel ids of the OK and Cancel buttons
	private static final int OK = 8;
	private static final int OK_CANCEL = 12;

	private final Consumer<List<Double>> _onOk;
	private final RmaJTable _table;

	public ReservoirLayerVariableHeightsEditor(RmaJDialog parent, String reservoirName, List<Double> heights,
			Consumer<List<Double>> onOk)
	{
		super(parent, true);
		_onOk = onOk;
		setTitle(WqMessages.getMessages("Geo.ResLayerHeightEditor.Table.ConfigureHeights").getText() + " - " + reservoirName);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JLabel(reservoirName), gbc);

		_table = new RmaJTable(this, new String[] {WqMessages.getMessages("Geo.ResLayerHeightEditor.Table.Height").getText()});
		_table.removePopuMenuFillOptions();
		_table.removePopupMenuSumOptions();
		_table.setDoubleCellEditor(0);
		if (heights != null)
		{
			for (Double height : heights)
			{
				Vector<Object> row = new Vector<>(1);
				row.add(height);
				_table.appendRow(row);
			}
		}
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_table.getScrollPane(), gbc);

		ButtonCmdPanel buttons = new ButtonCmdPanel(OK_CANCEL);
		buttons.addCmdPanelListener(e ->
		{
			if (e.getID() == OK)
			{
				okAction();
			}
			else
			{
				cancelAction();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(buttons, gbc);

		addWindowListener(new ReservoirEditorCloseListener(this));
		setSize(300, 400);
		setLocationRelativeTo(parent);
	}

	/** The valid elevations of the table, lowest first. */
	List<Double> getHeights()
	{
		_table.commitEdit(true);
		List<Double> heights = new ArrayList<>();
		for (int row = 0; row < _table.getRowCount(); row++)
		{
			double value = RMAIO.parseDouble(_table.getValueAt(row, 0));
			if (RMAConst.isValidValue(value) && Double.isFinite(value))
			{
				heights.add(value);
			}
		}
		Collections.sort(heights);
		return heights;
	}

	private void okAction()
	{
		List<Double> heights = getHeights();
		dispose();
		_onOk.accept(heights);
	}

	public void cancelAction()
	{
		dispose();
	}
}
