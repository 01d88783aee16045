/*
 * Stand-in for the maker's class hec.wqengineimpl.libraries.BaseWQLibrary (not obtainable). Own
 * code, written from the callers: a library of constituents with the parameters and options its
 * computations take, in named groups.
 */
package hec.wqengineimpl.libraries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.Library;
import hec.wqenginecore.parameter.Parameter;
import hec.wqenginecore.parameter.ParameterOption;

public class BaseWQLibrary implements Library {

	private final String name;
	private final String displayName;
	private final Set<Constituent> constituents;
	private final Set<Parameter> parameters;
	private final Set<ParameterOption> parameterOptions;
	private final Map<Integer, String> groupNames;

	public BaseWQLibrary(String name, String displayName, Collection<? extends Constituent> constituents,
			Collection<? extends Parameter> parameters, Collection<? extends ParameterOption> parameterOptions,
			Map<Integer, String> groupNames) {
		this.name = name;
		this.displayName = displayName;
		this.constituents = new LinkedHashSet<>(constituents);
		this.parameters = new LinkedHashSet<>(parameters);
		this.parameterOptions = new LinkedHashSet<>(parameterOptions);
		this.groupNames = groupNames;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public Set<Constituent> listConstituents() {
		return Collections.unmodifiableSet(constituents);
	}

	/** The library's parameters (all of them, whatever constituents of it the set holds). */
	public Set<Parameter> getParameters(ConstituentSet set) {
		return Collections.unmodifiableSet(parameters);
	}

	public Set<ParameterOption> getParameterOptions(ConstituentSet set) {
		return Collections.unmodifiableSet(parameterOptions);
	}

	/** The name of the group, or null. */
	public String getParameterGroupName(int groupId) {
		return groupNames.get(groupId);
	}

	@Override
	public String toString() {
		return displayName;
	}
}
