/*
 * Lets the user pick met stations from the first station set in the workspace using a MoverPanel.
 * The constructor fills the mover with wrapped met stations and an empty list. getSelectedStations
 * unwraps the mover's selected StationWrapper objects back to Station objects.
 */
package hec.rss.wq.client.metstation;

import hec.clientapp.client.ClientApp;
import hec.gui.MoverPanel;
import hec.watershed.model.Station;
import hec.watershed.model.StationSet;
import hec.watershed.model.StationSetDataList;
import hec.watershed.model.StationSetDataObject;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import rma.swing.RmaValidComponent;

public class MetStationAccessoryPanel extends javax.swing.JPanel implements RmaValidComponent {


 MoverPanel moverPanel;
 /**
  * Creates new form MetStationAccessoryPanel
  */
 public MetStationAccessoryPanel() {
     setLayout(new BorderLayout());
     StationSetDataObject container;
     // Takes only element 0 of the station set data list, so that list must hold at least one
     // object.
     container = (StationSetDataObject) (Object) ((StationSetDataList)ClientApp.Workspace().getDataListContainer().getDataList(StationSet.class.getName())).getObjectArray()[0];
     StationSet stationSet = container.getStationSet();
     moverPanel = new MoverPanel();
     moverPanel.setData(new ArrayList<>(), 
         stationSet.getFeatures(f -> f.isMetStation())
         .stream().map(s -> new StationWrapper(s)).collect(Collectors.toList()));
     add(moverPanel, BorderLayout.CENTER);
 }
 
@Override
  public boolean isValid(boolean bln) {
    return true;
  }

	public List<Station> getSelectedStations() {
		// Every selected object is cast to StationWrapper, which holds because the mover was
		// filled only with wrappers.
		Object[] wrappedStations = moverPanel.getSelectedObjects();
		List<Station> stations = new ArrayList<>();
		for (Object w : wrappedStations) {
			stations.add(((StationWrapper)w).station);
		}
		return stations;
	}


}
