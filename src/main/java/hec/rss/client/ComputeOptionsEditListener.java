/*
 * Opens the global compute options editor for the workspace of the panel this listener was built
 * with. It fetches the options through the workspace's remote call, fills a GlobalRocEditor with
 * them and shows it. It then marks the panel as modified. If there is no workspace it does
 * nothing, and if the remote call fails it shows an error dialog instead of opening the editor.
 */
package hec.rss.client;

import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssComputeOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Opens the compute options editor for the panel's workspace.
 *
 */
final class ComputeOptionsEditListener implements ActionListener {
    private ResSimComputeOptionsPanel panel;
    
    ComputeOptionsEditListener(ResSimComputeOptionsPanel panel){
        super();
        this.panel = panel;
    }
    @Override
    public final void actionPerformed(ActionEvent e){
        RssRmiWorkspace workspace = panel.getRssRmiWorkspace();
        // With no workspace attached there is nothing to edit, so the click is ignored and the
        // panel's modified flag is left alone.
        if (workspace == null) return;
        
        RssComputeOptions cop = null;
        try {
            // The remote fetch is the only step that can fail here, and a failure must stop the
            // editor from opening with null options.
            cop = workspace.getRssComputeOptions();
        } catch (RemoteException ex) {
            StringBuilder msg = new StringBuilder();
            msg.append("An error occurred while trying to get the ResSim Compute Options to the server.\n");
            msg.append(ex.getMessage());
            
            // The error dialog is parented to the panel and carries the remote exception's own
            // message under a fixed first line.
            JOptionPane.showMessageDialog(panel, 
                    msg.toString(), 
                    "Error!", 
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        GlobalRocEditor dialog = new GlobalRocEditor(panel);
        dialog.fill(cop);
        dialog.setVisible(true);
        
        // The panel is flagged as modified once setVisible returns, whether or not anything was
        // actually changed in the editor.
        panel.setModified(true);
    }
}
