/*
 * Checks that RssRmiWorkspace keeps its advanced and compute options under an "rss" folder of a
 * client workspace, so a second RssRmiWorkspace on the same base reads back what the first one
 * set, and that an options file holding text that is not options gives the defaults. Each test
 * gets its own temporary directory as the workspace root.
 */
package hec.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientWorkspace;
import hec.rss.server.RssAdvancedOptions;
import hec.rss.server.RssComputeOptions;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RssRmiWorkspaceTest {

	@TempDir
	Path dir;

	/** The options set in the "rss" workspace are read back by the next one on the same workspace. */
	@Test
	void optionsAreKeptWithTheWorkspace() throws Exception {
		ClientWorkspace base = ClientWorkspace.open(dir.toString());
		RssRmiWorkspace rss = new RssRmiWorkspace(base);
		// The path is the base path plus "rss", e.g. a base at /tmp/x gives /tmp/x/rss; the child
		// named "" is the base object itself.
		assertEquals(new File(dir.toFile(), "rss").getPath(), rss.getWorkspacePath());
		assertSame(base, rss.getChildWorkspace(""));
		RssAdvancedOptions advanced = rss.getRssAdvancedOptions();
		assertFalse(advanced.hasWaterQuality());
		advanced.setHasWaterQuality(true);
		// The changed options go back through the setter before the second workspace is built.
		rss.setRssAdvancedOptions(advanced);
		RssComputeOptions compute = new RssComputeOptions();
		compute.setMinComputePasses(4);
		rss.setRssComputeOptions(compute);

		// A new instance on the same base; the asserts below check it sees what was set through
		// the first.
		RssRmiWorkspace again = new RssRmiWorkspace(base);
		assertTrue(again.getRssAdvancedOptions().hasWaterQuality());
		assertEquals(4, again.getRssComputeOptions().getMinComputePasses());
	}

	/** An options file that cannot be read gives the default options. */
	@Test
	void unreadableOptionsGiveTheDefaults() throws Exception {
		// The file is written under OPTIONS_FILE before any workspace is built, so the constructor
		// meets it on its first read.
		Files.createDirectories(dir.resolve("rss"));
		Files.writeString(dir.resolve("rss").resolve(RssRmiWorkspace.OPTIONS_FILE), "not options");
		RssRmiWorkspace rss = new RssRmiWorkspace(ClientWorkspace.open(dir.toString()));
		assertFalse(rss.getRssAdvancedOptions().hasWaterQuality());
		// Only the default constant is expected here, not the 4 set in the other test, since each
		// test has its own directory.
		assertEquals(RssComputeOptions.DEFAULT_MIN_COMPUTE_PASSES, rss.getRssComputeOptions().getMinComputePasses());
	}
}
