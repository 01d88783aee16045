/* Stand-in for the maker's interface rma.services.units.UnitsDisplayService (not obtainable):
 * the unit system values are displayed in (1 English, 2 SI). Own code, written from the
 * callers. */
package rma.services.units;

import java.awt.Component;

public interface UnitsDisplayService
{
	int getDisplayUnitsSystem();

	/** Makes component and the components inside it display in the current unit system. */
	void updateUnitSystem(Component component);
}
