/*
 * Stand-in for the maker's class hec.wqengineimpl.observed.WQObsStation (not obtainable). Own code,
 * written from the callers: an observed-data station: its variables, the stream and station along
 * it, whether it gives profiles, where its icon is drawn (saved as WKT) and the element it is mapped
 * to in each network.
 */
package hec.wqengineimpl.observed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import hec.wqenginecore.jackson.ObjectMapperUtil;
import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsVariable;
import hec.wqengineimpl.metstation.WQStation;

public class WQObsStation extends WQStation implements ObsStation {

	private List<ObsVariable> variables = new ArrayList<>();
	private List<WQObsStationNetworkElement> networkElements = new ArrayList<>();
	private String streamName;
	private double streamStation;
	private boolean isProfileStation;
	/** the icon location as WKT */
	private String stationIconLocation;

	public WQObsStation() {
	}

	/** A copy of the station, its variables and network elements. */
	public WQObsStation(WQObsStation other) {
		super(other);
		streamName = other.streamName;
		streamStation = other.streamStation;
		isProfileStation = other.isProfileStation;
		stationIconLocation = other.stationIconLocation;
		for (WQObsStationNetworkElement e : other.networkElements) {
			networkElements.add(new WQObsStationNetworkElement(e.getElementId(), e.getNetworkId()));
		}
		ObjectMapper mapper = ObjectMapperUtil.getNewObjectMapper(null);
		try {
			for (ObsVariable v : other.variables) {
				variables.add(mapper.readValue(mapper.writeValueAsBytes(v), ObsVariable.class));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public List<ObsVariable> getVariables() {
		return variables;
	}

	@Override
	public void addVariable(ObsVariable variable) {
		variables.add(variable);
	}

	@Override
	public void removeVariable(ObsVariable variable) {
		variables.remove(variable);
	}

	public List<WQObsStationNetworkElement> getNetworkElements() {
		return networkElements;
	}

	/** The element mapped in the network of that id, or null. */
	public WQObsStationNetworkElement getNetworkElement(int networkId) {
		for (WQObsStationNetworkElement e : networkElements) {
			if (e.getNetworkId() == networkId) {
				return e;
			}
		}
		return null;
	}

	public void addNetworkElement(WQObsStationNetworkElement element) {
		networkElements.add(element);
	}

	public void clearNetworkElements() {
		networkElements.clear();
	}

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String name) {
		streamName = name;
	}

	public double getStreamStation() {
		return streamStation;
	}

	public void setStreamStation(double station) {
		streamStation = station;
	}

	public boolean isProfileStation() {
		return isProfileStation;
	}

	public void setIsProfileStation(boolean profile) {
		isProfileStation = profile;
	}

	public Point getStationIconLocation() {
		if (stationIconLocation == null) {
			return null;
		}
		try {
			return (Point) new WKTReader().read(stationIconLocation);
		} catch (ParseException e) {
			throw new IllegalStateException("bad icon location: " + stationIconLocation, e);
		}
	}

	public void setStationIconLocation(Point location) {
		stationIconLocation = location == null ? null : new WKTWriter().write(location);
	}
}
