/*
 * Wraps a MetStationSet as a DataSource node. The name comes from the set, and the icon is one
 * shared static image. The editing component is a MetStationSetSummaryPanel built on the first
 * request. validateData and save forward to that panel, so both do nothing until getComponent has
 * been called at least once.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.metstation.MetStationSet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

/**
 * DataSource implementation for a MetStationSet
 */
public final class MetStationSetDataSource implements DataSource {
    private static final Icon icon = RmaImage.getImageIcon("Images/rss/wq/emptyImage.png");
    private MetStationSetSummaryPanel summaryPanel;
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Package-visible so the tree models in this package can read the set directly, for example
     * when deciding whether the root node is a leaf.
     */
    MetStationSet stationSet;

    public MetStationSetDataSource(MetStationSet stationSet) {
        this.stationSet = stationSet;
    }


    @Override
    public final String getName() {
        return stationSet.getName();
    }

    @Override
    public final JComponent getComponent() {
        // Created once and then reused, so edits made in the panel survive leaving and revisiting
        // the node.
        if (summaryPanel == null) {
            summaryPanel = new MetStationSetSummaryPanel();
            summaryPanel.setMetStationSet(stationSet);
        }

        return summaryPanel;
    }

    @Override
    public final void validateData() throws IOException {
        if (summaryPanel != null) {
            summaryPanel.validateData();
        }
    }

    @Override
    public final void save() throws IOException {
        if (summaryPanel != null) {
            summaryPanel.save();
        }
    }

    @Override
    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public final Icon getIcon() {
        return icon;
    }
}
