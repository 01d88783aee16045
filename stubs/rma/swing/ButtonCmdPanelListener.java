/* Stand-in for the maker's interface rma.swing.ButtonCmdPanelListener (not obtainable): receives the
 * commands of a ButtonCmdPanel. Own code, written from the callers. */
package rma.swing;

import java.awt.event.ActionEvent;

public interface ButtonCmdPanelListener
{
	/** Called when a button of the panel is pressed; e.getID() is the button's flag (2 Apply,
	 * 4 Cancel, 8 OK, 256 Close). */
	void buttonCmdActionPerformed(ActionEvent e);
}
