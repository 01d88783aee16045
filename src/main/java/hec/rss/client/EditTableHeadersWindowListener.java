/*
 * Handles close requests for an EditTableHeadersJDialog and passes on to the default WindowAdapter
 * handling only events whose source is that dialog.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditTableHeadersWindowListener extends WindowAdapter {

	private EditTableHeadersJDialog dialog = null;

	EditTableHeadersWindowListener(EditTableHeadersJDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent E) {

		final Object source = E.getSource();
		if (source == dialog) {
			super.windowClosing(E);
		}
	}
}
