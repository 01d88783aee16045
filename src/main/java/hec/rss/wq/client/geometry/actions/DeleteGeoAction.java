/*
 * Deletes the geometry selected in the geometry editor after the user confirms. When the workspace
 * reports success, it then notifies the editor and the current water quality mode.
 */
package hec.rss.wq.client.geometry.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.geometry.GeometryEditor;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DeleteGeoAction extends AbstractAction {

    private GeometryEditor _editor;
    public DeleteGeoAction( GeometryEditor editor){
        _editor = editor;
        WqMessages.getMessages("Geo.Editor.MenuItem.Delete").configureAction(this);
    }
    @Override
    public void actionPerformed(ActionEvent evt) {
        deleteGeometryAction();
    }
    
    /**
     * Nothing happens when no geometry is selected. Answering anything but Yes in the confirm
     * dialog also leaves everything unchanged.
     */
    public void deleteGeometryAction(){
        WqGeometry geo = null;
        if( (geo = _editor.getSelectedGeometry()) == null ) return;
        String msg = WqMessages.getMessages("Geo.NewGeoDlg.Msg.DeleteGeo")
                               .format(geo.getName());
        String title = WqMessages.getMessages("Geo.NewGeoDlg.Msg.DeleteGeo.Title")
                                 .format(geo.getName());
        if( JOptionPane.showConfirmDialog( _editor, msg, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ){
            // The proxy is looked up before the delete. It is then handed, wrapped, to the editor
            // and, unwrapped, to the mode. Neither one is notified if the delete reports false.
            ManagerProxy mp = ClientApp.Workspace().getManagerProxy( "rss", geo.getIdentifier());
            if( deleteGeometry( geo )){
                ManagerProxyWrapper mpw = new ManagerProxyWrapper(mp);
                _editor.geometryDeleted( mpw );

                // The current mode must be a WaterQualityMode, or the cast throws.
                WaterQualityMode mode = (WaterQualityMode)ClientApp.frame().getCurrentMode();
                mode.geometryDeleted( mp );
            }
        }
    }
    /**
     * Returns the workspace's result for deleting the geometry's identifier in the "rss" area.
     * Only a true result leads the caller to notify the editor and the mode.
     */
    public boolean deleteGeometry(WqGeometry geo){
        return ClientApp.Workspace().deleteManager( "rss", geo.getIdentifier(), true );        
    }
    

}
