/*
 * Runs on both selection and deselection. The menu item's state is stored in the dialog's flag
 * before the surcharge curves are replotted.
 */
package hec.rss.client;

final class InducedSurchargePlotCapacityItemListener implements java.awt.event.ItemListener
{
    private InducedSurchargePlotDialog panel;

    InducedSurchargePlotCapacityItemListener( InducedSurchargePlotDialog __panel)
    {
        panel = __panel;
    }

    public final void itemStateChanged(java.awt.event.ItemEvent ie)
    {
        panel._showDischargeCapacity = panel. _showCapacityCurve_Mi.isSelected();
        panel.plotSurchargeCurves();
    }
}
