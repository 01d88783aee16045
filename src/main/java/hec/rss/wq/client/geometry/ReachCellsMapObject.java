/*
 * Map layer object for the reach cells of one WqGeometry. It holds no map data of its own and
 * takes its extent and coordinate reference system from the geometry. Its static block maps this
 * class to ReachCellsGlyph in MapGlyphFactory, so the map draws instances of it with that glyph.
 */
package hec.rss.wq.client.geometry;

import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.model.WqGeometry;

import java.io.IOException;

public class ReachCellsMapObject implements MapObjectInterface {

    static {
        // Runs once when the class is loaded, so the mapping exists before the factory is asked
        // for a glyph for any instance.
        MapGlyphFactory.addMapping(ReachCellsMapObject.class.getName(), ReachCellsGlyph.class.getName());
    }

    private MapIdentifier identifier = new MapIdentifier();
    private final WqGeometry geometry;

    public ReachCellsMapObject(WqGeometry geometry) {
        this.geometry = geometry;
        // The identifier is created once and never replaced, because setMapIdentifier ignores its
        // argument.
        identifier.setIsManager(true);
        identifier.setMapShown(true);
    }

    public void setMapIdentifier(MapIdentifier mi) {
        //nothing
    }

    public MapIdentifier getMapIdentifier() {
        return identifier;
    }

    @Override
    public String getName() {
        // This cast requires the geometry to also be a JsonManager; the geometry's name is
        // returned with " WQ Reach Cells" appended.
        String gName = geometry.getName();
        return gName + " WQ Reach Cells";
    }

    public void setExtent(WorldRect wr) {
        //nothing
    }

    public WorldRect getExtent() {        
        return geometry.getExtent();
    }

    public void load() throws IOException {
        //nothing
    }

    public void unload() {
        //nothing
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return geometry.getCoordinateReferenceSystem();
    }

    public WqGeometry getGeometry() {
        return geometry;
    }   
}
