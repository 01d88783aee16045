/*
 * Installs the given cross-section keys as the combo box editors for reach table columns 1 and 2;
 * ConnectionsColumnLoader posts it to the Swing event thread.
 */
package hec.rss.wq.client.geometry;

import java.util.Collection;
import java.util.Vector;

/**
 * This class is a Runnable which is responsible for updating the values in the combo box editors to reflect the latest
 * column values.
 */
final class ComboBoxEditorUpdater implements Runnable
{
	/**
	 * Contains the valid values for the combo box.
	 */
	private final Collection<CrossSectionKey> values;

	/**
	 * Contains the panel that calls this Runnable.
	 */
	private ConnectionsPanel panel;

	/**
	 * Initializes the combo box editor updater.
	 * 
	 * @param panel Contains the panel that calls this Runnable.
	 * @param values Contains the valid values for the combo box editors.
	 */
	public ComboBoxEditorUpdater(ConnectionsPanel panel, Collection values)
	{
		super();
		this.panel = panel;
		this.values = values;
	}

	@Override
	public final void run()
	{
		// Each column gets its own Vector copy in the collection's iteration order, which is
		// sorted when the values come from a TreeSet; column 1 holds upstream and column 2
		// downstream cross sections.
		this.panel._reachTable.setComboBoxEditor(1, new Vector<CrossSectionKey>(values));
		this.panel._reachTable.setComboBoxEditor(2, new Vector<CrossSectionKey>(values));
	}
}
