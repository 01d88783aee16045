/*
 * Adapts the watershed configuration mode for reservoir work: it adds a water quality entry to the
 * available options, uses the ResSim pointer tool and offers the pan tool only when a system
 * property allows it. setWaterQualityVisible rebuilds the mode toolbar only when the flag actually
 * changes.
 */
package hec.rss.client;

import hec.clientapp.client.HecClientFrame;
import hec.map.MapMouseAdapter;
import hec.rss.map.ResSimPointerMouseAdapter;
import hec.watershed.client.StudySystemGlyph;
import hec.watershed.client.WatershedConfigMode;

import java.util.BitSet;

public class RssConfigMode extends WatershedConfigMode {

  private boolean waterQualityVisible = false;

  public RssConfigMode(HecClientFrame frame) {
    super(frame);
  }

  @Override
  protected BitSet getAvailableOptions() {
    BitSet bitSet = super.getAvailableOptions();
    // Bit 11 follows waterQualityVisible in both directions, while the bits set by the superclass
    // are kept.
    bitSet.set(11, waterQualityVisible);
    return bitSet;
  }

  protected Class<? extends MapMouseAdapter> getPointerMouseToolClass(){
    return ResSimPointerMouseAdapter.class;
  }

  protected boolean hasPanMouseAdapter() {
    // True only when the system property Map.HasPanMouseTool is set to "true"; when it is unset
    // there is no pan tool.
    return Boolean.getBoolean("Map.HasPanMouseTool");
  }

  public void setWaterQualityVisible(boolean b) {
    if (b != waterQualityVisible) {
      waterQualityVisible = b;
      createModeToolbar();
    }

    // refresh the map tools and repaint the map when the option is shown in the current mode
    if (waterQualityVisible && isCurrentMode()) {
      getFrame().getMapPanel().setMapTools(_mapTools);

      StudySystemGlyph g = (StudySystemGlyph)getFrame().getMapPanel().findGlyphOfClass(
          StudySystemGlyph.class, true);
      if (g != null) {
        g.getAttributeSet();

        getFrame().getMapPanel().paintMap();
      }
    }
  }
}
