/*
 * Edits how a water-quality geometry splits its reservoirs into layers: either one global layer
 * height, or a per-reservoir table whose rows hold the reservoir, its spacing type and, for
 * CONSTANT rows, a height. fillPanel loads the geometry's ReservoirLayerHeightDefinition into the
 * radio buttons, the global field and the table rows. savePanel writes those widgets back into the
 * same definition and then applies it to the network. Variable height lists never appear in the
 * table; they live in _heightsVariableMap, keyed by table row index. Both maps therefore depend on
 * rows keeping the order fillPanel appended them in.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.client.ClientApp;
import hec.data.ParamDouble;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.ReservoirLayerHeightDefinition;
import hec.rss.plugins.waterquality.model.ReservoirLayerHeightDefinitionType;
import hec.rss.plugins.waterquality.model.ReservoirLayerSpacingType;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.WQException;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import mil.army.usace.hec.metadata.Parameter;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ReservoirLayerHeightsEditorPanel extends JPanel {

    public static final Logger LOGGER = Logger.getLogger(ReservoirLayerHeightsEditorPanel.class.getName());
    private RmaJRadioButton _globalRadio;
    private RmaJDecimalField _globalFld;
    JRadioButton _valueByResRadio;
    private RmaJTable _resHeightTable;
    private WqGeometry _currentGeo;
    private RmaJDialog _parent;
    private JComboBox _typeCombo;
    RmaJButton _configureHeightsButton;

    /**
     * Holds a row's constant height, keyed by row index, after typeComboAction sees the type move
     * off CONSTANT, so the same ParamDouble can be put back into column 2 when CONSTANT is chosen
     * again.
     */
    private Map<Integer, ParamDouble> _heightsConstantMap = new HashMap<>();

    /**
     * Holds variable layer elevations by row index. fillPanel and the variable heights editor
     * callback fill it, and savePanel reads it for every row whose type is not CONSTANT.
     */
    private Map<Integer, List<Double>> _heightsVariableMap = new HashMap<>();

    public ReservoirLayerHeightsEditorPanel(RmaJDialog parent) {
        super(new GridBagLayout());
        _parent = parent;
        // Controls are built before listeners are added, because addListeners attaches to
        // _typeCombo and the radios that buildControls creates.
        buildControls();
        addListeners();
    }

    /**
     * The global radio and its field share the first row, the by-reservoir radio takes the second
     * row, and the table's scroll pane takes the rest with weighty 1 so it absorbs extra height.
     */
    private void buildControls() {

        _globalRadio = (RmaJRadioButton) WqMessages.getMessages("Geo.ResLayerHeightEditor.Radio.Global").createJRadioButton();
        _globalRadio.setSelected(true);
        _globalRadio.setParameterId(Parameter.PARAMID_ELEV);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        add(_globalRadio, c);

        _globalFld = new RmaJDecimalField();
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        add(_globalFld, c);

        _valueByResRadio = WqMessages.getMessages("Geo.ResLayerHeightEditor.Radio.ValueByRes").createJRadioButton();
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        add(_valueByResRadio, c);

        String[] columnNames = {WqMessages.getMessages("Geo.ResLayerHeightEditor.Table.Reservoir").getText(),
                                WqMessages.getMessages("Geo.ResLayerHeightEditor.Table.HeightType").getText(),
                                WqMessages.getMessages("Geo.ResLayerHeightEditor.Table.Height").getText()};

        _resHeightTable = new RmaJTable(this, columnNames) {
            // In global mode nothing is editable. In by-reservoir mode every column is editable
            // except the height column, which also requires _typeCombo's current selection to be
            // CONSTANT; the check reads the shared combo editor, not the row's stored type.
            public boolean isCellEditable(int row, int column) {
                return _valueByResRadio.isSelected() && (column != 2 || _typeCombo.getSelectedItem() ==
                        ReservoirLayerSpacingType.CONSTANT);
            }
        };
        _configureHeightsButton = new RmaJButton(
                WqMessages.getMessages("Geo.ResLayerHeightEditor.Table.ConfigureHeights").getText());
        _resHeightTable.setUnitsHeaderRenderer();
        // Only column 2 carries the elevation parameter, so only its header shows units; -1 leaves
        // the other columns without a parameter.
        _resHeightTable.setColumnParameters(
                new int[]{-1, -1, Parameter.PARAMID_ELEV});
        // The combo editor returned here is kept because isCellEditable and typeComboAction both
        // read its selection.
        _typeCombo = _resHeightTable.setComboBoxEditor(1, ReservoirLayerSpacingType.values());

        _resHeightTable.setDoubleCellEditor(2);
        _resHeightTable.removePopupMenuSumOptions();
        _resHeightTable.removePopuMenuFillOptions();
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.insets(5, 10, 0, 5);
        add(_resHeightTable.getScrollPane(), c);

        // The button group makes the two radios exclusive; the call after it syncs the global
        // field's enabled state with the preselected global radio.
        ButtonGroup bg = new ButtonGroup();

        bg.add(_globalRadio);
        bg.add(_valueByResRadio);
        heightRadioAction();

    }

    private void addListeners() {

        _globalRadio.addActionListener(event -> heightRadioAction());
        _valueByResRadio.addActionListener(event -> heightRadioAction());
        _typeCombo.addActionListener(this::typeComboAction);
        _configureHeightsButton.addActionListener(event -> configureHeightsAction());

    }

    /**
     * Works only when a row is selected (row -1 does nothing). computeIfAbsent stores the list in
     * the map before it is seeded, so the seeded values stay even if the editor's callback never
     * runs. An empty list is seeded with the reservoir's minimum and then maximum elevation; for
     * example, bounds 100 and 150 give [100.0, 150.0]. If the network is null, the list stays
     * empty.
     */
    private void configureHeightsAction() {
        int row = _resHeightTable.getSelectedRow();
        if (row >= 0) {
            SubDomain selectedItem = (SubDomain) _resHeightTable.getValueAt(row, 0);
            List<Double> variableHeights = _heightsVariableMap.computeIfAbsent(row, k -> new ArrayList<>());
            if (variableHeights.isEmpty()) {
                int elementId = selectedItem.getElementId();
                RssSystem network = _currentGeo.getNetwork();
                if (network != null) {
                    ReservoirElement reservoir = (ReservoirElement) network.getElement(elementId);
                    variableHeights.add(RssWQGeometry.getReservoirMinElevation(reservoir));
                    variableHeights.add(RssWQGeometry.getReservoirMaxElevation(reservoir));
                }
            }
            ReservoirLayerVariableHeightsEditor editor = new ReservoirLayerVariableHeightsEditor(_parent,
                    selectedItem.getName(), variableHeights, (updatedVariableHeights) -> {
                // The callback replaces the map entry for the row captured when the editor opened,
                // even if the selection has changed since.
                updatedVariableHeights(row, updatedVariableHeights);
            });
            editor.setVisible(true);
        }
    }

    private void updatedVariableHeights(int row, List<Double> updatedVariableHeights) {
        _heightsVariableMap.put(row, updatedVariableHeights);
    }

    /**
     * Acts on the selected row only. When the combo moves to CONSTANT, a remembered ParamDouble is
     * put back into column 2. Any other selection stores column 2's current ParamDouble so it can
     * be restored later. The repaint always runs, because height-cell editability follows the
     * combo.
     */
    private void typeComboAction(java.awt.event.ActionEvent evt) {
        int row = _resHeightTable.getSelectedRow();
        if (row >= 0) {
            if (evt.getSource() instanceof RmaJComboBox &&
                    ((RmaJComboBox) evt.getSource()).getSelectedItem() == ReservoirLayerSpacingType.CONSTANT) {
                ParamDouble constantValueParam = _heightsConstantMap.get(row);
                if (constantValueParam != null) {
                    _resHeightTable.setValueAt(constantValueParam, row, 2);
                }
            } else {
                Object valueAt = _resHeightTable.getValueAt(row, 2);
                if (valueAt instanceof ParamDouble) {
                    _heightsConstantMap.put(row, (ParamDouble) valueAt);
                }
            }
        }
        _resHeightTable.repaint();
    }

    private void heightRadioAction() {

        // The table is repainted as well as the field, because isCellEditable depends on which
        // radio is selected.
        _globalFld.setEnabled(_globalRadio.isSelected());
        _resHeightTable.repaint();
    }

    protected boolean savePanel() {

        // Committing the open cell edit first makes the value still being typed part of the model
        // before rows are read back.
        _resHeightTable.commitEdit(true);

        if (_currentGeo != null) {
            RssWQGeometry rssWqGeometry = _currentGeo.getRssWqGeometry();
            ReservoirLayerHeightDefinition reservoirHeightDefinition = rssWqGeometry.getReservoirHeightDefinition();
            if (_globalRadio.isSelected()) {
                reservoirHeightDefinition.setType(ReservoirLayerHeightDefinitionType.Global);
            } else {
                reservoirHeightDefinition.setType(ReservoirLayerHeightDefinitionType.SubDomain);
            }
            // An undefined or invalid field value is stored as a null global height.
            double val = _globalFld.getValueUndefined();
            reservoirHeightDefinition.setGlobalHeight(RMAConst.isValidValue(val) ? val : null);
            int rowCount = _resHeightTable.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                SubDomain reservoir = (SubDomain) _resHeightTable.getValueAt(i, 0);
                ReservoirLayerSpacingType spacingType = (ReservoirLayerSpacingType) _resHeightTable.getValueAt(i, 1);
                reservoirHeightDefinition.setSpacingType((WQSubDomainRef) reservoir.getRef(), spacingType);
                if (spacingType == ReservoirLayerSpacingType.CONSTANT) {
                    Object valueAt = _resHeightTable.getValueAt(i, 2);
                    // A height that does not parse to a valid value is stored as null for that
                    // reservoir.
                    double reservoirHeight = RMAIO.parseDouble(valueAt);
                    reservoirHeightDefinition.setConstantHeight((WQSubDomainRef) reservoir.getRef(),
                            RMAConst.isValidValue(reservoirHeight) ? reservoirHeight : null);
                } else {
                    // This may be null when a row was never filled by fillPanel or the editor; the
                    // null is passed on unchanged.
                    List<Double> variableHeights = _heightsVariableMap.get(i);
                    reservoirHeightDefinition.setVariableHeights((WQSubDomainRef) reservoir.getRef(), variableHeights);
                }
            }
            RssSystem network = _currentGeo.getNetwork();

            // By this point the definition's fields are already updated, so a failure leaves them
            // changed. It is logged, shown to the user, and reported as false; true means applied,
            // or no geometry loaded.
            try {
                _currentGeo.getRssWqGeometry().applyReservoirHeightDefinition(network);
            } catch (WQException e) {
                LOGGER.log(Level.WARNING, "Exception applying Reservoir Height Definition " + e.getMessage());
                JOptionPane.showMessageDialog(this, "Exception applying Reservoir Height Definition " + e, "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    public void fillPanel(WqGeometry geo) {

        // Clears the table and sets _currentGeo even when geo is null, so a later savePanel on a
        // null geometry writes nothing.
        int unitSystem = ClientApp.Workspace().getUnitSystem();
        _currentGeo = geo;
        _resHeightTable.deleteCells();
        _heightsConstantMap.clear();
        _heightsVariableMap.clear();
        if (geo != null) {
            RssWQGeometry rssWqGeometry = geo.getRssWqGeometry();
            ReservoirLayerHeightDefinition reservoirHeightDefinition = rssWqGeometry.getReservoirHeightDefinition();
            ReservoirLayerHeightDefinitionType type = reservoirHeightDefinition.getType();
            if (ReservoirLayerHeightDefinitionType.Global == type) {
                _globalRadio.setSelected(true);
            } else {
                _valueByResRadio.setSelected(true);
            }
            // setSelected does not fire action listeners, so the field's enabled state is
            // refreshed by hand here.
            heightRadioAction();
            Double globalHeight = reservoirHeightDefinition.getGlobalHeight();
            // A missing global height is shown as NEGATIVE_INFINITY; the CONSTANT rows below do
            // the same.
            double glob = (globalHeight != null) ? globalHeight : Double.NEGATIVE_INFINITY;

            _globalFld.setValue(new ParamDouble(glob, Parameter.PARAMID_ELEV, unitSystem));
            Collection reaches = rssWqGeometry.getReservoirs();
            for (Iterator it = reaches.iterator(); it.hasNext(); ) {
                SubDomain resItem = (SubDomain) it.next();
                Vector<Object> v = new Vector<Object>(3);
                v.add(resItem);
                ReservoirLayerSpacingType spacingType = reservoirHeightDefinition.getSpacingType((WQSubDomainRef)
                        resItem.getRef());
                v.add(spacingType);
                if (spacingType == ReservoirLayerSpacingType.CONSTANT) {
                    Double constHeight = reservoirHeightDefinition.getConstantHeight(
                            (WQSubDomainRef) resItem.getRef());
                    double constantHeight = (constHeight != null) ? constHeight : Double.NEGATIVE_INFINITY;
                    v.add(new ParamDouble(constantHeight, Parameter.PARAMID_ELEV, unitSystem, 3));
                } else {
                    List<Double> variableHeights = reservoirHeightDefinition.getVariableHeights(
                            (WQSubDomainRef) resItem.getRef());
                    // The key is the row count before appendRow, which is the index this row is
                    // about to get; the first reservoir gets key 0. Such rows get only two cells,
                    // with no height value.
                    _heightsVariableMap.put(_resHeightTable.getRowCount(), variableHeights);
                }
                _resHeightTable.appendRow(v);
            }
        }
        // Loading values is not a user edit, so the parent dialog is marked unmodified.
        _parent.setModified(false);
    }
}
