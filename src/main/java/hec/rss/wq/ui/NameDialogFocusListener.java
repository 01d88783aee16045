/*
 * Focus listener that lets a component inside a NameDialog keep the Enter key for itself. While
 * the component holds permanent focus, the dialog's root-pane Enter binding is removed; when it
 * loses focus, the dialog registers the binding again.
 */
package hec.rss.wq.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

final class NameDialogFocusListener implements FocusListener {

	private NameDialog dialog;
 
    // constructor
    NameDialogFocusListener(NameDialog dialog) {

		this.dialog = dialog;
		
	}
	// Invoked when this component gains the keyboard focus.
    @Override
    public final void focusGained(FocusEvent e) {
    	
    	// Ignore temporary focus changes
    	if (e.isTemporary()) return;
		
		// Release the dialog's Enter key binding while this component has focus
		KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
		// The key stroke fires on key release. Unregistering removes only a binding made for an
		// equal key stroke.
		dialog.getRootPane().unregisterKeyboardAction(enterKey);
				
    }

    // Invoked when this component loses the keyboard focus.
    @Override
    public final void focusLost(FocusEvent e) {
		
		// Ignore temporary focus changes
		if (e.isTemporary()) return;
		
		// Must re-register Enter key if this component focus is lost
		dialog.registerEnterKey();
		
    }
}
