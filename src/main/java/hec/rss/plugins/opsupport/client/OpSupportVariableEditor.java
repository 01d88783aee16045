/*
 * Edits the model variables of one operation-support tab. A name combo picks the variable. An
 * element-type combo narrows both the element list and the allowed variable types. A CardLayout
 * shows the panel for the chosen type. setTabConfig must run first, because it loads the variable
 * names and the tab whose RssSystem the combos read from; selectVariable or a change of name then
 * loads a variable through clearForm and fillForm. The type panels and the supporting time-series
 * panel keep a reference to this editor and read its package-private _osmv, _tabConfig,
 * _elemChoice and _elemTypeChoice. Apply, OK and a Yes on the save prompt all run storeForm, which
 * copies the form back into the current variable.
 */
package hec.rss.plugins.opsupport.client;

import hec.clientapp.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.RssSystem;
import hec.rss.plugins.opsupport.model.ObsDataProxy;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;
import hec.rss.plugins.opsupport.model.OsiIndependentVariable;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.swing.RmaNavigationPanel;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class OpSupportVariableEditor extends RmaJDialog implements ItemListener, ButtonCmdPanelListener,
        ClosableDialog {

    private final static long serialVersionUID = -4095137132539124063L;
    /**
     * Base title; setTabConfig appends the tab name to it, and restores it alone when the config
     * is null.
     */
    private final static String TITLE = "OSI Variable Editor";
    private JPanel _namePanel;
    private JLabel _nameLabel;
    private RmaJComboBox<String> _variableChoice;
    private RmaNavigationPanel _navPanel;
    private RmaJDescriptionField _descriptionTxt;
    private JPanel _contentPanel;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Variable currently shown in the form. It is package-private because the type panels read and
     * write it directly. While it is null, storeForm writes nothing and the save prompts are
     * skipped.
     */
    OpSupportModelVariable _osmv;
    /**
     * Tab whose variables fill the name combo and whose OpSupportConfig supplies the RssSystem;
     * most handlers return early while it is null.
     */
    OpSupportTabConfig _tabConfig;

    private RmaJComboBox<String> _typeChoice;

    private Frame _myFrame;
    private RmaJTextField _minTsTextfld;
    private RmaJTextField _maxTsTextfld;
    private RmaJTextField _offsetTextfld;
    private RmaJTextField _viewportTextfld;
    /**
     * Package-private so OVObsDataPanel can read the selected element type name when it builds an
     * observed-data variable.
     */
    RmaJComboBox<String> _elemTypeChoice;
    /**
     * Package-private so OVObsDataPanel can read the selected element and its index.
     */
    RmaJComboBox<Element> _elemChoice;

    /**
     * Holds one card per variable type, keyed by its OPVAR_TYPE_STRARRAY string, plus a blank
     * card. typeChoiceStateChange can therefore show a card by passing the selected type string
     * unchanged.
     */
    private RmaJPanel _typeContentPanel;
    private OVLocalFlowPanel _localFlowCardPanel;
    private OVReleasePanel _releaseCardPanel;
    private OVElevTargetPanel _elevTargetCardPanel;
    private OVComputedPanel _computedCardPanel;
    private OVDiversionPanel _divCardPanel;
    private OVObsDataPanel _obsDataCardPanel;
    private RmaJPanel _blankCardPanel;
    private OVSupportingTSPanel _supportingTSPanel;

    /**
     * Set by handleCancelAction and reset each time the dialog is shown; a caller reads it through
     * isCanceled after a modal show returns.
     */
    private boolean _isCanceled;

    public OpSupportVariableEditor(Frame owner, boolean modal) {

        super(owner, modal);
        _myFrame = owner;
        // The controls must exist and be packed before centering, since setLocationRelativeTo
        // places the dialog using its current size.
        buildControls();

        // Center on Parent
        setLocationRelativeTo(getParent());
    }

    private void buildControls() {
        setTitle(TITLE);
        getContentPane().setLayout(new GridBagLayout());
        setSize(480, 480);

        java.awt.Insets insets5005 = new Insets(0, 5, 5, 5);
        java.awt.Insets insets5050 = new Insets(0, 5, 0, 0);
        java.awt.Insets insets0505 = new Insets(0, 0, 5, 5);
        java.awt.Insets insets5005Top = new Insets(5, 5, 0, 5);
        java.awt.Insets insets5005Bottom = new Insets(5, 5, 5, 5);

        /**************************************************/
        /* Build _namePanel */
        /**************************************************/
        _namePanel = new JPanel(new GridBagLayout());
        getContentPane().add(
                _namePanel,
                new rma.swing.RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
                        java.awt.GridBagConstraints.HORIZONTAL, insets5005Bottom, 0, 0));

        /**************************************************/
        /* Build Var field */
        /**************************************************/
        // Label
        _nameLabel = new RmaJLabel("Name");
        _nameLabel.setDisplayedMnemonic(KeyEvent.VK_N);
        _namePanel.add(_nameLabel,
                new rma.swing.RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST,
                        java.awt.GridBagConstraints.HORIZONTAL, insets5050, 0, 0));
        // ComboBox
        _variableChoice = new RmaJComboBox<>();
        _variableChoice.setModifiable(false);
        _nameLabel.setLabelFor(_variableChoice);
        _namePanel.add(_variableChoice,
                new rma.swing.RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
                        java.awt.GridBagConstraints.HORIZONTAL, insets5005Top, 0, 0));
        // Navigation
        _navPanel = new RmaNavigationPanel();
        _navPanel.fillForm(_variableChoice);
        _namePanel.add(_navPanel,
                new rma.swing.RmaGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
                        java.awt.GridBagConstraints.HORIZONTAL, insets5005Top, 0, 0));
        /**************************************************/
        /* Build desc label */
        /**************************************************/
        // Label
        JLabel descriptionLbl = new JLabel("Description");
        descriptionLbl.setDisplayedMnemonic(KeyEvent.VK_D);
        _namePanel.add(descriptionLbl,
                new rma.swing.RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST,
                        java.awt.GridBagConstraints.HORIZONTAL, insets5005Top, 0, 0));
        // Field
        _descriptionTxt = new RmaJDescriptionField();
        descriptionLbl.setLabelFor(_descriptionTxt);
        _descriptionTxt.setMargin(new Insets(0, 0, 0, 0));
        _descriptionTxt.setLineWrap(true);
        _descriptionTxt.setWrapStyleWord(true);
        _namePanel.add(_descriptionTxt,
                new rma.swing.RmaGridBagConstraints(1, 1, 2, 1, 1.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
                        java.awt.GridBagConstraints.HORIZONTAL, insets5005Top, 200, 0));

        /**************************************************/
        /* Build _contentPanel */
        /**************************************************/
        _contentPanel = new JPanel(new GridBagLayout());

        // Elem Type

        RmaJLabel elementTypeLbl = new RmaJLabel("Element Type:");
        _contentPanel.add(elementTypeLbl, new rma.swing.RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets5005, 0, 0));
        // ELEM_TYPE_STRARRAY is parallel to ELEM_TYPE_CLASSSTR. The index selected here therefore
        // also picks the element class, and it is the value stored as the variable's element type.
        String[] elemTypes = OpSupportModelVariable.ELEM_TYPE_STRARRAY;
        _elemTypeChoice = new RmaJComboBox<>(elemTypes);
        _elemTypeChoice.setModifiable(false);
        elementTypeLbl.setLabelFor(_elemTypeChoice);
        _contentPanel.add(_elemTypeChoice, new rma.swing.RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets5005, 0, 0));
        /**************************************************/
        /* Build Elements field */
        /**************************************************/
        // Label
        RmaJLabel elementLbl = new RmaJLabel("Element:");
        _contentPanel.add(elementLbl, new rma.swing.RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets5005, 0, 0));
        // ComboBox
        _elemChoice = new RmaJComboBox<>();
        _elemChoice.setModifiable(false);
        elementLbl.setLabelFor(_elemChoice);
        _contentPanel.add(_elemChoice, new rma.swing.RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets5005, 0, 0));

        /**************************************************/
        /* Build Type field type */
        /**************************************************/
        // Label
        RmaJLabel typeLbl = new RmaJLabel("Type:");
        _contentPanel.add(typeLbl, new rma.swing.RmaGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.NONE, insets5005, 0, 0));
        // ComboBox
        String[] types = OpSupportModelVariable.OPVAR_TYPE_STRARRAY;
        _typeChoice = new RmaJComboBox<>(types);
        _typeChoice.setModifiable(false);
        typeLbl.setLabelFor(_typeChoice);
        _contentPanel.add(_typeChoice, new rma.swing.RmaGridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets5005, 0, 0));

        /**************************************************/
        /* Build Type Content Panel */
        /**************************************************/
        _typeContentPanel = new RmaJPanel();
        _typeContentPanel.setLayout(new CardLayout());

        // Build the individual components that go in each card
        // blank card
        _blankCardPanel = new RmaJPanel();
        // Shown by clearForm when no variable or type is selected.
        _typeContentPanel.add(_blankCardPanel, "blank");

        // Build type Content Panels Localflow
        _localFlowCardPanel = new OVLocalFlowPanel(this);

        // Each card is registered under its type string. The array indices used here are 1 local
        // flow, 2 release, 4 elevation target, 3 computed, 6 diversion and 7 observed data, and
        // they are the same type IDs that storeForm and fillForm switch on.
        _typeContentPanel.add(_localFlowCardPanel, OpSupportModelVariable.OPVAR_TYPE_STRARRAY[1]);
        // Release
        _releaseCardPanel = new OVReleasePanel(this);
        _typeContentPanel.add(_releaseCardPanel, OpSupportModelVariable.OPVAR_TYPE_STRARRAY[2]);
        // elevation target
        _elevTargetCardPanel = new OVElevTargetPanel(this);
        _typeContentPanel.add(_elevTargetCardPanel, OpSupportModelVariable.OPVAR_TYPE_STRARRAY[4]);
        // computed TS
        _computedCardPanel = new OVComputedPanel(this);
        _typeContentPanel.add(_computedCardPanel, OpSupportModelVariable.OPVAR_TYPE_STRARRAY[3]);
        // Diversion
        _divCardPanel = new OVDiversionPanel(this);
        _typeContentPanel.add(_divCardPanel, OpSupportModelVariable.OPVAR_TYPE_STRARRAY[6]);
        // _Observed Data
        _obsDataCardPanel = new OVObsDataPanel(this);
        _typeContentPanel.add(_obsDataCardPanel, OpSupportModelVariable.OPVAR_TYPE_STRARRAY[7]);

        // Place the _typeContentPanel into the contentPanel
        _contentPanel
                .add(_typeContentPanel,
                        new rma.swing.RmaGridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, new Insets(0,
                                        0, 0, 0), 0, 0));

        /**************************************************/
        /* Build Min target field */
        /**************************************************/
        // Label
        JLabel minTSLbl = new RmaJLabel("Min Target:");
        _contentPanel.add(minTSLbl, new rma.swing.RmaGridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets5005, 0, 0));
        // TextField
        _minTsTextfld = new RmaJTextField();

        _contentPanel.add(_minTsTextfld, new rma.swing.RmaGridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets0505, 0, 0));

        /**************************************************/
        /* Build max target field */
        /**************************************************/
        // Label
        JLabel maxTSLbl = new RmaJLabel("Max Target:");
        _contentPanel.add(maxTSLbl, new rma.swing.RmaGridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets5005, 0, 0));
        // TextField
        _maxTsTextfld = new RmaJTextField();
        _contentPanel.add(_maxTsTextfld, new rma.swing.RmaGridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets0505, 0, 0));

        /**************************************************/
        /* Build Offset field */
        /**************************************************/
        // Label
        JLabel shiftLbl = new RmaJLabel("Time Shift:");
        _contentPanel.add(shiftLbl, new rma.swing.RmaGridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets5005, 0, 0));
        // Text Field
        _offsetTextfld = new RmaJTextField();
        _contentPanel.add(_offsetTextfld, new rma.swing.RmaGridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets0505, 0, 0));

        /**************************************************/
        /* Build Viewport Field */
        /**************************************************/
        JPanel viewportPnl = new JPanel(new GridBagLayout());
        JLabel labelViewTF = new RmaJLabel("Viewport for Graphical Display:");
        viewportPnl.add(labelViewTF, new rma.swing.RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets5005, 0, 0));
        _viewportTextfld = new RmaJTextField();
        viewportPnl.add(_viewportTextfld, new rma.swing.RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, insets0505, 0, 0));
        // put viewport panel in panel
        _contentPanel.add(viewportPnl,
                new rma.swing.RmaGridBagConstraints(0, 7, 2, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
                        java.awt.GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        /**************************************************/
        /* Build Supporting TS Panel */
        /**************************************************/
        _supportingTSPanel = new OVSupportingTSPanel(this);
        // Row 8 is the only row with vertical weight, so the supporting time-series table takes
        // the extra height when the dialog grows.
        _contentPanel.add(
                _supportingTSPanel,
                new rma.swing.RmaGridBagConstraints(0, 8, 2, 1, 1.0, 1.0, java.awt.GridBagConstraints.NORTHWEST,
                        java.awt.GridBagConstraints.BOTH, insets5005Bottom, 0, 0));

        // Put _contentPanel into this dialog
        getContentPane().add(
                _contentPanel,
                new rma.swing.RmaGridBagConstraints(0, 1, 1, 1, 2.0, 2.0, java.awt.GridBagConstraints.NORTHWEST,
                        java.awt.GridBagConstraints.BOTH, insets5005Bottom, 0, 0));

        /**************************************************/
        /* Create the Command Panel */
        /**************************************************/
        _cmdPanel = new ButtonCmdPanel(14);
        getContentPane().add(_cmdPanel,
                new RmaGridBagConstraints(0, 3, 1, 0, 1.0, 0.0, java.awt.GridBagConstraints.SOUTH,
                        java.awt.GridBagConstraints.HORIZONTAL, insets5005Bottom, 0, 0));

        pack();

        /**************************************************/
        /* Add listeners to each component as needed */
        /**************************************************/
        addWindowListener(new SymWindow(this));
        // Listeners are attached only after every control is built and filled, so the initial
        // combo contents fire no state-change handling.
        _elemTypeChoice.addItemListener(this);
        _elemChoice.addItemListener(this);
        _typeChoice.addItemListener(this);
        _variableChoice.addItemListener(this);
        _cmdPanel.addCmdPanelListener(this);

    }

    /**
     * Opens a modal OSModelVariableDlg on the tab's RssSystem, seeded with iv (null for a new
     * variable), and blocks until that dialog closes. It returns the edited variable, or null when
     * the dialog was canceled, and needs _tabConfig to be set. OVComputedPanel and
     * OVSupportingTSPanel both edit through it.
     */
    protected OsiIndependentVariable editIndependentVariable(OsiIndependentVariable iv) {
        OSModelVariableDlg dlg = new OSModelVariableDlg(_myFrame, true, 3,
                "Operation Support Model Variable");
        dlg.setNetwork(_tabConfig.getOsConfig().getRssSystem());
        dlg.setIndependentVariable(iv);
        dlg.setVisible(true);
        OsiIndependentVariable retIv = null;
        if (!dlg.isCanceled()) {
            retIv = dlg.getIndependentVariable();
        }
        return retIv;
    }

    @Override
    public void setVisible(boolean b) {
        // Only showing resets the flag; hiding leaves it as it is, so isCanceled stays true for
        // the caller to read after a cancel.
        if (b) {
            _isCanceled = false;
        }
        super.setVisible(b);
    }

    public boolean isCanceled() {
        return _isCanceled;
    }

    /**
     * Closing the window goes through the same save prompt as the Cancel button.
     */
    void dialogClosing(WindowEvent e) {
        handleCancelAction();
    }

    /**
     * Hides without the save prompt and without touching the canceled flag, and always reports
     * success.
     */
    public boolean closeDialog() {
        setVisible(false);
        return true;
    }

    @Override
    public void buttonCmdActionPerformed(ActionEvent e) {
        // Command-panel event IDs route 8 to OK, 4 to Cancel and 2 to Apply; any other ID is
        // ignored.
        if (e.getID() == 8) {
            handleOkAction();
        } else if (e.getID() == 4) {
            handleCancelAction();
        } else if (e.getID() == 2) {
            handleApplyAction();
        }
    }

    /**
     * Stores the form only when validation passes. It returns false without storing otherwise,
     * which is what keeps OK from closing the dialog.
     */
    boolean handleApplyAction() {
        if (validateComponents()) {
            return storeForm();
        }
        return false;
    }

    /**
     * Copies the form into _osmv in a fixed order: element type index, element, type ID, the
     * matching card's fields, supporting time series, then limits, time shift and viewport. It
     * always returns true and clears the modified flag.
     */
    private boolean storeForm() {
        // With nothing loaded there is nothing to write, so the form counts as saved.
        if (_osmv == null) {
            setModified(false);
            return true;
        }

        // get the element type out of the choice
        int elementType = _elemTypeChoice.getSelectedIndex();
        _osmv.setElementType(elementType);

        // get the element out of the choice
        Element selectedElement = (Element) _elemChoice.getSelectedItem();
        _osmv.setElement(selectedElement);

        // get the type and store in the opvar
        String selStr = (String) _typeChoice.getSelectedItem();
        // The type is looked up by its display string because the type combo holds only the types
        // allowed for the element type. Its index therefore does not match the type ID; for a
        // junction, index 0 is local flow but its type ID is 1.
        int typeID = OpSupportModelVariable.getTypeIDbyName(selStr);
        _osmv.setVarType(typeID);

        // Only the card for the chosen type stores its fields; types without a card, such as 0 and
        // 5, store nothing here.
        switch (typeID) {
        case 1:
            _localFlowCardPanel.storeForm(_osmv);
            break;
        case 2:
            _releaseCardPanel.storeForm(_osmv);
            break;
        case 3:
            _computedCardPanel.storeForm(_osmv);
            break;
        case 4:
            _elevTargetCardPanel.storeForm(_osmv);
            break;
        case 6:
            _divCardPanel.storeForm(_osmv);
            break;
        case 7:
            _obsDataCardPanel.storeForm(_osmv);
        }

        // Supporting TS Panel
        _supportingTSPanel.storeForm(_osmv);

        double newTS;
        // Set the max limit
        try {
            // Unparsable or empty text falls back to NEGATIVE_INFINITY for both limits: "12.5"
            // stores 12.5, while "" throws and stores NEGATIVE_INFINITY.
            newTS = Double.parseDouble(_maxTsTextfld.getText());
            _osmv.setMaxLimit(newTS);
        } catch (Exception e) {
            _osmv.setMaxLimit(Double.NEGATIVE_INFINITY);
        }
        // Set the min limit
        try {
            newTS = Double.parseDouble(_minTsTextfld.getText());
            _osmv.setMinLimit(newTS);
        } catch (Exception e) {
            _osmv.setMinLimit(Double.NEGATIVE_INFINITY);
        }
        // Set the Time Shift
        int parsedInt;
        try {
            // Integer parsing rejects decimals, so "2.5" or an empty field stores a time shift of
            // 0.
            parsedInt = Integer.parseInt(_offsetTextfld.getText());
            _osmv.setTimeShift(parsedInt);
        } catch (Exception e) {
            _osmv.setTimeShift(0);
        }

        // Set the viewport
        try {
            // The viewport reuses parsedInt and falls back to 0 on the same parse failure.
            parsedInt = Integer.parseInt(_viewportTextfld.getText());
            _osmv.setViewport(parsedInt);
        } catch (Exception e) {
            _osmv.setViewport(0);
        }

        // set modified to false
        setModified(false);
        return true;
    }

    /**
     * The action method for the OK button
     */
    void handleOkAction() {
        // A failed apply keeps the dialog showing so the user can correct the fields.
        if (handleApplyAction()) {
            setVisible(false);
        } else {
            setVisible(true);
        }
    }

    /**
     * The action method for the cancel button
     */
    public void handleCancelAction() {
        int ans;
        // Marks the dialog canceled first; only a Yes on the save prompt clears the flag again.
        _isCanceled = true;
        // The prompt appears only for a loaded, visible variable with unsaved changes; otherwise
        // the dialog simply hides.
        if (isModified() && isVisible() && _osmv != null) {
            ans = JOptionPane.showConfirmDialog(this, "Model Variable " + _osmv.getName() + " has changed.  Save Changes?", "Save Changes to Model Variable", JOptionPane.YES_NO_CANCEL_OPTION);
            if (ans == JOptionPane.YES_OPTION) {
                _isCanceled = false;
                // After saving, control falls through to hide the dialog.
                if (!handleApplyAction()) {
                    return;
                }
            } else if (ans != JOptionPane.NO_OPTION) {
                return;
            }
        }
        setVisible(false);
    }

    @Override
    public void itemStateChanged(java.awt.event.ItemEvent e) {
        // Each selection change fires a DESELECTED event for the old item and a SELECTED event for
        // the new one. Only the second is handled, so each change runs its handler once.
        if (ItemEvent.DESELECTED == e.getStateChange()) {
            return;
        }
        Object object = e.getSource();

        if (object == _variableChoice) {
            variableChoiceStateChange();
        } else if (object == _elemTypeChoice) {
            elemTypeChoiceStateChange();
        } else if (object == _elemChoice) {
            elementChoiceStateChange();
        } else if (object == _typeChoice) {
            typeChoiceStateChange();
        }
    }

    /**
     * Ignores the -1 index set while a list is reset, then rebuilds the observed-data options for
     * the newly chosen element.
     */
    private void elementChoiceStateChange() {
        if (_elemChoice.getSelectedIndex() < 0) {
            return;
        }
        // check for Observed Data
        checkForObsData();
        setModified(true);
    }

    /**
     * Choosing an element type refills the element list for its class and the type list for its
     * name. It then clears both selections, so the user must pick a new element and type.
     */
    private void elemTypeChoiceStateChange() {
        if (_tabConfig == null) {
            return;
        }
        int index = _elemTypeChoice.getSelectedIndex();
        if (index < 0) {
            return;
        }
        String elemType = (String) _elemTypeChoice.getSelectedItem();
        // Same index as the element type name, giving the class name used to query the system for
        // elements.
        String elemClass = OpSupportModelVariable.ELEM_TYPE_CLASSSTR[index];
        fillElementChoice(elemClass);
        fillTypeChoice(elemType);
        _elemChoice.setSelectedIndex(-1);
        _typeChoice.setSelectedIndex(-1);
        setModified(true);
    }

    /**
     * Tells the card for the selected type which element is chosen, shows that card and rebuilds
     * the observed-data list. fillForm also calls it directly while listeners are detached; there
     * its setModified(true) is undone at the end of fillForm.
     */
    private void typeChoiceStateChange() {
        if (_tabConfig == null) {
            return;
        }
        String type = (String) _typeChoice.getSelectedItem();
        if (type == null) {
            return;
        }
        Element e = (Element) _elemChoice.getSelectedItem();

        // The observed-data type gets no element notice here; its list comes from checkForObsData
        // instead.
        if (type.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[1])) {
            _localFlowCardPanel.elemChoiceChanged(e);
        } else if (type.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[2])) {
            _releaseCardPanel.elemChoiceChanged(e);
        } else if (type.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[4])) {
            _elevTargetCardPanel.elemChoiceChanged(e);
        } else if (type.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[3])) {
            _computedCardPanel.elemChoiceChanged(e);
        } else if (type.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[6])) {
            _divCardPanel.elemChoiceChanged(e);
        }

        CardLayout layout = (CardLayout) _typeContentPanel.getLayout();
        // The card name is the type string itself, matching the names used in buildControls.
        layout.show(_typeContentPanel, type);
        // check for Observed Data
        checkForObsData();
        setModified(true);
    }

    /**
     * Replaces the element model with every element of the given class found in the tab's
     * RssSystem.
     */
    private void fillElementChoice(String className) {
        RssSystem system = _tabConfig.getOsConfig().getRssSystem();
        Vector<Element> elements = system.getElementVectorByClass(className);
        _elemChoice.removeAllItems();
        boolean lowercase = true;
        RmaListModel<Element> listModel = new RmaListModel<>(lowercase, elements);
        _elemChoice.setModel(listModel);
    }

    /**
     * Builds the allowed types for an element type name. Reservoir gives release and elevation
     * target, Junction gives local flow, and Diversion gives diversion; every name, including
     * unmatched ones, also gets computed. For example, "Junction" yields local flow followed by
     * computed.
     */
    private void fillTypeChoice(String elemType) {
        _typeChoice.removeAllItems();
        boolean lowercase = false;
        RmaListModel<String> typeModel = new RmaListModel<>(lowercase);
        switch (elemType) {
        case "Reservoir":
            typeModel.addElement(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[2]);
            typeModel.addElement(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[4]);
            break;
        case "Junction":
            typeModel.addElement(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[1]);
            break;
        case "Diversion":
            typeModel.addElement(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[6]);
            break;
        }
        typeModel.addElement(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[3]);
        checkForObsData();
        _typeChoice.setModel(typeModel);
    }

    /**
     * Rebuilds the observed-data card's choices from the selected element, and appends the
     * observed-data type to the type combo when the element has observed data. It is
     * package-private so that OVObsDataPanel.fillForm can refresh the list before it looks for a
     * saved entry.
     */
    final void checkForObsData() {
        // reset the observed data list, then fill it from the selected element
        _obsDataCardPanel.setObsData(new Vector<ObsDataProxy>());
        Element element = (Element) _elemChoice.getSelectedItem();
        if (element == null) {
            setObsDataTypeListed(false);
            return;
        }
        Vector<String> elemObsNames = element.getObsDataVector();
        if (elemObsNames == null || elemObsNames.isEmpty()) {
            setObsDataTypeListed(false);
            return;
        }
        // build a list of all the computed TS of this element
        element.updateTSProxyList();
        Vector<TSRecordProxy> tsRecordList = element.getComputedTSRecordProxies();

        if (tsRecordList == null) {
            setObsDataTypeListed(false);
            return;
        }
        RssSystem system = element.getSystem();
        List<ObsDataProxy> dataList = new ArrayList<ObsDataProxy>();
        for (int i = 0; i < tsRecordList.size(); i++) {
            TSRecordProxy proxy = tsRecordList.get(i);
            if (proxy != null) {
                String name = system.getNameForKeyString(proxy.getName());
                // A record matches when its "name:variableId" key is in the element's
                // observed-data names; a proxy named K with variable ID 3 matches the entry "K:3".
                // The label shown joins the system name for the key with the parameter name.
                if (elemObsNames.contains(proxy.getName() + ":" + proxy.getVariableId())) {
                    ObsDataProxy item = new ObsDataProxy(name + " - " + proxy.getParamName(), proxy.getParamName(), proxy);
                    dataList.add(item);
                }
            }
        }
        // The listener is detached while the type is added, so an add that changes the selection
        // does not rerun typeChoiceStateChange and call back into this method.
        setObsDataTypeListed(true);
        _obsDataCardPanel.setObsData(dataList);
    }

    /**
     * Adds the observed-data type to the type combo when listed and absent, or removes it when not
     * listed and present.
     */
    private void setObsDataTypeListed(boolean listed) {
        String obsType = OpSupportModelVariable.OPVAR_TYPE_STRARRAY[7];
        boolean present = false;
        for (int i = 0; i < _typeChoice.getItemCount(); i++) {
            present |= obsType.equals(_typeChoice.getItemAt(i));
        }
        if (listed == present) {
            return;
        }
        _typeChoice.removeItemListener(this);
        if (listed) {
            _typeChoice.addItem(obsType);
        } else {
            _typeChoice.removeItem(obsType);
        }
        _typeChoice.addItemListener(this);
    }

    /**
     * Before switching, offers to save the variable that was showing, with Yes or No only and no
     * cancel. It then loads the newly selected name from the tab.
     */
    private void variableChoiceStateChange() {
        int ans;
        if (isModified() && isVisible() && _osmv != null) {
            ans = JOptionPane.showConfirmDialog(this, "Model Variable " + _osmv.getName() + " has changed.  Save Changes?", "Save Changes to Model Variable", JOptionPane.YES_NO_OPTION);
            if (ans == JOptionPane.YES_OPTION) {
                handleApplyAction();
            }
        }
        String name = _variableChoice.getSelectedItem().toString();
        if (name == null) {
            return;
        }
        if (_tabConfig == null) {
            return;
        }
        // May be null when the tab has no variable of that name, which leaves a cleared form.
        _osmv = _tabConfig.getModelVariable(name);

        clearForm();

        if (_osmv != null) {
            fillForm(_osmv);
        }
    }

    /**
     * Resets every control with the listeners detached, so the resets neither mark the form
     * modified nor start the element and type cascades. The listeners are attached again at the
     * end.
     */
    public void clearForm() {
        _elemTypeChoice.removeItemListener(this);
        _elemChoice.removeItemListener(this);
        _typeChoice.removeItemListener(this);
        _descriptionTxt.setText("");

        _elemTypeChoice.setSelectedIndex(-1);
        _elemChoice.removeAllItems();
        _typeChoice.removeAllItems();
        _localFlowCardPanel.clearForm();
        _releaseCardPanel.clearForm();
        _elevTargetCardPanel.clearForm();
        _computedCardPanel.clearForm();
        _divCardPanel.clearForm();
        CardLayout layout = (CardLayout) _typeContentPanel.getLayout();
        // With no type selected, the blank card is shown.
        layout.show(_typeContentPanel, "blank");

        _offsetTextfld.setText("");
        _viewportTextfld.setText("");
        _maxTsTextfld.setText("");
        _minTsTextfld.setText("");
        _elemTypeChoice.addItemListener(this);
        _elemChoice.addItemListener(this);
        _typeChoice.addItemListener(this);
    }

    /**
     * Loads osmv in dependency order: element type, the element list for its class, the type list,
     * the element, the observed-data options, then the type and its card. Listeners stay detached
     * throughout, and the modified flag is cleared at the end.
     */
    public void fillForm(OpSupportModelVariable osmv) {

        clearForm();// clear all the components to start with

        // Get the OS Model Variable
        _osmv = osmv;
        // also a variable without an element yet (a new one) takes supporting series
        _supportingTSPanel.fillForm(osmv);
        // _osmv is set before this check, so a null argument also unloads the current variable.
        if (osmv == null) {
            setModified(false);
            return;
        }
        _elemTypeChoice.removeItemListener(this);
        _elemChoice.removeItemListener(this);
        _typeChoice.removeItemListener(this);

        // description
        _descriptionTxt.setText(osmv.getDescription());
        int elemType = osmv.getElementType();
        _elemTypeChoice.setSelectedIndex(elemType);
        // A negative element type means none was set, so only the cleared form remains.
        if (elemType >= 0) {
            String elemTypeStr = OpSupportModelVariable.ELEM_TYPE_CLASSSTR[elemType];
            fillElementChoice(elemTypeStr);
            String elemStr = OpSupportModelVariable.ELEM_TYPE_STRARRAY[elemType];
            fillTypeChoice(elemStr);

            Element element = osmv.getElement();
            if (element != null) {
                // Set the element
                _elemChoice.setSelectedItem(element);
                // check for Observed Data
                checkForObsData();

                // Get the type
                int type = osmv.getVarType();
                // The observed-data option was added just above, so type 7 can be selected here.
                // Because listeners are detached, typeChoiceStateChange is called directly to
                // notify the card and show it.
                if (type >= 0) {
                    _typeChoice.setSelectedItem(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[type]);
                    typeChoiceStateChange();
                } else {
                    _typeChoice.setSelectedIndex(-1);
                }

                // Each card's fillForm runs after typeChoiceStateChange, so the saved values
                // override the choices the card has just rebuilt.
                switch (type) {
                case 1:
                    _localFlowCardPanel.fillForm(_osmv);
                    break;

                case 2:
                    _releaseCardPanel.fillForm(_osmv);
                    break;

                case 3:
                    _computedCardPanel.fillForm(_osmv);
                    break;

                case 4:
                    _elevTargetCardPanel.fillForm(_osmv);
                    break;

                case 6:
                    _divCardPanel.fillForm(_osmv);
                    break;
                case 7:
                    _obsDataCardPanel.fillForm(_osmv);
                }
            } else {
                _elemChoice.setSelectedIndex(-1);
                _typeChoice.setSelectedIndex(-1);
            }
            // Limits are formatted through RMAIO.setPrecision2 with 3 as its precision argument;
            // they and the integers below are shown only when an element type is set.
            _minTsTextfld.setText(RMAIO.setPrecision2(_osmv.getMinLimit(), 3));
            _maxTsTextfld.setText(RMAIO.setPrecision2(_osmv.getMaxLimit(), 3));
            _offsetTextfld.setText(Integer.toString(_osmv.getTimeShift()));
            _viewportTextfld.setText(Integer.toString(_osmv.getViewport()));
            _elemTypeChoice.addItemListener(this);
            _elemChoice.addItemListener(this);
            _typeChoice.addItemListener(this);

            setModified(false);
            return;
        } else {
            _elemTypeChoice.addItemListener(this);
            _elemChoice.addItemListener(this);
            _typeChoice.addItemListener(this);
            setModified(false);
            return;
        }
    }

    /**
     * Refills the variable names from the tab with the listener detached, so the rebuild does not
     * load a variable; null entries are skipped. A null config leaves the list empty and the plain
     * title.
     */
    public void setTabConfig(OpSupportTabConfig config) {
        _tabConfig = config;
        _variableChoice.removeItemListener(this);
        _variableChoice.removeAllItems();
        if (_tabConfig == null) {
            setTitle(TITLE);
        } else {
            setTitle(TITLE + " - Tab: " + _tabConfig.getName());
            int numVars = _tabConfig.getNumModelVariables();
            for (int i = 0; i < numVars; i++) {
                OpSupportModelVariable osmv = _tabConfig.getModelVariable(i);
                if (osmv != null) {
                    _variableChoice.addItem(osmv.getName());
                }
            }
        }
        _variableChoice.addItemListener(this);
    }

    /**
     * Selects osmv in the name combo and loads it; a null osmv means the tab's first variable.
     * Setting the combo may already run variableChoiceStateChange. The explicit fillForm makes
     * sure the form loads even when that name was already selected.
     */
    public void selectVariable(OpSupportModelVariable osmv) {
        if (_tabConfig == null || _tabConfig.getNumModelVariables() <= 0) {
            clearForm();
            return;
        }

        if (osmv == null) {
            osmv = _tabConfig.getModelVariable(0);
        }
        _variableChoice.setSelectedItem(osmv.getName());
        fillForm(osmv);
    }

    public static void main(java.lang.String[] args) {
        // Shows an empty modeless editor with no owner and no tab config, so the choice handlers
        // return early.
        OpSupportVariableEditor varDlg = new OpSupportVariableEditor(null, false);
        varDlg.setLocation(250, 250);
        varDlg.setVisible(true);

    }

    public static void runProgram() {
    }

}
