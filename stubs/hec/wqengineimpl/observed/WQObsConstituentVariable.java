/*
 * Stand-in for the maker's class hec.wqengineimpl.observed.WQObsConstituentVariable (not
 * obtainable). Own code, written from the callers: an observed variable that is a constituent of
 * the model (by constituent id), in the units of the library's constituent of that id.
 */
package hec.wqengineimpl.observed;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.Library;
import hec.wqengineimpl.WQLibraryRegistryImpl;

public class WQObsConstituentVariable extends WQObsVariable {

	private int constituentId;

	private WQObsConstituentVariable() {
	}

	public WQObsConstituentVariable(int constituentId, String displayName) {
		super(displayName, unitsOf(constituentId));
		this.constituentId = constituentId;
	}

	public int getConstituentId() {
		return constituentId;
	}

	private static String unitsOf(int constituentId) {
		for (Library library : new WQLibraryRegistryImpl().getLibraries()) {
			for (Constituent c : library.listConstituents()) {
				if (c.getId() == constituentId) {
					return c.getUnit();
				}
			}
		}
		return null;
	}
}
