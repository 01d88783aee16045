/*
 * Map layer selection entry for mass injection glyphs, showing a MassInjectionLegendIcon in the
 * inherited extra panel as its legend. Its option dialog is a modeless water quality drawing
 * properties editor; showOptionDialog hides any dialog still visible before it builds and shows a
 * new one.
 */
package hec.rss.wq.client.massinjection;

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

public class MassInjectionMapGlyphSelection extends ManagerGlyphSelection {

    private final MassInjectionLegendIcon _symbol = new MassInjectionLegendIcon();
    /**
     * Last dialog opened by showOptionDialog; closeOptionDialog only hides it.
     */
    WaterQualityDrawingPropertiesEditor _drawPropDlg;

    public MassInjectionMapGlyphSelection(JLayerSelectionParent parent, JFrame frame, MapPanel mapPanel, MapGlyph glyph) {
        super(parent, frame, mapPanel, glyph, null);
        setName(WqMessages.getMessages("WqModule.Layer.Name.MassInjection").getText());
        JLabel label = new JLabel();
        label.setIcon(_symbol);
        _extraPanel.setLayout(new BorderLayout());
        _extraPanel.add(label, BorderLayout.CENTER);
    }

    public boolean hasLegend() {
        return true;
    }

    public boolean hasOptionDialog() {
        return true;
    }

    public void showOptionDialog() {
        closeOptionDialog();
        if (_drawPropDlg != null) {
            _drawPropDlg.dispose();
        }
        _drawPropDlg = new WaterQualityDrawingPropertiesEditor(_parentFrame, Dialog.ModalityType.MODELESS, this);
        _drawPropDlg.pack();
        _drawPropDlg.setLocationRelativeTo(_parentFrame);
        _drawPropDlg.setVisible(true);
    }

    /**
     * Only hides a visible dialog; the reference is kept, and a null field is ignored.
     */
    public void closeOptionDialog() {
        if (_drawPropDlg != null && _drawPropDlg.isVisible()) {
            _drawPropDlg.setVisible(false);
        }
    }

}
