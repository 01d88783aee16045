/*
 * Creates a new water quality geometry from the choices made in a new-geometry dialog. The manager
 * is created and saved under rss/wq/geometry with a ".geometry" extension. It is then filled by
 * importing the chosen network, optionally with a RAS steady flow file, and given a cross-section
 * manager id. Import errors roll the creation back by deleting the saved manager, while warnings
 * are only shown. On success the geometry is added to the editor's selector, saved with the
 * workspace and set on the current module.
 */
package hec.rss.wq.client.geometry.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.io.Identifier;
import hec.rss.model.RssSystem;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.geometry.GeometryEditor;
import hec.rss.wq.client.geometry.NewGeometryDialog;
import hec.rss.wq.client.geometry.SaveGeometryDialog;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.ProgressMessageLog;
import hec.rss.wq.model.WqGeometry;
import hec.ui.ProgressListener.MessageType;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.exception.ExceptionUtils;

import rma.util.RMAIO;

public class NewGeoAction extends AbstractAction {

    private GeometryEditor _editor;
    public NewGeoAction(GeometryEditor editor ){
        _editor = editor;
        WqMessages.getMessages("Geo.Editor.MenuItem.New")
                  .configureAction(this);
    }
    @Override
    public void actionPerformed(ActionEvent evt) {
        newGeometryAction();
    }

