/*
 * Starts editing the selected element of an ElementListReport when the user double-clicks its
 * table.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ElementListDoubleClickListener extends MouseAdapter {

	private ElementListReport report = null;

	ElementListDoubleClickListener(ElementListReport report) {
		super();
		this.report = report;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		int selRow = report.cpTable.getSelectedRow();
		// A double click with no row selected (-1) is ignored.
		if (e.getClickCount() == 2 && selRow >= 0) {
			report.editElement();
		}
	}

}
