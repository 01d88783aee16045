/*
 * Stand-in for the maker's interface hec.wqenginecore.BoundaryCondition (not obtainable). Own code,
 * written from the callers: the data sources of one constituent at one sub-domain boundary.
 */
package hec.wqenginecore;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface BoundaryCondition {

	SubDomainBoundaryRef getBoundaryRef();

	int getConstituentId();

	List<Data> getDataSources();

	void setDataSources(List<Data> dataSources);

	Data getSelectedDataSource();

	void setSelectedDataSource(Data data);
}
