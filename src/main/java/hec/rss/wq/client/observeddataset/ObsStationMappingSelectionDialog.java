/*
 * Modal dialog that lists network elements in a table with one check-box column and lets the user
 * pick at most one as the element an observed station node maps to. Callers call fillTable and
 * then setObservedStation, which checks the row of the node's current element; the other order
 * leaves nothing checked, because fillTable rebuilds every row unchecked. Checking a row unchecks
 * the one checked before it. The select button writes the checked element, or null if none is
 * checked, into the node and passes the node to the consumer given to the constructor. Cancel asks
 * whether to save only when the dialog is marked modified.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.model.Element;
import hec.rss.model.RssSystem;
import hec.rss.wq.messages.WqMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;

/**
 * Dialog for choosing the network element that an observed station maps to.
 */
final class ObsStationMappingSelectionDialog extends RmaJDialog
{

    /**
     * Column indices shared by the table setup, the filter and every getValueAt and setValueAt
     * call; they must stay in step with the columnNames array and the row vectors built in
     * fillTable.
     */
    private static final int CHECK_BOX_COL = 0;
    private static final int ELEMENT_COL = 1;
    private static final int TYPE_COL = 2;
    /**
     * Elements whose display name contains this text are never listed.
     */
    private static final String LEAK_AND_OVERFLOW_IDENTIFIER = "L&O";
    private final static String TITLE
            = WqMessages.getMessages("ObsData.Mappings.Selection.Title").
            getText();
    private final Consumer<ObservedStationNode> _postSelectionAction;
    private final Window _parent;

    private RmaJTable _table;
    private TableRowSorter<RmaTableModel> _sorter;
    private ObservedStationNode _observedStationRef;
    private RmaJTextField _nameFilterField;
    private JCheckBox _tableCheckBox;
    /**
     * View index of the row checked last; it starts at 0 and is updated by checkBoxSelected and
     * setObservedStation.
     */
    private int _selectedRow;
    private ButtonCmdPanel _btnCmdPanel;
    RssSystem _selectedNetwork;

    ObsStationMappingSelectionDialog(Window parent, Consumer<ObservedStationNode> postSelectionAction)
    {
        super(parent, true);
        setTitle(TITLE);
        _postSelectionAction = postSelectionAction;
        _parent = parent;
        setLayout(new GridBagLayout());
        setSize(500, 500);
        buildComponents();

        addListeners();
        // Closing the window does not dispose it on its own; closing is left to the window
        // listener added in addListeners.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setLocationRelativeTo(parent);
    }

    private void addListeners()
    {
        // Filters the rows on the element column as keys are typed in the name field, through the
        // shared sorter.
        _nameFilterField.addKeyListener(new TableFilterKeyListener(_sorter,
                _nameFilterField, ELEMENT_COL));
        
        _tableCheckBox.addActionListener(event->
        {
            checkBoxSelected();
        });

        // button actions
        _btnCmdPanel.getButton(8).addActionListener(
                (ActionEvent) ->
                {
                    okAction();
                });

        _btnCmdPanel.getButton(4).addActionListener(
                (ActionEvent) ->
                {
                    this.cancelAction();
                });

        // window close listener
        addWindowListener(new DialogWindowCloseAdapter(this));

    }

