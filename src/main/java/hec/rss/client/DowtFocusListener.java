/*
 * Reports a DOWT field to the panel's dowtFldChanged when it permanently loses focus.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * DOWT focus listener.
 *
 * @see ConditionalPanel
 */
final class DowtFocusListener extends FocusAdapter {

    private ConditionalPanel panel;

    DowtFocusListener(ConditionalPanel cp) {
        super();
        panel = cp;
    }
    
    public final void focusLost(FocusEvent e) {
        // Temporary losses, such as switching windows, are ignored so the handler runs only when
        // focus really moves on.
        if (e.isTemporary())
            return;
    
        panel.dowtFldChanged(e.getSource());
    }
}
