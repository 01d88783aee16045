/*
 * Sends every press of the use button to the downstream options dialog's use-option action.
 */
package hec.rss.client;

final class DownstreamOptionsUseButtonListener implements java.awt.event.ActionListener
{
    private DownstreamOptionsDlg   panel;
    
    DownstreamOptionsUseButtonListener( DownstreamOptionsDlg __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent ae)
    {
        panel.useOptionAction();
    }
}
