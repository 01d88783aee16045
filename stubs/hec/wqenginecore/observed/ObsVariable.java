/*
 * Stand-in for the maker's interface hec.wqenginecore.observed.ObsVariable (not obtainable). Own
 * code, written from the callers: one observed variable of a station and its data sources.
 */
package hec.wqenginecore.observed;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.dataSource.Data;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface ObsVariable {

	String getDisplayName();

	String getUnits();

	List<Data> getDataSources();

	String getSelectedDataSourceName();

	/** The data source selected by name, or null. */
	Data getSelectedData();
}
