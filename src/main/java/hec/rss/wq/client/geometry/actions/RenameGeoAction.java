/*
 * Renames the geometry selected in the geometry editor and updates its description. A name dialog
 * is filled with the current name, the description and the names of all geometries in the
 * workspace. After confirmation, a new file identifier is requested from the remote file manager,
 * and the workspace renames the manager to it. The editor and the current mode are then refreshed.
 */
package hec.rss.wq.client.geometry.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.gui.NameDialog;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.geometry.GeometryEditor;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

public class RenameGeoAction extends AbstractAction {

    private GeometryEditor _editor;
    
    public RenameGeoAction( GeometryEditor editor ){
        _editor = editor;
        WqMessages.getMessages("Geo.Editor.MenuItem.Rename")
                  .configureAction(this);
    }
    @Override
    public void actionPerformed(ActionEvent evt) {
        renameGeometryAction();
    }
    
    /**
     * A selected geometry is required, because its name is read right away.
     */
    protected void renameGeometryAction(){
        WqGeometry geo = _editor.getSelectedGeometry();
        String title = WqMessages.getMessages("Geo.RenameGeoDlg.Title").getText();
        NameDialog renameDlg = new NameDialog( _editor, title, true);
        renameDlg.setName(geo.getName());
        renameDlg.setDescription(geo.getDescription());
        
        // Null proxies are skipped. The list includes the selected geometry's own current name.
        Vector<ManagerProxy> geoProxies = ClientApp.Workspace().getManagerProxyList( "rss", WqGeometry.class.getName());
        List<String> geoNames = new ArrayList<String>();
        for( int i=0; i<geoProxies.size(); i++){
            ManagerProxy mp = geoProxies.get(i);
            if( mp != null){
                geoNames.add(mp.getName());
            }
        }
        
        renameDlg.setExistingNames(geoNames);
        renameDlg.setVisible(true);
        if( renameDlg.isCanceled()) return;
        renameGeometry( geo, renameDlg.getName(), renameDlg.getDescription());
    }

    private void renameGeometry(WqGeometry geo, String newName, String description){
        // The workspace builds the identifier from the new name, the rss area and the ".geometry"
        // extension.
        Identifier id = ClientApp.Workspace().getManagerIdentifier("rss", WqGeometry.class.getName(), newName, ".geometry");
        
        RmiFileManager remoteFileManager = (RmiFileManager)ClientApp.app().getFileManager().getRemote();

        Identifier newIdentifier = null;
        // A null identifier ends the rename and is reported to the user as an existing file at the
        // requested path. A RemoteException ends the rename and is reported as a failed rename.
        try {
            newIdentifier = remoteFileManager.newFile(UserId.getUserId(), id);
        } catch (RemoteException ex) {
            ex.printStackTrace();
            String msg = WqMessages.getMessages("Geo.RenameGeoDlg.RenameFailed").format( geo.getName());
            String title = WqMessages.getMessages("Geo.RenameGeoDlg.RenameFailed.Title").getText();
            JOptionPane.showMessageDialog( _editor, msg, title, JOptionPane.WARNING_MESSAGE );
            return;
        }

        if( newIdentifier == null ){
            String msg = WqMessages.getMessages("Geo.RenameGeoDlg.Msg.ExistingFile").format( id.getPath());
            String title = WqMessages.getMessages("Geo.RenameGeoDlg.Msg.ExistingFile.Title").getText();
            JOptionPane.showMessageDialog( _editor, msg, title, JOptionPane.WARNING_MESSAGE );
            return;
        }
        // If the workspace rename fails, nothing else changes, and the warning names the geometry
        // by the name it reports at that point.
        if( !ClientApp.Workspace().renameManager("rss", geo, newIdentifier )){
            String msg = WqMessages.getMessages("Geo.RenameGeoDlg.RenameFailed").format( geo.getName());
            String title = WqMessages.getMessages("Geo.RenameGeoDlg.RenameFailed.Title").getText();
            JOptionPane.showMessageDialog( _editor, msg, title, JOptionPane.WARNING_MESSAGE );
            return;
        }
        // The description is applied only after a successful rename and then pushed to the
        // selector panel. The combo box is repainted to show the change.
        geo.setDescription( description );
        _editor.getSelectorPanel().setDescription(description);
        _editor.getSelectorPanel().getComboBox().repaint();

        // The current mode must be a WaterQualityMode, or the cast throws.
        WaterQualityMode mode = (WaterQualityMode)ClientApp.frame().getCurrentMode();
        mode.refreshGeometryField();
    }
    
}
