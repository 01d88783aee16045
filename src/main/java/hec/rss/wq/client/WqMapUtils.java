/*
 * Static helpers that drive the main map and table layout from the water-quality editors. Each map
 * helper finds its glyph in the client frame's map panel by class name and returns quietly when
 * the glyph or its target is missing. It then marks the selection and draws it straight onto the
 * viewport's graphics. The zoom helpers also build a world rectangle around the target, pad it by
 * one percent and pass it to zoomToRect on the event dispatch thread. fitColumnWidths sizes table
 * columns from their header text, and summarizeData gives a name and description pair for list
 * rows.
 */
package hec.rss.wq.client;

import hec.clientapp.client.ClientApp;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.rss.client.RssSystemGlyph;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.wq.client.geometry.GeometryMapGlyph;
import hec.rss.wq.client.metstation.MetStationMapGlyph;
import hec.rss.wq.client.observeddataset.ObsStationMapGlyph;
import hec.rss.wq.map.MassInjectionManagerGlyph;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.observed.WQObsStation;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

public final class WqMapUtils {
    
    
    
    /**
     *  Animate the Mass Injector site on the map to give the user a zoom to effect and a highlight of the instance.
     *  @param injector Injector site which will be highlighted.
     */
    public static void zoomToMassInjectionSite(final WQMassInjectionSite injector) {
        if (injector == null) {
            return;
        }
        // Both glyphs must be on the map. The injection glyph draws the highlight, and the stream
        // alignment turns the site's stream name and station into a world point.
        final MassInjectionManagerGlyph injectionManagerGlyph = (MassInjectionManagerGlyph) ClientApp.frame().getMapPanel().findGlyphOfClass(MassInjectionManagerGlyph.class.getName());
        StreamAlignmentGlyph streamAlignment = (StreamAlignmentGlyph) ClientApp.frame().getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName());
        
