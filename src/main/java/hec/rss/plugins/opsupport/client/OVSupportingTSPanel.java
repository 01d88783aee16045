/*
 * Lists the extra time series drawn with a variable's plot, one OSVariableTSRef row each, with
 * time-series name, viewport and line style. Add and Edit go through the editor's modal
 * independent-variable dialog, Delete asks for confirmation, and the arrow buttons reorder rows
 * within the table model's reference list. fillForm loads the variable's list, together with the
 * config's line-properties map, into OVSupportingTSTableModel. storeForm saves the rows back and
 * copies the line properties into the OpSupportConfig. Both set _myOsmv, which must be non-null
 * before Add or Edit do anything.
 */
package hec.rss.plugins.opsupport.client;

import hec.gfx2d.G2dLineProperties;
import hec.rss.plugins.opsupport.model.OSVariableTSRef;
import hec.rss.plugins.opsupport.model.OpSupportConfig;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OsiIndependentVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

import rma.swing.RmaJButton;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;

// *********************************************************************************************************************
/**
 *
 * class OVSupportingTSPanel
 * 
 */
class OVSupportingTSPanel extends RmaJPanel {

    RmaJTable _table;
    OVSupportingTSTableModel _tableModel;
    private String[] _headers;

    /**
     * Variable last passed to fillForm or storeForm; new references are created as belonging to
     * it.
     */
    private OpSupportModelVariable _myOsmv;

    private RmaJButton _moveUp;
    private RmaJButton _moveDown;
    private RmaJButton _editButton;
    private RmaJButton _deleteButton;

    final OpSupportVariableEditor editor;

    // ********************************************************************************************************

    /**
     * Creates a new OVSupportingTSPanel object.
     * 
     * @param editor
     */
    OVSupportingTSPanel(OpSupportVariableEditor editor) {
        super();
        this.editor = editor;

        buildControls();
    }

    // ********************************************************************************************************

