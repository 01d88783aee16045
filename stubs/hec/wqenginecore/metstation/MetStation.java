/*
 * Stand-in for the maker's interface hec.wqenginecore.metstation.MetStation (not obtainable). Own
 * code, written from the callers: a meteorological station and its variables.
 */
package hec.wqenginecore.metstation;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface MetStation extends Station {

	List<MetVariable> getVariables();
}
