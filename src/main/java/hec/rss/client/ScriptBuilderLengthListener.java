/*
 * Document listener that asks the ScriptBuilderPanel to refresh its length field after each
 * insertion or removal of text.
 */
package hec.rss.client;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ScriptBuilderLengthListener implements DocumentListener {

    private ScriptBuilderPanel panel;

    ScriptBuilderLengthListener(ScriptBuilderPanel panel){
        super();
        this.panel = panel;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        this.panel.updateLengthField();
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        this.panel.updateLengthField();
    }

    /**
     * Attribute changes leave the text length as it is, so there is nothing to refresh.
     */
    @Override
    public final void changedUpdate(DocumentEvent e) { 
        
    } 

}
