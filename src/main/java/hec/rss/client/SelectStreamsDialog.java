/*
 * Maps the stream names of the nodes being assigned (source streams) to streams of the
 * watershed in one go: one row per source stream with a choice of the watershed's streams,
 * preset to what the caller already assigned. OK or Cancel (SelectStreamsDialogButtonListener);
 * getStreamNameMapping gives the source streams with a stream chosen.
 */
package hec.rss.client;

import hec.gui.WizardDialog;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class SelectStreamsDialog extends RmaJDialog
{
	boolean _canceled = true;
	/** Column 0 the source stream, column 1 the stream it maps to ("" for none). */
	final RmaJTable _streamTable;

	public SelectStreamsDialog(WizardDialog parent)
	{
		super(parent, true);
		getContentPane().setLayout(new BorderLayout(5, 5));
		_streamTable = new RmaJTable(this, new String[] {"Source Stream", "Stream"});
		_streamTable.setAddRemoveEnabled(false);
		_streamTable.setColumnEnabled(false, 0);
		getContentPane().add(_streamTable.getScrollPane(), BorderLayout.CENTER);
		// OK (8) | Cancel (4)
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(new SelectStreamsDialogButtonListener(this));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setSize(400, 350);
	}

	/**
	 * @param mapping the source streams and the stream each is mapped to so far ("" or null for none)
	 * @param streamNames the streams to choose from
	 */
	public void setLists(HashMap mapping, String[] streamNames)
	{
		_streamTable.deleteCells();
		Vector<Object> choices = new Vector<>();
		choices.add("");
		for (String name : streamNames == null ? new String[0] : streamNames)
		{
			if (name != null && !name.isEmpty())
			{
				choices.add(name);
			}
		}
		_streamTable.setComboBoxEditor(1, choices);
		Map<Object, Object> sorted = new TreeMap<>((a, b) -> {
			int c = String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
			return c != 0 ? c : String.valueOf(a).compareTo(String.valueOf(b));
		});
		if (mapping != null)
		{
			sorted.putAll(mapping);
		}
		for (Map.Entry<Object, Object> entry : sorted.entrySet())
		{
			Object target = entry.getValue() == null ? "" : entry.getValue();
			_streamTable.appendRow(new Vector<>(Arrays.asList(entry.getKey(), target)));
		}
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

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The source streams mapped to a stream, with that stream's name. */
	public HashMap getStreamNameMapping()
	{
		_streamTable.commitEdit(true);
		HashMap<Object, String> mapping = new HashMap<>();
		for (int i = 0; i < _streamTable.getRowCount(); i++)
		{
			Object target = _streamTable.getValueAt(i, 1);
			if (target != null && !target.toString().trim().isEmpty())
			{
				mapping.put(_streamTable.getValueAt(i, 0), target.toString());
			}
		}
		return mapping;
	}
}
