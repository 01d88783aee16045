/*
 * Responds when a parameter is picked in a rising/falling condition dialog. It sets the tolerance
 * field's parameter type from the chosen parameter and uses the unit system of the dialog's
 * operation rule. An empty field is seeded with a new value, while a filled field keeps its typed
 * text but takes the new parameter type.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import rma.swing.RmaJDialog;

final class ToleranceParamListener implements ItemListener {

    private RisingFallingCondDialog _dialog;

    ToleranceParamListener(RisingFallingCondDialog dialog) {
        _dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent evt) {
        // A combo change also sends a DESELECTED event, so returning on it means the work runs
        // once per change.
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        // Without an operation rule there is no unit system to build the value with.
        if (_dialog._opRule == null) {
            return;
        }
        Object oparm = _dialog._parameterCombo.getSelectedItem();
        if (oparm == null) {
            return;
        }
        String parmStr = oparm.toString();
        // Any parameter text other than the two matched below leaves the category at -1.
        int category = -1;
        if (parmStr.equals("Pool Elevation")) {
            category = Parameter.PARAMID_ELEV;
        } else if (parmStr.equals("Inflow")) {
            category = Parameter.PARAMID_FLOW;
        }

        int unitSystem = _dialog._opRule.getUnitSystem();
        String oldText = _dialog._tolerance_DF.getText();
        // An empty field gets a negative-infinity value tagged with the category and the rule's
        // unit system.
        if (oldText == null || oldText.equals("")) {
            double val = Double.NEGATIVE_INFINITY;
            ParamDouble dval = new ParamDouble(val, category, unitSystem, 3);
            _dialog._tolerance_DF.setValue(dval);
            _dialog._toleranceLabel.setDisplayUnitsSystem(
                    RmaJDialog.getUnitSystem());
        } else {
            ParamDouble p = _dialog._tolerance_DF.getParamValue();
            // With no parsed value in the field there is nothing to relabel, so the method stops.
            if (p == null) {
                return;
            }
            p.setParameterId(category);
            _dialog._tolerance_DF.setValue(p);
            // After setValue, the previous text is put back so the field shows what the user had
            // typed, and it is then marked as modified.
            _dialog._tolerance_DF.setText(oldText);
            _dialog._tolerance_DF.setModified(true);
            _dialog._toleranceLabel.setDisplayUnitsSystem(
                    RmaJDialog.getUnitSystem());
        }
    }
}
