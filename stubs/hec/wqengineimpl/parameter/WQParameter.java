/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameter (not obtainable). Own code,
 * written from the callers: a parameter of a library: id, name, description, group, units,
 * default value and theta, absolute and normal ranges.
 */
package hec.wqengineimpl.parameter;

import hec.wqenginecore.parameter.Parameter;

public class WQParameter implements Parameter {

	private final int id;
	private final String name;
	private final String description;
	private final int groupId;
	private final String groupName;
	private final String units;
	private final Double defaultValue;
	private final Double defaultTheta;
	private final Double absMin;
	private final Double absMax;
	private final Double normalMin;
	private final Double normalMax;

	public WQParameter(int id, String name, String description, int groupId, String groupName, String units,
			Double defaultValue, Double defaultTheta, Double absMin, Double absMax, Double normalMin, Double normalMax) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.groupId = groupId;
		this.groupName = groupName;
		this.units = units;
		this.defaultValue = defaultValue;
		this.defaultTheta = defaultTheta;
		this.absMin = absMin;
		this.absMax = absMax;
		this.normalMin = normalMin;
		this.normalMax = normalMax;
	}

	public WQParameter(WQParameter other) {
		this(other.id, other.name, other.description, other.groupId, other.groupName, other.units,
				other.defaultValue, other.defaultTheta, other.absMin, other.absMax, other.normalMin, other.normalMax);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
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

	public String getGroupName() {
		return groupName;
	}

	public String getUnits() {
		return units;
	}

	@Override
	public Double getDefaultValue() {
		return defaultValue;
	}

	@Override
	public Double getDefaultTheta() {
		return defaultTheta;
	}

	@Override
	public Double getAbsMin() {
		return absMin;
	}

	@Override
	public Double getAbsMax() {
		return absMax;
	}

	@Override
	public Double getNormalMin() {
		return normalMin;
	}

	@Override
	public Double getNormalMax() {
		return normalMax;
	}
}
