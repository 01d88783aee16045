/*
 * The flow of a reversible pump-turbine: it may go below zero (pumping), down to the pump
 * capacity its flow sets as the minimum each step.
 */
package hec.rss.model;

public class ReversiblePumpAdjustableParameter extends AdjustableParameter {

	public ReversiblePumpAdjustableParameter() {
		super();
		_minValue = -Double.MAX_VALUE;
	}

	public ReversiblePumpAdjustableParameter(ReversiblePumpFlow flow) {
		super(flow);
		_minValue = -Double.MAX_VALUE;
	}
}
