/*
 * A wizard step choosing one manager of a class and model type (a network, for the import
 * wizard) among those of a workspace, listed by name and description.
 */
package hec.rss.client;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.gui.WizardPanel;
import hec.io.Identifier;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class SelectManagerWizardPanel extends WizardPanel
{
	public static final String PANEL_NAME = "SelectManager";

	private final String _managerClassName;
	private final String _modelType;
	private final String _label;
	/** Column 0 holds the ManagerProxy. */
	final RmaJTable _managerTable;

	public SelectManagerWizardPanel(String managerClassName, String modelType, String label)
	{
		super(new GridBagLayout());
		_managerClassName = managerClassName;
		_modelType = modelType;
		_label = label;
		add(new JLabel(label + ":"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
		_managerTable = new RmaJTable(this, new String[] {"Name", "Description"});
		_managerTable.setEditable(false);
		_managerTable.setAddRemoveEnabled(false);
		_managerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(_managerTable.getScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5555, 0, 0));
	}

	@Override
	public String getPanelName()
	{
		return PANEL_NAME;
	}

	/** Lists the managers of the workspace (none for null) and selects the first. */
	public void setWorkspace(ClientWorkspace workspace)
	{
		_managerTable.deleteCells();
		if (workspace == null)
		{
			return;
		}
		for (ManagerProxy proxy : workspace.getManagerProxyList(_modelType, _managerClassName))
		{
			_managerTable.appendRow(new Vector<>(Arrays.asList(proxy, proxy.getDescription())));
		}
		_managerTable.updateSelection(0, 0, false, false);
	}

	/** The identifier of the selected manager; null when none is selected. */
	public Identifier getSelectedIdentifier()
	{
		int row = _managerTable.getSelectedRow();
		Object value = row < 0 ? null : _managerTable.getValueAt(row, 0);
		return value instanceof ManagerProxy ? ((ManagerProxy) value).getId() : null;
	}

	/** A manager must be selected to go on. */
	@Override
	public boolean isValidPanel()
	{
		if (getSelectedIdentifier() == null)
		{
			JOptionPane.showMessageDialog(this, "Select one of the " + _label + ".", "Nothing Selected",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
