/*
 * Marks the owning panel's parent modified on any change to the table data, including inserts,
 * deletes and changes made in code.
 */
package hec.rss.client;

/**
 * Class to listen for a change in the data of a Table Model.
 */
final class DssOutputTableModelListener implements javax.swing.event.TableModelListener
{
	private DssOutputPanel panel;

	DssOutputTableModelListener( DssOutputPanel __panel)
	{
		panel = __panel;
	}

	public final void tableChanged(javax.swing.event.TableModelEvent tme)
	{
		panel._parentPanel.setModified(true);
	}
}
