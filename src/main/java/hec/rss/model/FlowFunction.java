/*
 * Rule of a release as a function of a flow ("Function of Flow"): the independent variable is the
 * flow, the release function gives the release.
 */
package hec.rss.model;

public class FlowFunction extends ReleaseFuncOpRule {

	public FlowFunction(OpController controller) {
		super();
		setController(controller);
	}

	public FlowFunction(Controller controller) {
		super();
		controller.addRule(this);
	}
}
