/*
 * Calls the file selector's browse method for every action event it receives, whatever the event's
 * source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WildcardFileSelectorBrowseListener implements ActionListener {
    WildcardFileSelectorBrowseListener(WildcardFileSelector fc) {
        m_fc = fc;
    }

    private WildcardFileSelector m_fc;

    public final void actionPerformed(final ActionEvent event) {
        m_fc.browse();
    }
}
