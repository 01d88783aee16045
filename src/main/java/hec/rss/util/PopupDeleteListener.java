/*
 * Forwards the popup's remove entry to the owning adapter's panel deleteAction; the event's
 * contents are ignored.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupDeleteListener implements ActionListener {
    
    private TreePopupMouseAdapter owner;
    
    PopupDeleteListener(final TreePopupMouseAdapter owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        this.owner.panel.deleteAction();
    }

}
