/*
 * Only SELECTED events pass; the panel is marked modified once per choice, without any replot.
 */
package hec.rss.client;

/**
 * Marks the elevation release rule panel modified when an item is selected.
 */
final class JElevReleaseRuleModifiedItemListener implements java.awt.event.ItemListener
{
    private JElevReleaseRulePanel panel;

    JElevReleaseRuleModifiedItemListener( JElevReleaseRulePanel __panel)
    {
        panel = __panel;
    }

    public final void itemStateChanged(java.awt.event.ItemEvent ie)
    {
        int stateChange = ie.getStateChange();
        if (stateChange == java.awt.event.ItemEvent.DESELECTED)
            return;
        panel.setModified(true);
    }
}
