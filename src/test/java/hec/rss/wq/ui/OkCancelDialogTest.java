/*
 * Builds the dialog on the event thread through invokeAndWait, drives its OK and Cancel handlers
 * directly, and gathers validator calls and listener values in shared holders checked afterwards.
 */
package hec.rss.wq.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class OkCancelDialogTest {

	/** OK runs the validators, sets status 1 and tells the "ReturnStatus" listeners; Cancel sets 0. */
	@Test
	void okValidatesAndReportsStatus() throws Exception {
		// Skipped without a display, since a Swing dialog cannot be made there.
		assumeFalse(GraphicsEnvironment.isHeadless());
		List<Object> events = new ArrayList<>();
		// A one-slot array lets the validator lambda change the count.
		int[] validated = { 0 };
		SwingUtilities.invokeAndWait(() -> {
			OkCancelDialog dialog = new OkCancelDialog(null, new JPanel(), Dialog.ModalityType.MODELESS);
			dialog.addValidator(() -> validated[0]++);
			dialog.addPropertyChangeListener("ReturnStatus", e -> events.add(e.getNewValue()));
			dialog.okButtonActionPerformed(null);
			assertEquals(1, dialog.getReturnStatus());
			dialog.cancelButtonActionPerformed(null);
			assertEquals(0, dialog.getReturnStatus());
			dialog.dispose();
		});
		assertEquals(1, validated[0]);
		assertEquals(List.of(1, 0), events);
	}
}
