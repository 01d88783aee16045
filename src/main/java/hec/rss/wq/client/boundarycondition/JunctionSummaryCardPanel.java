/*
 * The page of a junction (or local inflow) node of the boundary condition editor: a read-only
 * table of the boundary's conditions, one row per constituent, with the name and kind of the data
 * source selected for it. fillPanel refills it from the set's current contents; a junction shown
 * by name only (no boundary) has no rows. Nothing is edited here, so validateData and save do
 * nothing.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.geometry.SubDomainBoundary;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class JunctionSummaryCardPanel extends JPanel {
  private final JLabel nameLabel = new JLabel();
  private final RmaJTable table;

  public JunctionSummaryCardPanel(BoundaryConditionSetManager setManager, SubDomainBoundary boundary) {
    super(new GridBagLayout());
    table = new RmaJTable(this, new String[] {"Constituent", "Data Source", "Type"});
    table.setEditable(false);
    table.removePopuMenuFillOptions();
    table.removePopupMenuRowEditingOptions();
    table.removePopupMenuSumOptions();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = RmaInsets.INSETS5505;
    add(nameLabel, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(table.getScrollPane(), gbc);
  }

  /**
   * Shows the conditions of the boundary in the set.
   */
  public void fillPanel(SubDomainBoundary boundary, BoundaryConditionSetManager setManager) {
    table.deleteCells();
    nameLabel.setText(boundary != null ? boundary.getName() : "");
    if (boundary == null || setManager == null || setManager.getSet() == null) {
      return;
    }
    ConstituentSet constituents = setManager.getConstituentSet() != null ? setManager.getConstituentSet().getSet() : null;
    for (BoundaryCondition bc : setManager.getSet().getBoundaryConditions(boundary)) {
      Constituent constituent = constituents != null ? constituents.getConstituent(bc.getConstituentId()) : null;
      Data selected = bc.getSelectedDataSource();
      Vector<Object> row = new Vector<>(3);
      row.add(constituent != null ? constituent.getDisplayName() : String.valueOf(bc.getConstituentId()));
      row.add(selected != null ? selected.getName() : "");
      row.add(selected != null && selected.getType() != null ? selected.getType().toString() : "");
      table.appendRow(row);
    }
  }

  public void validateData() throws IOException {
  }

  public void save() throws IOException {
  }
}
