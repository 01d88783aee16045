/*
 * Checks, on the event thread, how the paired-value panel sorts and filters its rows, grows its
 * table, keeps values when its curves change, and keeps its header table's column widths in step
 * with the body table.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The paired-value tables the physical editors share. */
class PairedValuesPanelTest {

	/** complete rows only, by x; editing the last row adds an empty one; curves that stay keep their values */
	@Test
	void tablesKeepCompleteRowsByXAndCurvesThatStay() throws Exception {
		ClientTestSupport.onEdt(() -> {
			PairedValuesExtPanel panel = new PairedValuesExtPanel(new String[] {"Head", "Flow 100"},
				new String[] {"ft", ""});
			// The third row has no y (NaN), so getValues leaves it out; the other two come back
			// sorted by x, 20 and 10 becoming 10 and 20, each y following its x.
			panel.setValues(new double[] {20, 10, 15}, new double[] {0.9, 0.8, Double.NaN});
			double[][] v = panel.getValues();
			assertArrayEquals(new double[] {10, 20}, v[0]);
			assertArrayEquals(new double[] {0.8, 0.9}, v[1]);
			// three set rows plus one empty row at the end
			assertEquals(4, panel.getTable().getRowCount());
			// Typing an x into row 3, the empty last row, makes it a row of its own and adds
			// another empty row, so 4 becomes 5.
			ReservoirEditorTest.edit(panel.getTable(), 3, 0, "30");
			assertEquals(5, panel.getTable().getRowCount());

			// "Flow 100" stays and "Flow 50" is new: getRowsWithX gives every row in entry order,
			// the NaN row and the 30 row too; the new curve is empty and the kept curve keeps its
			// values.
			panel.setCurves(new String[] {"Flow 50", "Flow 100"}, "");
			v = panel._tablePanel.getRowsWithX();
			assertArrayEquals(new double[] {20, 10, 15, 30}, v[0]);
			assertEquals(Double.NaN, v[1][0]);
			assertArrayEquals(new double[] {0.9, 0.8, Double.NaN, Double.NaN}, v[2]);

			PairedValuesTablePanel table = panel._tablePanel;
			// a width set on the header table's column shows on the body table's same column
			table._headerTable.getColumnModel().getColumn(1).setWidth(77);
			assertEquals(77, table.getTable().getColumnModel().getColumn(1).getWidth());
		});
	}
}
