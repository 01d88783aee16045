/*
 * Sends every radio button action to the downstream options dialog, which works out the chosen
 * option.
 */
package hec.rss.client;

final class DownstreamOptionsRadioListener implements java.awt.event.ActionListener
{
    private DownstreamOptionsDlg   panel;
    
    DownstreamOptionsRadioListener( DownstreamOptionsDlg __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent ae)
    {
        panel.radioOptionAction();
    }
}
