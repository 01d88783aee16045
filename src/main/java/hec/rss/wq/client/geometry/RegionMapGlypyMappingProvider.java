/*
 * Registers, as a service provider, that map objects of type RegionsMapObject are drawn by
 * RegionMapGlyph. Both classes are given by name.
 */
package hec.rss.wq.client.geometry;

import hec.map.MapGlyphFactory.MapGlyphMappingProvider;

import rma.services.annotations.ServiceProvider;

@ServiceProvider(service = MapGlyphMappingProvider.class)
public class RegionMapGlypyMappingProvider implements MapGlyphMappingProvider {

    public String getMapObjectInterfaceClass() {
        return RegionsMapObject.class.getName();
    }

    public String getMapGlyphClass() {
        return RegionMapGlyph.class.getName();
    }

}
