/*
 * Opens a cell length editor dialog for the geometry shown in a cells panel, building the dialog
 * on the first click and reusing it on later clicks.
 */
package hec.rss.wq.client.geometry.actions;

import hec.rss.wq.client.geometry.CellLengthEditor;
import hec.rss.wq.client.geometry.CellsPanel;
import hec.rss.wq.messages.WqMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import rma.swing.RmaJDialog;

public class AdjustCellsLengthAction extends AbstractAction {

    private CellsPanel _cellPanel;
    private CellLengthEditor _cellLengthEditor;

    public AdjustCellsLengthAction(CellsPanel cellPanel){
        _cellPanel = cellPanel;
        WqMessages.getMessages("Geo.Cells.Button.Edit")
            .configureAction(this);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The editor is created once and kept. The panel's window ancestor must be an RmaJDialog,
        // or the cast fails.
        if( _cellLengthEditor == null ){
            RmaJDialog parent = (RmaJDialog)SwingUtilities.getWindowAncestor(_cellPanel);
            _cellLengthEditor = new CellLengthEditor(parent);
        }
        // The form is refilled from the panel's current geometry on every click, so an earlier
        // opening never leaves stale values in it.
        _cellLengthEditor.fillForm(_cellPanel.getGeometry());
        _cellLengthEditor.setVisible(true);
        if( _cellLengthEditor.isCanceled() ) return;
    }
    

}
