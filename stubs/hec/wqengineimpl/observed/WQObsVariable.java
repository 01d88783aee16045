/*
 * Stand-in for the maker's class hec.wqengineimpl.observed.WQObsVariable (not obtainable). Own
 * code, written from the callers: an observed variable: display name, units, data sources and the
 * name of the selected one. A new variable has a DSS and a constant source to choose from, the
 * sources its editor (ObsVariableDataSource) shows.
 */
package hec.wqengineimpl.observed;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.observed.ObsVariable;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public abstract class WQObsVariable implements ObsVariable {

	private String displayName;
	private String units;
	private List<Data> dataSources = new ArrayList<>();
	private String selectedDataSourceName;

	protected WQObsVariable() {
	}

	protected WQObsVariable(String displayName, String units) {
		this.displayName = displayName;
		this.units = units;
		dataSources.add(new DssData());
		dataSources.add(new ConstantData());
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	/** The live list of the data sources. */
	@Override
	public List<Data> getDataSources() {
		return dataSources;
	}

	@Override
	public String getSelectedDataSourceName() {
		return selectedDataSourceName;
	}

	public void setSelectedDataSourceName(String name) {
		selectedDataSourceName = name;
	}

	@Override
	public Data getSelectedData() {
		for (Data d : dataSources) {
			if (d.getName() != null && d.getName().equals(selectedDataSourceName)) {
				return d;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
