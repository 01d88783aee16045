/*
 * Stand-in for the maker's class hec.wqengineimpl.WQLibraryRegistryImpl (not obtainable). Own
 * code, written from the callers: the constituent libraries. The stand-in offers two small
 * libraries of its own: water temperature (with a few surface heat-exchange parameters and an
 * option) and general tracers.
 */
package hec.wqengineimpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hec.wqenginecore.Library;
import hec.wqenginecore.LibraryRegistry;
import hec.wqengineimpl.libraries.BaseWQLibrary;
import hec.wqengineimpl.parameter.WQParameter;
import hec.wqengineimpl.parameter.WQParameterOption;

public class WQLibraryRegistryImpl implements LibraryRegistry {

	public static final String TEMPERATURE = "Temperature";
	public static final String GENERAL = "General";

	private final List<Library> libraries = new ArrayList<>();

	public WQLibraryRegistryImpl() {
		libraries.add(new BaseWQLibrary(TEMPERATURE, "Water Temperature",
				List.of(new WQConstituent(1, "WaterTemperature", "Water Temperature", TEMPERATURE, "C", 20.0)),
				List.of(new WQParameter(101, "WindA", "Wind function coefficient a", 1, "Surface heat exchange",
						"", 1.0, 0.5, 0.0, 10.0, 0.5, 2.0),
						new WQParameter(102, "WindB", "Wind function coefficient b", 1, "Surface heat exchange",
								"", 1.0, 0.5, 0.0, 10.0, 0.5, 2.0),
						new WQParameter(103, "Albedo", "Water surface albedo", 2, "Radiation", "", 0.06, 0.5, 0.0,
								1.0, 0.03, 0.1)),
				List.of(new WQParameterOption(201, "ShortWave", "Short-wave radiation", 2,
						new TreeMap<>(Map.of(0, "Computed", 1, "Observed")), 0)),
				Map.of(1, "Surface heat exchange", 2, "Radiation")));
		libraries.add(new BaseWQLibrary(GENERAL, "General Constituents",
				List.of(new WQConstituent(11, "Tracer1", "Tracer 1", GENERAL, "mg/l", 0.0),
						new WQConstituent(12, "Tracer2", "Tracer 2", GENERAL, "mg/l", 0.0)),
				List.of(), List.of(), Map.of()));
	}

	@Override
	public Collection<Library> getLibraries() {
		return libraries;
	}

	/** The library of that name, or null. */
	public Library getLibrary(String name) {
		for (Library l : libraries) {
			if (l.getName().equals(name)) {
				return l;
			}
		}
		return null;
	}
}
