/*
 * Turns one WQMetVariable into a DataSource whose editor is a DataEditorPanel over its time series
 * sources. The panel is built on the first getComponent call. First, default data sources of the
 * kinds allowed for the variable's type are added to the variable's list where missing. Then a
 * copy of that list, minus table and Excel entries, is wrapped by DataSourceFactory for the panel.
 * save writes back through the variable only when a child of the panel was modified. validateData
 * and save do nothing before the panel exists.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.client.DataEditorPanel;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.swing.RmaImage;
import rma.util.RMAUtil;

/**
 * DataSource Implementation for DataSources of MetVariable
 */
public final class MetVariableDataSource implements DataSource {
    private static final Icon atmosphericPressureIcon = RmaImage.getImageIcon("hec/rss/wq/client/metstation/AtmosphericPressure.png");
    private static final Icon airTemperatureIcon = RmaImage.getImageIcon("hec/rss/wq/client/metstation/AirTemperature.png");
    private static final Icon cloudinessIcon = RmaImage.getImageIcon("hec/rss/wq/client/metstation/Cloudiness.png");
    private static final Icon humidityIcon = RmaImage.getImageIcon("hec/rss/wq/client/metstation/Humidity.png");
    private static final Icon shortwaveRadiationIcon = RmaImage.getImageIcon("hec/rss/wq/client/metstation/ShortWaveRadiation.png");
    private static final Icon windSpeedIcon = RmaImage.getImageIcon("hec/rss/wq/client/metstation/WindSpeed.png");

    private final WQMetVariable variable;
    private DataEditorPanel editorPanel;
    private MetStation station;
    /**
     * Allowed data source kinds per variable type, in the order used when inserting missing
     * defaults; only pressure also allows ElevationData.
     */
    private List<Class> pressureDataSourceClasses =
            Arrays.asList(ConstantData.class, TableData.class, DssData.class, ExcelData.class, ElevationData.class);
    private List<Class> temperatureDataSourceClasses =
            Arrays.asList(ConstantData.class, TableData.class, DssData.class, ExcelData.class);
    private List<Class> shortwaveDataSourceClasses =
            Arrays.asList(ConstantData.class, TableData.class, DssData.class, ExcelData.class);
    private List<Class> cloudinessDataSourceClasses =
            Arrays.asList(ConstantData.class, TableData.class, DssData.class, ExcelData.class);

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public MetVariableDataSource(WQMetVariable variable) {
        this.variable = variable;
    }

    @Override
    public final String getName() {
        return variable.getType();
    }

    @Override
    public final JComponent getComponent() {

        // Built once; later calls return the same panel, so its edits remain until save.
        if (editorPanel == null) {

            // This is the list returned by getDataSources, which addMissingDataSources adds to.
            List<Data> variableDataSources = variable.getDataSources();
            List dataSourceClasses = null;

            if (MetVariableTypes.ATMOSPHERIC_PRESSURE.getName().equals(variable.getType())) {
                dataSourceClasses = pressureDataSourceClasses;

            } else if (MetVariableTypes.AIR_TEMPERATURE.getName().equals(variable.getType()) ||
                    MetVariableTypes.HUMIDITY.getName().equals(variable.getType()) ||
                    MetVariableTypes.WIND_SPEED.getName().equals(variable.getType())) {
                // Air temperature, humidity and wind speed share this list. Any unmatched type
                // leaves dataSourceClasses null, so nothing is added.
                dataSourceClasses = temperatureDataSourceClasses;

            } else if (MetVariableTypes.CLOUDINESS.getName().equals(variable.getType())) {
                dataSourceClasses = cloudinessDataSourceClasses;

            } else if (MetVariableTypes.SHORTWAVE_RADIATION.getName().equals(variable.getType())) {
                dataSourceClasses = shortwaveDataSourceClasses;
            }

            if (dataSourceClasses != null) {
                addMissingDataSources(dataSourceClasses, variableDataSources, variable.getUnits());
            }
            // The panel works on a copy. Table and Excel entries are dropped here, even though
            // defaults for them may have been added above.
            List<Data> dataSources = variable.getDataSourcesCopy();
            dataSources = dataSources.stream().filter(dd -> !(dd instanceof TableData) && !(dd instanceof ExcelData)).collect(Collectors.toList());


            List<TimeSeriesDataSource<?>> myDataSources = new ArrayList<>();
            for (Data data : dataSources) {
                // Every remaining Data must map to a TimeSeriesDataSource, or the cast throws
                // ClassCastException.
                myDataSources.add((TimeSeriesDataSource) DataSourceFactory.create(data));
            }

            editorPanel = new DataEditorPanel(myDataSources, this);
            editorPanel.setParameterLabel(variable.getType());
            // Preselects the source whose name the variable has stored as selected.
            editorPanel.setSelectedDataSourceName(variable.getSelectedDataSourceName());
        }

        return editorPanel;
    }

