/*
 * Stand-in for the maker's class hec.wqengineimpl.metstation.WQMetVariable (not obtainable). Own
 * code, written from the callers: one met variable of a station: its type, units, data sources and
 * the name of the selected one. Editors work on a copy of the data sources
 * (getDataSourcesCopy), which applyDataSourcesChanges makes the variable's own and clearCopy drops.
 */
package hec.wqengineimpl.metstation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.databind.ObjectMapper;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.jackson.ObjectMapperUtil;
import hec.wqenginecore.metstation.MetVariable;
import hec.wqenginecore.metstation.MetVariableTypes;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQMetVariable implements MetVariable {

	private String type;
	private String[] units = new String[0];
	private List<Data> dataSources = new ArrayList<>();
	private String selectedDataSourceName;
	private transient List<Data> dataSourcesCopy;

	protected WQMetVariable() {
	}

	public WQMetVariable(MetVariableTypes type, String... units) {
		this.type = type.getName();
		this.units = units.clone();
	}

	@Override
	public String getType() {
		return type;
	}

	/** The units the variable can be given in. */
	public String[] getUnits() {
		return units;
	}

	/** The live list of the data sources. */
	@Override
	public List<Data> getDataSources() {
		return dataSources;
	}

	/** The name of the data source chosen; until one is, the first source's ("" when there is none). */
	public String getSelectedDataSourceName() {
		return selectedDataSourceName != null ? selectedDataSourceName
				: dataSources.isEmpty() ? "" : dataSources.get(0).getName();
	}

	public void setSelectedDataSourcename(String name) {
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

	/** The working copy of the data sources (deep copies), made on the first call after a clear. */
	public List<Data> getDataSourcesCopy() {
		if (dataSourcesCopy == null) {
			dataSourcesCopy = copyOf(dataSources);
		}
		return dataSourcesCopy;
	}

	public void applyDataSourcesChanges() {
		if (dataSourcesCopy != null) {
			dataSources = new ArrayList<>(dataSourcesCopy);
		}
	}

	public void clearCopy() {
		dataSourcesCopy = null;
	}

	static List<Data> copyOf(List<Data> list) {
		ObjectMapper mapper = ObjectMapperUtil.getNewObjectMapper(null);
		List<Data> copy = new ArrayList<>();
		try {
			for (Data d : list) {
				copy.add(mapper.readValue(mapper.writeValueAsBytes(d), Data.class));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return copy;
	}

	@Override
	public String toString() {
		return type;
	}
}