        if(injectionManagerGlyph != null && streamAlignment != null){
            String streamName = injector.getStreamName();
            double streamStation = injector.getStreamStation();
            StreamElement se = streamAlignment.findReach(streamName);
            if (se == null) {
                return;
            }
            final WorldPt wp = se.getLocationByStation(streamStation);
            injectionManagerGlyph.setSelection(injector, false);
            final MapPanel mapPanel = ClientApp.frame().getMapPanel();
            final MapCanvas mapViewport = mapPanel.viewport();
            final Graphics gMap = mapViewport.getGraphics();
            // The highlight is drawn at once on a graphics context taken from the viewport, and
            // the context is disposed right after to release it.
            injectionManagerGlyph.drawSelectedSite(gMap, mapPanel.scale(), injector, false, false);
            gMap.dispose(); 

            mapPanel.scale().wp2lp(wp);
            // The target starts as the current view in world coordinates and is grown to take in
            // the site, so the zoom keeps what is already shown and adds the site.
            LocalRect lr = mapPanel.scale().getViewRect();
            WorldRect wr = mapPanel.scale().lr2wr(lr);
            if (wr == null) {
                return;
            }
            wr.grow(wp);
            // Each bound moves outward by one percent of the rectangle's size; e.g. w 1000 and
            // e 2000 become 990 and 2010.
            double padX = wr.width() * .01;
            double padY = wr.height() * .01;
            wr.w  = wr.w - padX;
            wr.s  = wr.s - padY;
            wr.e  = wr.e + padX;
            wr.n  = wr.n + padY;            
            final MapScale scale = mapPanel.scale();            
            final LocalRect rect = scale.wr2lr(wr);
            // Zooming changes Swing state, so it runs at once on the event dispatch thread and is
            // posted there from any other thread.
            if(EventQueue.isDispatchThread()){
                zoomToRect(rect, mapPanel);
            }else{
                EventQueue.invokeLater(() -> {
                    zoomToRect(rect, mapPanel);
                });
            }
      } 
    }
    
    /**
     * Select the meteorological station on the map.
     * @param metStation 
     */
    public static void selectMetStation(WQMetStation metStation) {
        MetStationMapGlyph mapGlyph = (MetStationMapGlyph) ClientApp.frame().getMapPanel().findGlyphOfClass(MetStationMapGlyph.class.getName());
        if (mapGlyph == null) {
            return;
        }

        mapGlyph.setSelectedStation(metStation);
        final MapPanel mapPanel = ClientApp.frame().getMapPanel();
        final MapCanvas mapViewport = mapPanel.viewport();
        // The graphics context is taken on the calling thread. Off the event thread it is drawn on
        // and disposed later, inside the posted task. paintMap follows the draw to refresh the
        // whole map.
        final Graphics gMap = mapViewport.getGraphics();
        if(EventQueue.isDispatchThread()){
            mapGlyph.draw(gMap, mapPanel.scale());
            gMap.dispose();
            mapPanel.paintMap();
        }else{
            EventQueue.invokeLater(()->{
                mapGlyph.draw(gMap, mapPanel.scale());
                gMap.dispose();
                mapPanel.paintMap();                
            });
        }
    }    
    
    
    /**
     * Select the observed/monitored station on the map.
     * @param obsStation 
     */
    public static void selectObsStation(WQObsStation obsStation) {
        // Works like selectMetStation but uses the observed station glyph; when that glyph is
        // absent, nothing is selected.
        ObsStationMapGlyph mapGlyph = (ObsStationMapGlyph) ClientApp.frame().getMapPanel().findGlyphOfClass(ObsStationMapGlyph.class.getName());
        if (mapGlyph == null) {
            return;
        }

        mapGlyph.setSelectedStation(obsStation);
        final MapPanel mapPanel = ClientApp.frame().getMapPanel();
        final MapCanvas mapViewport = mapPanel.viewport();
        final Graphics gMap = mapViewport.getGraphics();
        if(EventQueue.isDispatchThread()){
            mapGlyph.draw(gMap, mapPanel.scale());
            gMap.dispose();
            mapPanel.paintMap();
        }else{
            EventQueue.invokeLater(()->{
                mapGlyph.draw(gMap, mapPanel.scale());
                gMap.dispose();
                mapPanel.paintMap();                
            });
        }
    }
    
    /**
     * This method does the following:<br>
     * 1. Highlight a particular element on the map corresponding to <code>SubDomain</code>.<br>
     * 2. Zooms into the bounding box of that particular element.
     * 
     * @param subDomain <i>SubDomain</i> for which the geometry is highlighted.
     * @param geometry geometry the <code>subDomain</code> belongs to.
     */
    public static void zoomToSubDomain(SubDomain subDomain, WqGeometry geometry) {
        if((subDomain == null) || (geometry == null)){
            return;
        }
        
        GeometryMapGlyph geometryGlyph = (GeometryMapGlyph) ClientApp.frame().getMapPanel().findGlyphOfClass(GeometryMapGlyph.class.getName());
        if(geometryGlyph == null){
            return;
        }
        
        RssSystemGlyph glyph = geometryGlyph.getSystemGlyph();
        if (glyph == null) {
            return;
        }
        
        // The system glyph's map is cast to RssSystem so that reaches and reservoirs can be looked
        // up by the subdomain's toString value.
        RssSystem rssSystem = (RssSystem) glyph.getMap();
         
        WorldRect rect = null;
        
        MapPanel mapPanel = ClientApp.frame().getMapPanel();
        
        // Only REACH_1D and RESERVOIR_1DV subdomains are handled. Any other type leaves rect null,
        // so nothing is highlighted or zoomed.
        if(subDomain.getType() == SubDomainType.REACH_1D){
            ReachElement re = rssSystem.findReach(subDomain.toString());
            if(re == null){
                return;
            }
            glyph.setSelection(re, false);
            MapCanvas mapViewport = mapPanel.viewport();
            Graphics gMap = mapViewport.getGraphics();
            glyph.drawSelectedReach(gMap, mapPanel.scale(), re, false, false);
            gMap.dispose();
            
            // The zoom box spans the locations of the element's upstream and downstream nodes.
            rect = new WorldRect();
            rect.init(re.getUpstreamNode().getLocation());
            rect.grow(re.getDownstreamNode().getLocation());
        }else if(subDomain.getType() == SubDomainType.RESERVOIR_1DV){
            ReservoirElement resId = rssSystem.findReservoir(subDomain.toString());
            if(resId == null){
                return;
            }
            glyph.setSelection(resId, false);
            MapCanvas mapViewport = mapPanel.viewport();
            Graphics gMap = mapViewport.getGraphics();
            glyph.drawSelectedReservoir(gMap, mapPanel.scale(), resId, false, false);
            gMap.dispose();
            
            rect = new WorldRect();
            rect.init(resId.getUpstreamNode().getLocation());
            rect.grow(resId.getDownstreamNode().getLocation());            
        }
        
        if(rect != null){
            // Applies the same one percent padding used for injection sites, before converting to
            // local coordinates.
            double padX = rect.width() * .01;
            double padY = rect.height() * .01;
            rect.w  = rect.w - padX;
            rect.s  = rect.s - padY;
            rect.e  = rect.e + padX;
            rect.n  = rect.n + padY;
            MapScale scale = mapPanel.scale();
            final LocalRect localRect = scale.wr2lr(rect);
            if(EventQueue.isDispatchThread()){
                zoomToRect(localRect, mapPanel);
            }else{
                EventQueue.invokeLater(() -> {
                    zoomToRect(localRect, mapPanel);
                });
            }
        }
    }
    
    /**
     *  Zooms to the region corresponding to the LocalRect on a map.
     * 
     * @param rect Area of the map to which the viewport is zoomed to.
     * @param mapPanel Canvas used to zoom into a particular area.
     * @see LocalRect
     */
    private static void zoomToRect(final LocalRect rect, final MapPanel mapPanel){
         MapScale scale = mapPanel.scale();
        LocalRect r = scale.getViewRect();
        
        // The map zooms only when the target is not wholly inside the current view; e.g. a reach
        // already fully on screen leaves the scale unchanged. The map is repainted in both cases.
        if (!r.contains(rect)) {
            scale.zoomIn(rect);

        }
        mapPanel.paintMap();
        
    }
    
     /**
     * Resizes the columns in <code>RmaJTable</code> based on the header names.
     *
     * @param table Table for which the column width has to be readjusted.
     * @return Total width occupied by all the columns combined.
     */
    public static int fitColumnWidths(final RmaJTable table) {
        // Each column gets its header text width plus 10 pixels, or 10 alone when it has no
        // header. The stored width never falls below the column's current width, but the returned
        // total adds up only the header-based widths.
        TableColumnModel columnModel = table.getColumnModel();
        int totalColumns = columnModel.getColumnCount();
        Font font = table.getTableHeader().getFont();
        FontMetrics tableMetrics = table.getTableHeader().getFontMetrics(font);
        
        final int[] widths = new int[totalColumns];
        int width_total = 0;
        int width_increment = 10;
        String headerName = "";
        for (int i = 0; i < totalColumns; i++) {
            TableColumn column = columnModel.getColumn(i);
            int headerWidth;
            if (column.getHeaderValue() == null) {
                headerWidth = width_increment;
            } else {
                headerName = column.getHeaderValue().toString();
                headerWidth = tableMetrics.stringWidth(headerName) + width_increment;
            }
            widths[i] = Math.max(headerWidth, column.getWidth());
            width_total = width_total + headerWidth;
        }
        
        final int totalWidths = width_total;
        // The resize is posted to the event thread, so this method returns before the columns
        // change. If the header widths need more room than the table has, auto resize is turned
        // off; e.g. headers measuring 60 and 80 pixels total 160, which on a 150-pixel table
        // switches resizing off.
        EventQueue.invokeLater(() -> {
            if(totalWidths > table.getWidth()){
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }else{
                table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            }
            
            table.setColumnWidths(widths);
        });
        
        return totalWidths;
    }
    
    /**
     * Returns the list of strings corresponding to Data object. {name, description}.
     * 
     * @param obj Data for which description has to be formulated.
     * @return String[] array of elements of the form {name, description}.
     */
    public static String[] summarizeData(Data obj){
        // Null data gives two empty strings. Any type other than constant, DSS or Excel data keeps
        // an empty description.
        String[] row = {"" , ""};
        
        if(obj == null){
            return row;
        }
        
        // set the name
        row[0] = obj.getName();
        
        // set the description based on the type of the Data
        if(obj instanceof ConstantData){
            row[1] = RMAIO.toTable((((ConstantData)obj).getConstantValue()));
        }else if(obj instanceof DssData ){
            row[1] = ( (DssData) obj ).getDssFilePath();
        }else if(obj instanceof ExcelData){
            // The Excel description joins the file path and worksheet name with a colon, e.g.
            // book.xlsx:Sheet1.
            row[1] = ((ExcelData) obj).getExcelFilePath()+":"+((ExcelData) obj).getWorksheetName();
        }
        
        return row;
    }
    
}
