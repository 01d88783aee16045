/*
 * Sends every press of its button to the downstream rule panel's advanced options action.
 */
package hec.rss.client;

/**
 * ActionListener used by the DownstreamRule panel to invoke its
 * advanced options action.
 */
final class DownstreamRuleAdvancedButtonListener implements java.awt.event.ActionListener
{
    private DownstreamRulePanel panel;

    DownstreamRuleAdvancedButtonListener( DownstreamRulePanel __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed( java.awt.event.ActionEvent evt)
    {
        panel.advancedOptionsAction();
    }
}
