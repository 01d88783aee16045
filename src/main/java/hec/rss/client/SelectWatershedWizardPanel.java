/*
 * Second step of the import wizard ("SelectWatershed"): the watershed to import from (its
 * location, the directory holding its workspaces) and one of its workspaces, listed by the
 * application server when a location is selected (SelectWatershedWizardSelectionListener).
 * openSelectedWorkspace gives the chosen workspace: the client's own when it is the open one,
 * else the workspace opened from its directory, which closeSelectedWorkspace lets go again.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.server.RmiAppImpl;
import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.model.WatershedLocation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class SelectWatershedWizardPanel extends WizardPanel
{
	public static final String PANEL_NAME = "SelectWatershed";

	/** The watershed locations (column 0 holds the WatershedLocation). */
	RmaJTable _locationsList;
	/** The workspaces of the selected location (column 0 holds the workspace's Identifier). */
	RmaJTable _workspaceTable;
	/** The application server listing the workspaces. */
	RmiAppImpl _rmiApp;

	/** The workspace opened from its directory by openSelectedWorkspace (not the client's own). */
	private ClientWorkspace _openedWorkspace;

	public SelectWatershedWizardPanel()
	{
		super(new GridBagLayout());
		setPanelTitle("Select the Watershed to Import Elements from");
		_locationsList = new RmaJTable(this, new String[] {"Watershed Location"});
		_workspaceTable = new RmaJTable(this, new String[] {"Watershed", "Directory"});
		for (RmaJTable table : new RmaJTable[] {_locationsList, _workspaceTable})
		{
			table.setEditable(false);
			table.setAddRemoveEnabled(false);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		add(new JLabel("Watershed Locations:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
		add(_locationsList.getScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.3,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));
		add(new JLabel("Watersheds:"), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
		add(_workspaceTable.getScrollPane(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.7,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5555, 0, 0));
		_locationsList.getSelectionModel().addListSelectionListener(new SelectWatershedWizardSelectionListener(this));
	}

	@Override
	public String getPanelName()
	{
		return PANEL_NAME;
	}

	public void setAppServer(RmiAppImpl appServer)
	{
		_rmiApp = appServer;
	}

	/** Lists the location (once) and selects it, which lists its workspaces. */
	public void setSelectedWatershedLocation(WatershedLocation location)
	{
		if (location == null)
		{
			return;
		}
		int row = -1;
		for (int i = 0; i < _locationsList.getRowCount(); i++)
		{
			Object value = _locationsList.getValueAt(i, 0);
			if (value instanceof WatershedLocation
					&& ((WatershedLocation) value).getDirectory().equals(location.getDirectory()))
			{
				row = i;
			}
		}
		if (row < 0)
		{
			_locationsList.appendRow(new Vector<>(Arrays.asList(location)));
			row = _locationsList.getRowCount() - 1;
		}
		_locationsList.clearSelection();
		_locationsList.updateSelection(row, 0, false, false);
	}

	/** Selects the workspace of that identifier (by its path) when it is listed. */
	public void setSelectedWorkspace(Identifier id)
	{
		if (id == null)
		{
			return;
		}
		for (int i = 0; i < _workspaceTable.getRowCount(); i++)
		{
			Object value = _workspaceTable.getValueAt(i, 0);
			if (value instanceof Identifier && samePath((Identifier) value, id))
			{
				_workspaceTable.updateSelection(i, 0, false, false);
				return;
			}
		}
	}

	/** Lists the workspaces (Identifiers) of the selected location. */
	public void setAvailableWorkspaces(Vector workspaces)
	{
		_workspaceTable.deleteCells();
		if (workspaces == null)
		{
			return;
		}
		for (Object workspace : workspaces)
		{
			Identifier id = (Identifier) workspace;
			_workspaceTable.appendRow(new Vector<>(Arrays.asList(id, id.getPath())));
		}
	}

	private Identifier selectedWorkspaceId()
	{
		int row = _workspaceTable.getSelectedRow();
		Object value = row < 0 ? null : _workspaceTable.getValueAt(row, 0);
		return value instanceof Identifier ? (Identifier) value : null;
	}

	private static boolean samePath(Identifier a, Identifier b)
	{
		return a.getPath() != null && b.getPath() != null
				&& new File(a.getPath()).getAbsoluteFile().equals(new File(b.getPath()).getAbsoluteFile());
	}

	/** A workspace must be selected to go on. */
	@Override
	public boolean isValidPanel()
	{
		if (selectedWorkspaceId() == null)
		{
			JOptionPane.showMessageDialog(this, "Select the Watershed to import from.", "No Watershed Selected",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/** The selected workspace (see the class comment); null when none is selected or it can't be opened. */
	public ClientWorkspace openSelectedWorkspace()
	{
		Identifier id = selectedWorkspaceId();
		if (id == null)
		{
			return null;
		}
		ClientWorkspace own = ClientApp.Workspace();
		if (own != null && own.getIdentifier() != null && samePath(own.getIdentifier(), id))
		{
			closeSelectedWorkspace();
			return own;
		}
		if (_openedWorkspace != null && _openedWorkspace.getIdentifier() != null
				&& samePath(_openedWorkspace.getIdentifier(), id))
		{
			return _openedWorkspace;
		}
		closeSelectedWorkspace();
		_openedWorkspace = ClientWorkspace.open(id.getPath());
		return _openedWorkspace;
	}

	/** Lets go of a workspace opened by openSelectedWorkspace. */
	public void closeSelectedWorkspace()
	{
		_openedWorkspace = null;
	}
}
