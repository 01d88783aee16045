/*
 * Keeps the water-quality parameter sets of one geometry, keyed by constituent set id, in a
 * JSON-persisted manager, and turns their DSS-backed settings into input time-series record
 * proxies. getSet and setSet fill the map, and getActiveTSRecordProxies walks every set's base and
 * region settings. It passes each DSS value to buildActiveTsRecordProxies, which builds a record
 * name that parseParamId later reads back to recover the parameter id. The geometry is resolved
 * lazily from the stored id through the inherited proxy list.
 */
package hec.rss.wq.model.wqParameters;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.rss.wq.model.GeometryManager;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.model.WQTSDataProvider;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.parameter.ParameterSet;
import hec.wqengineimpl.parameter.WQParameterSet;
import hec.wqengineimpl.parameter.WQParameterSettingDSSValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class ParameterSetManager extends JsonManager implements GeometryManager, WQTSDataProvider {
	public static final int firstVersion = 1;
	public static final Logger logger = Logger.getLogger(ParameterSetManager.class.getName());
	public static final String fileExtension = ".wqParameters";
	public static final String dirPrefix = "wq/";
	public static final String separator = "-";
	public static final String paramNamePrefix = "WQ Parameter Id ";
	public static final String baseRegionName = "Base Region";
	
	@JsonProperty
	private int _version = -1;
	@JsonProperty
	private Map<Integer, WQParameterSet> _setMap;
	@JsonProperty
	private int _geometryId;
	
	public ParameterSetManager() {
		_setMap = new HashMap<>();
	}
	
	/**
	 * On a missing id this creates and stores an empty set rather than returning null, so the id
	 * then shows up in getConstituentSetIds and in the serialized map.
	 */
	public ParameterSet getSet(int setId) {
		WQParameterSet set = _setMap.get(setId);
		if(set == null) {
			set = new WQParameterSet();
			_setMap.put(setId, set);
		}
		return set;
	}
	
	@JsonIgnore
	public Set<Integer> getConstituentSetIds(){
		// The returned set is a read-only view, so later additions through getSet or setSet appear
		// in it.
		return Collections.unmodifiableSet(_setMap.keySet());
	}
	
	public void setSet(int setId, WQParameterSet parameterSet) {
		// A null set is ignored, leaving any existing entry for the id in place.
		if(parameterSet != null) {
			_setMap.put(setId, parameterSet);
		}
	}
	@Override
	public void setGeometryId(int geometryId) {
		_geometryId = geometryId;
	}
	@Override
	public int getGeometryId() {
		return _geometryId;
	}
	@Override
	@JsonIgnore
	public WqGeometry getGeometry() {
		// Looks the geometry up by class name and the stored id; returns null when no proxy is
		// registered for that id.
		ManagerProxy proxy = _proxyList.getManagerProxy(WqGeometry.class.getName(), _geometryId);
		if(proxy != null) {
			return (WqGeometry)proxy.loadManager(null, null);
		}
		return null;
	}
	
	@Override
	protected void updateToCurrentVersion() {
		_version = firstVersion;
	}
	
	public void clearSet() {
		_setMap.clear();
	}
	
	@Override
	public List<TSRecordProxy> getActiveTSRecordProxies(TSDataSet tsDataSet) {
		List<TSRecordProxy> proxies = new ArrayList<>();
		// Each DSS-valued setting yields its own proxy; settings with other value types add
		// nothing.
		for(Map.Entry<Integer,WQParameterSet> entry : _setMap.entrySet()) {
			Integer constituentSetId = entry.getKey();
			WQParameterSet parameterSet = entry.getValue();
			parameterSet.getParameterSettings().forEach(ps -> {
			    if (ps.getParameterValue() instanceof WQParameterSettingDSSValue) {
			    	WQParameterSettingDSSValue value = (WQParameterSettingDSSValue)ps.getParameterValue();
			    	// Base settings are named "Base Region-WQ Parameter Id <id>", which is the
			    	// form parseParamId expects.
			    	proxies.addAll(buildActiveTsRecordProxies(baseRegionName + separator + paramNamePrefix + ps.getParameterId(), tsDataSet, constituentSetId, Collections.singletonList(value)));
			    }
			});
			parameterSet.getRegionParameterSettings().forEach(rps -> {
				rps.getParameterSettings().forEach(ps -> {
				    if (ps.getParameterValue() instanceof WQParameterSettingDSSValue) {
				    	WQParameterSettingDSSValue value = (WQParameterSettingDSSValue)ps.getParameterValue();
				    	// Region settings use the region name in place of "Base Region", so the
				    	// record name is unique per region and parameter.
				    	proxies.addAll(buildActiveTsRecordProxies(rps.getRegionRef().getName() + separator + paramNamePrefix + ps.getParameterId(), tsDataSet, constituentSetId, Collections.singletonList(value)));
				    }
				});
			});
		}
		return proxies;
	}

	private Collection<? extends TSRecordProxy> buildActiveTsRecordProxies(String name,
			TSDataSet tsDataSet, Integer constituentSetId, List<WQParameterSettingDSSValue> parameterSettingDssValues) {
		List<TSRecordProxy> proxies = new ArrayList<>();
		for (WQParameterSettingDSSValue setting : parameterSettingDssValues) {

			// The setting value is cast to DssData, and a null value is skipped without producing
			// a proxy.
			DssData dssData = (DssData)setting.getValue();
			if(dssData == null) {
				continue;
			}
			TSRecordProxy proxy = new TSRecordProxy();
			proxy.setInput(true);
			proxy.setDSSPathname(dssData.getDssPath());
			proxy.setDSSFilename(dssData.getDssFilePath());
			proxy.setUnits(dssData.getUnits());
			proxy.setName(name);
			proxy.setTSDataSet(tsDataSet);
			// Must follow setName, because parseParamId reads the id back from the name just set;
			// -1 is used when no separator is found.
			proxy.setParamName(paramNamePrefix + parseParamId(proxy).orElse(-1));
			// Offsets the constituent set id by 2000; for example set 3 gives variable id 2003.
			proxy.setVariableId(constituentSetId + 2000);
			proxies.add(proxy);
		
			}
		return proxies;
	}
	
	/**
	 * Recovers the parameter id by skipping past the last separator and the prefix. For "Base
	 * Region-WQ Parameter Id 5" the last "-" is at index 11, and the substring starts at 11 + 16 +
	 * 1 = 28, which is "5".
	 */
	public static Optional<Integer> parseParamId(TSRecordProxy proxy){
		Optional<Integer> result = Optional.empty();
		String name = proxy.getName();
		int index = name.lastIndexOf(separator);
		// A separator at index 0 or no separator at all gives an empty result.
		if(index > 0) {
			result = Optional.of(RMAIO.parseInt(name.substring(index + paramNamePrefix.length() + separator.length())));
		}
		return result;
	}
}
