/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameterOption (not obtainable). Own
 * code, written from the callers: an option of a library: numbered choices and the default one.
 */
package hec.wqengineimpl.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

import hec.wqenginecore.parameter.ParameterOption;

public class WQParameterOption implements ParameterOption {

	private final int id;
	private final String name;
	private final String description;
	private final Map<Integer, String> options;
	private final Integer defaultOption;
	private int groupId;

	public WQParameterOption(int id, String name, String description, Map<Integer, String> options,
			Integer defaultOption) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.options = new LinkedHashMap<>(options);
		this.defaultOption = defaultOption;
	}

	public WQParameterOption(int id, String name, String description, int groupId, Map<Integer, String> options,
			Integer defaultOption) {
		this(id, name, description, options, defaultOption);
		this.groupId = groupId;
	}

	@Override
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public Map<Integer, String> getOptions() {
		return options;
	}

	public Integer getDefaultOption() {
		return defaultOption;
	}
}