    /**
     * YES saves through okAction and NO closes without saving. CANCEL, or closing the confirm box,
     * leaves the dialog open. When nothing is modified it closes at once and the consumer is never
     * called.
     */
    final void cancelAction()
    {
        if (isModified())
        {
            int choice = JOptionPane.showConfirmDialog(this,
                    WqMessages.getMessages(
                            "ObsData.Mappings.Selection.Save.Confirm.msg").getText(),
                    WqMessages.getMessages(
                            "ObsData.Mappings.Selection.Save.Confirm.title").getText(),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if (choice == JOptionPane.YES_OPTION)
            {
                okAction();
            }
            else if (choice == JOptionPane.NO_OPTION)
            {
                dispose();
            }
        }
        else
        {
            dispose();
        }
    }

    /**
     * Requires a non-null node from setObservedStation. With no row checked the node's element is
     * set to null, and the consumer is still called.
     */
    private void okAction()
    {
        final Element selectedElement = getSelectedElement();
        _observedStationRef.setElement(selectedElement);
        _postSelectionAction.accept(_observedStationRef);
        dispose();
    }

    /**
     * Scans rows in view order and stops at the first checked one, returning its element, or null
     * if that row has no item or no row is checked. Reading the value through toString accepts a
     * Boolean or the text "true".
     */
    private Element getSelectedElement()
    {
        Element element = null;
        for (int i = 0; i < _table.getRowCount(); i++)
        {
            Object value = _table.getValueAt(i, ObsStationMappingSelectionDialog.CHECK_BOX_COL);
            if (value == null || !Boolean.parseBoolean(value.toString()))
            {
                continue;
            }
            ElementDisplayItem item = ((ElementDisplayItem) _table.getValueAt(i,
                    ObsStationMappingSelectionDialog.ELEMENT_COL));
            if (item != null)
            {
                element = item.element;
            }
            break;
        }
        return element;
    }

    private void checkBoxSelected()
    {
        // Reads the selected row now, but the check-box value later on the event thread, after the
        // editor has stored the click into the table.
        int i = _table.getSelectedRow();
        SwingUtilities.invokeLater(() ->
        {
            Object value = _table.getValueAt(i,
                    ObsStationMappingSelectionDialog.CHECK_BOX_COL);
            boolean checked = false;
            if (value instanceof Boolean)
            {
                checked = (Boolean) value;
            }
            // Acts like a radio group: with row 2 checked, checking row 5 sets row 2 to false and
            // _selectedRow to 5. Unchecking a row unchecks nothing else, but still records that
            // row.
            if (checked)
            {
                final int modelRow = _table.convertRowIndexToModel(i);
                final RmaTableModel model = (RmaTableModel) _table.getModel();
                for (int r = 0; r < model.getRowCount(); r++)
                {
                    if (r != modelRow && Boolean.TRUE.equals(model.getValueAt(r,
                            ObsStationMappingSelectionDialog.CHECK_BOX_COL)))
                    {
                        model.setValueAt(false, r,
                                ObsStationMappingSelectionDialog.CHECK_BOX_COL);
                    }
                }
            }
            _selectedRow = i;
        });
    }

    private void buildComponents()
    {
        final JPanel nameFilterPanel = new RmaJPanel(new GridBagLayout());
        _nameFilterField = new RmaJTextField();
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = rma.swing.RmaInsets.INSETS5505;
        nameFilterPanel.add(new JLabel(WqMessages.getMessages("ObsData.Mappings.Selection.NameFilter.Label").getText()), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.weightx = 0.001;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = rma.swing.RmaInsets.INSETS5505;
        nameFilterPanel.add(_nameFilterField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 0.001;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = rma.swing.RmaInsets.INSETS0000;
        add(nameFilterPanel, gridBagConstraints);

        // configure the table of elements
        final String[] columnNames = new String[]
        {
            "",
            WqMessages.getMessages("ObsData.Mappings.Selection.TableColumn.Name").getText(),
            WqMessages.getMessages("ObsData.Mappings.Selection.TableColumn.Type").getText()
        };

        _table = new RmaJTable(this, columnNames);
        _table.removePopupMenuRowEditingOptions();
        _table.removePopupMenuSumOptions();
        _tableCheckBox = _table.setCheckBoxCellEditor(
                ObsStationMappingSelectionDialog.CHECK_BOX_COL);

        // The sorter works on the table's model, so the name filter hides rows without removing
        // them; getValueAt still takes view indices.
        _sorter = new TableRowSorter<>((RmaTableModel) _table.getModel());

        // Name and type cells cannot be edited, while the check-box column stays enabled so it can
        // be clicked.
        _table.setColumnEnabled(false,
                ObsStationMappingSelectionDialog.ELEMENT_COL);
        _table.setColumnEnabled(false,
                ObsStationMappingSelectionDialog.TYPE_COL);
        
        _table.setColumnWidth(0,18);

        _table.getColumnModel().getColumn(CHECK_BOX_COL).setMaxWidth(18);

        // The check-box column is not sortable, so clicking its header does not reorder rows.
        _sorter.setSortable(ObsStationMappingSelectionDialog.CHECK_BOX_COL,
                false);
        _table.setColumnEnabled(true,
                ObsStationMappingSelectionDialog.CHECK_BOX_COL);

        _table.setRowSorter(_sorter);
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 0.001;
        gridBagConstraints.weighty = 0.001;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        add(_table.getScrollPane(), gridBagConstraints);

        // configure the button command panel
        _btnCmdPanel = new ButtonCmdPanel();
        // The button at index 8 is relabelled as the select button, and addListeners wires the
        // same index to okAction.
        _btnCmdPanel.getButton(8).setText(
                WqMessages.getMessages(
                        "ObsData.Mappings.Selection.SelectButton").getText());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 0.001;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.INSETS5555;
        add(_btnCmdPanel, gridBagConstraints);
    }

    /**
     * Clears all rows first, so a null network leaves the table empty. Rows come from a hashed
     * set, so their order is not fixed. Marking the dialog unmodified afterwards keeps a plain
     * cancel from asking to save.
     */
    final void fillTable(RssSystem selectedNetwork, Set<Element> elementSet)
    {
        _selectedNetwork = selectedNetwork;
        _table.deleteCells();

        if (selectedNetwork != null)
        {
            final Set<Element> filteredElements = filterElements(elementSet);
            for (final Element element : filteredElements)
            {
                final Vector<Object> row = new Vector<>();
                row.add(Boolean.FALSE);
                row.add(new ElementDisplayItem(this, element));
                row.add(element.getElementType());
                _table.appendRow(row);
            }
        }
        setModified(false);
    }

    /**
     * Keeps an element only if its display name contains none of the identifiers; a name that
     * contains "L&O" anywhere is dropped. Each display name must be non-null.
     */
    private Set<Element> filterElements(Set<Element> elements)
    {
        final Predicate<Element> lo = (Element e)
                -> getIdentifiersToFilterOut().stream().noneMatch(
                        i -> e.getDisplayName().contains(i));

        return elements.stream()
                .filter(lo)
                .collect(Collectors.toSet());
    }

    private List<String> getIdentifiersToFilterOut()
    {
        return List.of(LEAK_AND_OVERFLOW_IDENTIFIER);
    }

    /**
     * A null node is only stored and leaves the check boxes as they were. Otherwise rows whose
     * element equals the node's element are checked and all other rows are unchecked, and
     * _selectedRow ends on the last match.
     */
    final void setObservedStation(ObservedStationNode observedStationRef)
    {
        _observedStationRef = observedStationRef;
        if (observedStationRef != null)
        {
            for (int i = 0; i < _table.getRowCount(); i++)
            {
                ElementDisplayItem item = ((ElementDisplayItem) _table.getValueAt(i,
                        ObsStationMappingSelectionDialog.ELEMENT_COL));
                if (item != null && item.element.equals(
                        observedStationRef.getElement()))
                {
                    _table.setValueAt(true, i,
                            ObsStationMappingSelectionDialog.CHECK_BOX_COL);
                    _selectedRow = i;
                }
                else
                {
                    _table.setValueAt(false, i,
                            ObsStationMappingSelectionDialog.CHECK_BOX_COL);
                }
            }
        }
    }
}
