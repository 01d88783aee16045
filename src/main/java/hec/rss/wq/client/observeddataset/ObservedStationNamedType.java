/*
 * A named object on the map that stands for an observed station (the observed station glyph).
 * The map hands it to WaterQualityMode.objectPopupMenu, which shows an ObservedStationPopup
 * titled with its name.
 */
package hec.rss.wq.client.observeddataset;

import hec.lang.NamedType;

public interface ObservedStationNamedType extends NamedType
{
}
