/*
 * The water-quality geometry of one reservoir network, held by a WqGeometry and saved with it:
 * one sub-domain per reach (REACH_1D) and per reservoir (RESERVOIR_1DV), one boundary per
 * junction inflow (local flows and the network's upstream ends), the region set, the extent (the
 * sub-domains taking part in a compute), the reach cell-length and reservoir layer-height
 * definitions, the RAS cross-section connections of the reaches and the met-station assignments.
 * It maps network elements to their sub-domains, boundaries and control devices, checks itself
 * against the network and interpolates initial conditions onto the junctions.
 */
package hec.rss.plugins.waterquality.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.model.RunTimeWindow;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.Storage;
import hec.wqenginecore.BoundaryConditionSet;
import hec.wqenginecore.Extent;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.WQException;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqenginecore.geometry.WQControlDevice;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.geometry.WQMetAssignmentSet;
import hec.wqengineimpl.geometry.WQSubDomainRef;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;
import hec.wqengineimpl.region.WQRegionSet;
import hec.wqenginecore.InitialConditionSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@JsonAutoDetect(
		fieldVisibility = Visibility.NONE,
		getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE,
		setterVisibility = Visibility.NONE
	)
public class RssWQGeometry
{
	@JsonProperty
	private List<WQGeoSubDomain> subDomains = new ArrayList<>();
	@JsonProperty
	private List<SubDomainBoundary> boundaries = new ArrayList<>();
	@JsonProperty
	private WQRegionSet regionSet = new WQRegionSet();
	@JsonProperty
	private Extent extent = new Extent();
	@JsonProperty
	private ReachCellLengthDefinition reachLengthDefinition = new ReachCellLengthDefinition();
	@JsonProperty
	private ReservoirLayerHeightDefinition reservoirHeightDefinition = new ReservoirLayerHeightDefinition();
	@JsonProperty
	private ConnectionSet connectionSet = new ConnectionSet();
	@JsonProperty
	private WQMetAssignmentSet metAssignmentSet = new WQMetAssignmentSet();

	public WQRegionSet getRegionSet()
	{
		return regionSet;
	}

	public List<SubDomain> getSubDomainList()
	{
		return new ArrayList<>(subDomains);
	}

	/** The sub-domains in the extent, in the order of the sub-domain list. */
	public List<SubDomain> getSubDomainsInExtent()
	{
		return subDomains.stream().filter(this::isInExtent).collect(Collectors.toList());
	}

	public Collection<SubDomain> getReaches()
	{
		return ofType(SubDomainType.REACH_1D);
	}

	public Collection<SubDomain> getReservoirs()
	{
		return ofType(SubDomainType.RESERVOIR_1DV);
	}

	private List<SubDomain> ofType(SubDomainType type)
	{
		return subDomains.stream().filter(s -> s.getType() == type).collect(Collectors.toList());
	}

	public Extent getGeometryExtent()
	{
		return extent;
	}

	/** The sub-domain made for a network element (reach or reservoir), or null. */
	public WQGeoSubDomain getWQSubdomain(Element element)
	{
		if (element == null)
		{
			return null;
		}
		for (WQGeoSubDomain subDomain : subDomains)
		{
			if (subDomain.getElementId() == element.getIndex())
			{
				return subDomain;
			}
		}
		return null;
	}

	public boolean isInExtent(WQGeoSubDomain subDomain)
	{
		return isInExtent((SubDomain) subDomain);
	}

