/*
 * Rule of a release specified by date ("SpecifiedRelease", "Seasonal"): the seasonal record gives
 * the release through the year.
 */
package hec.rss.model;

public class SpecifiedRelease extends ReleaseFuncOpRule {

	public SpecifiedRelease(OpController controller) {
		super();
		_limitType = LIMIT_SPEC;
		setController(controller);
	}

	public SpecifiedRelease(Controller controller) {
		super();
		_limitType = LIMIT_SPEC;
		controller.addRule(this);
	}
}
