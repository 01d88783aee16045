/* Stand-in for the maker's interface rma.swing.table.RmaTableModelInterface (not obtainable): a
 * table model that can append a row. Own code, written from the callers. */
package rma.swing.table;

import java.util.Vector;

import javax.swing.table.TableModel;

public interface RmaTableModelInterface extends TableModel
{
	/** Appends a row holding rowData's values in column order. */
	void addRow(Vector<?> rowData);
}
