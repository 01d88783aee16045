/*
 * Only SELECTED events pass, so each choice marks the elevation release rule panel modified and
 * replots it once.
 */
package hec.rss.client;

/**
 * Marks the elevation release rule panel modified and replots it
 * when an item is selected.
 */
final class JElevReleaseRuleItemListener implements java.awt.event.ItemListener
{
    private JElevReleaseRulePanel panel;

    JElevReleaseRuleItemListener( JElevReleaseRulePanel __panel)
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
