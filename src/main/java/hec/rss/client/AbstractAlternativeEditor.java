/*
 * The frame shared by the alternative editors: a table listing the alternatives (name, network,
 * description) above a tabbed pane of AlternativePanel tabs that edit the selected one. Selecting
 * a row calls alternativeSelected with the row; the subclass loads that alternative and fills the
 * tabs. fillTabs/saveTabs/clearTabs drive every tab through the AlternativePanel methods, and the
 * nested SaveAsDialog asks for the name and description of a new or copied alternative.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public abstract class AbstractAlternativeEditor extends RmaJDialog
{
	static final int NAME_COL = 0;
	static final int NETWORK_COL = 1;
	static final int DESCRIPTION_COL = 2;

	/** the alternatives: name, network, description */
	RmaJTable alternativeTable;
	/** the tabs editing the selected alternative */
	JTabbedPane _tabbedPane;
	/** the tabs, in the order they were added */
	final List<AlternativePanel> _panels = new ArrayList<>();
	/** set while the table is refilled, so its selection events are ignored */
	boolean _filling;

	protected AbstractAlternativeEditor(Frame owner, boolean modal)
	{
		super(owner, modal);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		alternativeTable = new RmaJTable(this, new String[] {"Alternative", "Network", "Description"});
		alternativeTable.setEditable(false);
		alternativeTable.setAddRemoveEnabled(false);
		alternativeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		alternativeTable.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && !_filling)
			{
				alternativeSelected(alternativeTable.getSelectedRow());
			}
		});
		_tabbedPane = new JTabbedPane();
		JScrollPane listPane = alternativeTable.getScrollPane();
		listPane.setPreferredSize(new java.awt.Dimension(500, 110));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, listPane, _tabbedPane);
		split.setResizeWeight(0.2);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
	}

	/** called when the row of the alternative table selected changes (-1 for none) */
	protected abstract void alternativeSelected(int row);

	/** adds a tab */
	protected void addPanel(AlternativePanel panel)
	{
		_panels.add(panel);
		_tabbedPane.addTab(panel.getTabname(), (Component) panel);
	}

	/** replaces the rows of the alternative table; each row holds name, network and description */
	protected void setAlternativeRows(List<String[]> rows)
	{
		_filling = true;
		try
		{
			alternativeTable.commitEdit(false);
			javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) alternativeTable.getModel();
			model.setRowCount(0);
			for (String[] row : rows)
			{
				model.addRow(new Vector<Object>(java.util.Arrays.asList((Object[]) row)));
			}
			alternativeTable.clearSelection();
		}
		finally
		{
			_filling = false;
		}
	}

	/** the row of the alternative of that name, or -1 */
	protected int findRow(String name)
	{
		for (int row = 0; name != null && row < alternativeTable.getRowCount(); row++)
		{
			if (name.equals(alternativeTable.getValueAt(row, NAME_COL)))
			{
				return row;
			}
		}
		return -1;
	}

	protected void fillTabs(RssSystem system, NamedType alt)
	{
		for (AlternativePanel panel : _panels)
		{
			panel.setSystem(system);
			panel.fillPanel(alt);
		}
	}

	/** saves every tab into the alternative; false (and that tab shown) when one refuses */
	protected boolean saveTabs(RssAlt alt)
	{
		for (AlternativePanel panel : _panels)
		{
			if (!panel.savePanel(alt))
			{
				_tabbedPane.setSelectedComponent((Component) panel);
				return false;
			}
		}
		return true;
	}

	protected void clearTabs()
	{
		for (AlternativePanel panel : _panels)
		{
			panel.setSystem(null);
			panel.clearPanel();
		}
	}

	/**
	 * Asks for a name and description; null when cancelled. The name must be filled and not be one
	 * of the names taken.
	 */
	protected String[] askNameAndDescription(String title, String name, String description, List<String> taken)
	{
		SaveAsDialog dialog = new SaveAsDialog(this, title, taken);
		dialog._nameField.setText(name);
		dialog._descriptionField.setText(description);
		dialog.setVisible(true);
		if (dialog._canceled)
		{
			return null;
		}
		return new String[] {dialog._nameField.getText().trim(), dialog._descriptionField.getText()};
	}

	/**
	 * The name and description of a new or copied alternative; closing the window cancels it.
	 */
	static class SaveAsDialog extends RmaJDialog
	{
		final RmaJTextField _nameField = new RmaJTextField(25);
		final RmaJDescriptionField _descriptionField = new RmaJDescriptionField("", 25);
		boolean _canceled = true;
		private final List<String> _taken;

		SaveAsDialog(Window owner, String title, List<String> taken)
		{
			super(owner, title, true);
			_taken = taken;
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			addWindowListener(new SaveAsDialogWindowListener(this));
			JPanel panel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(5, 5, 0, 5);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			panel.add(new JLabel("Name:"), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			panel.add(_nameField, gbc);
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			panel.add(new JLabel("Description:"), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			_descriptionField.setRows(3);
			panel.add(new JScrollPane(_descriptionField), gbc);
			ButtonCmdPanel buttons = new ButtonCmdPanel(CMD_OK | CMD_CANCEL);
			buttons.addCmdPanelListener(e -> {
				if (e.getID() == CMD_OK)
				{
					okWindow();
				}
				else
				{
					cancelWindow();
				}
			});
			getContentPane().add(panel, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(owner);
		}

		/** accepts the name when it is filled and not taken */
		void okWindow()
		{
			String name = _nameField.getText().trim();
			if (name.isEmpty())
			{
				rma.util.RMAIO.postError(this, "Please enter a name");
				return;
			}
			if (_taken != null && _taken.contains(name))
			{
				rma.util.RMAIO.postError(this, "The name " + name + " is already used");
				return;
			}
			_canceled = false;
			setVisible(false);
		}

		void cancelWindow()
		{
			_canceled = true;
			setVisible(false);
		}
	}

	/** the flags of the ButtonCmdPanel buttons */
	static final int CMD_OK = 8;
	static final int CMD_CANCEL = 4;
	static final int CMD_CLOSE = 256;
}
