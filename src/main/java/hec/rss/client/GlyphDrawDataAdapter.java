/*
 * Lets one RssSystemGlyph act as the junction, reach and reservoir draw data provider, so every
 * element of a kind gets the same styling for the glyph's current scale.
 */
package hec.rss.client;

import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;

/** Helper class that adapts the RssSystemGlyph to the junction, reach and
 *  reservoir draw data providers. Each request is answered with the glyph's
 *  draw data for the current scale, regardless of the element passed. */
final class GlyphDrawDataAdapter implements RssSystemGlyph.JunctionDrawDataProvider,
                                            RssSystemGlyph.ReachDrawDataProvider,
                                            RssSystemGlyph.ReservoirDrawDataProvider {
  /**
   * Kept for the adapter's lifetime; each request asks the glyph again, so a change of scale shows
   * on the next call without rebuilding the adapter.
   */
  private RssSystemGlyph glyph;

  GlyphDrawDataAdapter(RssSystemGlyph gly) {
    glyph = gly;
  }

  @Override
  public RssSystemDPReservoirData getReservoirDrawData(ReservoirElement element) {
    return glyph.getReservoirDataForCurrentScale();
  }

  @Override
  public RssSystemDPReachData getReachDrawData(ReachElement element) {
    return glyph.getReachDataForCurrentScale();
  }

  @Override
  public RssSystemDPJunctionData getJunctionDrawData(JunctionElement element) {
    return glyph.getJunctionDataForCurrentScale();
  }
}
