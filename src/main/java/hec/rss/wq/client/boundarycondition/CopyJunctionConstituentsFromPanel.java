/*
 * Content of the Copy From dialog of the boundary condition editor: a combo box of the junction
 * boundaries whose conditions can be copied to the junction that was clicked (the clicked one left
 * out).
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.geometry.SubDomainBoundary;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

public class CopyJunctionConstituentsFromPanel extends JPanel {
  private final SubDomainBoundary clicked;
  private final RmaJComboBox<SubDomainBoundary> junctionCombo = new RmaJComboBox<>();

  public CopyJunctionConstituentsFromPanel(SubDomainBoundary clicked, List<SubDomainBoundary> candidates) {
    super(new GridBagLayout());
    this.clicked = clicked;
    for (SubDomainBoundary candidate : candidates) {
      if (candidate != clicked) {
        junctionCombo.addItem(candidate);
      }
    }
    junctionCombo.setSelectedIndex(-1);
    JLabel label = new JLabel(WqMessages.getMessages("BC.BoundaryConditionsEditor.Label.Junction").getText());
    label.setLabelFor(junctionCombo);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = RmaInsets.INSETS5505;
    add(label, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(junctionCombo, gbc);
  }

  /** The boundary chosen to copy from, or null when none is. */
  public SubDomainBoundary getSelectedJunctionToCopyFrom() {
    return (SubDomainBoundary) junctionCombo.getSelectedItem();
  }

  public SubDomainBoundary getJunctionThatWasClicked() {
    return clicked;
  }
}
