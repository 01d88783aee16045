package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.RssSystem;
import hec.rss.model.ScriptOpRule;

import java.awt.EventQueue;

import org.junit.jupiter.api.Test;

class ScriptRulePanelTest extends ClientTestSupport.WindowTest {

	/**
	 * A new scripted rule starts from the template; the script typed in its builder (a
	 * specified release of 90 cfs) is saved with the rule and sets the compute's release; the
	 * caret's line and column show below; Dependencies opens the script's dependency table, whose
	 * OK writes back into the script; a Java class instead of the script is kept too.
	 */
	@Test
	void scriptIsSavedAndComputed() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ScriptOpRulePanel[] panel = new ScriptOpRulePanel[1];
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_SCRIPTED, "Scripted");
			panel[0] = assertInstanceOf(ScriptOpRulePanel.class, f.open(rule));
			assertEquals(ScriptOpRulePanel.TEMPLATE, panel[0]._scriptPanel.getScriptText());
			assertFalse(panel[0].isModified());
			panel[0]._scriptPanel.setScriptText("from hec.rss.model import OpValue\n"
				+ "def runRuleScript(currentRule, network, currentRuntimestep):\n"
				+ "    v = OpValue()\n"
				+ "    v.type = OpValue.TYPE_SPEC\n"
				+ "    v.value = 90.0\n"
				+ "    return v\n");
			assertTrue(panel[0].isModified());
			panel[0]._ruleScriptPanel._scriptText.setCaretPosition(40);
			assertEquals("2:7", panel[0]._ruleScriptPanel._lineColTxt.getText());
			RssSystem read = f.saveAndRead();
			ScriptOpRule saved = (ScriptOpRule) RuleEditorFixture.savedRule(read, "Scripted");
			assertTrue(saved.getScriptText().contains("v.value = 90.0"));
			assertEquals(90, f.compute(read)[2], 1e-6);

			OpsTestSupport.answer(DependencyTableDialog.class, d -> OpsTestSupport.click(d, "OK"));
			panel[0]._ruleScriptPanel.editDependencies();
		});
		for (int i = 0; i < 50 && panel[0]._ruleScriptPanel._depDialog == null; i++) {
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> { });
		}
		ClientTestSupport.onEdt(() -> {
			assertFalse(panel[0]._ruleScriptPanel._depDialog.isVisible());
			assertTrue(panel[0]._scriptPanel.getScriptText().contains("runRuleScript"));
			panel[0]._useJavaClassCheck.doClick();
			panel[0]._javaClassTxt.setText("rules.Release");
			RssSystem read = f.saveAndRead();
			ScriptOpRule saved = (ScriptOpRule) RuleEditorFixture.savedRule(read, "Scripted");
			assertTrue(saved.useJavaClass());
			assertEquals("rules.Release", saved.getJavaClassPath());
		});
	}
}
