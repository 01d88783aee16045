/*
 * Sends every press of the reset button to the downstream options dialog's action that resets the
 * static defaults.
 */
package hec.rss.client;

final class DownstreamOptionsResetButtonListener implements java.awt.event.ActionListener
{
    private DownstreamOptionsDlg   panel;
    
    DownstreamOptionsResetButtonListener( DownstreamOptionsDlg __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent ae)
    {
        panel.resetStaticDefaultsAction();
    }
}
