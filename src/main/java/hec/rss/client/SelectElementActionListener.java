/*
 * Routes clicks on the Select Element button to the network panel's selectElementAction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener class for the Select Element button.
 *
 */
final class SelectElementActionListener implements ActionListener{
    private ResolveNetworkPanel panel;
    
    SelectElementActionListener(ResolveNetworkPanel panel){
        super();
        this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e){
        panel.selectElementAction();
    }
}
