/*
 * Dialog body for creating a region. A name and description panel runs across the top, and below
 * it is a mover panel whose two lists of SubDomains, drawn by SubDomainCellRenderer, let the user
 * move elements into the selected list. Callers fill both lists with setData and then read back
 * the name, the description and the selected items.
 */
package hec.rss.wq.client.geometry;

import hec.gui.MoverPanel;
import hec.gui.NameDescriptionPanel;
import hec.wqenginecore.geometry.SubDomain;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;

public class CreateNewRegionPanel extends JPanel {

    public CreateNewRegionPanel() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        _nameDescriptionPanel = new NameDescriptionPanel();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        // Row 0 stretches across but has weighty 0, so all extra height goes to the mover panel in
        // row 1.
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(_nameDescriptionPanel, gridBagConstraints);

        _moverPanel2 = new MoverPanel();
        _moverPanel2.setAvailableCellRenderer(new SubDomainCellRenderer());
        _moverPanel2.setSelectedCellRenderer(new SubDomainCellRenderer());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(_moverPanel2, gridBagConstraints);
        // Hides the reorder buttons and the description area, leaving only the two lists and the
        // move controls.
        _moverPanel2.setMoveUpDownVisible(false);

        _moverPanel2.setAvailableListLabel("Available Elements");
        _moverPanel2.setSelectedListLabel("Selected Elements");
        _moverPanel2.setDescVisible(false);
    }

    public void setData(List<SubDomain> available, List<SubDomain> selected) {
        this._moverPanel2.setData(available, selected);
    }

    /**
     * Overrides Component.getName, so the component's name is whatever the user typed into the
     * name field, not a value set with setName.
     */
    @Override
    public String getName() {
        return _nameDescriptionPanel.getName();
    }

    public String getDescription() {
        return _nameDescriptionPanel.getDescription();
    }

    /**
     * Returns the mover panel's selected list as a raw List, in its displayed order.
     */
    public List getSelectedItems() {
        return _moverPanel2.getSelectedObjectsVector();
    }

    MoverPanel _moverPanel2;
    NameDescriptionPanel _nameDescriptionPanel;
}
