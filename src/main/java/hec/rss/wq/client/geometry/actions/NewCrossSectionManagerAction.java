/*
 * Creates and saves a new cross-section manager for a given shapefile, named after the file. The
 * manager's file goes under the workspace's rss/wq/geometry folder with a ".crossSections"
 * extension. The workspace itself is saved once the manager has been saved.
 */
package hec.rss.wq.client.geometry.actions;

import hec.clientapp.client.ClientApp;
import hec.io.Identifier;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.CrossSectionManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class NewCrossSectionManagerAction extends AbstractAction {

    private File _shapeFile;
    
    public NewCrossSectionManagerAction( File shapefile ){
        WqMessages.getMessages("Geo.NewCrossSectionAction").configureAction(this);
        _shapeFile = shapefile;
    }
    @Override
    public void actionPerformed(ActionEvent evt) {
        createCrossSectionManager();
    }
    
    /**
     * Returns the saved manager, or null when the workspace cannot create one or saving fails. A
     * message is posted to the user only when the save fails.
     */
    public CrossSectionManager createCrossSectionManager(){

        String workspacePath = null;
        // The manager name is the shapefile name without its extension; for example, "Main
        // Channel.shp" gives "Main Channel". The file name is then derived from that name by
        // RMAIO.
        String crossSectionName = RMAIO.getFileNameNoExtension( _shapeFile.getName() );
        String fileName = RMAIO.userNameToFileName( crossSectionName );
        String typeName = "wq/geometry";
        String ext = ".crossSections";

        workspacePath = ClientApp.Workspace().getWorkspacePath();


            File path = new File( workspacePath );

            File saveDir = new File( path, "rss" );
            String subDirName = typeName;

            if( !subDirName.isEmpty())
                saveDir = new File(saveDir, subDirName );
            // make sure the extension starts with a dot
            if( ext.length() > 0 && ext.charAt(0) != '.' ) 
                ext = '.' + ext;
        
            // For a workspace at W, this resolves to W/rss/wq/geometry/<fileName>.crossSections.
            File saveFile = new File( saveDir, fileName + ext );

            Identifier id = new Identifier(saveFile.getAbsolutePath());


            id.setName( crossSectionName );
            id.setClassName(CrossSectionManager.class.getName());
            String defaultDesc = WqMessages.getMessages("Geo.NewCrossSectionAction.MgrDesc").format( _shapeFile.getName() );
            id.setDescription(defaultDesc);

            CrossSectionManager saveMgr = (CrossSectionManager)ClientApp.Workspace().newManager("rss", CrossSectionManager.class.getName());
            if( saveMgr == null ) return null;

            saveMgr.setIdentifier(id);
            saveMgr.setName( crossSectionName );
            saveMgr.setDescription(defaultDesc);
            // The manager keeps the shapefile's absolute path, stored through setRasFile.
            saveMgr.setRasFile( _shapeFile.getAbsolutePath());

            if( ClientApp.Workspace() == null ) return null; 

            if( ClientApp.Workspace().saveManagerAs("rss", saveMgr, id) == false ){
                String msg = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr").format(WqMessages.getMessages("CrossSection.Type").getText());
                String title = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr.Title").getText();
                ClientApp.app().postError(msg, title );

                return null;
            }
            // The workspace is saved only after saveManagerAs has succeeded.
            ClientApp.Workspace().saveWorkspace();

            return saveMgr;
    }
}
