/* Stand-in for the maker's interface rma.swing.table.UnitsCellRenderer (not obtainable): a cell
 * renderer that shows values in a unit system. Own code, written from the callers. */
package rma.swing.table;

public interface UnitsCellRenderer
{
	void setDisplayUnitsSystem(int unitSystem);

	/** Values of parameterId are shown multiplied by factor. */
	void setDisplayScaleFactor(int parameterId, double factor);
}
