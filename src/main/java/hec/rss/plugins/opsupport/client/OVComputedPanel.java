/*
 * Card for the computed type. It holds one independent variable, read from and written to slot 2
 * of the model variable, and shows that variable's text in a field. The Select button edits the
 * variable through the editor's modal dialog. storeForm writes the current variable back when the
 * editor saves.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.model.Element;
import hec.rss.model.RssSystem;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OsiIndependentVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJButton;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

// ************************************************************************************************************
/**
 *
 * class OVComputedPanel
 * 
 */
class OVComputedPanel extends RmaJPanel {

    /**
     * Shows the variable's text; storeForm saves _ovcIV, not this field's content.
     */
    RmaJTextField _ovcTsTextFld;
    RmaJButton _ovcSelectButton;
    /**
     * Independent variable being edited; it stays null until fillForm or Select sets it.
     */
    OsiIndependentVariable _ovcIV;
    final OpSupportVariableEditor editor;

    // ********************************************************************************************************

    /**
     * 
     * OVComputedPanel.
     * 
     * @param editor
     */
    OVComputedPanel(OpSupportVariableEditor editor) {
        super();
        this.editor = editor;
        buildControls();
    }

    // ********************************************************************************************************

    void buildControls() {

        setLayout(new GridBagLayout());

        /* Computed TS label */
        this.add(new RmaJLabel("Computed Time Series:"), new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        _ovcTsTextFld = new RmaJTextField();

        /* Computed TS Text Field */
        this.add(_ovcTsTextFld, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 5, 5), 0, 0));

        /* Select Button */
        _ovcSelectButton = new RmaJButton("Select");
        _ovcSelectButton.addActionListener(new AbstractAction("SelectOVCTS") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Without a tab there is no RssSystem for the dialog, so the button does nothing.
                if (editor._tabConfig == null) {
                    return;
                }

                OsiIndependentVariable iv = null;
                if (_ovcIV != null) {
                    // A clone is passed so that a canceled dialog leaves the current variable
                    // untouched.
                    iv = (OsiIndependentVariable) _ovcIV.clone();
                }

                // opens the OS Model Variable Dialog
                OsiIndependentVariable newIV = editor.editIndependentVariable(iv);

                // On accept, the new variable replaces the old one, the field shows its
                // function-of string built against the tab's system, and the panel is marked
                // modified.
                if (newIV != null) {
                    _ovcIV = newIV;
                    RssSystem system = editor._tabConfig.getOsConfig().getRssSystem();
                    _ovcTsTextFld.setText(_ovcIV.buildFunctionOfString(system));
                    setModified(true);
                }
            }
        });
        this.add(_ovcSelectButton, new RmaGridBagConstraints(2, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 5, 5), 0, 0));
    }

    // ********************************************************************************************************

    public void elemChoiceChanged(Element e) {
        // here we could check for different types of elements and different
        // types of materials in the network to set specific parts of this
        // panel.
    }

    // ********************************************************************************************************

    void fillForm(OpSupportModelVariable osmv) {
        // grab the computed TS Variable as an IV
        _ovcIV = editor._osmv.getAsIndependentVariable(2);

        // display the title
        String ivTS = osmv.getTSTextName(2);
        // The variable comes from the editor's _osmv while the text comes from osmv; the editor
        // passes its own _osmv, so both read the same variable.
        _ovcTsTextFld.setText(ivTS);
    }

    // ********************************************************************************************************

    void storeForm(OpSupportModelVariable osmv) {
        // Passes _ovcIV even when it is null, as when Select was never used and no variable was
        // loaded.
        osmv.setByIndependentVariable(2, _ovcIV);
    }

    // ********************************************************************************************************

    public void clearForm() {
        // Only the text is cleared; _ovcIV keeps its value until the next fillForm or Select.
        _ovcTsTextFld.setText("");
    }
}
