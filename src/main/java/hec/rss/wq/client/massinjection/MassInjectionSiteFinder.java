/*
 * Places mass injection sites on the elements of a water-quality geometry by their stream name
 * and stream station. A site at the station of a node of one of the geometry's junctions (within
 * the extent) is assigned to that SubDomainJunction; otherwise a site on the stream of a reach or
 * reservoir sub-domain in the extent, between the stations of its upstream and downstream nodes,
 * is assigned to that SubDomain. assignSites returns the sites that were placed, in the given
 * order, and remembers each one's assignment for getAssignment.
 */
package hec.rss.wq.client.massinjection;

import hec.clientapp.model.StreamAlignment;
import hec.rss.model.Element;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MassInjectionSiteFinder
{
	/**
	 * How far (in station units) a site may lie from a junction's node station to be placed at the
	 * junction.
	 */
	private static final double STATION_TOLERANCE = 1.0e-3;

	/**
	 * The SubDomain or SubDomainJunction found for each site by the last assignSites.
	 */
	private final Map<Object, Object> _assignments = new HashMap<>();

	public MassInjectionSiteFinder()
	{
	}

	/**
	 * The sites of the list that lie on the geometry, each assigned to the junction or sub-domain
	 * found for it; an empty list when the geometry or its network is missing. The stream
	 * alignment is not needed: the network's nodes carry their stream names and stations.
	 */
	public List assignSites(WqGeometry geometry, List sites, StreamAlignment alignment)
	{
		_assignments.clear();
		List<Object> placed = new ArrayList<>();
		RssWQGeometry rssGeo = geometry != null ? geometry.getRssWqGeometry() : null;
		RssSystem network = geometry != null ? geometry.getNetwork() : null;
		if (rssGeo == null || network == null || sites == null)
		{
			return placed;
		}
		for (Object obj : sites)
		{
			if (!(obj instanceof WQMassInjectionSite))
			{
				continue;
			}
			WQMassInjectionSite site = (WQMassInjectionSite) obj;
			Object found = findJunction(rssGeo, network, site);
			if (found == null)
			{
				found = findSubDomain(rssGeo, network, site);
			}
			if (found != null)
			{
				_assignments.put(site, found);
				placed.add(site);
			}
		}
		return placed;
	}

	/**
	 * The SubDomain or SubDomainJunction the last assignSites found for the site, or null.
	 */
	public Object getAssignment(Object site)
	{
		return _assignments.get(site);
	}

	private static SubDomainJunction findJunction(RssWQGeometry rssGeo, RssSystem network, WQMassInjectionSite site)
	{
		List<SubDomainJunction> junctions = rssGeo.getWQJunctionsInExtent();
		if (junctions == null)
		{
			return null;
		}
		for (SubDomainJunction junction : junctions)
		{
			Element element = network.getElement(junction.getJnctId());
			if (element == null)
			{
				continue;
			}
			for (RssNode node : element.getNodeVector())
			{
				if (onStream(node, site) && Math.abs(node.getStreamStation() - site.getStreamStation()) <= STATION_TOLERANCE)
				{
					return junction;
				}
			}
		}
		return null;
	}

	private static SubDomain findSubDomain(RssWQGeometry rssGeo, RssSystem network, WQMassInjectionSite site)
	{
		List<SubDomain> subDomains = rssGeo.getSubDomainsInExtent();
		if (subDomains == null)
		{
			return null;
		}
		double station = site.getStreamStation();
		for (SubDomain subDomain : subDomains)
		{
			Element element = network.getElement(subDomain.getElementId());
			if (element == null)
			{
				continue;
			}
			RssNode up = element.getUpstreamNode();
			RssNode down = element.getDownstreamNode();
			if (up == null || down == null || !(onStream(up, site) || onStream(down, site)))
			{
				continue;
			}
			double low = Math.min(up.getStreamStation(), down.getStreamStation());
			double high = Math.max(up.getStreamStation(), down.getStreamStation());
			if (station >= low - STATION_TOLERANCE && station <= high + STATION_TOLERANCE)
			{
				return subDomain;
			}
		}
		return null;
	}

	private static boolean onStream(RssNode node, WQMassInjectionSite site)
	{
		return node != null && node.getStreamName() != null && node.getStreamName().equalsIgnoreCase(site.getStreamName());
	}
}
