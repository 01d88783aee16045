/*
 * A time-series global variable: a series of a parameter type, held in a TimeSeriesContainer.
 */
package hec.rss.model.globalvariable;

import hec.io.TimeSeriesContainer;

public class TimeSeriesGlobalVariable extends GlobalVariable {

	private String _parameterType;
	private transient TimeSeriesContainer _container;

	public TimeSeriesGlobalVariable(String name, String parameterType) {
		super(name);
		_parameterType = parameterType;
	}

	@Override
	public GlobalVariableType getType() {
		return GlobalVariableType.TIME_SERIES;
	}

	public String getParameterType() {
		return _parameterType;
	}

	public void setParameterType(String parameterType) {
		_parameterType = parameterType;
	}

	public TimeSeriesContainer getTimeSeriesContainer() {
		return _container;
	}

	/** The series of a compute (the alternative's values of the variable). */
	public void setTimeSeriesContainer(TimeSeriesContainer container) {
		_container = container;
	}
}
