/*
 * Stand-in for the maker's class hec.wqengineimpl.initialCondition.WQMap (not obtainable). Own
 * code, written from the callers: the map (in insertion order) the initial-condition sets keep
 * their sources in.
 */
package hec.wqengineimpl.initialCondition;

import java.util.LinkedHashMap;

public class WQMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public WQMap() {
	}
}
