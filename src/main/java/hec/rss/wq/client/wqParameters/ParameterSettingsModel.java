/*
 * Per-column settings for one parameter or one option, for editing across columns. Each column has
 * a current type, a theta, and a stored value for every type. Switching a column's type therefore
 * keeps values entered under other types, and getValue returns the value for the current type.
 * resize must run before the per-column methods, because until then the type list is empty and the
 * theta array is null. Options are kept in a separate index-to-option map.
 */
package hec.rss.wq.client.wqParameters;

import hec.wqenginecore.parameter.ParameterSettingValue;
import hec.wqenginecore.parameter.WQParameterType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.lang.Modifiable;

class ParameterSettingsModel implements Modifiable
{
	private EditableWQParameter parameter;
	/**
	 * Indexed by column; each map holds one value per WQParameterType.
	 */
	private final List<Map<WQParameterType, ParameterSettingValue<?>>> valuesByType = new ArrayList<>();
	private double[] thetas;
	private boolean modified;
	private SelectableWQParameterOption option;
	/**
	 * Sparse: only indices passed to putOption have entries.
	 */
	private final Map<Integer, SelectableWQParameterOption> optionsByIndex = new HashMap<Integer, SelectableWQParameterOption>();
	private final List<WQParameterType> types = new ArrayList<WQParameterType>();
	
	/**
	 * Models built this way have a null option; the other constructor leaves parameter null.
	 */
	public ParameterSettingsModel(EditableWQParameter parameter)
	{
		this.parameter = parameter;
	}
	
	public ParameterSettingsModel(SelectableWQParameterOption option)
	{
		this.option = option;
	}
	
	/**
	 * Discards all earlier column data. For example, resize(3) gives three columns, each of type
	 * Value with theta negative infinity and a fresh value for every type.
	 */
	public void resize(int size)
	{
		thetas = new double[size];
		Arrays.fill(thetas, Double.NEGATIVE_INFINITY);
		types.clear();
		
		for(int i = 0; i < size; ++i)
		{
			types.add(WQParameterType.Value);
		}
		
		valuesByType.clear();
		for(int i = 0; i < size; ++i)
		{
			Map<WQParameterType, ParameterSettingValue<?>> map = new EnumMap<WQParameterType, ParameterSettingValue<?>>(WQParameterType.class);
			for(WQParameterType type : WQParameterType.values())
			{
				map.put(type, ParameterSettingValueFactory.createSettingValue(type));
			}
			valuesByType.add(map);
		}
	}
	
	/**
	 * Stores the value under its own type without changing the column's current type, so getValue
	 * returns it only once setType selects that type.
	 */
	public void putValue(int column, ParameterSettingValue<?> value)
	{
		WQParameterType type = value.getType();
		Map<WQParameterType, ParameterSettingValue<?>> map = valuesByType.get(column);
		if(map == null)
		{
			map = new EnumMap<WQParameterType, ParameterSettingValue<?>>(WQParameterType.class);
			valuesByType.add(column, map);
		}
		map.put(type, value);
	}
	
	public void setTheta(int index, double theta)
	{
		// The index must be below the size last given to resize.
		thetas[index] = theta;
	}
	
	public ParameterSettingValue<?> getValue(int column)
	{
		// Columns at or beyond the resized size yield null.
		if(column < valuesByType.size())
		{
			Map<WQParameterType, ParameterSettingValue<?>> values = valuesByType.get(column);
			WQParameterType type = getType(column);
			if(values != null)
			{
				return values.get(type);
			}
		}
		return null;
	}
	
	public double getTheta(int column)
	{
		if(column < thetas.length)
		{
			return thetas[column];
		}
		// The same value resize stores, so callers cannot tell an out-of-range column from one
		// whose theta was never set.
		return Double.NEGATIVE_INFINITY;
	}
	
	public WQParameterType getType(int column)
	{
		// No bounds check; the column must exist from the last resize.
		return types.get(column);
	}
	
	public EditableWQParameter getParameter()
	{
		return parameter;
	}
	
	public SelectableWQParameterOption getOption()
	{
		return option;
	}
	
	public void putOption(int index, SelectableWQParameterOption option)
	{
		// Replaces any option already stored at that index; getOptionAt returns null for indices
		// never put.
		optionsByIndex.put(index, option);
	}
	
	public SelectableWQParameterOption getOptionAt(int index)
	{
		return optionsByIndex.get(index);
	}

	@Override
	public void setModified(boolean modified)
	{
		// None of the other setters here change this flag, so callers must mark edits themselves.
		this.modified = modified;
	}

	@Override
	public boolean isModified()
	{
		return modified;
	}

	public void setType(int column, WQParameterType type)
	{
		// Only changes which stored value getValue returns; values kept under other types stay
		// intact.
		types.set(column, type);
	}
}
