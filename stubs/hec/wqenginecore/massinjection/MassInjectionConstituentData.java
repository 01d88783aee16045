/*
 * Stand-in for the maker's class hec.wqenginecore.massinjection.MassInjectionConstituentData (not
 * obtainable). Own code, written from the callers: the candidate data sources of the mass of one
 * constituent injected at a site (a DSS record or a constant), and the selected one.
 */
package hec.wqenginecore.massinjection;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.timeSeries.DssData;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class MassInjectionConstituentData {

	private int constituentId;
	private List<Data> dataSources = new ArrayList<>();
	private Data selectedDataSource;

	private MassInjectionConstituentData() {
	}

	/** With a DSS and a constant data source to choose from. */
	public MassInjectionConstituentData(int constituentId) {
		this.constituentId = constituentId;
		dataSources.add(new DssData());
		dataSources.add(new ConstantData());
	}

	public int getConstituentId() {
		return constituentId;
	}

	/** The live list of the data sources. */
	public List<Data> getDataSources() {
		return dataSources;
	}

	public Data getSelectedDataSource() {
		return selectedDataSource;
	}

	public void setSelectedDataSource(Data data) {
		selectedDataSource = data;
	}
}
