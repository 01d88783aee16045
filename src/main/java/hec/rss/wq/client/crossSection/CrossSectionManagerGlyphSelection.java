/*
 * A map-layer selection entry for cross-section glyphs: it gets a localized layer name, and the
 * glyph's own name becomes its tooltip.
 */
package hec.rss.wq.client.crossSection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.aishape.AiShapeLayerSelection;
import hec.rss.wq.messages.WqMessages;

import javax.swing.JFrame;

/**
 * Extend the layer to do the naming and to setup the tool tip.
 */
public class CrossSectionManagerGlyphSelection extends AiShapeLayerSelection {

    /**
     * Create a new instance.
     */
    public CrossSectionManagerGlyphSelection(JLayerSelectionParent container,
            JFrame parent, MapPanel mapPanel, MapGlyph mg) {
        super(container, parent, mapPanel, mg);
        // The name comes from a message key, so every instance shares the same layer name.
        setName(WqMessages.getMessages("WqModule.Layer.Name.CrossSections").getText());
        String label = mg.getName();
        setToolTipText(label);
    }
}
