/*
 * Stand-in for the maker's class hec.wqengineimpl.initialCondition.InitialConditionsSourceSelection
 * (not obtainable). Own code, written from the callers: the candidate data sources of one initial
 * condition and the selected one.
 */
package hec.wqengineimpl.initialCondition;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.dataSource.Data;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class InitialConditionsSourceSelection {

	private List<Data> dataSources = new ArrayList<>();
	private Data selected;

	private InitialConditionsSourceSelection() {
	}

	public InitialConditionsSourceSelection(List<Data> dataSources) {
		this.dataSources = new ArrayList<>(dataSources);
	}

	/** The live list of the data sources. */
	public List<Data> getDataSources() {
		return dataSources;
	}

	public Data getSelected() {
		return selected;
	}

	public void setSelected(Data data) {
		selected = data;
	}
}
