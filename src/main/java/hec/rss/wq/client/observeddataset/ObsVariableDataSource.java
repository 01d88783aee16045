/*
 * Presents one observed variable as a tree DataSource whose component is an editor for the
 * variable's time-series sources. The editor is built on the first getComponent call from the
 * variable's DSS and constant data entries only, and later calls return the same panel. save
 * writes the panel back and stores the panel's selected source name on the variable, but only when
 * some child component reports a change. The owning station, given through setStation, decides
 * whether DSS entries are flagged as profile data, so it must be set before the first getComponent
 * call.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.client.WQObsDataEditorPanel;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.observed.ObsStation;
import hec.wqengineimpl.observed.WQObsStation;
import hec.wqengineimpl.observed.WQObsVariable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.swing.RmaImage;
import rma.util.RMAUtil;

public final class ObsVariableDataSource
  implements DataSource
{

    private static final Icon icon = RmaImage.getImageIcon("hec/rss/wq/client/observeddataset/Observed16.png");

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final WQObsVariable variable;
    private WQObsDataEditorPanel editorPanel;
    /**
     * May stay null, in which case DSS entries keep whatever profile flag they already had.
     */
    private ObsStation station;


    public ObsVariableDataSource(WQObsVariable variable)
    {
        this.variable = variable;
    }


    public final String getName()
    {
        return this.variable.getDisplayName();
    }


    public final JComponent getComponent()
    {
        if (this.editorPanel == null)
        {
            List<Data> dataSources = this.variable.getDataSources();

            // Other kinds of Data are left out of the editor: a variable holding one DSS entry,
            // one constant entry and one entry of another kind shows two sources.
            dataSources = dataSources.stream().filter(dataSource -> (dataSource instanceof DssData) || (dataSource instanceof ConstantData)).collect(Collectors.toList());

            List<TimeSeriesDataSource> tsDataSources = new ArrayList<TimeSeriesDataSource>();

            for (Data data : dataSources)
            {
                //throws a ClassCastException if the created source is not a TimeSeriesDataSource
                TimeSeriesDataSource tsDataSource = (TimeSeriesDataSource) hec.rss.wq.dataSources.DataSourceFactory.create(data);

                // Profile status comes from the station, not from the data entry, and is written
                // into the DssData that the variable itself holds.
                if (data instanceof DssData
                  && this.station instanceof WQObsStation)
                {
                    WQObsStation wqObsStation = (WQObsStation) this.station;
                    ((DssData)data).setIsProfile(wqObsStation.isProfileStation());
                }
                    
                tsDataSources.add(tsDataSource);
            }

            this.editorPanel = new WQObsDataEditorPanel((List) tsDataSources);
            this.editorPanel.setParameterLabel(this.variable.getDisplayName());
            // Without a stored name, the panel keeps its own default selection.
            if (this.variable.getSelectedDataSourceName() != null)
            {
                this.editorPanel.setSelectedDataSourceName(this.variable.getSelectedDataSourceName());
            }
        }

        return this.editorPanel;
    }


    public final WQObsVariable getVariable()
    {
        return this.variable;
    }


    public final void validateData()
      throws IOException
    {
        // There is nothing to validate until the editor exists, because edits can only be made
        // through it.
        if (this.editorPanel != null)
        {
            this.editorPanel.validateData();
        }
    }


    public final void save()
      throws IOException
    {
        if (this.editorPanel != null)
        {
            // Writing is skipped when no child component is marked modified, so opening a variable
            // without editing it leaves its selected source name untouched.
            if (RMAUtil.isChildrenModified(this.editorPanel))
            {
                this.editorPanel.savePanel();
                // The name is read after savePanel, so the stored value is the panel's final
                // choice.
                this.variable.setSelectedDataSourceName(this.editorPanel.getSelectedDataSourceName());
            }
        }
    }

    @Override
    public final Icon getIcon()
    {
        return ObsVariableDataSource.icon;
    }

    public final void addPropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public final void setStation(ObsStation station)
    {
        this.station = station;
    }
    public final ObsStation getStation(){return this.station;}
}
