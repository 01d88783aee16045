/*
 * Input method listener that refreshes the ScriptPanel's line and column text when input method
 * text changes. Caret-only events do nothing.
 */
package hec.rss.client;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

final class ScriptInputMethodListener implements InputMethodListener {

    private ScriptOpRulePanel.ScriptPanel scriptPanel;
    /**
     * Stored at construction but not read by either method.
     */
    private ScriptOpRulePanel opRulePanel;

    ScriptInputMethodListener(ScriptOpRulePanel.ScriptPanel panel, ScriptOpRulePanel opRulePanel){
        super();
        this.scriptPanel = panel;
        this.opRulePanel = opRulePanel;
    }

    @Override
    public final void inputMethodTextChanged(InputMethodEvent event) {
        //TODO check that this method fires when scrolling also.
        if(event.getCaret()==null)
            return;
        // Reached only for events that carry a caret position; events with a null caret return
        // before the refresh.
        this.scriptPanel.updateLineColTxt();

    }

    @Override
    public final void caretPositionChanged(InputMethodEvent event) {
        //TODO may not need this.        
    }
}
