/*
 * The water-quality geometry manager: saved as JSON under rss/wq/geometry (extension .geometry).
 * It names the network it was built on and the RAS cross-section manager its reach connections
 * use (both by index, resolved through the workspace proxies) and holds the RssWQGeometry that
 * importSystem builds from the network. On the map it is drawn by the GeometryMapGlyph over the
 * network, so its extent is that of the network's nodes.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyList;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.ui.ProgressListener.MessageType;
import hec.wqenginecore.WQConsistencyCheck;

import java.io.IOException;
import java.nio.file.Path;

public class WqGeometry extends JsonManager implements MapObjectInterface2
{
	public static final int VERSION = 1;
	public static final String GEOMETRY_FILE_EXTENSION = ".geometry";

	@JsonProperty
	private int _version = -1;
	@JsonProperty
	private int _networkId = -1;
	@JsonProperty
	private int _crossSectionManagerId = -1;
	@JsonProperty
	private String _steadyFlowPath;
	@JsonProperty
	private RssWQGeometry _rssWqGeometry = new RssWQGeometry();

	private MapIdentifier _mapIdentifier;

	public WqGeometry()
	{
		super();
		_mapIdentifier = new MapIdentifier();
		_mapIdentifier.setMapShown(true);
	}

	@Override
	protected void updateToCurrentVersion()
	{
		_version = VERSION;
	}

	public RssWQGeometry getRssWqGeometry()
	{
		return _rssWqGeometry;
	}

	public int getNetworkId()
	{
		return _networkId;
	}

	public void setNetworkId(int networkId)
	{
		_networkId = networkId;
		setModified(true);
	}

	public void setCrossSectionManagerId(int id)
	{
		_crossSectionManagerId = id;
		setModified(true);
	}

	public int getCrossSectionManagerId()
	{
		return _crossSectionManagerId;
	}

	/** The RAS steady-flow file the geometry was built with (may be null). */
	public void setSteadyFlowPath(Path path)
	{
		_steadyFlowPath = path == null ? null : path.toString();
		setModified(true);
	}

	/** The network the geometry was built on, loaded from its proxy; null when it is gone. */
	public RssSystem getNetwork()
	{
		return (RssSystem) loadManager(RssSystem.class.getName(), _networkId);
	}

	/** The RAS cross-section manager of the geometry, loaded from its proxy; null when none. */
	public CrossSectionManager getCrossSectionManager()
	{
		return (CrossSectionManager) loadManager(CrossSectionManager.class.getName(), _crossSectionManagerId);
	}

	private Object loadManager(String className, int index)
	{
		if (index < 0)
		{
			return null;
		}
		ManagerProxyListContainer container = null;
		ManagerProxyList list = getProxyList();
		if (list != null)
		{
			container = list.getContainer();
		}
		if (container == null)
		{
			container = ClientApp.Workspace();
		}
		if (container == null)
		{
			return null;
		}
		ManagerProxy proxy = container.getManagerProxy("rss", className, index);
		return proxy == null ? null : proxy.loadManager(null, null);
	}

	/**
	 * Builds the WQ geometry from the network (sub-domains, boundaries, extent, default region),
	 * reporting to the log; an empty network is reported as an error.
	 */
	public void importSystem(RssSystem system, ProgressMessageLog log)
	{
		if (system == null)
		{
			log.progress("No network to build the water quality geometry from", MessageType.ERROR);
			return;
		}
		log.progress("Building the water quality geometry from network " + system.getName());
		_rssWqGeometry.importSystem(system);
		if (_rssWqGeometry.getSubDomainList().isEmpty())
		{
			log.progress("Network " + system.getName() + " has no reaches or reservoirs", MessageType.ERROR);
		}
		setModified(true);
	}

	/** Checks the geometry against the network. */
	public WQConsistencyCheck checkConsistency(RssSystem system)
	{
		return _rssWqGeometry.checkRssSystemConsistency(system);
	}

	// map

	@Override
	public MapIdentifier getMapIdentifier()
	{
		return _mapIdentifier;
	}

	@Override
	public void setMapIdentifier(MapIdentifier identifier)
	{
		// the identifier made with the geometry stays
	}

	/** The bounds of the network's nodes; null when there is no network or it has no nodes. */
	@Override
	public WorldRect getExtent()
	{
		RssSystem network = getNetwork();
		if (network == null)
		{
			return null;
		}
		WorldRect extent = null;
		for (RssNode node : network.getNodeVector())
		{
			WorldPt pt = node.getLocation();
			if (pt == null)
			{
				continue;
			}
			if (extent == null)
			{
				extent = new WorldRect();
				extent.init(pt);
			}
			else
			{
				extent.grow(pt);
			}
		}
		return extent;
	}

	@Override
	public void setExtent(WorldRect extent)
	{
		// the extent follows the network
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return null;
	}

	@Override
	public MapToolSet getMapTools()
	{
		return null;
	}

	@Override
	public void load() throws IOException
	{
	}

	@Override
	public void unload()
	{
	}
}
