/*
 * Only SELECTED events pass, so each choice marks the panel modified and replots it once. The
 * deselection half of the switch is dropped.
 */
package hec.rss.client;

/**
 * Marks the induced surcharge function panel modified and replots it
 * when an item is selected.
 */
final class InducedSurchargeFunctionItemListener implements java.awt.event.ItemListener
{
    private InducedSurchargeFunctionPanel panel;

    InducedSurchargeFunctionItemListener( InducedSurchargeFunctionPanel __panel)
    {
        panel = __panel;
    }

    public final void itemStateChanged(java.awt.event.ItemEvent ie)
    {
        int stateChange = ie.getStateChange();
        if (stateChange == java.awt.event.ItemEvent.DESELECTED)
            return;
        panel.setModified(true);
        panel.elevReleaseReplot();
    }
}
