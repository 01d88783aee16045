/*
 * Opens a reservoir layer height editor for a cells panel's geometry, creating the dialog on the
 * first click and reusing it afterwards. It uses the same message key for its label as the cell
 * length action.
 */
package hec.rss.wq.client.geometry.actions;

import hec.rss.wq.client.geometry.CellsPanel;
import hec.rss.wq.client.geometry.ReservoirLayerHeightEditor;
import hec.rss.wq.messages.WqMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import rma.swing.RmaJDialog;

public class ReservoirLayerHeightAction extends AbstractAction {

    private CellsPanel _cellsPanel;
    private ReservoirLayerHeightEditor _layerHeightEditor;
    
    public ReservoirLayerHeightAction(CellsPanel cellsPanel){
        _cellsPanel = cellsPanel;
        WqMessages.getMessages("Geo.Cells.Button.Edit")
            .configureAction(this);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The panel's window ancestor must be an RmaJDialog, or the cast fails.
        if( _layerHeightEditor == null ){
            RmaJDialog parent = (RmaJDialog)SwingUtilities.getWindowAncestor(_cellsPanel);
            _layerHeightEditor = new ReservoirLayerHeightEditor(parent);
        }
        // A click while the editor is already showing does nothing, so the form is not refilled
        // from the geometry.
        if( !_layerHeightEditor.isVisible() ){
            _layerHeightEditor.fillForm(_cellsPanel.getGeometry());
            _layerHeightEditor.setVisible(true);
        }
    }
}
