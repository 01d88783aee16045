/*
 * Reacts to both selection and deselection by passing the menu item's current state to the
 * dialog's rate-of-rise handler.
 */
package hec.rss.client;

final class InducedSurchargePlotRateOfRiseItemListener implements java.awt.event.ItemListener
{
    private InducedSurchargePlotDialog panel;

    InducedSurchargePlotRateOfRiseItemListener( InducedSurchargePlotDialog __panel)
    {
        panel = __panel;
    }

    public final void itemStateChanged(java.awt.event.ItemEvent ie)
    {
        panel.rateOfRise_itemStateChanged(panel._plotRateOfRise_Mi.isSelected());
    }
}
