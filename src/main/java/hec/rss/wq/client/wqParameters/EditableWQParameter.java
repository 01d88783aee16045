/*
 * A copy of a WQParameter, made through the superclass copy constructor, extended with an editable
 * setting value, a theta and a tag. It starts as a double setting holding the parameter's default
 * value, with the parameter's default theta. The setting can later be replaced by a value of
 * another type.
 */
package hec.rss.wq.client.wqParameters;

import hec.wqenginecore.parameter.WQParameterType;
import hec.wqengineimpl.parameter.WQParameter;
import hec.wqengineimpl.parameter.WQParameterSettingDoubleValue;
import hec.wqengineimpl.parameter.WQParameterSettingValue;

class EditableWQParameter extends WQParameter 
{
	private WQParameterSettingValue<?> settingValue;
	private double theta;
	private String tag;
	
	EditableWQParameter(WQParameter parameter, String tag)
	{
		super(parameter);
		WQParameterSettingDoubleValue value = new WQParameterSettingDoubleValue();
		value.setValue(parameter.getDefaultValue());
		settingValue = value;
		theta = parameter.getDefaultTheta();
		this.tag = tag;
	}

	public void setSettingValue(WQParameterSettingValue<?> settingValue)
	{
		this.settingValue = settingValue;
	}

	public void setTheta(double theta)
	{
		this.theta = theta;
	}

	public WQParameterSettingValue<?> getSettingValue()
	{
		return settingValue;
	}

	public double getTheta()
	{
		return theta;
	}

	public String getTag()
	{
		return tag;
	}

	/**
	 * Always Value, whatever setting is stored; use getSettingType for the stored setting's actual
	 * type.
	 */
	public WQParameterType getParameterType()
	{
		return WQParameterType.Value;
	}
	
	public WQParameterType getSettingType()
	{
		// Follows the current setting value, so after setSettingValue with a DSS value this
		// returns that value's type. A null setting makes this throw.
		return settingValue.getType();
	}
}
