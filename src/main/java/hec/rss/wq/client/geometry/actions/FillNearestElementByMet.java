/*
 * Gives each subdomain listed in a met stations panel the active station, from the selected met
 * station set, that lies closest to the subdomain's stream element. Elements are looked up in the
 * RssSystem loaded through the geometry's network id. Reaches are measured against their line,
 * reservoirs against each of their stream segments. Distance runs from a station geometry's
 * centroid to the nearest point on the line. Each result is written back to the panel, which is
 * then marked modified.
 */
package hec.rss.wq.client.geometry.actions;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.StreamAlignment;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.rss.model.Element;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.wq.client.geometry.MetStationsPanel;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.WQMetStationSet;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class FillNearestElementByMet extends AbstractAction {

    private MetStationsPanel _panel;
    private StreamAlignment _streamAlignment;
    public FillNearestElementByMet(MetStationsPanel panel) {
        _panel = panel;
        WqMessages.getMessages("Geo.MetStation.Button.FillNearest")
            .configureAction(this);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        fillNearestElementWithMetAction();
    }
    
    /**
     * If the network manager cannot be found or loaded, nothing changes, not even the modified
     * flag. With no station set or no subdomains, no station changes, but the panel is still
     * marked modified.
     */
    public void fillNearestElementWithMetAction(){
        List<SubDomain> subdomainElements = _panel.getSubdomainElements();
        WQMetStationSet metstationSet = _panel.getSelectedMetStationSet();
        List<MetStation> stations = metstationSet != null ? metstationSet.getActiveStations() : null;
        
        WqGeometry geo = _panel.getGeometry();
        int subSystemID = geo.getNetworkId();
        ManagerProxy mp = geo.getProxyList().getManagerProxy( RssSystem.class.getName(), subSystemID );
        RssSystem system = null;
        if( mp != null ){
            system = (RssSystem)mp.loadManager(null,null);
        }
        if( system == null ) return;
        if( metstationSet != null && !subdomainElements.isEmpty() ){
            for( int i=0; i<subdomainElements.size(); i++){
                SubDomain elementSub = subdomainElements.get(i);
                // An element that is neither a reach nor a reservoir yields a null station, and
                // that null is still passed to the panel.
                Element element = system.getElement( elementSub.getElementId() );
                MetStation station = findNearestMetStation(element, stations );
                _panel.setMetStationFor(elementSub, station );
            }
        }
        _panel.setModified(true);
    }

    public MetStation findNearestMetStation(Element element, List<MetStation> stations){
        MetStation matchStation = null;
        if( element instanceof ReachElement ){
            matchStation = findNearestMetStation( (ReachElement)element, stations );
        }else if( element instanceof ReservoirElement ){
            ReservoirElement re = (ReservoirElement)element;
            matchStation = findNearestMetStation(re, element, stations );
        }else{
            return matchStation;
        }

    
        return matchStation;
    }

    /**
     * Measures each segment on its own and keeps the station from the segment with the smallest
     * distance. For example, segments whose best stations lie 8 and 5 away give the station found
     * for the 5 segment. Segments whose stream cannot be resolved are skipped. A reservoir with no
     * segments gives null.
     */
    private MetStation findNearestMetStation( ReservoirElement re, Element element, List<MetStation> stations){
        MetStation matchStation = null;
        List<StreamSegment> segments = re.getStreamSegmentVector();
        double minDist = Double.MAX_VALUE;
        if( segments == null || segments.isEmpty() ){
            return matchStation;
        }
        double[] lineAndpointDist = new double[]{0.0};
        for( int i=0; i<segments.size(); i++){
            StreamSegment ss = segments.get(i);
            // A missing stream is resolved from the system alignment by the segment's stream index
            // and stored back on the segment, so later calls find it already set.
            if( ss.stream == null ){
                ss.stream = element.getSystem().getAlignment().findReach(ss.streamIndex);
            }
            if( ss.stream == null ) continue;
            WorldLine line = ss.stream.getLineSegment(ss.downstreamCoord, ss.upstreamCoord);
            MetStation nearestStation = findNearestStationToLine( line, stations, lineAndpointDist);
            minDist = Math.min( minDist, lineAndpointDist[0]);
            // The equality test comes after taking the minimum, so a later segment with the same
            // distance replaces the earlier match.
            if( minDist == lineAndpointDist[0]){
                matchStation = nearestStation;
            }
        }
        
        return matchStation;
    }
    /**
     * Returns the station whose centroid is closest to the line and writes that distance into slot
     * 0 for the caller. Ties go to the later station: distances 5, 3, 3 select the third. An empty
     * list returns null and writes Double.MAX_VALUE. Every station must be a WQMetStation, or the
     * cast throws.
     */
    private static MetStation findNearestStationToLine(WorldLine line, List<MetStation> stations, double[] minDistAndLineLoc ){       
        double minDist = Double.MAX_VALUE;
        WorldPt pt = new WorldPt();
        WorldPt nearestPt = new WorldPt();
        MetStation matchStation = null;
        for( int k=0; k<stations.size(); k++){
            WQMetStation station = (WQMetStation)stations.get(k);
            Geometry jtsGeo = station.getGeometry();
            Point centroid = jtsGeo.getCentroid();
            pt.init( centroid.getX(), centroid.getY());
            double dist = line.getNearestLocation( pt, nearestPt);
            minDist =  Math.min( minDist, dist);
            if( minDist == dist){
                matchStation = station;
            }
        }
        minDistAndLineLoc[0] = minDist;
        return matchStation;
    }

    /**
     * Uses the reach's own line. When that line is missing or has no points, it falls back to one
     * built from the end nodes. It returns null when neither line is available.
     */
    private MetStation findNearestMetStation( ReachElement element, List<MetStation> stations ){
        double[] minDistAndLineLoc = new double[]{0.0};
        WorldLine line = element.getLine();
        if( line == null || line.pts.isEmpty() ){
            line = getReachLine(element);
        }
        if( line == null ) return null;
        
        return findNearestStationToLine( line, stations, minDistAndLineLoc );
    }

    /**
     * Takes the part of the upstream node's stream that lies between the two nodes' stream
     * coordinates, passing the downstream node's coordinate first.
     */
    private WorldLine getReachLine( ReachElement element ){
        RssNode up = element.getUpstreamNode();
        RssNode dn = element.getDownstreamNode();
        double downCoord = up.getStreamCoord();
        double downIndex = dn.getStreamCoord();
        StreamElement stream = up.getStream();
        return stream.getLineSegment( downIndex, downCoord );
    }
}
