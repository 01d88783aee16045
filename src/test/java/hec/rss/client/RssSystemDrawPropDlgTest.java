/*
 * Opens the client on a fresh basin and, on the Swing event thread, checks that a reach fill
 * colour applied in the network drawing-properties dialog reaches both the shared default reach
 * data and the stored application property, which holds the colour's RGB integer as text.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.clientapp.client.ClientApp;

import java.awt.Color;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RssSystemDrawPropDlgTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** Network drawing properties: Apply changes the colours the map draws with and keeps them for the user. */
	@Test
	void applyChangesTheSharedDrawDataAndKeepsIt() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			RssSystemDrawPropDlg dlg = new RssSystemDrawPropDlg(frame, false);
			Color old = RssSystemDPReachData.getDefaultData().fillColor;
			try {
				dlg._reachFill.setColor(Color.magenta);
				dlg.applyButtonAction(null);
				assertEquals(Color.magenta, RssSystemDPReachData.getDefaultData().fillColor);
				assertEquals(Integer.toString(Color.magenta.getRGB()),
						ClientApp.app().getAppProp(RssSystemDPReachData.FILL_COLOR));
			} finally {
				// Puts back the colour held before the test and applies it again, so magenta does
				// not stay in the shared data or the stored property for later tests.
				dlg._reachFill.setColor(old);
				dlg.applyButtonAction(null);
			}
		});
	}
}
