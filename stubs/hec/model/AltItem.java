/*
 * Stand-in for the maker's class hec.model.AltItem (not obtainable). Own code, written from the
 * callers: one model alternative of a simulation run, by its name and the class of the model's
 * alternative (null: the run's default, see SimulationRun.setDefaultModelAltClassName).
 */
package hec.model;

public class AltItem {

	private final String _altName;
	private final String _modelAltClassName;

	public AltItem(String altName, String modelAltClassName) {
		_altName = altName;
		_modelAltClassName = modelAltClassName;
	}

	public String getAltName() {
		return _altName;
	}

	public String getModelAltClassName() {
		return _modelAltClassName;
	}

	@Override
	public String toString() {
		return _altName;
	}
}
