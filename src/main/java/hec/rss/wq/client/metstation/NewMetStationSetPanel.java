/*
 * A form for defining a new met station set: a name field, a description field and a mover with
 * two lists labelled inactive (available) and active (selected). Callers load the candidate
 * stations with setStations, then read back the typed name, the description and the contents of
 * both lists.
 */
package hec.rss.wq.client.metstation;

import hec.gui.MoverPanel;
import hec.rss.wq.client.observeddataset.StationListCellRenderer;
import hec.rss.wq.messages.WqMessages;
import hec.watershed.model.Station;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;

public class NewMetStationSetPanel extends JPanel
{
    private RmaJTextField _nameTextField;
    private RmaJDescriptionField _descriptionField;
    private MoverPanel _moverPanel;

    public NewMetStationSetPanel()
    {
        this.setLayout(new GridBagLayout());

        JLabel nameLabel = new JLabel(WqMessages.getMessages("ObsData.New.Name").getText());
        // Each label sits in column 0 with weightx 0.0, while its field in column 1 has weightx
        // 1.0 and HORIZONTAL fill, so any extra width goes to the fields and the labels stay at
        // their natural size.
        this.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this._nameTextField = new RmaJTextField();
        this.add(_nameTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

        JLabel descriptionLabel = new JLabel(WqMessages.getMessages("ObsData.New.Description").getText());
        this.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this._descriptionField = new RmaJDescriptionField();
        this.add(_descriptionField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

        this._moverPanel = new MoverPanel();
        // The form only needs the two lists and the move buttons, so the mover's description area,
        // sorting and up/down buttons are turned off.
        this._moverPanel.setDescVisible(false);
        this._moverPanel.setSortEnabled(false);
        this._moverPanel.setMoveUpDownVisible(false);
        // The mover takes row 2 and spans both columns (gridwidth 2), with weights 1.0 and 1.0 and
        // BOTH fill, so it gets all the space the name and description rows leave over.
        this.add(_moverPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
        this._moverPanel.setAvailableListLabel(WqMessages.getMessages("ObsData.New.Inactive").getText());
        this._moverPanel.setSelectedListLabel(WqMessages.getMessages("ObsData.New.Active").getText());
        // Each list gets its own renderer instance, and each one shows the stations the same way.
        this._moverPanel.setAvailableCellRenderer(new StationListCellRenderer());
        this._moverPanel.setSelectedCellRenderer(new StationListCellRenderer());
    }

    /**
     * The typed set name (this overrides Component.getName).
     */
    public String getName()
    {
        // Because this overrides Component.getName, any code that asks this component for its name
        // gets the text typed so far, which may be empty.
        return this._nameTextField.getText();
    }

    public String getDescription()
    {
        return this._descriptionField.getText();
    }

    /**
     * All the stations start in the selected (active) list.
     */
    public void setStations(List<Station> stationList)
    {
        // The empty list fills the available (inactive) side. A caller that wants some stations to
        // start inactive must move them after this call.
        this._moverPanel.setData(new ArrayList(), stationList);
    }

    public List<Station> getSelectedStations()
    {
        // Returns the stations in the selected (active) list, rebuilt on each call as a new list.
        return toStations(this._moverPanel.getSelectedObjects());
    }

    public List<Station> getAvailableStations()
    {
        return toStations(this._moverPanel.getAvailableObjects());
    }

    /**
     * Each element is cast to Station, so anything else in the mover throws ClassCastException.
     * The order of the array is kept, an empty array gives an empty list, and the caller owns the
     * returned list.
     */
    private static List<Station> toStations(Object[] objs)
    {
        List<Station> stationList = new ArrayList<Station>();
        for (Object obj : objs)
        {
            stationList.add((Station) obj);
        }
        return stationList;
    }
}