    void buildControls() {
        setLayout(new GridBagLayout());

        // Label
        add(new JLabel("Additional Time Series Displayed in Plot"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        // Table
        _headers = new String[] { "Time Series", "Viewport", "Line Style" };
        // The headers define three columns; column 2 holds the line style and gets its own
        // renderer and editor in initTable.
        _table = new RmaJTable(this, _headers) {

            // ---------------------------------------------------------------
            @Override
            public void updateUI() {
                super.updateUI();
                // Setting this in updateUI applies single selection whenever the UI is installed,
                // including during construction. Move, Edit and Delete each act on the one
                // selected row.
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }

        };
        // Set a popup menu on this table
        JPopupMenu p = new JPopupMenu();
        // The popup offers a reset-to-default action built for this panel.
        p.add(new JMenuItem(new ResetToDefaultAction(this)));
        _table.setPopupMenu(p);

        initTable();

        // The table's scroll pane spans rows 1 and 2, so the up and down buttons sit beside it.
        add(_table.getScrollPane(), new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        // Move Up Button
        _moveUp = new RmaJButton("^");
        _moveUp.addActionListener(new AbstractAction("MoveUpTSRef") {

            @Override
            public void actionPerformed(ActionEvent e) {
                moveUpTSRef();
            }
        });
        add(_moveUp, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        // Move Down Button
        _moveDown = new RmaJButton("v");
        _moveDown.addActionListener(new AbstractAction("MoveDownTSRef") {

            @Override
            public void actionPerformed(ActionEvent e) {
                moveDownTSRef();
            }
        });
        add(_moveDown, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        RmaJPanel btnPanel = new RmaJPanel();
        btnPanel.setLayout(new GridBagLayout());
        // Add Button
        RmaJButton addButton = new RmaJButton("Add");
        addButton.addActionListener(new AbstractAction("AddTSRef") {

            @Override
            public void actionPerformed(ActionEvent e) {
                addTSRef();
            }
        });
        btnPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        // Edit Button
        _editButton = new RmaJButton("Edit");
        _editButton.addActionListener(new AbstractAction("EditTSRef") {

            @Override
            public void actionPerformed(ActionEvent e) {
                editTSRef();
            }
        });
        btnPanel.add(_editButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        // Delete Button
        _deleteButton = new RmaJButton("Delete");
        _deleteButton.addActionListener(new AbstractAction("DeleteTSRef") {

            @Override
            public void actionPerformed(ActionEvent e) {
                deleteTSRef();
            }
        });
        btnPanel.add(_deleteButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        add(btnPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        // List Selection
        _table.getSelectionModel().addListSelectionListener(e -> tableRowSelected());

        // Run once now so the row buttons start disabled, since no row is selected yet.
        tableRowSelected();
    }

    // ********************************************************************************************************

    private void tableRowSelected() {
        // Move, Edit and Delete all need a selected row, so they are enabled only while one
        // exists.
        boolean state = (_table.getSelectedRow() >= 0) ? true : false;
        _moveUp.setEnabled(state);
        _moveDown.setEnabled(state);
        _editButton.setEnabled(state);
        _deleteButton.setEnabled(state);
    }

    // *************************************************************************************************
    protected void deleteTSRef() {
        int row = _table.getSelectedRow();
        if (row < 0) {
            return;
        }
        // get the proxy from the row
        OSVariableTSRef tsRef = _tableModel.getTSRefList().get(row);
        if (tsRef == null) {
            return;
        }
        // prompt user to confirm
        // ask the user if they wish to delete this
        // or cancel
        int n = JOptionPane.showConfirmDialog(getTopLevelAncestor(), "Delete Supporting Time Series \"" + tsRef.getName() + "\"?", "Delete Supporting Time Series", JOptionPane.OK_CANCEL_OPTION);
        if (n == JOptionPane.OK_OPTION) {
            // The reference is removed from the model's list, the same list storeForm later saves;
            // the table is then refreshed.
            _tableModel.getTSRefList().remove(row);
            _tableModel.fireTableDataChanged();
            return;
        }
    }

    // *************************************************************************************************

    protected void editTSRef() {
        // Needs the tab for its RssSystem and a loaded variable.
        if ((editor._tabConfig == null) || (_myOsmv == null)) {
            return;
        }
        int row = _table.getSelectedRow();
        if (row < 0) {
            return;
        }
        // get the proxy from the row
        OSVariableTSRef tsRef = _tableModel.getTSRefList().get(row);
        if (tsRef == null) {
            return;
        }
        // The reference is converted to an independent variable against the tab's system so the
        // dialog can show and edit it.
        OsiIndependentVariable iv = tsRef.getAsIndependentVariable(editor._tabConfig.getOsConfig().getRssSystem());
        OsiIndependentVariable newIv = editor.editIndependentVariable(iv);
        if (newIv != null) {
            // On accept, the reference takes the new inputs, its name is rebuilt from them, and
            // its type is set to 5, the same type addTSRef gives new rows.
            tsRef.setByIndependentVariable(newIv);
            tsRef.setName(tsRef.getTSTextName(editor._tabConfig.getOsConfig().getRssSystem()));

            tsRef.setTSType(5);
            setModified(true);
            _tableModel.fireTableDataChanged();
        }
    }

    // ********************************************************************************************************

    protected void addTSRef() {
        if (_myOsmv == null) {
            return;
        }

        // Opens the dialog with no starting variable; a cancel returns null and nothing is added.
        OsiIndependentVariable newIv = editor.editIndependentVariable(null);
        if (newIv != null) {
            // The name given here is overwritten right after by the text name built from the new
            // inputs.
            OSVariableTSRef tsRef = new OSVariableTSRef(_myOsmv, "Supporting TS", 5);// type
            tsRef.setByIndependentVariable(newIv);
            tsRef.setName(tsRef.getTSTextName(editor._tabConfig.getOsConfig().getRssSystem()));
            // New rows go at the end of the list and the panel is marked modified.
            _tableModel.getTSRefList().add(tsRef);
            setModified(true);
            _tableModel.fireTableDataChanged();
        }
    }

    // ********************************************************************************************************
    // Method moveDownTSRef
    // ********************************************************************************************************
    protected void moveDownTSRef() {
        int row = _table.getSelectedRow();
        if (row < 0) {
            return;
        }
        // The last row cannot move down; with 3 rows, row 2 returns here.
        if (row >= _tableModel.getTSRefList().size() - 1) {
            return;
        }

        // Removing a row and reinserting it one place later swaps neighbours: [A, B, C] with B
        // selected becomes [A, C, B], and the selection follows to row 2.
        OSVariableTSRef tsRef = _tableModel.getTSRefList().remove(row);// remove
        // from
        // proxy
        // list
        _tableModel.getTSRefList().add(row + 1, tsRef);// add back into the
        // proxy list
        _tableModel.fireTableDataChanged();
        _table.updateSelection(row + 1, 0, false, false);
    }

    // ********************************************************************************************************

    protected void moveUpTSRef() {
        int row = _table.getSelectedRow();
        // The first row cannot move up, and neither can an unselected table.
        if (row <= 0) {
            return;
        }
        if (row >= _tableModel.getTSRefList().size()) {
            return;
        }

        // For [A, B, C] with C selected, removing row 2 and inserting at 1 gives [A, C, B], with
        // row 1 selected afterwards.
        OSVariableTSRef tsRef = _tableModel.getTSRefList().remove(row);// remove
        // from
        // list
        _tableModel.getTSRefList().add(row - 1, tsRef);// add back into the list

        _tableModel.fireTableDataChanged();
        _table.updateSelection(row - 1, 0, false, false);
    }

    // ********************************************************************************************************
    private void initTable() {
        _tableModel = new OVSupportingTSTableModel(editor, _headers);
        _table.setModel(_tableModel);

        // initialize the line style column
        _table.getColumnModel().getColumn(2).setCellRenderer(new LineStyleTableCellRenderer());
        _table.getColumnModel().getColumn(2).setCellEditor(new LineStyleTableCellEditor());

        // Widths for the time-series, viewport and line-style columns, in header order.
        int[] colWidths = new int[] { 250, 30, 30 };
        _table.setColumnWidths(colWidths);
    }

    // ********************************************************************************************************
    // Method fillForm
    // ********************************************************************************************************
    void fillForm(OpSupportModelVariable osmv) {
        // Stored even when null, so Add and Edit do nothing until a variable is loaded.
        _myOsmv = osmv;
        if (osmv == null) {
            return;
        }

        Map linePropertiesMap = editor._tabConfig.getOsConfig().getLinePropertiesMap();
        // The line styles come from the config's map, whose keys are strings and whose values are
        // G2dLineProperties.
        _tableModel.setData(osmv.getSupportingTSRefList(), linePropertiesMap);
    }

    // ********************************************************************************************************
    // Method storeForm
    // ********************************************************************************************************
    void storeForm(OpSupportModelVariable osmv) {
        _myOsmv = osmv;
        if (osmv == null) {
            return;
        }
        // Commits any cell still being edited so that its value is included in the save.
        _table.commitEdit(true);
        OpSupportConfig config = editor._tabConfig.getOsConfig();

        // Without a config the rows are not saved; the message names the tab.
        if (config == null) {
            System.out.println("OpSupportVariableEditor.storeForm: OpSupportConfig is null in TabConfig: " + editor._tabConfig.getName());
            return;
        }
        Map linePropertiesMap = config.getLinePropertiesMap();
        // The rows are saved into the variable's reference list using the config's map. Every
        // entry of that map is then written back through setLineProperties.
        _tableModel.saveData(osmv.getSupportingTSRefList(), linePropertiesMap);

        // store any line properties back into the config
        // get the entry set
        Set entries = linePropertiesMap.entrySet();
        // use the entry set to get the map values and save them to the
        // config
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            config.setLineProperties((String) entry.getKey(), (G2dLineProperties) entry.getValue());
        }
    }

    // ********************************************************************************************************
    public void clearForm() {
        // Empties the table model; _myOsmv keeps its value.
        _tableModel.clearAll();
    }

    // ********************************************************************************************************

}