	private boolean isInExtent(SubDomain subDomain)
	{
		if (subDomain == null)
		{
			return false;
		}
		for (Object ref : extent.getElements())
		{
			if (((WQSubDomainRef) ref).getElementId() == subDomain.getId())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The WQ control device of a reservoir outlet: looked up in the sub-domain of the outlet's
	 * reservoir by the outlet's index. Null when the outlet or its reservoir has none.
	 */
	public WQControlDevice getWQControlDevice(Element outlet)
	{
		if (outlet == null)
		{
			return null;
		}
		Element parent = outlet.getParent();
		WQGeoSubDomain subDomain = getWQSubdomain(parent);
		if (subDomain == null)
		{
			return null;
		}
		for (WQControlDevice device : subDomain.getWqControlDevices())
		{
			if (device.getElementId() == outlet.getIndex())
			{
				return device;
			}
		}
		return null;
	}

	public WQSubDomainRef buildRef(SubDomain subDomain)
	{
		return new WQSubDomainRef(subDomain.getId());
	}

	public List<SubDomainBoundary> getBoundariesList()
	{
		return boundaries;
	}

	/** The boundaries whose junction feeds a sub-domain in the extent. */
	public List getBoundariesInExtent()
	{
		return boundaries.stream().filter(b -> isJunctionInExtent(b.getJnctId())).collect(Collectors.toList());
	}

	private boolean isJunctionInExtent(int junctionId)
	{
		for (SubDomainJunction junction : getWQJunctionsInExtent())
		{
			if (junction.getJnctId() == junctionId)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The boundaries of the extent, grouped by their junction in the network, for the boundary
	 * condition editor; junctions in network order.
	 */
	public Map<JunctionElement, List<SubDomainBoundary>> getBoundariesForBCEd(RssSystem system)
	{
		Map<JunctionElement, List<SubDomainBoundary>> map = new LinkedHashMap<>();
		for (Object o : getBoundariesInExtent())
		{
			SubDomainBoundary boundary = (SubDomainBoundary) o;
			JunctionElement junction = getJunctionElement(system, boundary);
			if (junction != null)
			{
				map.computeIfAbsent(junction, j -> new ArrayList<>()).add(boundary);
			}
		}
		return map;
	}

	/**
	 * The junctions of the network that touch a sub-domain of the extent (at its upstream or
	 * downstream end), as engine junctions.
	 */
	public List<SubDomainJunction> getWQJunctionsInExtent()
	{
		List<SubDomainJunction> list = new ArrayList<>();
		for (SubDomainJunction junction : junctions)
		{
			for (int subDomainId : junction.getSubDomainIds())
			{
				if (isInExtent(findSubDomain(subDomainId)))
				{
					list.add(junction);
					break;
				}
			}
		}
		return list;
	}

	@JsonProperty
	private List<SubDomainJunction> junctions = new ArrayList<>();

	private SubDomain findSubDomain(int id)
	{
		for (WQGeoSubDomain subDomain : subDomains)
		{
			if (subDomain.getId() == id)
			{
				return subDomain;
			}
		}
		return null;
	}

	public JunctionElement getJunctionElement(RssSystem system, SubDomainBoundary boundary)
	{
		if (system == null || boundary == null)
		{
			return null;
		}
		Element element = system.getElement(boundary.getJnctId());
		return element instanceof JunctionElement ? (JunctionElement) element : null;
	}

	public WQMetAssignmentSet getMetAssignmentSet()
	{
		return metAssignmentSet;
	}

	public ConnectionSet getConnectionSet()
	{
		return connectionSet;
	}

	public ReachCellLengthDefinition getReachLengthDefinition()
	{
		return reachLengthDefinition;
	}

	public ReservoirLayerHeightDefinition getReservoirHeightDefinition()
	{
		return reservoirHeightDefinition;
	}

	/**
	 * Sets the layer boundary elevations of every reservoir sub-domain from the layer-height
	 * definition, from the top of the reservoir's elevation range down to its bottom.
	 */
	public void applyReservoirHeightDefinition(RssSystem system) throws WQException
	{
		if (system == null)
		{
			throw new WQException("No network to apply the reservoir layer heights to");
		}
		for (SubDomain subDomain : getReservoirs())
		{
			Element element = system.getElement(subDomain.getElementId());
			if (!(element instanceof ReservoirElement))
			{
				throw new WQException("No reservoir in the network for sub-domain " + subDomain.getName());
			}
			ReservoirElement reservoir = (ReservoirElement) element;
			double top = getReservoirMaxElevation(reservoir);
			double bottom = getReservoirMinElevation(reservoir);
			List<Double> heights = reservoirHeightDefinition.getLayerHeights(buildRef(subDomain), top - bottom);
			if (heights == null || heights.isEmpty())
			{
				continue;
			}
			double[] elevs = new double[heights.size() + 1];
			elevs[0] = top;
			for (int i = 0; i < heights.size(); i++)
			{
				elevs[i + 1] = Math.max(bottom, elevs[i] - heights.get(i));
			}
			((WQGeoSubDomain) subDomain).setResLayerBoundaryElevs(elevs);
		}
	}

	/** Gives the reservoir sub-domain the outlet (release) geometry of the reservoir: its outlets' names and indexes. */
	public void setResOutletGeom(ReservoirElement reservoir, WQGeoSubDomain subDomain)
	{
		List<Integer> outletIds = new ArrayList<>();
		for (Element outlet : reservoir.outlets)
		{
			if (outlet != null)
			{
				outletIds.add(outlet.getIndex());
			}
		}
		subDomain.setOutletElementIds(outletIds);
	}

	/** Adds one WQ control device per water-control device of the reservoir's outlets. */
	public void addWQControlDevices(ReservoirElement reservoir, WQGeoSubDomain subDomain)
	{
		addDevices(reservoir, subDomain);
	}

	private void addDevices(Element parent, WQGeoSubDomain subDomain)
	{
		for (int i = 0; i < parent.getChildElementCount(); i++)
		{
			Element child = parent.getChildElementAt(i);
			if (child.getWaterControlDevice() != null)
			{
				subDomain.addWqControlDevice(new WQControlDevice(child.getWaterControlDevice().getName(), child.getIndex()));
			}
			addDevices(child, subDomain);
		}
	}

	/**
	 * Gives the reservoir sub-domain the elevation-storage data of the reservoir up to maxElev.
	 * Fails when the reservoir has no storage function.
	 */
	public void setResStorageElevAreaData(ReservoirElement reservoir, WQGeoSubDomain subDomain, double maxElev) throws WQException
	{
		Storage storage = reservoir.getStorageFunction();
		if (storage == null || storage.getElevationStorageValues() == null)
		{
			throw new WQException("Reservoir " + reservoir.getName() + " has no elevation-storage data");
		}
		double[] elevs = storage.getElevationStorageValues().getXValues();
		double[] stors = storage.getElevationStorageValues().getYValues();
		int n = 0;
		while (n < elevs.length && elevs[n] <= maxElev)
		{
			n++;
		}
		subDomain.setElevStorageData(java.util.Arrays.copyOf(elevs, n), java.util.Arrays.copyOf(stors, n));
	}

	public static double getReservoirMinElevation(ReservoirElement reservoir)
	{
		Storage storage = reservoir.getStorageFunction();
		return storage == null ? 0 : storage.getMinElevation();
	}

	public static double getReservoirMaxElevation(ReservoirElement reservoir)
	{
		Storage storage = reservoir.getStorageFunction();
		return storage == null ? 0 : storage.getMaxElevation();
	}

	/**
	 * Checks the geometry against the network: every sub-domain must still have its reach or
	 * reservoir, and every boundary its junction.
	 */
	public WQConsistencyCheck checkRssSystemConsistency(RssSystem system)
	{
		WQConsistencyCheck check = new WQConsistencyCheck(system == null ? "" : system.getName());
		if (system == null)
		{
			check.addErrorMessage("No network for the water quality geometry");
			return check;
		}
		for (WQGeoSubDomain subDomain : subDomains)
		{
			Element element = system.getElement(subDomain.getElementId());
			boolean reach = subDomain.getType() == SubDomainType.REACH_1D;
			if (reach ? !(element instanceof ReachElement) : !(element instanceof ReservoirElement))
			{
				check.addErrorMessage("Network element not found for sub-domain " + subDomain.getName());
			}
		}
		for (SubDomainBoundary boundary : boundaries)
		{
			if (getJunctionElement(system, boundary) == null)
			{
				check.addErrorMessage("Network junction not found for boundary " + boundary.getName());
			}
		}
		return check;
	}

	/**
	 * Adds the geometry's own checks to the network check (a new check when there is none): the
	 * extent must not be empty and every sub-domain of the extent must have a met station
	 * assigned when met stations are given.
	 */
	public WQConsistencyCheck checkConsistency(WQConsistencyCheck systemCheck, MetStationSet metStations)
	{
		WQConsistencyCheck check = systemCheck != null ? systemCheck : new WQConsistencyCheck("");
		List<SubDomain> inExtent = getSubDomainsInExtent();
		if (inExtent.isEmpty())
		{
			check.addErrorMessage("The water quality geometry has no elements in its extent");
		}
		if (metStations != null)
		{
			for (SubDomain subDomain : inExtent)
			{
				if (metAssignmentSet.getMetStationId(metStations.getId(), buildRef(subDomain)) == null)
				{
					check.addWarningMessage("No met station assigned to " + subDomain.getName());
				}
			}
		}
		return check;
	}

	/**
	 * Interpolates the initial conditions onto the junctions of the extent, for the constituents
	 * of the set, from the boundary conditions at the start of the run; the result is kept in the
	 * initial-condition set.
	 */
	public void interpolateICSet(RssSystem system, List boundaries, InitialConditionSet icSet,
			WQConstituentSet constituents, BoundaryConditionSet bcSet, RunTimeWindow window)
	{
		if (icSet instanceof WQInitialConditionSet2)
		{
			((WQInitialConditionSet2) icSet).interpolateJunctionICs(this, getWQJunctionsInExtent(), boundaries,
					constituents, bcSet, window);
		}
	}

	/**
	 * Builds the geometry from the network: a sub-domain for each reach and reservoir (all in the
	 * extent, in the default region), a junction for each network junction and a boundary for each
	 * local flow and each junction without local flows that no reach or reservoir flows into (a
	 * river or reservoir inflow named after the junction). Old sub-domains of elements still
	 * present keep their ids.
	 */
	public void importSystem(RssSystem system)
	{
		Map<Integer, Integer> oldIds = new LinkedHashMap<>();
		int id = 1;
		for (WQGeoSubDomain old : subDomains)
		{
			oldIds.put(old.getElementId(), old.getId());
			id = Math.max(id, old.getId() + 1);
		}
		subDomains.clear();
		boundaries.clear();
		junctions.clear();
		List<WQSubDomainRef> refs = new ArrayList<>();
		for (Element element : system.getAllElements())
		{
			SubDomainType type;
			if (element instanceof ReachElement)
			{
				type = SubDomainType.REACH_1D;
			}
			else if (element instanceof ReservoirElement)
			{
				type = SubDomainType.RESERVOIR_1DV;
			}
			else
			{
				continue;
			}
			Integer oldId = oldIds.get(element.getIndex());
			WQGeoSubDomain subDomain = new WQGeoSubDomain(oldId != null ? oldId : id++, element.getName(), this, element.getIndex());
			subDomain.setType(type);
			if (type == SubDomainType.REACH_1D)
			{
				// one cell over the whole reach until the cell lengths are set
				subDomain.setCellBoundaryStations(new double[] { 0, 1 });
			}
			subDomains.add(subDomain);
			refs.add(buildRef(subDomain));
		}
		int boundaryId = 1;
		for (Element element : system.getAllElements())
		{
			if (!(element instanceof JunctionElement))
			{
				continue;
			}
			JunctionElement junction = (JunctionElement) element;
			SubDomainJunction wqJunction = new SubDomainJunction(junction.getIndex(), junction.getName());
			// the sub-domains flowing into the junction or out of it
			java.util.List<hec.rss.model.RssNode> nodes = junction.getNodeVector();
			boolean upstreamEnd = true;
			BoundaryType inflowType = BoundaryType.RIVER_INFLOW_IN_NETWORK;
			for (WQGeoSubDomain sd : subDomains)
			{
				Element sdElement = system.getElement(sd.getElementId());
				if (sdElement != null
						&& (nodes.contains(sdElement.getUpstreamNode()) || nodes.contains(sdElement.getDownstreamNode())))
				{
					wqJunction.getSubDomainIds().add(sd.getId());
					upstreamEnd &= !nodes.contains(sdElement.getDownstreamNode());
					if (sd.getType() == SubDomainType.RESERVOIR_1DV && nodes.contains(sdElement.getUpstreamNode()))
					{
						inflowType = BoundaryType.RESERVOIR_INFLOW_IN_NETWORK;
					}
				}
			}
			junctions.add(wqJunction);
			List<String[]> localFlows = junction.getLocalFlowVector();
			if (localFlows != null)
			{
				for (String[] localFlow : localFlows)
				{
					String name = junction.getName() + " - " + (localFlow.length > 0 ? localFlow[0] : "");
					boundaries.add(new SubDomainBoundary(boundaryId++, name, junction.getIndex(), BoundaryType.LOCAL_INFLOW));
				}
			}
			// an upstream end of the network without local flows: the inflow of the reach or reservoir it feeds
			if (upstreamEnd && (localFlows == null || localFlows.isEmpty()))
			{
				boundaries.add(new SubDomainBoundary(boundaryId++, junction.getName(), junction.getIndex(), inflowType));
			}
		}
		extent.getElements().clear();
		extent.getElements().addAll(refs);
		regionSet.getDefaultRegion().getElements().clear();
		regionSet.getDefaultRegion().addAll(refs);
	}
}
