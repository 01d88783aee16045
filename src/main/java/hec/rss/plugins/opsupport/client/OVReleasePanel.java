/*
 * Card for the release type on a reservoir. A combo lists where the release is taken from: first
 * the reservoir's storage function, then the downstream nodes of its elements. _nameVec holds the
 * key string for each combo entry at the same index. Those keys, not the displayed names, are what
 * fillForm matches and storeForm saves as the release name.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

// *************************************************************************************************************
/**
 * 
 * class OVReleasePanel
 * 
 */
class OVReleasePanel extends RmaJPanel {

    RmaJComboBox<String> _releaseChoice;
    /**
     * Key strings parallel to the combo items, so _nameVec.get(i) is the key for item i;
     * fillReleaseChoice rebuilds it together with the combo.
     */
    List<String> _nameVec;
    final OpSupportVariableEditor editor;

    // *************************************************************************************************************

    /**
     * OVReleasePanel.
     * 
     * @param editor
     */
    OVReleasePanel(OpSupportVariableEditor editor) {
        super();
        this.editor = editor;
        buildControls();

    }

    // *************************************************************************************************************

    void buildControls() {
        setLayout(new GridBagLayout());

        // label
        this.add(new JLabel("Reservoir Release from:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        // combo box
        _releaseChoice = new RmaJComboBox<>();
        _releaseChoice.setModifiable(true);
        this.add(_releaseChoice, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 5, 5), 0, 0));
        // Selection changes here are also delivered to the editor's itemStateChanged.
        _releaseChoice.addItemListener(editor);

    }

    // *************************************************************************************************************

    public void elemChoiceChanged(Element e) {
        // don't process if not a reservoir element
        if (!(e instanceof ReservoirElement)) {
            // A non-reservoir element, null included, empties the list.
            _releaseChoice.removeAllItems();
            _nameVec = null;
            return;
        }
        fillReleaseChoice((ReservoirElement) e);

        // Marks the panel modified after the release sources are rebuilt.
        setModified(true);
    }

    // *************************************************************************************************************

    void fillForm(OpSupportModelVariable osmv) {

        if (osmv == null) {
            return;
        }
        // get the element
        Element me = osmv.getElement();
        // if the element is not a reservoir return
        if (!(me instanceof ReservoirElement)) {
            return;
        }
        fillReleaseChoice((ReservoirElement) me);
        String selectedReleaseKey = osmv.getReleaseName();
        int index = 0; // the first name is the reservoir itself, which means
                       // the total release is from the default storage
                       // function
        if (_nameVec != null) {
            for (int i = 0; i < _nameVec.size(); i++) {
                if (selectedReleaseKey != null && selectedReleaseKey.equals(_nameVec.get(i))) {
                    index = i;
                    break;
                }
            }
        }

        _releaseChoice.setSelectedIndex(index);
    }

    // *************************************************************************************************************

    void storeForm(OpSupportModelVariable osmv) {
        // clear any Observed Data
        osmv.setObsProxy(null);
        // if the element has no outflow, or if the element is not a reservoir
        // return
        if ((_nameVec == null) || (_nameVec.isEmpty())) {
            // clear out the release Name
            osmv.setReleaseName(null);
            return;
        }

        // With no selection, the stored release name is left unchanged.
        int index = _releaseChoice.getSelectedIndex();
        if (index < 0) {
            return;
        }

        // Stores the key for the selected item, so a later fillForm can match it against the
        // rebuilt keys.
        osmv.setReleaseName(_nameVec.get(index));
    }

    // *************************************************************************************************************

    private void fillReleaseChoice(ReservoirElement re) {
        _releaseChoice.removeAllItems();
        if (re == null) {
            return;
        }

        // try adding the reservoir and all elements attached, this would
        // allow the user to have a release start upstream
        // of the reservoir

        Vector<Element> list = re.getElementsByClass(Element.class, null);// All
        // Elements
        int numElements = list.size();
        String name = null;
        String keyStr = null;
        String str = null;
        RssSystem system = re.getSystem();
        // A fresh key list is started on each rebuild so it lines up with the cleared combo.
        _nameVec = new Vector<>();

        // Add the Store function.. this will represent the total
        // reservoir release for both spill and orifice
        keyStr = re.getKeyStringForObject(re.getStorageFunction());
        name = system.getNameForKeyString(keyStr);
        _nameVec.add(keyStr);// store this keyStr in a vector that corresponds to
        // the combobox items
        _releaseChoice.addItem(name);

        // An element is skipped when it has a function that is not an AdjustableFlow, or when its
        // downstream node has no key or no name. The key and the name are always added together,
        // which keeps the two lists aligned.
        for (int i = 0; i < numElements; i++) {
            Element elem = list.elementAt(i);
            // for now ignore elements with functions other than adjustable
            // flow.. this would be the case if the function was a Rating or
            // other function
            if (elem.getFunction() != null) {
                if (!(elem.getFunction() instanceof AdjustableFlow)) {
                    continue;
                }
            }

            // get the downstream element for element[i]
            str = elem.getKeyStringForObject(elem.getDownstreamNode());

            // get the name of the downstream element
            name = system.getNameForKeyString(str);
            if ((str == null) || (str.length() <= 0)) {
                continue;
            }
            if ((name == null) || (name.length() <= 0)) {
                continue;
            }

            // put keyStr into vector that corresponds to the combobox items
            _nameVec.add(str);

            _releaseChoice.addItem(name);
        }
    }

    // *************************************************************************************************************

    public void clearForm() {
        _releaseChoice.removeAllItems();

    }
}
