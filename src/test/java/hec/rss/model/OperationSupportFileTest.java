/*
 * Checks that an alternative's operation-support plug-in data survives writing and reading the
 * alternative's file, and that a clone of that data has a configuration of its own. The first test
 * builds the setup with SimulationFixture.operationSupport, adds a supporting series and a line
 * style, and writes the file. It then appends another plug-in's block and a description, reads the
 * file into a new alternative and compares each part. The variable's element is checked only after
 * the read alternative is given the network and a run. The second test changes the copy and checks
 * that the original is unchanged.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.gfx2d.G2dLineProperties;
import hec.io.Identifier;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.plugins.opsupport.model.OSVariableTSRef;
import hec.rss.plugins.opsupport.model.OpSupportConfig;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OperationSupportFileTest {

	/**
	 * JUnit makes a fresh directory for each test, so the alternative file written here never
	 * meets another run's file.
	 */
	@TempDir
	Path dir;

	/**
	 * The alternative writes the operation-support block with its file and reads it back:
	 * the tab, its variables with their settings and element, the supporting series and the line
	 * styles; a block of another plug-in is passed over.
	 */
	@Test
	void alternativeKeepsItsOperationSupportSetup() throws Exception {
		SimpleTestNetwork net = new SimpleTestNetwork();
		RssAlt alt = new RssAlt();
		alt.setName("Alt");
		alt.setSystem(net.system);
		OSAltPluginData data = SimulationFixture.operationSupport(alt);
		OpSupportConfig config = data.getOSConfig();
		OpSupportModelVariable release = config.getTabs().get(0).getModelVariable("Release");
		OSVariableTSRef supporting = new OSVariableTSRef(release, "Inflow", 5);
		supporting.setTypeID(3);
		supporting.setTimeSeriesName("Inflow forecast");
		release.getSupportingTSRefList().add(supporting);
		G2dLineProperties line = new G2dLineProperties();
		line.setLineColor(Color.RED);
		config.setLineProperties("Inflow", line);
		File file = dir.resolve("alt.alt").toFile();
		assertTrue(alt.writeFile(new Identifier(file.getPath())));
		// The appended text puts a block for an unknown plug-in before a Description line, so the
		// read must pass over that block and still pick up the description after PlugInEnd.
		Files.writeString(file.toPath(), Files.readString(file.toPath()) + "PlugIn:Other\nCompute:true\nPlugInEnd\nDescription=After\n");

		RssAlt read = new RssAlt();
		assertTrue(read.readFile(new Identifier(file.getPath())));
		assertEquals("After", read.getDescription());
		// One entry means the appended Other block produced no plug-in data.
		assertEquals(1, read.getPluginData().size());
		OSAltPluginData readData = (OSAltPluginData) read.getPluginData().get(0);
		// The read data points back to the alternative that read it, not to the one that wrote it.
		assertSame(read, readData.getAlternative());
		OpSupportTabConfig tab = readData.getOSConfig().getTabs().get(0);
		assertEquals("Forecast", tab.getName());
		assertEquals(2, tab.getNumModelVariables());
		OpSupportModelVariable local = tab.getModelVariable(0);
		// List.of boxes the expected numbers as Integer and Double, so the comparison also checks
		// the boxed types the getters return.
		assertEquals(List.of(1, "Local", 1, 0.5), List.of(local.getVarType(), local.getLocalFlowName(),
			local.getRecessionMethod(), local.getRecessionConst()));
		OpSupportModelVariable readRelease = tab.getModelVariable("Release");
		assertEquals(160, readRelease.getMaxLimit());
		assertEquals(release.getReleaseName(), readRelease.getReleaseName());
		OSVariableTSRef readSupporting = readRelease.getSupportingTSRefList().get(0);
		assertEquals(List.of("Inflow", 3, "Inflow forecast"), List.of(readSupporting.getName(), readSupporting.getTypeID(),
			readSupporting.getTimeSeriesName()));
		assertEquals(Color.RED, readData.getOSConfig().getLinePropertiesMap().get("Inflow").getLineColor());

		// the element is found again in the network of the run shown
		read.setSystem(net.system);
		RssRun run = new RssRun();
		run.setAlternative(read);
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		readData.getOSConfig().setRssRun(run);
		assertSame(net.junction, local.getElement());
	}

	/** A copy of the plug-in data has a setup of its own. */
	@Test
	void copyHasItsOwnSetup() {
		RssAlt alt = new RssAlt();
		alt.setSystem(new SimpleTestNetwork().system);
		OSAltPluginData data = SimulationFixture.operationSupport(alt);
		OSAltPluginData copy = data.clone();
		assertNotSame(data.getOSConfig(), copy.getOSConfig());
		copy.getOSConfig().addTab("Other");
		// The original still has one tab after addTab on the copy, so the two configurations do
		// not share a tab list.
		assertEquals(1, data.getOSConfig().getTabs().size());
		assertEquals(2, copy.getOSConfig().getTabs().get(0).getNumModelVariables());
	}
}
