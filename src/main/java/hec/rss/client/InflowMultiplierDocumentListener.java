/*
 * Repaints the inflow multiplier editor's product window whenever text is inserted or removed.
 */
package hec.rss.client;

/**
 * Class to listen for text inserted into or removed from a document.
 */
final class InflowMultiplierDocumentListener implements javax.swing.event.DocumentListener
{
    private InflowMultiplierEditor panel;

    InflowMultiplierDocumentListener( InflowMultiplierEditor __panel)
    {
        panel = __panel;
    }

    /**
     * Attribute-only changes leave the text as it is, so there is nothing to repaint.
     */
    public final void changedUpdate(javax.swing.event.DocumentEvent de)
    {
    }

    public final void insertUpdate(javax.swing.event.DocumentEvent de)
    {
        panel.repaintProductWindow();
    }

    public final void removeUpdate(javax.swing.event.DocumentEvent de)
    {
        panel.repaintProductWindow();
    }
}
