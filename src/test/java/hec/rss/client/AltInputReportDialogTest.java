/*
 * Drives the alternative input report dialog of the fixture's simulation "Sim 1": a plain text
 * report is written with some sections unchecked and its lines checked, then an XML report of the
 * same dialog is parsed with JDOM and read for one pool value. A second test saves settings with
 * both global variable sections off and reads them back through a new settings object. Around each
 * test the prefs.dir system property points into the test's temporary folder and is restored after
 * it, so the saved settings land there.
 */
package hec.rss.client;

import static hec.rss.client.OpsTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.client.reports.AltInputReportDialog;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportSettings;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AltInputReportDialogTest extends ClientTestSupport.WindowTest {

	private RSimSimulationMode mode;
	/**
	 * The value prefs.dir had before the test, null when it was unset.
	 */
	private String prefs;

	@BeforeEach
	void simulation() throws Exception {
		// System.setProperty returns the previous value, kept for the restore; the property is set
		// before the client starts.
		prefs = System.setProperty("prefs.dir", dir.resolve("prefs").toString());
		mode = ClientTestSupport.startOnFixture(dir);
	}

	@AfterEach
	void restorePrefs() {
		// A property that was unset is cleared rather than set back, since System.setProperty
		// throws on a null value.
		if (prefs == null) {
			System.clearProperty("prefs.dir");
		} else {
			System.setProperty("prefs.dir", prefs);
		}
	}

	/**
	 * The run's alternative input report as plain text without the rules, then as XML; the
	 * sections left out are kept with the user's preferences.
	 */
	@Test
	void writesTheReportOfTheChosenSections() throws Exception {
		File text = dir.resolve("report.txt").toFile();
		File xml = dir.resolve("report.xml").toFile();
		// All dialog work runs on the event thread; onEdt rethrows a failed check so the test
		// fails.
		ClientTestSupport.onEdt(() -> {
			AltInputReportDialog dialog = mode.openAlternativeInputReport();
			find(dialog, JTextField.class).setText(text.getPath());
			JComboBox<?> type = find(dialog, JComboBox.class);
			type.setSelectedItem(AltInputReportSettings.typePlainText);
			// The checkbox labelled "Show…" and the "Rules" section are unchecked, so the text
			// must hold zones and local flows but no "Rule:" line.
			find(dialog, JCheckBox.class, c -> c.getText().startsWith("Show")).setSelected(false);
			find(dialog, JCheckBox.class, c -> c.getText().equals("Rules")).setSelected(false);
			assertTrue(dialog.writeReport());
			String report = Files.readString(text.toPath());
			// The whole report is passed as the message, so a failure prints what was written.
			assertTrue(report.contains("Reservoir: Name=Res A, OperationSet=Normal"), report);
			assertTrue(report.contains("Zone: Name=Conservation"));
			assertFalse(report.contains("Rule:"));
			assertTrue(report.contains("LocalFlow: Name=Local"), report);
			assertTrue(report.contains("TimeWindow: Lookback=31Dec1999, 24:00, Start=01Jan2000, 01:00"), report);

			// The same dialog is reused with a new path and the XML type; the unchecked sections
			// stay unchecked.
			find(dialog, JTextField.class).setText(xml.getPath());
			type.setSelectedItem(AltInputReportSettings.typeXml);
			assertTrue(dialog.writeReport());
		});
		// Parsing happens after onEdt has returned, so the file is already written.
		Element root = new SAXBuilder().build(xml).getRootElement();
		Element pool = root.getChild("Network").getChild("Reservoir").getChild("Physical").getChild("Pool");
		// The second child (index 1) of ElevationStorage is expected to carry Elevation "100.0"
		// from the fixture.
		assertEquals("100.0", ((Element) pool.getChild("ElevationStorage").getChildren().get(1)).getAttributeValue("Elevation"));
		// A fresh settings object reads what the dialog saved: the last path written (the XML one)
		// and Rules off, Zones on.
		AltInputReportSettings saved = new AltInputReportSettings();
		assertEquals(xml.getPath(), saved.getFilePathName());
		assertFalse(saved.getNodes().get(AltInputReportEnums.RES_RULES).isEnabled());
		assertTrue(saved.getNodes().get(AltInputReportEnums.RES_ZONES).isEnabled());
	}

	/** Both Global Variables sections, left out by the user, stay left out when read back. */
	@Test
	void leftOutGlobalVariablesStayLeftOut() {
		// Settings are built, changed and saved without any dialog; the new object below must read
		// both flags as off.
		AltInputReportSettings settings = new AltInputReportSettings();
		settings.getNodes().get(AltInputReportEnums.ALT_GLOBAL_VARS).setEnabled(false);
		settings.getNodes().get(AltInputReportEnums.NET_GLOBAL_VARS).setEnabled(false);
		settings.save();

		AltInputReportSettings saved = new AltInputReportSettings();
		assertFalse(saved.getNodes().get(AltInputReportEnums.ALT_GLOBAL_VARS).isEnabled());
		assertFalse(saved.getNodes().get(AltInputReportEnums.NET_GLOBAL_VARS).isEnabled());
	}
}
