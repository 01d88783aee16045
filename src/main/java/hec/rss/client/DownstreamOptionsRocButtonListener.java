/*
 * Sends every press of the rate-of-change button to the downstream options dialog's ROC check
 * action.
 */
package hec.rss.client;

final class DownstreamOptionsRocButtonListener implements java.awt.event.ActionListener
{
    private DownstreamOptionsDlg   panel;

    DownstreamOptionsRocButtonListener( DownstreamOptionsDlg __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent ae)
    {
        panel.considerROCCheckAction();
    }
}
