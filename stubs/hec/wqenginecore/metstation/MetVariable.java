/*
 * Stand-in for the maker's interface hec.wqenginecore.metstation.MetVariable (not obtainable). Own
 * code, written from the callers: one meteorological variable of a station and its data sources.
 */
package hec.wqenginecore.metstation;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.dataSource.Data;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface MetVariable {

	/** The name of the variable's MetVariableTypes. */
	String getType();

	List<Data> getDataSources();

	/** The data source selected by name, or null. */
	Data getSelectedData();
}
