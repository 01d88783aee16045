/*
 * Background worker that builds a DependencySet for one tool path against the script panel's
 * network. It then shows that set on the event thread in the panel's shared DependencyTableDialog.
 * doInBackground runs off the event thread so loading does not block the UI. done creates the
 * dialog only on the first run, wiring button ID 8 to apply the edited dependencies to the script
 * text, and reuses the dialog afterwards. Failures in the computation are logged rather than
 * shown.
 */
package hec.rss.client;

import hec.rss.model.dependencies.DependencySet;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import rma.swing.ButtonCmdPanelListener;

final class DependencyLoadWorker2 extends SwingWorker {

    private ScriptOpRulePanel.ScriptPanel scriptPanel;
    private String path;
    private Window owner;

    DependencyLoadWorker2(ScriptOpRulePanel.ScriptPanel panel, String toolPath, Window owner) {
        this.scriptPanel = panel;
        this.path = toolPath;
        this.owner = owner;
    }


    protected final DependencySet computeDependencies() throws Exception {
        String[] toolPaths = new String[]{this.path};
        return DependencySet.fromPaths(toolPaths, this.scriptPanel.network);
    }

    @Override
    protected final Object doInBackground() throws Exception {
        return computeDependencies();
    }
    

    @Override
    protected final void done() {
        // The dialog and its listener are created once per ScriptPanel, so repeated runs do not
        // add duplicate listeners.
        if (this.scriptPanel._depDialog == null) {
            this.scriptPanel._depDialog = new DependencyTableDialog(this.owner, this.scriptPanel.network);
            this.scriptPanel._depDialog.addCmdPanelListener(new ButtonCmdPanelListener() {
                @Override
                public void buttonCmdActionPerformed(ActionEvent e) {
                    if (e.getID() == 8) {
                        // A null result from saveDialog leaves the script text untouched.
                        DependencySet depset = scriptPanel._depDialog.saveDialog();
                        if (depset == null) {
                            return;
                        }
                        String script = depset.applyTo(scriptPanel
                                ._scriptText.getText());
                        scriptPanel._scriptText.setText(script);
                    }
                }
            });
        }
        try {
            // get does not block here because done runs after doInBackground has finished. An
            // exception thrown during the computation arrives wrapped in ExecutionException.
            DependencySet depset = (DependencySet) this.get();
            scriptPanel._depDialog.fillDialog(depset, scriptPanel.opRulePanel._scriptPanel.getTree().getModel());
            scriptPanel._depDialog.setVisible(true);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so code further up the stack can still see it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            Logger.getLogger(ScriptOpRulePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
