/*
 * Carries one cross-section key together with the table row and column that
 * CrossSectionSelectWorker writes it to.
 */
package hec.rss.wq.client.geometry;

public final class CrossSectionUpdate
{
	CrossSectionKey key;
	int column;
	int row;
	
	public CrossSectionUpdate(ConnectionsPanel panel, CrossSectionKey key, int row, int column)
	{
		this.key = key;
		this.row = row;
		this.column = column;
	}
}
