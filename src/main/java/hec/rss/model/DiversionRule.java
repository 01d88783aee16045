/*
 * Flexible diversion rule ("Flexible Diversion Rule"): the diversion is a function of an
 * independent variable, through the release function.
 */
package hec.rss.model;

public class DiversionRule extends ReleaseFuncOpRule {

	public DiversionRule(OpController controller) {
		super();
		setController(controller);
	}

	public DiversionRule(Controller controller) {
		super();
		controller.addRule(this);
	}
}
