/*
 * Holds one NamedValues input for RegulatedEquation subclasses. All constructors chain to
 * (modelIndex, coeff) with 0 and 0.0 as defaults, and the input-taking forms then call setInput.
 */
package hec.rss.model.rs4engine;

public abstract class InputEquation extends RegulatedEquation
{
	private NamedValues input;

	public InputEquation(int modelIndex, double coeff) {
		super(modelIndex, coeff);
	}
	
	public InputEquation(double coef) {
		this(0, coef);
	}
	
	public InputEquation() {
		this(0, 0.0);
	}
	
	public InputEquation(int modelIndex, double coeff, NamedValues input) {
		this(modelIndex, coeff);
		setInput(input);
	}
	
	public InputEquation(NamedValues input) {
		this(0, 0.0, input);
	}
	
	public NamedValues getInput() {
		return input;
	}
	
	public void setInput(NamedValues p) {
		this.input = p;
	}
	
}
