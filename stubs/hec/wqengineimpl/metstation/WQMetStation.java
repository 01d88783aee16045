/*
 * Stand-in for the maker's class hec.wqengineimpl.metstation.WQMetStation (not obtainable). Own
 * code, written from the callers: a met station with one variable of each MetVariableTypes.
 */
package hec.wqengineimpl.metstation;

import java.util.ArrayList;
import java.util.List;

import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetVariable;
import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.variable.Cloudiness;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;

public class WQMetStation extends WQStation implements MetStation {

	private List<MetVariable> variables = new ArrayList<>();

	public WQMetStation() {
		variables.add(new WQMetVariable(MetVariableTypes.AIR_TEMPERATURE, "C", "F"));
		variables.add(new WQMetVariable(MetVariableTypes.ATMOSPHERIC_PRESSURE, "mb", "in-hg"));
		variables.add(new Cloudiness());
		variables.add(new WQMetVariable(MetVariableTypes.HUMIDITY, "%"));
		variables.add(new ShortWaveRadiation());
		variables.add(new WQMetVariable(MetVariableTypes.WIND_SPEED, "m/s", "mph"));
	}

	@Override
	public List<MetVariable> getVariables() {
		return variables;
	}
}
