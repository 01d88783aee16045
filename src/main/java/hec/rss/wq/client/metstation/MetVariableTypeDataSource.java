/*
 * Represents one MetVariableTypes constant across all stations of a set as a DataSource whose
 * component is a MetVariableStackedStationPlot. The plot is made on the first getComponent call.
 * It is refilled with the set's stations only when the number of active stations has changed since
 * the last fill. The selected variable is set on every call, and save forwards to the plot once it
 * exists.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqenginecore.metstation.MetVariableTypes;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

/**
 * DataSource Implementation for a MetVariable type across the stations of a MetStationSet
 */
public final class MetVariableTypeDataSource implements DataSource {
    private static final Icon atmosphericPressureIcon = RmaImage.getImageIcon("Images/rss/wq/AtmosphericPressure.png");
    private static final Icon airTemperatureIcon = RmaImage.getImageIcon("Images/rss/wq/AirTemperature.png");
    private static final Icon cloudinessIcon = RmaImage.getImageIcon("Images/rss/wq/Cloudiness.png");
    private static final Icon humidityIcon = RmaImage.getImageIcon("Images/rss/wq/Humidity.png");
    private static final Icon shortwaveRadiationIcon = RmaImage.getImageIcon("Images/rss/wq/ShortWaveRadiation.png");
    private static final Icon windSpeedIcon = RmaImage.getImageIcon("Images/rss/wq/WindSpeed.png");

    private final MetVariableTypes variableType;
    private final MetStationSet stationSet;
    private MetVariableStackedStationPlot plot;
    /**
     * -1 never matches a real count, so the first getComponent call always loads the plot.
     */
    private int activeStationCount = -1;

    public MetVariableTypeDataSource(MetVariableTypes type, MetStationSet stationSet) {
        this.variableType = type;
        this.stationSet = stationSet;
    }


    @Override
    public final Icon getIcon() {
        // These icons come from the Images/rss/wq path, separate from the ones
        // MetVariableDataSource loads; other types get null.
        if (MetVariableTypes.ATMOSPHERIC_PRESSURE.getName().equals(variableType.getName())) {
            return atmosphericPressureIcon;
        } else if (MetVariableTypes.AIR_TEMPERATURE.getName().equals(variableType.getName())) {
            return airTemperatureIcon;
        } else if (MetVariableTypes.CLOUDINESS.getName().equals(variableType.getName())) {
            return cloudinessIcon;
        } else if (MetVariableTypes.HUMIDITY.getName().equals(variableType.getName())) {
            return humidityIcon;
        } else if (MetVariableTypes.SHORTWAVE_RADIATION.getName().equals(variableType.getName())) {
            return shortwaveRadiationIcon;
        } else if (MetVariableTypes.WIND_SPEED.getName().equals(variableType.getName())) {
            return windSpeedIcon;
        }
        return null;
    }

    @Override
    public final String getName() {
        // The type's name is the node label, and MetStationVariableTreeModel also builds cache
        // keys from it.
        return variableType.getName();
    }

    @Override
    public final JComponent getComponent() {
        if (plot == null) {
            plot = new MetVariableStackedStationPlot();
        }
        // Counted fresh on each call. Example: 3 active stations load the plot and store 3;
        // another call with 3 skips setData; deactivating one gives 2 and reloads.
        long activeStateCountNew = stationSet.getStations().stream().filter(MetStation::isActive).count();
        if (activeStationCount != activeStateCountNew) {
            // All stations of the set are passed, not just the active ones.
            plot.setData(stationSet.getStations(), variableType.getName());
            activeStationCount = (int) activeStateCountNew;
        }
        // Runs on every call, even when the data was not reloaded.
        plot.setSelectedVariable(variableType.getName());
        return plot;
    }

    @Override
    public final void validateData() throws IOException {

    }

    @Override
    public final void save() throws IOException {
        // There is nothing to save until the plot has been shown.
        if (plot != null) {
            plot.savePanel();
        }
    }

    @Override
    public final void addPropertyChangeListener(PropertyChangeListener listener) {

    }

    @Override
    public final void removePropertyChangeListener(PropertyChangeListener listener) {

    }
}
