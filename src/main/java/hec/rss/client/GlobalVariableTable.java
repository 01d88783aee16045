/*
 * Table subclass the global variable panel builds its list with.
 */
package hec.rss.client;

import rma.swing.RmaJTable;

class GlobalVariableTable extends RmaJTable {
	GlobalVariableTable(GlobalVariablePanel parent, GlobalVariablePanel gvPanel) {
	}
}
