/*
 * Adapts an in-memory PairedData object to the paired-data source interface by returning its
 * stored container directly. Parameters, file paths and DSS pathnames given to getPairedData are
 * ignored, so no selection type or time window changes what comes back. Curve and selection type
 * are read straight from the wrapped object. No icon or component is offered, validation and save
 * do nothing, and listeners are only stored.
 */
package hec.rss.wq.dataSources.pairedData;

import hec.io.PairedDataContainer;
import hec.rss.wq.ui.PairedDataDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.pairedData.PairedData;
import hec.wqenginecore.dataSource.pairedData.SelectionType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class PairedDataWrapperSource implements PairedDataDataSource {

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private PairedData pairedData;

    public PairedDataWrapperSource(PairedData pd){
        pairedData = pd;
    }
    
    @Override
    public Icon getIcon() {
        return null;
    }
    
    @Override
    public String getName() {
        return pairedData.getName();
    }
    
    @Override
    public JComponent getComponent() {
        return null;
    }
    
    @Override
    public void validateData() throws IOException {
        /* no op */
    }
    
    @Override
    public void save() throws IOException {
        //no op
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }
    
    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
    
    @Override
    public PairedDataContainer getPairedData(TypedPropertyMap parameters) {
        return pairedData.getPairedDataContainer();
    }

    @Override
    public PairedDataContainer getPairedData(TypedPropertyMap parameters, String filePath, String originalDssPath) {
        // No file or pathname is resolved here, so both overloads return the same container.
        return pairedData.getPairedDataContainer();
    }
    

    @Override
    public Integer getCurve(TypedPropertyMap parameters) {
        return this.pairedData.getCurve();
    }

    @Override
    public SelectionType getSelectionType(TypedPropertyMap parameters) {
        return this.pairedData.getSelectionType();
    }

}
