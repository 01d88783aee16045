/*
 * Rule of a reservoir-system operation set: it limits a flow of the system rather than one
 * reservoir's release. The limit type is -1 minimum, 1 maximum, anything else specified.
 */
package hec.rss.model;

public abstract class SystemOpRule extends OpRule {

	protected int _limitType = ReleaseFuncOpRule.LIMIT_MAX;

	public SystemOpRule() {
		super();
	}

	public SystemOpRule(String name) {
		super(name);
	}

	public int getLimitType() {
		return _limitType;
	}

	public void setLimitType(int limitType) {
		_limitType = limitType;
	}

	@Override
	public int getRuleLimitType() {
		return ReleaseFuncOpRule.ruleLimitType(_limitType);
	}
}
