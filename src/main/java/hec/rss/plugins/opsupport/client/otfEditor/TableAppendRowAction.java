/*
 * The key of the OTF fill table that appends a row (Enter), as tabbing past the last cell does:
 * the action registers itself in the table's input and action maps for the key.
 */
package hec.rss.plugins.opsupport.client.otfEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class TableAppendRowAction extends AbstractAction {

	private final OtfTable _table;

	TableAppendRowAction(OtfTable table, KeyStroke key) {
		super("Append Row");
		_table = table;
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, this);
		table.getInputMap(JComponent.WHEN_FOCUSED).put(key, this);
		table.getActionMap().put(this, this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		_table.appendRow();
	}
}
