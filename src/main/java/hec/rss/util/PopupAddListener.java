/*
 * Forwards the popup's add entry to the owning adapter's panel addAction; the event's contents are
 * ignored.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupAddListener implements ActionListener {
    
    private TreePopupMouseAdapter owner;
    
    PopupAddListener(final TreePopupMouseAdapter owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        this.owner.panel.addAction();
    }

}
