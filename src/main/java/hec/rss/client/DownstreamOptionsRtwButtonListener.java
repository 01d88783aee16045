/*
 * Sends every press of the rate-of-travel button to the downstream options dialog's RTW check
 * action.
 */
package hec.rss.client;

final class DownstreamOptionsRtwButtonListener implements java.awt.event.ActionListener
{
    private DownstreamOptionsDlg   panel;
    
    DownstreamOptionsRtwButtonListener( DownstreamOptionsDlg __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent ae)
    {        
        panel.considerRTWCheckAction();
    }
}
