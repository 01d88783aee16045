/*
 * Relays every action event to saveAtIntervalCheckAction on the AltHotstartPanel given at
 * construction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Forwards action events to the panel's save-at-interval check action.
 */
final class SaveIntervalActionListener implements ActionListener{
    /**
     * Set once by the constructor and never replaced.
     */
    private AltHotstartPanel altHotstartPanel;

    SaveIntervalActionListener( AltHotstartPanel altHotstartPanel){
        this.altHotstartPanel = altHotstartPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        altHotstartPanel.saveAtIntervalCheckAction();
    }


}
