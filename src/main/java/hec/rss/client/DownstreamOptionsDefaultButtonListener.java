/*
 * Sends every press of the default button to the downstream options dialog's default-option
 * action.
 */
package hec.rss.client;

final class DownstreamOptionsDefaultButtonListener implements java.awt.event.ActionListener
{
    private DownstreamOptionsDlg   panel;
    
    DownstreamOptionsDefaultButtonListener( DownstreamOptionsDlg __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent ae)
    {
        panel.editDefaultOptionAction();
    }
}
