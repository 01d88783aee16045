/*
 * Lets the user pick one region to delete from a labelled combo box. setData fills the combo with
 * a name-sorted copy of the regions and sets the initial selection, and getSelectedRegion reads
 * the choice back.
 */
package hec.rss.wq.client.geometry;

import hec.wqengineimpl.region.WQRegion;
import hec.rss.wq.messages.WqMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class DeleteRegionPanel extends JPanel {

    private RmaJComboBox<WQRegion> _comboBox;

    public DeleteRegionPanel() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        //labels
        add(new JLabel(WqMessages.getMessages("DeleteRegion.Label").getText()), new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

        _comboBox = new RmaJComboBox<>();
        GridBagConstraints gridBagConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
        add(_comboBox, gridBagConstraints);
    }

    public void setData(List<WQRegion> list, WQRegion defaultSelection) {

        // Sorting a copy leaves the caller's list in its original order.
        ArrayList<WQRegion> sortedRegions = new ArrayList<>(list);
        sortedRegions.sort(new RegionNameComparator());

        RmaListModel model = new RmaListModel(false, sortedRegions);
        this._comboBox.setModel(model);
        this._comboBox.setRenderer(new RegionCellRenderer2());
        // The first region is selected so that the combo is not left blank; a non-null
        // defaultSelection then replaces that choice.
        if (model.size() > 0) {
            this._comboBox.setSelectedIndex(0);
        }

        if (defaultSelection != null) {
            this._comboBox.setSelectedItem(defaultSelection);
        }
    }

    public WQRegion getSelectedRegion() {
        return (WQRegion) this._comboBox.getSelectedItem();
    }
}
