/*
 * Presents one ObsStationSet to the tree as a DataSource, supplying its name, icon and a summary
 * panel for editing. The panel is built on the first getComponent call and reused afterwards. save
 * only reaches the panel once it exists, so a set that was never opened in the UI saves nothing.
 */
package hec.rss.wq.client.observeddataset;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.rss.client.RSimSimulationMode;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.observed.ObsStationSet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

public final class ObsStationSetDataSource implements DataSource
{
    private static final Icon icon = RmaImage.getImageIcon("Images/rss/wq/emptyImage.png");

    private ObsStationSet stationSet;
    private ObsStationSetSummaryPanel summaryPanel;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    public ObsStationSetDataSource(ObsStationSet stationSet)
    {
        this.stationSet = stationSet;
    }


    public final String getName()
    {
        return this.stationSet.getName();
    }


    public final JComponent getComponent()
    {
        // The panel is created once. It is bound to the current simulation's container when the
        // client is in simulation mode, and to the workspace otherwise.
        if (summaryPanel == null)
        {
            ClientMode clientMode = ClientApp.frame().getCurrentMode();
            ManagerProxyListContainer managerProxyContainer = ClientApp.Workspace();
            if (clientMode instanceof RSimSimulationMode)
            {
                managerProxyContainer = ((RSimSimulationMode) clientMode).getSimulation();
            }

            this.summaryPanel = new ObsStationSetSummaryPanel(managerProxyContainer);
        }

        // The set is reassigned on every call, not only on creation, so the reused panel always
        // shows this source's set.
        summaryPanel.setObsStationSet(stationSet);

        return summaryPanel;
    }


    @Override
    public final void validateData()
      throws IOException
    {

    }


    @Override
    public final void save()
      throws IOException
    {
        // Null until getComponent has been called at least once.
        if (summaryPanel!=null)
        {
            summaryPanel.save();
        }
    }


    final ObsStationSet getObsStationSet()
    {
        return stationSet;
    }


    public final void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public final Icon getIcon()
    {
      return ObsStationSetDataSource.icon;
    }
}
