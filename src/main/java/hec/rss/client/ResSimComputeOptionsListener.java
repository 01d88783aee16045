/*
 * Resets the compute options panel's minimum passes, storage calculation substeps and storage
 * error tolerance factor fields to defaults fetched from the server through the panel's RMI
 * workspace. It then marks the panel modified. A failed remote call shows an error dialog over the
 * panel and does not mark the panel modified.
 */
package hec.rss.client;

import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssComputeOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Action listener for reservoir simulation compute options.
 */
final class ResSimComputeOptionsListener implements ActionListener {

    /**
     * The reservoir simulation compute options panel.
     */
    private ResSimComputeOptionsPanel computeOptionsPanel;
    
    /**
     * Constructor.
     * 
     * @param panel the reservoir simulation compute options panel.
     */
    ResSimComputeOptionsListener(ResSimComputeOptionsPanel panel) {
        this.computeOptionsPanel = panel;
    }

    /**
     * Sets the compute options fields to the default values from the server.
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(ActionEvent aEvt) {
        RssRmiWorkspace rmiWorkspace = this.computeOptionsPanel.getRssRmiWorkspace();
        
        // Without a workspace, the action does nothing and shows no message.
        if (rmiWorkspace == null) {
            return;
        }
        try {
            // The option defaults come from the server each time, not from any local copy.
            RssComputeOptions resSimOptions = rmiWorkspace.getRssComputeOptions();
            this.computeOptionsPanel._minPassesText.setValue(resSimOptions.getDefaultMinComputePasses());
            this.computeOptionsPanel._substepsText.setValue(resSimOptions.getDefaultStorCalcSubSteps());
            this.computeOptionsPanel._storErrFacText.setValue(resSimOptions.getDefaultStorCalcErrTolFac());
            // The panel is marked modified only after all three fields are set, so a failure
            // partway through never flags it.
            this.computeOptionsPanel.setModified(true);
        } catch (RemoteException re) {
            // The remote exception's message is appended to this fixed text on its own line.
            StringBuilder sb = new StringBuilder("An error occurred while trying to get the ResSim Compute Options to the server.\n");
            sb.append(re.getMessage());
            JOptionPane.showMessageDialog(this.computeOptionsPanel, sb.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
        } 
    }
}
