/*
 * Builds the layer-selection row for a reach-cells map glyph and opens its drawing-properties
 * editor. The constructor labels the row with a localized layer name, puts the map's own name in
 * the tooltip, and shows a ReachCellsIcon in the extra panel. The option dialog is a modeless
 * editor, and any earlier editor is hidden before a new one replaces it.
 */
package hec.rss.wq.client.geometry;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.rss.wq.client.WaterQualityDrawingPropertiesEditor;
import hec.rss.wq.messages.WqMessages;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class ReachCellsGlyphSelection extends ManagerGlyphSelection {
    
    /**
     * Holds the editor opened most recently so closeOptionDialog can hide it. It is null until
     * showOptionDialog first runs.
     */
    WaterQualityDrawingPropertiesEditor _drawPropDlg;
    
    public ReachCellsGlyphSelection(JLayerSelectionParent parent, JFrame frame, MapPanel mapPanel, MapGlyph glyph) {
        
        super(parent, frame, mapPanel, glyph, null);
        String name = glyph.getMap().getName();
        _layerName.setText(WqMessages.getMessages("WqModule.Layer.Name.ReachCells").getText());
        _layerName.setToolTipText(name);
        JLabel icon = new JLabel();
        icon.setIcon(new ReachCellsIcon());
        
        _extraPanel.setLayout(new BorderLayout());
        _extraPanel.add(icon, BorderLayout.CENTER);

    }
    
    @Override
    public boolean hasOptionDialog() {
        return true;
    }

    @Override
    public void showOptionDialog() {
        // Hides and disposes the previous editor before the field is overwritten, because once
        // replaced that window could no longer be reached to close it.
        closeOptionDialog();
        if (_drawPropDlg != null) {
            _drawPropDlg.dispose();
        }
        _drawPropDlg = new WaterQualityDrawingPropertiesEditor(_parentFrame, Dialog.ModalityType.MODELESS, this );
        _drawPropDlg.pack();
        _drawPropDlg.setLocationRelativeTo(_parentFrame);
        _drawPropDlg.setVisible(true);
        
    }

    @Override
    public void closeOptionDialog() {
        if (_drawPropDlg != null && _drawPropDlg.isVisible()){
            _drawPropDlg.setVisible(false);
        }
    }
    
    public boolean hasLegend() {
        return true;
    }



}
