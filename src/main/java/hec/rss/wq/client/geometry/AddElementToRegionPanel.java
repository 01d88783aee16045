/*
 * Lays out a panel for assigning geometry elements to a region, with a labeled region combo box on
 * top and a mover panel below. The mover lists available and selected SubDomain elements. setData
 * fills both from caller lists, and the two getters read back the chosen region and the elements
 * moved into the selected list.
 */
package hec.rss.wq.client.geometry;

import hec.gui.MoverPanel;
import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.region.WQRegion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class AddElementToRegionPanel extends JPanel{

    RmaJComboBox<WQRegion> _regionComboBox;
    MoverPanel _elementMoverPanel;

    public AddElementToRegionPanel(){
        initComponents();
    }

    private void initComponents()
    {
        setLayout(new GridBagLayout());

        JLabel label;
        label = new JLabel(WqMessages.getMessages("Geometry.AddElementToRegion.SelectRegion").getText());
        GridBagConstraints c;
        // The label column has no weight, so it keeps its preferred width while the combo box
        // beside it takes all extra horizontal space.
        c = new GridBagConstraints(
            0, 0, // gridx, gridy,
            1,1, // gridwidth, gridheight,
            0, 0, // weightx, weighty,
            GridBagConstraints.WEST, // anchor
            GridBagConstraints.NONE, // fill,
            new Insets(5, 5, 0, 0), // insets,
            0, 0); // ipadx, ipady);
        this.add(label, c);

        _regionComboBox = new RmaJComboBox<WQRegion>();
        c = new GridBagConstraints(
            1, 0, // gridx, gridy,
            1, 1, // gridwidth, gridheight,
            1, 0, // weightx, weighty,
            GridBagConstraints.WEST, // anchor
            GridBagConstraints.HORIZONTAL, // fill,
            new Insets(5, 5, 0, 5), // insets,
            0, 0); // ipadx, ipady);
        this.add(_regionComboBox, c);

        //////////
        // mover panel for selecting elements
        //////////
        _elementMoverPanel = new MoverPanel();
        _elementMoverPanel.setAvailableListLabel("Available Elements");
        _elementMoverPanel.setSelectedListLabel("Selected Elements");
        _elementMoverPanel.setDescVisible(false);
        _elementMoverPanel.setMoveUpDownVisible(false);
        _elementMoverPanel.setAvailableCellRenderer(new SubDomainListCellRenderer());
        _elementMoverPanel.setSelectedCellRenderer(new SubDomainListCellRenderer());

        // The mover spans both columns of row 1 and has both weights, so it takes all extra space
        // when the panel grows; zero side insets align it with the panel edges.
        c = new GridBagConstraints(
         0, 1, // gridx, gridy,
         2, 1, // gridwidth, gridheight,
         1,1, // weightx, weighty,
         GridBagConstraints.NORTHWEST, // anchor
         GridBagConstraints.BOTH, // fill,
         new Insets(5, 0, 5, 0), // insets,
         0, 0); // ipadx, ipady);
        this.add(_elementMoverPanel, c);
    }

    public void setData(List<WQRegion> regions, List<SubDomain> availableElements, List<SubDomain> selectedElements){
        // A new model is installed on each call, replacing any earlier regions.
        _regionComboBox.setModel(new RmaListModel(false, regions));
        _regionComboBox.setRenderer(new RegionListCellRenderer());
        // The first region is preselected only when the list is non-empty; with no regions,
        // getSelectedRegion returns null.
        if(!regions.isEmpty()){
            _regionComboBox.setSelectedIndex(0);
        }
        _elementMoverPanel.setData(availableElements, selectedElements);
    }

    public List<SubDomain> getSelectedSubDomains(){
        // The objects in the selected list are copied into a new list, so changes the caller makes
        // to it do not reach the mover panel.
        Vector vector = _elementMoverPanel.getSelectedObjectsVector();
        List<SubDomain> list = new ArrayList<>();
        list.addAll(vector);
        return list;
    }

    public WQRegion getSelectedRegion(){
        // The cast relies on the combo box holding the WQRegion items installed by setData.
        return (WQRegion)_regionComboBox.getSelectedItem();
    }

    /**
     * Shows the panel alone with no data in a 620 by 500 frame, for viewing the layout.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new AddElementToRegionPanel(), BorderLayout.CENTER);

        Dimension dimension = new Dimension(620, 500);

        frame.setLocation(250, 250);


        frame.setSize(dimension);
        frame.setMinimumSize(new Dimension(620, 500));

        frame.setVisible(true);
    }

}
