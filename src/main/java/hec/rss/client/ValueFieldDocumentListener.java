/*
 * Routes text edits in three value fields of a ConditionalPanel to its valueConstantFldChanged,
 * passing the edited field, and stays silent while the panel is filling itself.
 */
package hec.rss.client;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Document listener for ConditionalPanel.
 *
 * @see ConditionalPanel
 */
final class ValueFieldDocumentListener implements DocumentListener {

    private ConditionalPanel panel;

    ValueFieldDocumentListener(ConditionalPanel cp) {
        panel = cp;
    }

    /**
     * Attribute changes carry no text edit, so nothing is done.
     */
    public final void changedUpdate(DocumentEvent e) {
    }

    public final void insertUpdate(DocumentEvent e) {
        // Skipped while _fillingLowerPanel is set, so text the panel writes itself is not reported
        // as a user edit.
        if (panel._fillingLowerPanel)
            return;

        Document doc = e.getDocument();
        // The field is found by document identity; edits in any other document are ignored.
        if (doc == panel._value1DecFld.getDocument())
            panel.valueConstantFldChanged(panel._value1DecFld);
        else if (doc == panel._value2DecFld.getDocument())
            panel.valueConstantFldChanged(panel._value2DecFld);
        else if (doc == panel._value2timeFld.getDocument())
            panel.valueConstantFldChanged(panel._value2timeFld);
    }

    public final void removeUpdate(DocumentEvent e) {
        // Handled like insertions; replacing a field's text fires a removal then an insertion, so
        // one replacement can notify the panel twice.
        if (panel._fillingLowerPanel)
            return;

        Document doc = e.getDocument();
        if (doc == panel._value1DecFld.getDocument())
            panel.valueConstantFldChanged(panel._value1DecFld);
        else if (doc == panel._value2DecFld.getDocument())
            panel.valueConstantFldChanged(panel._value2DecFld);
        else if (doc == panel._value2timeFld.getDocument())
            panel.valueConstantFldChanged(panel._value2timeFld);
    }
}
