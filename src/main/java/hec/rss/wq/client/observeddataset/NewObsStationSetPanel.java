/*
 * A form for defining a new observed station set. It holds a name field, a description field and a
 * mover with two lists labelled inactive (available) and active (selected). Callers load the
 * candidate stations with setStations, then read back the typed name, the description and the
 * contents of both lists. Each getter reads the live widgets, so the values reflect whatever the
 * user has entered at the time of the call.
 */
package hec.rss.wq.client.observeddataset;

import hec.gui.MoverPanel;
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

public class NewObsStationSetPanel extends JPanel
{
    private RmaJTextField _nameTextField;
    private RmaJDescriptionField _descriptionField;
    private MoverPanel _moverPanel;


    public NewObsStationSetPanel()
    {
        // Labels sit in grid column 0 anchored right, fields fill column 1 and take all extra
        // width, and the mover spans both columns on row 2 and takes all extra height.
        this.setLayout(new GridBagLayout());

        JLabel nameLabel = new JLabel(WqMessages.getMessages("ObsData.New.Name").getText());
        this.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        this._nameTextField = new RmaJTextField();
        this.add(_nameTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

        JLabel descriptionLabel = new JLabel(WqMessages.getMessages("ObsData.New.Description").getText());
        this.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        this._descriptionField = new RmaJDescriptionField();
        this.add(_descriptionField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

        this._moverPanel = new MoverPanel();
        // The description, sort and move up/down controls are hidden, because only the split
        // between the two lists is read back by this panel.
        this._moverPanel.setDescVisible(false);
        this._moverPanel.setSortEnabled(false);
        this.add(_moverPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

        this._moverPanel.setMoveUpDownVisible(false);

        // The available list is labelled inactive and the selected list active, which is the
        // meaning getAvailableStations and getSelectedStations carry.
        this._moverPanel.setAvailableListLabel(WqMessages.getMessages("ObsData.New.Inactive").getText());
        this._moverPanel.setSelectedListLabel(WqMessages.getMessages("ObsData.New.Active").getText());

        this._moverPanel.setAvailableCellRenderer(new StationListCellRenderer());
        this._moverPanel.setSelectedCellRenderer(new StationListCellRenderer());
    }


    /**
     * Overrides Component.getName, so any code asking this panel for its component name gets the
     * typed set name instead.
     */
    public String getName()
    {
        return this._nameTextField.getText();
    }


    public String getDescription()
    {
        return this._descriptionField.getText();
    }


    public void setStations(List<Station> stationList)
    {
        // One side of the mover starts empty, and the other receives every station given here.
        this._moverPanel.setData(new ArrayList(), stationList);
    }


    public List<Station> getSelectedStations()
    {
        // Each mover entry is cast back to Station, so the mover must only ever hold what
        // setStations supplied. A new list is returned on each call.
        Object[] objs = this._moverPanel.getSelectedObjects();
        List<Station> stationList = new ArrayList<Station>();
        for (Object obj : objs)
            stationList.add((Station) obj);

        return stationList;
    }


    public List<Station> getAvailableStations()
    {
        // The same conversion is applied to the available (inactive) list.
        Object[] objs = this._moverPanel.getAvailableObjects();
        List<Station> stationList = new ArrayList<Station>();
        for (Object obj : objs)
            stationList.add((Station) obj);

        return stationList;
    }
}
