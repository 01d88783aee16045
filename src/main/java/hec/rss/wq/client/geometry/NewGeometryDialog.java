/*
 * Extends the geometry-save dialog with a choice of cross-section manager and a steady-flow text
 * file. addAccessoryPanel lays out the extra fields and fills the combo with the workspace's
 * cross-section manager proxies. The import button opens a modal shapefile panel. Confirming it
 * creates, saves and selects a new manager, unless a manager of the same name already uses that
 * file. additionalValidation blocks saving until a manager is selected, and the two getters give
 * the caller the chosen manager's index and the flow file path.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.io.Identifier;
import hec.rss.wq.client.geometry.actions.NewCrossSectionManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.CrossSectionManager;
import hec.rss.wq.ui.FileChooserField;
import hec.rss.wq.ui.OkCancelDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class NewGeometryDialog extends SaveGeometryDialog
{
	private JLabel _rasGeoLabel;
	private RmaJComboBox<ManagerProxy> _rasGeoCombo;
	private JButton _importRasBtn;
	private JLabel _rasSteadyFlowLabel;
	private FileChooserField _rasSteadyFlowFld;
	/**
	 * Each press of the import button stores a new panel here, and importRasShapefile reads the
	 * fields of whichever panel was shown last.
	 */
	private ImportShapefilePanel _shapefilePanel = new ImportShapefilePanel();

	public NewGeometryDialog(Dialog owner, String sidebarTitle, String sidebarSubTitle)
	{
		super(owner, sidebarTitle, sidebarSubTitle);
	}

	@Override
	protected void addAccessoryPanel()
	{
		_rasGeoLabel = WqMessages.getMessages("Geo.NewGeoDlg.Label.RasGeo").createJLabel();
		// Every component is placed at a RELATIVE position, so a gridwidth of REMAINDER ends a
		// row. The label, combo and import button share the first row, and the flow label and
		// field share the second.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(_rasGeoLabel, c);

		_rasGeoCombo = new RmaJComboBox<ManagerProxy>(new RmaListModel<ManagerProxy>(true));
		_rasGeoCombo.setRenderer(new IdentifierTooltipRenderer(this, _rasGeoCombo.getRenderer()));
		_rasGeoLabel.setLabelFor(_rasGeoCombo);
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(_rasGeoCombo, c);

		_importRasBtn = WqMessages.getMessages("Geo.NewGeoDlg.Button.ImportRAS").createJButton();

		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(_importRasBtn, c);

		_rasSteadyFlowLabel = WqMessages.getMessages("Geo.NewGeoDlg.Label.RasSteadyFlow").createJLabel();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(_rasSteadyFlowLabel, c);
		_rasSteadyFlowFld = new FileChooserField();
		List<RMAFilenameFilter> filters = new ArrayList<RMAFilenameFilter>();
		String filterStr = WqMessages.getMessages("Geo.NewGeoDlg.Ras.FileFilter.Desc").getText();
		RMAFilenameFilter txtFilter = new RMAFilenameFilter("txt", filterStr);
		// Accepting directories lets the chooser browse into folders while files are still limited
		// to the txt extension.
		txtFilter.setAcceptDirectories(true);
		filters.add(txtFilter);
		_rasSteadyFlowFld.setFilters(filters);
		_rasSteadyFlowLabel.setLabelFor(_rasSteadyFlowFld);
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(_rasSteadyFlowFld, c);

		// Called last because it replaces the model of _rasGeoCombo, which must already exist.
		fillRasGeoCombo();
	}

	/**
	 * Swaps in a fresh model built from every CrossSectionManager proxy in the workspace's "rss"
	 * list, so any earlier selection in the combo is lost.
	 */
	private void fillRasGeoCombo()
	{
		Vector<ManagerProxy> proxies = ClientApp.Workspace().getManagerProxyList("rss", CrossSectionManager.class.getName());
		RmaListModel<ManagerProxy> model = new RmaListModel<ManagerProxy>(true, proxies);
		_rasGeoCombo.setModel(model);
	}

	@Override
	protected void addListeners()
	{
		super.addListeners();

		_importRasBtn.addActionListener(event ->
		{
			selectRasAction();
		});

	}

	/**
	 * Listens for ReturnStatus changes of the import dialog; equals(1) only matches a boxed
	 * Integer 1, so any other status ends the method without changes.
	 */
	private void importRasShapefile(PropertyChangeEvent evt)
	{
		// a return status of 1 means the import panel was confirmed
		if (evt.getNewValue().equals(1))
		{
			File shapefile = _shapefilePanel.getShapefilePath();
			// A confirmed panel with no shapefile chosen does nothing.
			if (shapefile == null)
				return;

			String riverColumnName = _shapefilePanel.getRiverColumnName();
			String reachColumnName = _shapefilePanel.getReachColumnName();
			String stationNameColumnName = _shapefilePanel.getStreamStationColumnName();

			String shapefileName = shapefile.getName();
			// The new manager's name comes from the file name, so "reach.shp" is checked against
			// managers named "reach".
			String managerName = RMAIO.getFileNameNoExtension(shapefileName);

			// refuse to import a file that an existing manager of the same name already uses
			@SuppressWarnings("unchecked")
			RmaListModel<ManagerProxy> model = (RmaListModel<ManagerProxy>) _rasGeoCombo.getModel();
			for (int i = 0; i < model.getSize(); ++i)
			{
				ManagerProxy mp = model.getElementAt(i);
				// Only managers whose name matches exactly are loaded. A manager with the same
				// name that points at a different file does not stop the import.
				if (mp.getName().contentEquals(managerName))
				{
					Identifier id = mp.getId();
					CrossSectionManager csManager = (CrossSectionManager) ClientApp.Workspace().loadManager("rss", CrossSectionManager.class.getName(), id);
					if (csManager != null)
					{
						String rasFile = csManager.getRasFile();
						// Compared with the absolute path, so the same file picked through a
						// relative path still counts as a duplicate.
						if (RMAIO.pathsEqual(rasFile, shapefile.getAbsolutePath()))
						{
							String msg = WqMessages.getMessages("Geo.NewGeoDlg.Msg.DuplicateRas").format(new Object[]{managerName, rasFile});
							String title = WqMessages.getMessages("Geo.NewGeoDlg.Msg.DuplicateRas.Title").getText();
							JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
							return;
						}
					}
				}
			}

			NewCrossSectionManagerAction createCsAction = new NewCrossSectionManagerAction(shapefile);
			// If creation returns null, the combo is left unchanged and no message is shown.
			CrossSectionManager csManager = createCsAction.createCrossSectionManager();

			if (csManager != null)
			{
				csManager.setRiverColumn(riverColumnName);
				csManager.setReachColumn(reachColumnName);
				csManager.setStationColumn(stationNameColumnName);
				csManager.setModified(true);
				ClientApp.Workspace().saveManager("rss", csManager);

				// The proxy is fetched again by identifier after saving, so the combo gets the
				// same kind of entry that fillRasGeoCombo loads.
				ManagerProxy mp = ClientApp.Workspace().getManagerProxy("rss", csManager.getIdentifier());
				_rasGeoCombo.addItem(mp);
				// Selecting the new entry lets additionalValidation pass without another user
				// choice.
				_rasGeoCombo.setSelectedItem(mp);
			}

		}
	}

	private void selectRasAction()
	{
		String workspacePath = ClientApp.Workspace().getWorkspacePath();

		// A new panel on every call starts the import at the workspace path instead of keeping the
		// previous panel's state.
		_shapefilePanel = new ImportShapefilePanel();
		_shapefilePanel.setStartPath(workspacePath);

		OkCancelDialog okCancel = new OkCancelDialog(this, _shapefilePanel, Dialog.ModalityType.APPLICATION_MODAL);
		// Registered before setVisible, because the modal dialog blocks there and reports its
		// result only through this property change.
		okCancel.addPropertyChangeListener("ReturnStatus", evt -> importRasShapefile(evt));

		okCancel.setTitle(WqMessages.getMessages("Geo.NewGeoDlg.Title.RasFileChooser").getText());
		okCancel.pack();
		// The fixed 450 by 220 size overrides the packed size, and the minimum keeps the dialog
		// from being shrunk below it.
		okCancel.setSize(new Dimension(450, 220));
		okCancel.setMinimumSize(new Dimension(450, 220));
		okCancel.setLocationRelativeTo(this);
		okCancel.setVisible(true);
	}

	@Override
	protected boolean additionalValidation()
	{
		// An index of -1 means nothing is selected, which also happens when the workspace has no
		// cross-section managers.
		if (_rasGeoCombo.getSelectedIndex() == -1)
		{
			String msg = WqMessages.getMessages("Geo.NewGeoDlg.Msg.SelectRasGeo").getText();
			String title = WqMessages.getMessages("Geo.NewGeoDlg.Msg.SelectRasGeo.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		return true;
	}

	@Override
	public void fillForm()
	{
		super.fillForm();
	}


	public int getCrossSectionManagerId()
	{
		// Assumes a selection exists, which additionalValidation enforces before saving, and
		// returns the proxy's index rather than its Identifier.
		ManagerProxy mp = (ManagerProxy) _rasGeoCombo.getSelectedItem();
		return mp.getIndex();
	}

	public String getRasSteadyFlowFile()
	{
		return _rasSteadyFlowFld.getPath();
	}
}
