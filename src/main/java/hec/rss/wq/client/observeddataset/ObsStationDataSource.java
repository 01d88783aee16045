/*
 * Adapts one ObsStation to the DataSource interface that the tree uses. The node's name is the
 * station name and its icon is a shared image. Its editor is an ObsStationEditorPanel that is
 * built and filled on first request.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.observed.ObsStation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

public class ObsStationDataSource implements DataSource {

	/**
	 * The icon is loaded once for the class and returned by every instance.
	 */
	private final static Icon icon = RmaImage.getImageIcon("Images/stationset/blue/wide_diamond_blue.png");

	private final ObsStation station;
	private ObsStationEditorPanel stationEditorPanel;
	/**
	 * Listeners are registered here, but this class fires no events itself.
	 */
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public ObsStationDataSource(ObsStation station) {
		this.station = station;
	}

	public ObsStation getStation() {
		return this.station;
	}

	public String getName() {
		return this.station.getName();
	}

	public JComponent getComponent() {
		// The panel is created on first request and kept, so repeated calls return the same panel
		// with any edits intact.
		if (this.stationEditorPanel == null) {
			this.stationEditorPanel = new ObsStationEditorPanel();
			this.stationEditorPanel.fillPanel(this.station);
		}
		return this.stationEditorPanel;
	}

	public void validateData() throws IOException {
	}

	/**
	 * Data is written back only if the panel was ever built, so a station that was never opened
	 * for editing saves nothing.
	 */
	public void save() throws IOException {
		if (this.stationEditorPanel != null)
			this.stationEditorPanel.savePanel();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
	}

	public Icon getIcon() {
  	return icon;
  }

}
