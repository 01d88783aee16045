/*
 * A node of the network: the point where one element hands its flow to the next. It knows the
 * element upstream of it (the element it leaves, direction 0 there) and the element downstream of
 * it (the element it enters, direction 1 there), its map location and the stream it lies on. Its
 * time series are record proxies by model variable id: 0 the flow, 2 the stage, 4 the local
 * inflow, each with a factor (1 unless set). Its name is its key string; nodes a network makes
 * get "Node<index>" until an element names them.
 */
package hec.rss.model;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.doubleArrayContainer;
import hec.lang.NamedType;
import hec.map.WorldPt;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.TSLocation;
import hec.model.TSRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class RssNode implements Node, NamedType, TSLocation, RssTSLocation {

	private String _name = "";
	private String _description = "";
	private int _index = -1;
	private transient RssSystem _system;
	private transient Element _upstreamElement;
	private transient Element _downstreamElement;
	private WorldPt _location = new WorldPt();

	private transient StreamElement _stream;
	private String _streamName = "";
	private int _streamIndex = -1;
	private double _streamStation = 0.0;

	private transient Vector<TSRecordProxy> _tsProxyList = new Vector<TSRecordProxy>();
	private Map<Integer, Double> _tsFactors = new HashMap<Integer, Double>();

	public RssNode() {
	}

	public RssNode(RssSystem system, int index) {
		_system = system;
		_index = index;
		_name = "Node" + index;
	}

	@Override
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
	}

	@Override
	public RssSystem getSystem() {
		return _system;
	}

	public void setSystem(RssSystem system) {
		_system = system;
	}

	/** the element this node's flow leaves (the node is outgoing there) */
	public Element getUpstreamElement() {
		return _upstreamElement;
	}

	public void setUpstreamElement(Element element) {
		_upstreamElement = element;
	}

	/** the element this node's flow enters (the node is incoming there) */
	public Element getDownstreamElement() {
		return _downstreamElement;
	}

	public void setDownstreamElement(Element element) {
		_downstreamElement = element;
	}

	/** a node is active while an element on either side of it is */
	public boolean isActive() {
		return (_upstreamElement != null && _upstreamElement.isActive())
			|| (_downstreamElement != null && _downstreamElement.isActive());
	}

	@Override
	public WorldPt getLocation() {
		return _location;
	}

	public void setLocation(WorldPt location) {
		_location = location;
	}

	public StreamElement getStream() {
		return _stream;
	}

	/** puts the node on a stream of the alignment, keeping the stream's name */
	public void setStream(StreamElement stream) {
		_stream = stream;
		if (stream != null) {
			_streamName = stream.getName();
		}
	}

	public String getStreamName() {
		return _streamName;
	}

	public void setStreamName(String name) {
		_streamName = name;
	}

	public int getStreamIndex() {
		return _streamIndex;
	}

	public double getStreamStation() {
		return _streamStation;
	}

	public void setStreamStation(double station) {
		_streamStation = station;
	}

	/** the coordinate of the node's station along its stream (the station itself without a stream) */
	public double getStreamCoord() {
		if (_stream == null) {
			return _streamStation;
		}
		return _stream.getCoordByStation(_streamStation);
	}

	@Override
	public TSRecordProxy getTSRecordProxy(int variableId) {
		return RssTSLocationObject.proxyOf(_tsProxyList, variableId);
	}

	/** adds (or returns the present) proxy of the id, named after the node's key string */
	public TSRecordProxy addTSRecordProxy(int variableId) {
		TSRecordProxy proxy = getTSRecordProxy(variableId);
		if (proxy == null) {
			proxy = RssModelVariableSet.newTSRecordProxy(_system, this, variableId);
			_tsProxyList.add(proxy);
		}
		return proxy;
	}

	public boolean removeTSRecordProxy(int variableId) {
		TSRecordProxy proxy = getTSRecordProxy(variableId);
		return proxy != null && _tsProxyList.remove(proxy);
	}

	public Vector<TSRecordProxy> getTSRecordProxyList() {
		return _tsProxyList;
	}

	/** the compute array holder of the proxy of the id, or null */
	public doubleArrayContainer getTSContainer(int variableId) {
		return RssTSLocationObject.containerOf(_system, getTSRecordProxy(variableId));
	}

	/** the compute array of the proxy of the id, or null */
	public double[] getTSArray(int variableId) {
		doubleArrayContainer c = getTSContainer(variableId);
		return c == null ? null : c.array;
	}

	/**
	 * The values of the series of the given parameter name at this node: with observed, the
	 * observed data of the computed series of that parameter, when an element beside the node
	 * lists it as observed ("name:id" in its observed-data names); else the computed array. Null
	 * when there is none.
	 */
	public double[] getTSArray(String paramName, boolean observed) {
		TSRecordProxy proxy = null;
		for (TSRecordProxy p : _tsProxyList) {
			if (!p.isInput() && paramName.equals(p.getParamName())) {
				proxy = p;
				break;
			}
		}
		if (proxy == null) {
			return null;
		}
		if (!observed) {
			return getTSArray(proxy.getVariableId());
		}
		String obsName = proxy.getName() + ":" + proxy.getVariableId();
		if (!isObserved(_upstreamElement, obsName) && !isObserved(_downstreamElement, obsName)) {
			return null;
		}
		TSDataSet obs = _system == null ? null : _system.getObservedTSDataSet();
		if (obs == null) {
			return null;
		}
		TSRecord rec = obs.getTSRecord(proxy.getName(), paramName);
		if (rec == null) {
			return null;
		}
		doubleArrayContainer c = rec.getTSContainer();
		return c == null ? null : c.array;
	}

	private static boolean isObserved(Element elem, String obsName) {
		return elem != null && elem.getObsDataVector().contains(obsName);
	}

	/** the factor the series of the id is taken with (1 unless set) */
	public double getTSFactor(int variableId) {
		Double f = _tsFactors.get(variableId);
		return f == null ? 1.0 : f.doubleValue();
	}

	public void setTSFactor(int variableId, double factor) {
		_tsFactors.put(variableId, factor);
	}

	@Override
	public TSDataSet getTSDataSet(boolean input) {
		return _system == null ? null : _system.getTSDataSet(input);
	}

	@Override
	public String toString() {
		return _system == null ? _name : _system.getNameForKeyString(_name);
	}
}
