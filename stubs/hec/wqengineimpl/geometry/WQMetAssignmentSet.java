/*
 * Stand-in for the maker's class hec.wqengineimpl.geometry.WQMetAssignmentSet (not obtainable).
 * Own code, written from the callers: per met station set (by its id), the met station id assigned
 * to each sub-domain.
 */
package hec.wqengineimpl.geometry;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.geometry.SubDomainRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQMetAssignmentSet {

	private Map<Integer, HashMap<WQSubDomainRef, Integer>> assignments = new LinkedHashMap<>();

	public WQMetAssignmentSet() {
	}

	/** The met station id assigned to the sub-domain under the met set, or null. */
	public Integer getMetStationId(int metSetId, SubDomainRef ref) {
		Map<WQSubDomainRef, Integer> map = assignments.get(metSetId);
		return map == null ? null : map.get(ref);
	}

	/** A null id removes the assignment. */
	public void setMetStationId(int metSetId, WQSubDomainRef ref, Integer metStationId) {
		HashMap<WQSubDomainRef, Integer> map = assignments.computeIfAbsent(metSetId, k -> new HashMap<>());
		if (metStationId == null) {
			map.remove(ref);
		} else {
			map.put(ref, metStationId);
		}
	}

	public void setMetStationMap(int metSetId, HashMap<WQSubDomainRef, Integer> map) {
		assignments.put(metSetId, new HashMap<>(map));
	}
}