    /**
     * Returns the new geometry, or null on cancel, on failed creation or save, or on import
     * errors. A wait cursor shows from the time the dialog closes until the method ends, and the
     * finally block resets it even when an exception escapes.
     */
    public WqGeometry newGeometryAction()  {
        String title = WqMessages.getMessages("Geo.NewGeoDlg.Title").getText();
        SaveGeometryDialog dlg = new NewGeometryDialog( _editor, title, WqGeometry.class.getName());
        dlg.setVisible(true);
        // The dialog's cancel flag and fields are read once setVisible returns.
        if( dlg.isCanceled() ) return null;
        String geoName = dlg.getManagerName();
        String geoDesc = dlg.getManagerDesc();
        
        _editor.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
        WqGeometry geo = null;        
        
        try {

            // Collects the import messages with their types. Its error and warning lists decide
            // below whether the new geometry is kept.
            ProgressMessageLog progressMessageLog = new ProgressMessageLog();
       
            
            String ext = ".geometry";
            String fileName;
            String workspacePath; 

            fileName = RMAIO.userNameToFileName( geoName );
            workspacePath = ClientApp.Workspace().getWorkspacePath();

            File path = new File( workspacePath );

            File rssDir = new File( path, "rss" );
            String subDirName = "wq/geometry";

            File saveDir = new File(rssDir, subDirName );
            
            // make sure the extension starts with a dot
            if( ext.length() > 0 && ext.charAt(0) != '.' ) 
                ext = '.' + ext;


            // For a workspace at W, the file is W/rss/wq/geometry/ followed by the name as
            // converted by RMAIO and ".geometry".
            File saveFile = new File( saveDir, fileName + ext );

            Identifier id = new Identifier(saveFile.getAbsolutePath());

            String managerName = geoName;


            id.setName(managerName);
            id.setClassName(WqGeometry.class.getName());
            id.setDescription(geoDesc);


            geo = (WqGeometry)ClientApp.Workspace().newManager("rss", WqGeometry.class.getName());
            // If newManager returns null or saveManagerAs fails, everything below is skipped
            // except applyGeometryToMode, which then receives null.
            if( geo != null ){
                geo.setIdentifier(id);
                geo.setName(managerName);
                geo.setDescription(geoDesc);

                if( ClientApp.Workspace() == null ){
                    geo = null;
                }else if( ClientApp.Workspace().saveManagerAs("rss", geo, id) == false ){
                    String msg = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr").format(WqMessages.getMessages("Geometry.Type").getText());
                    String failTitle = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr.Title").getText();
                    ClientApp.app().postError(msg, failTitle );

                    geo = null;
                }
            }

            
            if( geo != null){
                // Any exception thrown while reading the dialog's values or importing is turned
                // into an error entry that holds the stack trace, rather than being propagated.
                try {

                    RssSystem subSystem = dlg.getSelectedNetwork();
                    int crossSectionManagerId = ((NewGeometryDialog)dlg).getCrossSectionManagerId();

                    String rasSteadyFileName = ((NewGeometryDialog)dlg).getRasSteadyFlowFile();
                    if( rasSteadyFileName != null ){
                        geo.setSteadyFlowPath(new File( rasSteadyFileName ).toPath() );                
                    }
                    // The network index and cross-section manager id are set before importSystem
                    // runs. The steady flow path is set only when the dialog supplied a file.
                    geo.setNetworkId( subSystem.getIndex());
                    geo.setCrossSectionManagerId(crossSectionManagerId);
                    geo.importSystem(subSystem, progressMessageLog);
                }catch(Exception e ){
                    progressMessageLog.progress( WqMessages.getMessages("Geo.ImportRasSteady.Msg.ImportException").format( ExceptionUtils.getStackTrace(e)), MessageType.ERROR);

                }

                // Any error deletes the manager that was already saved and returns null, which
                // skips the selector update and applyGeometryToMode; the finally block still
                // resets the cursor. The messages are joined one per line using the platform line
                // separator.
                if( progressMessageLog.hasErrors() ){
                    List<String> errMessages = progressMessageLog.errorMessages();
                    String msg = errMessages.stream().collect( Collectors.joining(System.lineSeparator()));
                    String errTitle = WqMessages.getMessages("Geo.NewGeoDlg.Msg.ImportFailed.Title").getText();
                    JOptionPane.showMessageDialog( _editor, msg, errTitle, JOptionPane.ERROR_MESSAGE );
                    ClientApp.Workspace().deleteManager("rss", geo.getIdentifier(), true );
                    return null;
                }else if( progressMessageLog.hasWarnings() ){
                    List<String> warnMessages = progressMessageLog.warningMessages();
                    String msg = warnMessages.stream().collect( Collectors.joining(System.lineSeparator()));
                    String errTitle = WqMessages.getMessages("Geo.NewGeoDlg.Msg.ImportFailed.Title").getText();
                    JOptionPane.showMessageDialog( _editor, msg, errTitle, JOptionPane.WARNING_MESSAGE );
                }

                    // The manager is saved a second time, after the fields and import that
                    // followed the first save, and then the workspace is saved.
                    ManagerProxy mp = ClientApp.Workspace().getManagerProxy( "rss", geo.getIdentifier());
                    _editor.getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(mp), true);
                    _editor.selectDefaultCrossSections();
                    ClientApp.Workspace().saveManager("rss", geo );
                    ClientApp.Workspace().saveWorkspace();
            }
            applyGeometryToMode(geo);
        }finally{
            _editor.setCursor( Cursor.getDefaultCursor());
        }
        
        return geo;
    }

    /**
     * Sets the geometry, which may be null, on the current module. The module must be a
     * WaterQualityMode, or the cast throws.
     */
    public static void applyGeometryToMode(WqGeometry geo) {
        WaterQualityMode module = (WaterQualityMode)ClientApp.frame().getCurrentModule();
        module.setGeometry(geo);
    }

    /**
     * Lists the names of all geometry managers in the rss area, skipping null proxies.
     */
    private List<String> getExistingGeometryNames(){
        Vector<ManagerProxy> mps = ClientApp.Workspace().getManagerProxyList( "rss", WqGeometry.class.getName());
        List<String> geoNames = new ArrayList<String>();
        for( int i=0; i<mps.size(); i++){
            ManagerProxy mp = mps.get(i);
            if( mp != null ){
                geoNames.add(mp.getName());
            }
        }
        
        return geoNames;
    }
    
}
