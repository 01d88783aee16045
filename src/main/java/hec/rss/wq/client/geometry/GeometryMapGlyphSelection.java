/*
 * Layer-list entry for the water quality geometry glyph that takes its label from message
 * resources and its tooltip from the glyph name. It offers a drawing-properties dialog.
 * showOptionDialog first hides any visible dialog, then creates a new modeless one owned by the
 * parent frame, so only the latest instance is kept in _drawPropDlg.
 */
package hec.rss.wq.client.geometry;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.rss.wq.client.WaterQualityDrawingPropertiesEditor;
import hec.rss.wq.messages.WqMessages;

import java.awt.Dialog;

import javax.swing.JFrame;

public class GeometryMapGlyphSelection extends ManagerGlyphSelection
{
    WaterQualityDrawingPropertiesEditor _drawPropDlg;

    public GeometryMapGlyphSelection(JLayerSelectionParent layers, JFrame parent,
                                     MapPanel mapPanel, MapGlyph glyph)
    {
        super(layers, parent, mapPanel, glyph, null);
        _layerName.setText(WqMessages.getMessages("WqModule.Layer.Name.Geometry").getText());
        _layerName.setToolTipText(glyph.getName());
    }

    public boolean hasOptionDialog()
    {
        return true;
    }

    public void showOptionDialog()
    {
        // The previous dialog is hidden and disposed before its reference is replaced.
        closeOptionDialog();
        if(_drawPropDlg != null)
        {
            _drawPropDlg.dispose();
        }
        _drawPropDlg = new WaterQualityDrawingPropertiesEditor(_parentFrame,
                                                               Dialog.ModalityType.MODELESS,
                                                               this);
        _drawPropDlg.pack();
        _drawPropDlg.setLocationRelativeTo(_parentFrame);
        _drawPropDlg.setVisible(true);
    }

    public void closeOptionDialog()
    {
        // The null check covers the case where no dialog has been opened yet.
        if(_drawPropDlg != null && _drawPropDlg.isVisible())
        {
            _drawPropDlg.setVisible(false);
        }
    }
}
