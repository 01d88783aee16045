/*
 * Builds a form for picking a system network and a RAS geometry file, with a button to import a
 * geometry file from the local disk. The constructor creates the controls, then wires the button,
 * then fills both combos from the client workspace, so the combos exist before anything uses them.
 * Networks come from the workspace's RssSystem manager list. Geometries come from a remote listing
 * of the workspace "ras" folder, filtered to ".g" extensions. isValid requires a choice in both
 * combos before the caller proceeds.
 */
package hec.rss.wq.ui;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.rss.model.RssSystem;
import hec.rss.wq.messages.WqMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaValidComponent;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class GeometryAccessoryPanel 
	extends JPanel
	implements RmaValidComponent
{
	private RmaJComboBox<Identifier>	_networkCombo;
	private RmaJComboBox<Identifier>	_rasGeoCombo;
	private JButton _importBtn;
	public GeometryAccessoryPanel()
	{
		// A GridBagLayout places the network label and combo on the first row, and the geometry
		// label, combo and import button on the second.
		super(new GridBagLayout());
		buildControls();
		addListeners();
		fillForm();
	}
	
	private void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		
		JLabel ntkLbl = WqMessages.getMessages( "WqModule.Label.Network").createJLabel();
		
		gbc.gridx	= GridBagConstraints.RELATIVE;
		gbc.gridy	= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= 1;
		gbc.weightx = 0;
		gbc.weighty	= 0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.NONE;
		gbc.insets	= RmaInsets.INSETS5505;
		add(ntkLbl, gbc);

		_networkCombo	= new RmaJComboBox<>();
		ntkLbl.setLabelFor(_networkCombo);
		gbc.gridx	= GridBagConstraints.RELATIVE;
		gbc.gridy	= GridBagConstraints.RELATIVE;
		// REMAINDER ends the first row here, so the geometry label starts a new row.
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		add(_networkCombo, gbc);	
		
		JLabel rasGeoLbl	= WqMessages.getMessages( "WqModule.Label.RasGeometry" ).createJLabel();
		gbc.gridx	= GridBagConstraints.RELATIVE;
		gbc.gridy	= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= 1;
		gbc.weightx = 0;
		gbc.weighty	= 0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.NONE;
		gbc.insets	= RmaInsets.INSETS5505;		
		add(rasGeoLbl, gbc);
		
		_rasGeoCombo = new RmaJComboBox<Identifier>();
		rasGeoLbl.setLabelFor(_rasGeoCombo);
		gbc.gridx	= GridBagConstraints.RELATIVE;
		gbc.gridy	= GridBagConstraints.RELATIVE;
		gbc.gridwidth	= 1;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.insets	= RmaInsets.INSETS5505;
		add(_rasGeoCombo, gbc);
		
		_importBtn = WqMessages.getMessages("GeoAccPanel.Button.RasImport").createJButton();
		_importBtn.setMargin(RmaInsets.INSETS0000);
		
		gbc.gridx	= GridBagConstraints.RELATIVE;
		gbc.gridy	= GridBagConstraints.RELATIVE;
		// REMAINDER closes the second row after the import button.
		gbc.gridwidth	= GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty	= 0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.NONE;
		gbc.insets	= RmaInsets.INSETS5505;
		add(_importBtn, gbc);
	}
	
	private void addListeners()
	{
		_importBtn.addActionListener((ActionEvent e) ->{
			selectGeoFileAction();
		});
	}
	
	private void fillForm()
	{
		ClientWorkspace cw = ClientApp.Workspace();
		// Lists the workspace's "rss" managers of type RssSystem; these become the network
		// choices.
		Vector<Identifier> networks = cw.getManagerIDList( "rss", RssSystem.class.getName() );
		RmaListModel networkModel = new RmaListModel(true,networks);
		_networkCombo.setModel(networkModel);
		
		fillRasGeometries();
	}
	
	private void fillRasGeometries()
	{
		String rasPath = RMAIO.concatPath( ClientApp.Workspace().getWorkspacePath(), "ras");
		// The file listing runs on the remote file manager, so the folder is read on the server
		// side of the workspace.
		RmiFileManager	rmiFileMgr		= (RmiFileManager) ClientApp.app().getFileManager().getRemote();
	
		// build up a list of the available geometry files (.g??)
		Vector<Identifier> filenames = null;
		try
		{
			// On a RemoteException the method logs to the console and returns early, leaving the
			// geometry combo without a model from this call.
			filenames = rmiFileMgr.getRemoteFileIDList( UserId.getUserId(), rasPath, "*.*");
		}
		catch( RemoteException e)
		{
			System.out.println("fillRasGeometries:failed to get list of RAS files " + e);
			return;
		}
		
		List<Identifier> rasGeos = new ArrayList<>();
		
		String fileExtension = null;
		if( filenames != null)
		{
			for( int i = 0; i < filenames.size(); ++i)
			{
				 fileExtension = RMAIO.getFileExtension( filenames.get(i).getPath() );
				 // Files without an extension are skipped.
				 if( fileExtension == null)
					 continue;
				 // Only extensions beginning ".g" are kept, for example ".g01", matching RAS
				 // geometry files.
				 if( !fileExtension.isEmpty() && fileExtension.startsWith(".g"))
				 {
					 rasGeos.add( filenames.get(i) );
				 }
			}
		}
		
		RmaListModel rasGeoModel = new RmaListModel( true, rasGeos);
		_rasGeoCombo.setModel( rasGeoModel);
	}

	private void selectGeoFileAction()
	{
		String defaultRasPath = RMAIO.concatPath( ClientApp.Workspace().getWorkspacePath(), "ras");
		// A new chooser opened at the workspace "ras" folder is created on each click.
		JFileChooser rasFileChooser = new JFileChooser( defaultRasPath);
		rasFileChooser.setDialogTitle( WqMessages.getMessages("GeoAccPanel.Title.RasChooser").getText() );
		
        if (rasFileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) 
        {
            return;
        }
        File selectedFile = rasFileChooser.getSelectedFile();
        if( selectedFile == null)
        {
        	return;
        }
        String filepath = selectedFile.getPath();
        String fileExtension = RMAIO.getFileExtension( filepath);
        
        // A chosen geometry file is appended to the combo and selected. It is not checked against
        // entries already listed, so choosing the same file twice adds it twice.
        if( fileExtension != null && fileExtension.startsWith(".g") )
        {
        	Identifier fileId = new Identifier( filepath);
        	_rasGeoCombo.addItem( fileId );
        	_rasGeoCombo.setSelectedItem( fileId );
        }
        else
        {
        	// Any other extension only shows an information message, and the combo is left
        	// unchanged.
        	JOptionPane.showMessageDialog( this,
        							WqMessages.getMessages("GeoAccPanel.Msg.SelectRasGeoFile").getText(),
        							WqMessages.getMessages("GeoAccPanel.Msg.SelectRasGeoFile.Title").getText(),
        							JOptionPane.INFORMATION_MESSAGE);
        }
	}
	
	// return null if no item is selected
	public Identifier getSelectedNetworkId()
	{
		return (Identifier) _networkCombo.getSelectedItem();
	}
	
	// return null if no item is selected
	public Identifier getSelectedRasGeometryId()
	{
		return (Identifier) _rasGeoCombo.getSelectedItem();
	}
	
	@Override
	public boolean isValid( boolean showError )
	{
		// The network is checked before the geometry, so only the first missing choice is reported
		// and false is returned.
		if( _networkCombo.getSelectedItem() == null)
		{
			if( showError )
			{
				JOptionPane.showMessageDialog( this, 
								WqMessages.getMessages("GeoAccPanel.Msg.NoNetwork").getText(),
								WqMessages.getMessages("GeoAccPanel.Msg.NoNetwork.Title").getText(),
								JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		else if( _rasGeoCombo.getSelectedItem() == null)
		{
			if( showError )
			{
				JOptionPane.showMessageDialog( this,
								WqMessages.getMessages("GeoAccPanel.Msg.NoRasGeometry").getText(),
								WqMessages.getMessages("GeoAccPanel.Msg.NoRasGeometry.Title").getText(),
								JOptionPane.ERROR_MESSAGE );
			}
			return false;
		}
		// Reached only when both combos have a selection.
		return true;
	}
}
