package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssComputeOptions;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComputeOptionsTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** J094: the options page shows the watershed's compute options and saves them with the advanced option. */
	@Test
	void optionsPageSavesComputeAndAdvancedOptions() throws Exception {
		ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			ResSimAdvancedOptionsPanel page = new ResSimAdvancedOptionsPanel();
			page.fillPanel();
			assertEquals(RssComputeOptions.DEFAULT_MIN_COMPUTE_PASSES, page._computeOptionsPanel._minPassesText.getValue());
			assertFalse(page._javaClassCheck.isSelected());
			page._computeOptionsPanel._minPassesText.setValue(5);
			page._javaClassCheck.setSelected(true);
			assertTrue(page.savePanel());
			RssRmiWorkspace again = new RssRmiWorkspace(ClientApp.Workspace());
			assertEquals(5, again.getRssComputeOptions().getMinComputePasses());
			assertTrue(again.getRssAdvancedOptions().allowStateVarsAsJavaClasses());
		});
	}

	/** J095: OK writes the rate-of-change options into the options edited; the iterations are edited only while iterating. */
	@Test
	void globalRocEditorWritesTheOptions() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssComputeOptions options = new RssComputeOptions();
			options.setConsiderROC(false);
			GlobalRocEditor editor = new GlobalRocEditor(new ResSimComputeOptionsPanel());
			editor.fill(options);
			assertFalse(editor._iterateRocCheck.isEnabled());
			editor._considerRocCheck.doClick();
			if (!editor._iterateRocCheck.isSelected()) {
				editor._iterateRocCheck.doClick();
			}
			assertTrue(editor._maxIterField.isEnabled());
			editor._maxIterField.setValue(7);
			editor.okAction();
			assertFalse(editor._canceled);
			assertTrue(options.getConsiderROC());
			assertTrue(options.getIterateNonConstantROC());
			assertEquals(7, options.getMaxIterNonConstROC());
		});
	}
}
