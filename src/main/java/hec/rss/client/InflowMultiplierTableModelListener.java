/*
 * Repaints the editor's product window on any change to the multiplier table, so the products
 * shown follow the edits.
 */
package hec.rss.client;

/**
 * Class to listen for a change in the data of a Table Model.
 */
final class InflowMultiplierTableModelListener implements javax.swing.event.TableModelListener
{
    private InflowMultiplierEditor panel;
    
    InflowMultiplierTableModelListener( InflowMultiplierEditor __panel)
    {
        panel = __panel;
    }
    
    public final void tableChanged(javax.swing.event.TableModelEvent tme)
    {
        panel.repaintProductWindow();
    }
}
