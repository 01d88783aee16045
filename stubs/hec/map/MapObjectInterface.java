/*
 * Stand-in for the maker's interface hec.map.MapObjectInterface (not obtainable). Own code,
 * written from the callers: something the map can show, known by its name. A map object is a
 * named type (managers, which already are, qualify at once); the description is optional.
 */
package hec.map;

import hec.lang.NamedType;

public interface MapObjectInterface extends NamedType {

	@Override
	String getName();

	/** No description unless the object has one. */
	@Override
	default String getDescription() {
		return null;
	}
}
