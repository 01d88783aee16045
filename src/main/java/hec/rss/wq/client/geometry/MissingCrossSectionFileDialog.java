/*
 * Modal dialog that asks for a cross-section shapefile and the names of its river, reach and
 * station columns, filled in from the constructor's arguments. MissingCrossSectionButtonListener
 * handles the buttons. The caller reads isCanceled and the getters after the dialog closes.
 * validForm rejects a missing path, or a shapefile already imported as a workspace
 * CrossSectionManager. setWorkspace must be called before validForm, because validForm reads
 * _wksp.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.io.Identifier;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.CrossSectionManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class MissingCrossSectionFileDialog extends RmaJDialog
{

    private ImportShapefilePanel _shapefilePanel;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Never set within this class. Code outside it sets it, and callers read it through
     * isCanceled.
     */
    protected boolean _canceled;
    private ManagerProxyListContainer _wksp;

    public MissingCrossSectionFileDialog(JDialog parent, String shapeFile,
	    String riverFieldName, String reachFieldName, String stationFieldName)
    {
	super(parent, true);
	buildControls();
	addListeners();
	fillForm(shapeFile, riverFieldName, reachFieldName, stationFieldName);
	// The size from pack is replaced by a fixed 450x220, which is also the minimum.
	pack();
	this.setSize(new Dimension(450, 220));
	this.setMinimumSize(new Dimension(450, 220));
	setLocationRelativeTo(getParent());
    }

    private void buildControls()
    {
	setTitle(WqMessages.getMessages("Geo.MissingCrossSectionDlg.Title")
		.getText());
	this.getContentPane().setLayout(new GridBagLayout());

	_shapefilePanel = new ImportShapefilePanel();
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.gridx = GridBagConstraints.RELATIVE;
	constraints.gridy = GridBagConstraints.RELATIVE;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.insets = RmaInsets.INSETS5505;
	getContentPane().add(_shapefilePanel, constraints);

	_cmdPanel = new ButtonCmdPanel(12);
	// The same constraints object is reused, with every field set again for the button row.
	constraints.gridx = GridBagConstraints.RELATIVE;
	constraints.gridy = GridBagConstraints.RELATIVE;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.weightx = 1.0;
	constraints.weighty = 0.0;
	constraints.anchor = GridBagConstraints.SOUTHWEST;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.insets = RmaInsets.INSETS5555;
	getContentPane().add(_cmdPanel, constraints);
    }

    private void addListeners()
    {
	_cmdPanel.addCmdPanelListener(new MissingCrossSectionButtonListener(this));    
    }


    public boolean isCanceled()
    {
	return _canceled;
    }

    /**
     * Returns false when no path is given. It also returns false, after a message, when a
     * CrossSectionManager proxy has the file's base name and its RAS file is the same path.
     * Example: for "xs.shp" the table name is "xs". A proxy named "xs" whose RAS file is that
     * absolute path is rejected, while one with a different path is accepted. contentEquals
     * compares exactly, including case.
     */
    protected boolean validForm()
    {
	File shapeFile = _shapefilePanel.getShapefilePath();
	if (shapeFile == null)
	{
	    return false;
	}
	String fileName = shapeFile.getName();
	String tableName = RMAIO.getFileNameNoExtension(fileName);
	List<?> rasFileInfoList = _wksp.getManagerProxyList("rss",
		CrossSectionManager.class.getName());
	for (int i = 0; i < rasFileInfoList.size(); i++)
	{
	    ManagerProxy proxy = (ManagerProxy) rasFileInfoList.get(i);
	    if (proxy.getName().contentEquals(tableName))
	    {
		Identifier id = proxy.getId();
		// Only proxies whose name matches are loaded, and they are loaded through
		// ClientApp.Workspace(), not _wksp.
		CrossSectionManager riverSystem = (CrossSectionManager) ClientApp
			.Workspace().loadManager("rss",
				CrossSectionManager.class.getName(), id);
		if (riverSystem != null)
		{
		    String rasFile = riverSystem.getRasFile();
		    if (RMAIO.pathsEqual(rasFile, shapeFile.getAbsolutePath()))
		    {
			JOptionPane
				.showMessageDialog(
					this,
					WqMessages
						.getMessages(
							"Geo.NewGeoDlg.Msg.DuplicateRas")
						.format(
							new Object[]
							{ tableName, rasFile }),
					WqMessages
						.getMessages(
							"Geo.NewGeoDlg.Msg.DuplicateRas.Title")
						.getText(),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		    }

		}
	    }

	}

	return true;

    }

    private void fillForm(String shapeFile, String riverFieldName,
	    String reachFieldName, String stationFieldName)
    {
	String wksp = ClientApp.Workspace().getWorkspacePath();
	this._shapefilePanel.setShapefilePath(shapeFile);
	// The file browser starts at the workspace folder.
	_shapefilePanel.setStartPath(wksp);
	_shapefilePanel.setRiverColumnName(riverFieldName);
	_shapefilePanel.setReachColumnName(reachFieldName);
	_shapefilePanel.setStationColumnName(stationFieldName);

    }

    public String getRiverColumnName()
    {
	return _shapefilePanel.getRiverColumnName();
    }

    public String getReachColumnName()
    {
	return _shapefilePanel.getReachColumnName();
    }

    public String getStreamStationColumnName()
    {
	return _shapefilePanel.getStreamStationColumnName();
    }

    public File getShapeFilePath()
    {
	return _shapefilePanel.getShapefilePath();
    }

    public void setWorkspace(ManagerProxyListContainer  proxyWorkspace)
    {
	this._wksp = proxyWorkspace;
	
    }

}
