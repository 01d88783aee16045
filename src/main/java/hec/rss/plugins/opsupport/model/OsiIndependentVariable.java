/*
 * Extends IndependentVariable with an observed-data kind, OBS_TYPE, that carries an element type
 * and observed time-series and parameter names.
 */
package hec.rss.plugins.opsupport.model;

import hec.rss.model.IndependentVariable;

public class OsiIndependentVariable extends IndependentVariable
{

	public static final int OBS_TYPE = 10;

	private String _elementType;
	private String _obsTsName;
	private String _obsParamName;
	
	
	public OsiIndependentVariable(int type)
	{
		super(type);
	}
	public OsiIndependentVariable(IndependentVariable var)
	{
		super(var);
		// The extra fields and the element id are copied only when the source is an
		// OsiIndependentVariable of OBS_TYPE; otherwise they stay null and only the base copy
		// applies.
		if(var instanceof OsiIndependentVariable)
		{
			OsiIndependentVariable osVar =(OsiIndependentVariable)var;
			if(osVar.getType() == OBS_TYPE)
			{
				_elementType = osVar._elementType;
				_obsTsName = osVar._obsTsName;
				_obsParamName = osVar._obsParamName;
				this.setElementId(osVar.getElementId());
			}
		}
	}
	
	public void setElementType(String s){_elementType = s;}
	public String getElementType(){return _elementType;}
	public void setObsTimeSeriesName(String s){_obsTsName =s ;}
	public String getObsTimeSeriesName(){return _obsTsName;}
	public void setObsParameterName(String s){_obsParamName=s;}
	public String getObsParameterName(){return _obsParamName;}
	
	public String toString()
	{
		if(this.getType() == OBS_TYPE)
		{			
			// For example, series "X" with parameter "Flow" shows as "Obs Data for X-Flow"; unset
			// names appear as "null".
			return "Obs Data for " + this.getObsTimeSeriesName() + "-" + this.getObsParameterName();
		}
		else
		{
			return super.toString();
		}
	}
	
}
