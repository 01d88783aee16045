/*
 * Stand-in for the maker's class hec.wqengineimpl.observed.WQObsUserVariable (not obtainable). Own
 * code, written from the callers: an observed variable the user defined by a constituent name.
 */
package hec.wqengineimpl.observed;

public class WQObsUserVariable extends WQObsVariable {

	private String constituentName;

	private WQObsUserVariable() {
	}

	public WQObsUserVariable(String constituentName, String displayName, String units) {
		super(displayName, units);
		this.constituentName = constituentName;
	}

	public String getConstituentName() {
		return constituentName;
	}

	public void setConstituentName(String name) {
		constituentName = name;
	}
}
