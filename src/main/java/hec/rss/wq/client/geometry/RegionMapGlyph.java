/*
 * Draws water-quality regions on the map by reusing a reservoir-system glyph. The constructor
 * takes the first "rss" manager proxy, loading its system if it is not already loaded, and wraps
 * it in a system glyph with diversions and junctions switched off. On each draw, the ids of the
 * non-default regions set the range of the color contour chosen by the current drawing-property
 * index. A data provider built from that contour is attached to the system glyph, and each
 * region's reaches and reservoirs are drawn through it. selectElements finds the reaches and
 * reservoirs that match a geometry and hands them to the system glyph as selections.
 */
package hec.rss.wq.client.geometry;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.appInterface.AppDaddy;
import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.rss.client.RssDrawingAttributeSet;
import hec.rss.client.RssSystemGlyph;
import hec.rss.model.Element;
import hec.rss.model.ReachElement;
import hec.rss.model.ReachGeometryFilter;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirGeometryFilter;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.WaterQualityDPData;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import rma.util.ColorContour;

public class RegionMapGlyph extends MapGlyph {

    RssSystem _rssSystem;
    RssSystemGlyph _systemGlyph;
    RssDrawingAttributeSet _rssDas;
    /**
     * Elements from the last selectElements call. Each call replaces the contents rather than
     * appending to them.
     */
    List<Element> _selectedElements = new ArrayList<>();

    @SneakyThrows
    public RegionMapGlyph(MapPanel mapPanel, RegionsMapObject glyph) {
        super(mapPanel,glyph);
        RegionsMapObject mapObj = (RegionsMapObject) getMap();
        WqGeometry wqGeometry = mapObj.getWqGeometry();
        wqGeometry.getNetworkId();
        
        Vector<ManagerProxy> proxys = ClientApp.Workspace().getManagerProxyList("rss", RssSystem.class.getName());
        // With no proxy, _rssSystem and _systemGlyph stay null. In that case draw paints nothing
        // and selectElements returns at once.
        if (!proxys.isEmpty()) {
                    // always use the first rss system, loading it when it is not loaded yet
                    _rssSystem = (RssSystem) proxys.get(0).getManager();
                    if (_rssSystem == null) {
                        _rssSystem = (RssSystem) proxys.get(0).loadManager(RssSystem.class.getName(), proxys.get(0).getId());
                    }
                    _systemGlyph = new RssSystemGlyph(getMapPanel(), _rssSystem);
        }
        
        // The attribute set is looked up by the current module's name. When none is found, the
        // system glyph keeps the attributes it was built with.
        Object attribs = ModeDrawingAttributeSet.getModeAttributeSet(AppDaddy.getFrame().getCurrentModule().toString());
        if (attribs != null && _systemGlyph != null){
            ModeDrawingAttributeSet das = (ModeDrawingAttributeSet)attribs;
            _rssDas = (RssDrawingAttributeSet)das.getModelAttributeSet("ResSim");
            if (_rssDas != null){
                // The attribute changes below are made on the clone rather than on the set
                // returned by the mode attribute lookup.
                _rssDas = _rssDas.clone();
                // Turns off the Diversions and Junctions attributes on the set that the system glyph
                // will use.
                _rssDas.setAttribute("Diversions", false);
                _rssDas.setAttribute("Diversions", false);
                _rssDas.setAttribute("Junctions", false);
                _systemGlyph.setDrawingAttributeSet(_rssDas);
            }
        }
    }

    @Override
    public void draw(Graphics g, MapScale scale) {

        //we need a RSS system to draw the wq system.
        RegionsMapObject mapObj = (RegionsMapObject) getMap();
        WqGeometry wqGeometry = mapObj.getWqGeometry();
        RssWQGeometry rssSystem = wqGeometry.getRssWqGeometry();
        // Nothing is drawn without a system glyph, since every reach and reservoir is painted
        // through it.
        if (_systemGlyph != null) {
            WQRegionSet regionSet = rssSystem.getRegionSet();
            
            // The default region is left out, so its id does not widen the contour range and its
            // elements are not drawn.
            List<WQRegion> regions = regionSet.getRegions().stream()
                    .filter(r -> {
                        if (r != regionSet.getDefaultRegion()) {
                            return true;
                        }
                        return false;
                    })
                    .collect(Collectors.toList());
            
                        
               //this is to make a range for the color drawing
                List<Integer> regionIds = regions.stream()
                        .map(r -> r.getId())
                        .collect(Collectors.toList());
                int min = Integer.MAX_VALUE;
                int max = Integer.MIN_VALUE;
                for (int id : regionIds) {
                    min =Math.min(min, id);
                    max =Math.max(max,id);
                }
                // The drawing properties are looked up again on every draw, using the index
                // currently held by WaterQualityDPData.
                int dpIndex = WaterQualityDPData.getDpIndex();
                RegionsDrawPropData data = RegionsDrawPropData.forIndex(dpIndex);
                ColorContour colorContour = data.getColorContour();

                //just to be sure the contour is in a valid range
                if (max- min == 0){
                    // For a single region with id 3, min and max are both 3, so the range becomes
                    // 3 to 4.
                    max = max + 1;
                }
                colorContour.setMaxValue(max);
                colorContour.setMinValue(min);
                
                // Transparency in the 0 to 1 range is scaled to 0 to 255 and truncated; for
                // example, 0.5 gives 127. The same provider serves both reservoirs and reaches.
                RegionDrawDataProvider dataProvider = new RegionDrawDataProvider(this, regionSet, colorContour,(int)(255 * data.getTransparency()));
                _systemGlyph.setReservoirDataProvider(dataProvider);
                _systemGlyph.setReachDataProvider(dataProvider);
              
                for (WQRegion region : regions) {
                    Set<SubDomainRef> set = region.getElements();
                    for (SubDomainRef subD : set) {
                        // Element refs that do not resolve against the RSS water-quality geometry
                        // are skipped.
                        SubDomain subd = subD.getSubDomain(rssSystem);
                        if (subd == null ) continue;
                        //This needs to be the Element Id not the Consituent id;
                        int subId = subd.getElementId();
                        
                        
                        // An element that is neither a reach nor a reservoir is not drawn, and
                        // this includes a null lookup, because instanceof fails on null.
                        Element element = _rssSystem.getElement(subId);
                        if (element instanceof hec.rss.model.ReachElement) {
                           _systemGlyph.drawReach(g, scale, (hec.rss.model.ReachElement) element);
                           continue;
                        }
                        if (element instanceof hec.rss.model.ReservoirElement) {
                            _systemGlyph.drawReservoir(g, scale, (ReservoirElement) element);
                        }
                    }
                }
        }
    }
    
    /**
     * Both filters use the same geometry, so the selection is every reach and reservoir that
     * passes either test.
     */
    public void selectElements(Geometry geometry) {
        //we need a RSS system to get the reaches.
        if (_rssSystem == null) return;
        
        List<ReachElement> reaches = _rssSystem.findReaches(new ReachGeometryFilter(geometry,new GeometryFactory()));
        List<ReservoirElement> reservoirs = _rssSystem.findReservoirs(new ReservoirGeometryFilter(geometry,new GeometryFactory())); 
        List<Element> elements = new ArrayList<>();
        elements.addAll( reaches);
        elements.addAll(reservoirs);
        
        _selectedElements.clear();
        _selectedElements.addAll(elements);
        // _systemGlyph is created whenever _rssSystem is set, so the null check at the top also
        // covers this call.
        _systemGlyph.addSelections(elements, true);
        
    }
    
}
