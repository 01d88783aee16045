/*
 * Makes sure a model element is inside the map view and then selects it on the map. The element's
 * extent is found from its node locations, converted to local map coordinates and compared with
 * the current view rectangle. When the element lies outside the view, the view is grown to include
 * it and the scale zooms to it. If a glyph is given, the element is then selected in the reservoir
 * system glyph, found either directly or inside a simulation run glyph.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.Node;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;

import java.util.Vector;

public final class ElementViewZoomer {

	public static void zoomToElement(Element element,MapGlyph glyph){
		MapScale scale = ClientApp.frame().getMapPanel().scale();
		LocalRect viewScale = scale.getViewRect();
		// The map scale and view are looked up before this check, so a map frame must exist even
		// when the element is null.
		if (element == null) return;
		
		if (element instanceof ReachElement){
			ReachElement reach = (ReachElement) element;
			WorldRect worldRect = new WorldRect(reach.getUpstreamNode().getLocation(), reach.getDownstreamNode().getLocation());
			LocalRect localRect = scale.wr2lr(worldRect);
			// The view only changes when the element lies fully outside it; a reach that partly
			// overlaps the view leaves the zoom as it is.
			if (!viewScale.intersects(localRect)){
				viewScale.growToRect(localRect);
				scale.zoomIn(viewScale);
			}
		} else if (element instanceof JunctionElement){
			
			// A junction has no span of its own, so its single reference point is tested with
			// contains rather than a rectangle intersection.
			LocalPt lp = scale.wp2lp(element.getReferencePt());
			if (!viewScale.contains(lp)){
				viewScale.growToPoint(lp);
				scale.zoomIn(viewScale);
			}
		} else if (element instanceof DiversionElement){
			// an unconnected diversion ends at the last point of its line
			DiversionElement dvElement = (DiversionElement) element;
			// A diversion with no downstream node is measured from its upstream node to the last
			// point of its drawn line.
			WorldPt endLoc = dvElement.getDownstreamNode() == null ? dvElement.getLine().getLastPt():dvElement.getDownstreamNode().getLocation();
			WorldRect worldRect = new WorldRect(dvElement.getUpstreamNode().getLocation(), endLoc);
			LocalRect localRect = scale.wr2lr(worldRect);				
			if (!viewScale.intersects(localRect)){
				viewScale.growToRect(localRect);
				scale.zoomIn(viewScale);
			}
		} else if (element instanceof ReservoirElement){			
			ReservoirElement res = (ReservoirElement) element;
			Vector nodeList = res.getNodeVector();
			// Each reservoir node is paired with the reservoir's downstream node, and the view may
			// grow once per node. The nodes are visited from the last to the first, with get(i -
			// 1) keeping the index in range.
			for (int i = nodeList.size(); i > 0; i--){
				Node node = (Node) nodeList.get(i - 1);
				WorldRect worldRect = new WorldRect(node.getLocation(), res.getDownstreamNode().getLocation());
				LocalRect localRect = scale.wr2lr(worldRect);
				if (!viewScale.intersects(localRect)){
					viewScale.growToRect(localRect);
					scale.zoomIn(viewScale);					
				}
			}
		}
		
		if (glyph == null) return;
		RssSystemGlyph rootGlyph = null;
		// A simulation run glyph is searched by class name for its RssSystemGlyph. If none is
		// found, rootGlyph stays null and nothing gets selected.
		if (glyph instanceof SimulationRunGlyph){
			SimulationRunGlyph simGlyph = (SimulationRunGlyph) glyph;
			MapGlyph mapGlyph = simGlyph.findGlyphOfClass(RssSystemGlyph.class.getName());
			if (mapGlyph instanceof RssSystemGlyph){
					rootGlyph = (RssSystemGlyph)  mapGlyph;
			}		
		} else if (glyph instanceof RssSystemGlyph){
			rootGlyph = (RssSystemGlyph) glyph;
		}
		
		// Elements of other types skip the zoom but still reach this selection step.
		if (rootGlyph != null)
			rootGlyph.addSelection(element,true);

	}
	
}
