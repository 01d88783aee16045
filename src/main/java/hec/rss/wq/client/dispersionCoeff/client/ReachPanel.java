/*
 * The Reaches tab of the dispersion editor: a table (DispersionReachTableModel) with one row per
 * reach of the set's geometry. fillPanel loads the set from the selected manager proxy and builds a
 * new model for it; savePanel writes the rows' values into the set's reach settings. Edits mark
 * the tab modified.
 */
package hec.rss.wq.client.dispersionCoeff.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.event.TableModelEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class ReachPanel extends AbstractEditorPanel {

    private final DispersionCoefEditor _editor;
    private RmaJTable _table;
    private DispersionReachTableModel _model;
    /**
     * The set shown, or null when none is.
     */
    private DispersionSetManager _dispersionSet;

    public ReachPanel(DispersionCoefEditor editor) {
        super(new GridBagLayout());
        _editor = editor;
        buildControls();
    }

    private void buildControls() {
        _table = new RmaJTable(this);
        _table.removePopuMenuFillOptions();
        _table.removePopupMenuRowEditingOptions();
        _table.removePopupMenuSumOptions();
        setModel(new DispersionReachTableModel(null));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_table.getScrollPane(), gbc);
    }

    private void setModel(DispersionReachTableModel model) {
        _model = model;
        _table.setModel(model);
        // the reach column is read only, the three value columns are numbers.
        _table.setColumnEnabled(false, 0);
        _table.setDoubleCellEditor(1, 3);
        model.addTableModelListener((TableModelEvent e) -> {
            if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0) {
                setModified(true);
            }
        });
    }

    @Override
    public String getTabname() {
        return "Reaches";
    }

    @Override
    public void fillPanel(NamedType obj) {
        _dispersionSet = null;
        if (obj instanceof ManagerProxyWrapper) {
            _dispersionSet = (DispersionSetManager) ((ManagerProxyWrapper) obj).getManagerProxy().loadManager(null, null);
        }
        setModel(new DispersionReachTableModel(_dispersionSet));
        setModified(false);
    }

    @Override
    public boolean savePanel(NamedType obj) {
        if (_table.isEditing()) {
            _table.getCellEditor().stopCellEditing();
        }
        if (_dispersionSet == null || _dispersionSet.getSet() == null) {
            return true;
        }
        if (isModified()) {
            _dispersionSet.getSet().getReachSettings().setReachValues(_model.getReachValues());
            _dispersionSet.setModified(true);
        }
        setModified(false);
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _table.setEnabled(enabled);
    }
}
