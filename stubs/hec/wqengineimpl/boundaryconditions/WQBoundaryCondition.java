/*
 * Stand-in for the maker's class hec.wqengineimpl.boundaryconditions.WQBoundaryCondition (not
 * obtainable). Own code, written from the callers: the candidate data sources of one constituent
 * at one boundary, the selected one and the units.
 */
package hec.wqengineimpl.boundaryconditions;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQBoundaryCondition implements BoundaryCondition {

	private int constituentId;
	private WQSubDomainBoundaryRef boundaryRef;
	private List<Data> dataSources = new ArrayList<>();
	private Data selectedDataSource;
	private String[] units = new String[0];

	private WQBoundaryCondition() {
	}

	public WQBoundaryCondition(int constituentId, WQSubDomainBoundaryRef boundaryRef) {
		this.constituentId = constituentId;
		this.boundaryRef = boundaryRef;
	}

	@Override
	public int getConstituentId() {
		return constituentId;
	}

	@Override
	public SubDomainBoundaryRef getBoundaryRef() {
		return boundaryRef;
	}

	@Override
	public List<Data> getDataSources() {
		return dataSources;
	}

	@Override
	public void setDataSources(List<Data> dataSources) {
		this.dataSources = new ArrayList<>(dataSources);
	}

	@Override
	public Data getSelectedDataSource() {
		return selectedDataSource;
	}

	@Override
	public void setSelectedDataSource(Data data) {
		selectedDataSource = data;
	}

	public String[] getUnits() {
		return units;
	}

	public void setUnits(String[] units) {
		this.units = units == null ? new String[0] : units.clone();
	}
}
