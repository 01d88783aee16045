/*
 * Stand-in for the maker's interface hec.wqenginecore.Constituent (not obtainable). Own code,
 * written from the callers: one water-quality constituent (temperature, a dissolved substance...).
 */
package hec.wqenginecore;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface Constituent {

	int getId();

	String getName();

	String getDisplayName();

	String getLibraryName();

	String getUnit();

	Double getReferenceValue();

	boolean getIsAdvected();
}