    /**
     * Adds one new instance of each class with no exact getClass match in dataSources. It inserts
     * the instance at the class's position in dataSourceClasses when that position lies within the
     * current list, and appends it otherwise. Example with classes Constant, Table, Dss, Excel and
     * existing [Dss]: Constant goes to 0, giving [Constant, Dss], then Table goes to 1, giving
     * [Constant, Table, Dss]. Dss is found. Excel's position 3 is not below the size 3, so it is
     * appended.
     */
    private static void addMissingDataSources(List<Class> dataSourceClasses, List<Data> dataSources, String[] availableUnits) {
        int count = 0;
        for (Class clss : dataSourceClasses) {
            boolean exists = false;
            for (Data myData : dataSources) {
                // Exact class equality: a subclass of a listed class does not count as present.
                if (myData.getClass().equals(clss)) {
                    exists = true;
                    break;
                }
            }
            if (exists == false) {
                Data d = null;
                try {
                    // Needs an accessible no-argument constructor; on failure the stack trace is
                    // printed and that class is skipped.
                    d = (Data) clss.newInstance();
                    d.setAvailableUnits(availableUnits);

                    if ((count >= 0) && (count < dataSources.size())) {
                        dataSources.add(count, d);
                    } else {
                        dataSources.add(d);
                    }
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
            // count advances for found and missing classes alike, so it always equals the class's
            // position in the list.
            count++;
        }
    }

    @Override
    public final void validateData() throws IOException {
        if (editorPanel != null) {
            editorPanel.validateData();
        }
    }

    @Override
    public final void save() throws IOException {
        //If user didn't change anything, no need to save.
        if ((editorPanel != null) && RMAUtil.isChildrenModified(editorPanel)) {
            // Reached only when the panel exists and RMAUtil.isChildrenModified reports a change
            // among its children. The panel saves first, then the variable applies its data source
            // changes and stores the selected name.
            editorPanel.savePanel();
            variable.applyDataSourcesChanges();
            variable.setSelectedDataSourcename(editorPanel.getSelectedDataSourceName());
        }
    }


    @Override
    public final Icon getIcon() {
        if (MetVariableTypes.ATMOSPHERIC_PRESSURE.getName().equals(variable.getType())) {
            return atmosphericPressureIcon;
        } else if (MetVariableTypes.AIR_TEMPERATURE.getName().equals(variable.getType())) {
            return airTemperatureIcon;
        } else if (MetVariableTypes.CLOUDINESS.getName().equals(variable.getType())) {
            return cloudinessIcon;
        } else if (MetVariableTypes.HUMIDITY.getName().equals(variable.getType())) {
            return humidityIcon;
        } else if (MetVariableTypes.SHORTWAVE_RADIATION.getName().equals(variable.getType())) {
            return shortwaveRadiationIcon;
        } else if (MetVariableTypes.WIND_SPEED.getName().equals(variable.getType())) {
            return windSpeedIcon;
        }
        // Types outside the six handled ones get no icon.
        return null;
    }

    @Override
    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public final void clearDataSourcesCopy() {
        variable.clearCopy();
    }

    public final void setStation(MetStation selectedMetstation) {
        // Set by MetStationTreeModel.getChild right after it creates the node.
        this.station = selectedMetstation;
    }

    public final MetStation getStation() {
        return station;
    }
}
