/*
 * A pulse released from a reservoir for the pulse compute (compute type 3): a part of the
 * reservoir that puts its pulse flow into its outgoing node over the steps of the pulse, so the
 * routing below shows how the pulse travels. Outside those steps it puts in nothing.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

public class PulseRoutingFunction extends Function {

	protected double _pulseFlow = 0.0;
	/** the first step of the pulse and its number of steps */
	protected int _startStep = 0;
	protected int _numSteps = 1;

	public PulseRoutingFunction() {
		super();
	}

	public PulseRoutingFunction(Element element) {
		super(element);
	}

	public double getPulseFlow() {
		return _pulseFlow;
	}

	public void setPulseFlow(double flow) {
		_pulseFlow = flow;
	}

	@Override
	public void updateTSProxyList() {
		RssNode node = element == null ? null : element.getDownstreamNode();
		if (node != null && node.getTSRecordProxy(RssModelVariableConstants.FLOW) == null) {
			node.addTSRecordProxy(RssModelVariableConstants.FLOW);
		}
	}

	/** the pulse flow into the outgoing node within the pulse's steps, else none */
	@Override
	public int computeForecastStep(RunTimeStep step) {
		RssNode node = element == null ? null : element.getDownstreamNode();
		doubleArrayContainer c = node == null ? null : node.getTSContainer(RssModelVariableConstants.FLOW);
		if (c == null || c.array == null || step.step >= c.array.length) {
			return 0;
		}
		boolean in = step.step >= _startStep && step.step < _startStep + _numSteps;
		c.array[step.step] = in ? _pulseFlow : 0.0;
		return 0;
	}

	@Override
	public int computeHindcastStep(RunTimeStep step) {
		return computeForecastStep(step);
	}
}
