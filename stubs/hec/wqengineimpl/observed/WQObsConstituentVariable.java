/*
 * Stand-in for the maker's class hec.wqengineimpl.observed.WQObsConstituentVariable (not
 * obtainable). Own code, written from the callers: an observed variable that is a constituent of
 * the model (by constituent id).
 */
package hec.wqengineimpl.observed;

public class WQObsConstituentVariable extends WQObsVariable {

	private int constituentId;

	private WQObsConstituentVariable() {
	}

	public WQObsConstituentVariable(int constituentId, String displayName) {
		super(displayName, null);
		this.constituentId = constituentId;
	}

	public int getConstituentId() {
		return constituentId;
	}
}
