/*
 * Stand-in for the maker's class hec.model.ModelVariable (not obtainable). Own code, written from
 * the callers: a kind of computed or input series of the model, by its name, the id of its
 * parameter (flow, elevation, ...) and its type (the model's variable id).
 */
package hec.model;

public class ModelVariable {

	private final String _name;
	private final int _paramId;
	private final int _type;

	public ModelVariable(String name, int paramId, int type) {
		_name = name;
		_paramId = paramId;
		_type = type;
	}

	public String getName() {
		return _name;
	}

	public int getParamId() {
		return _paramId;
	}

	public int getType() {
		return _type;
	}

	@Override
	public String toString() {
		return _name;
	}
}
