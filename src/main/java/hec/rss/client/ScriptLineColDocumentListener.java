/*
 * Document listener that has the ScriptOpRulePanel's ScriptPanel refresh its line and column text
 * after each insert or remove. The ScriptOpRulePanel reference is stored but never read here.
 */
package hec.rss.client;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ScriptLineColDocumentListener implements DocumentListener {

    private ScriptOpRulePanel.ScriptPanel scriptPanel;
    private ScriptOpRulePanel opRulePanel;

    ScriptLineColDocumentListener(ScriptOpRulePanel.ScriptPanel panel, ScriptOpRulePanel opRulePanel){
        super();
        this.scriptPanel = panel;
        this.opRulePanel = opRulePanel;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        // Runs on every edit, typed or pasted, so the line and column display follows the text as
        // it changes.
        scriptPanel.updateLineColTxt();
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        scriptPanel.updateLineColTxt();
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        //Plain text components don't fire attribute change events.
    }


}
