/*
 * Carries panel edits over to a ConstantDataSource. On a DssData event it copies the panel's units
 * and parsed value into the source's cache fields, then fires TimeSeriesProperty so the source's
 * listeners rebuild their series; it ignores other property names.
 */
package hec.rss.wq.dataSources.constant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PanelChangeListener implements PropertyChangeListener {

    private ConstantDataSource source;

    PanelChangeListener(ConstantDataSource source) {
        this.source = source;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals(ConstantDataSourcePanel.DSS_DATA_PROPERTY)) {
            source.units = source.panel.getUnits();
            source.constantValue = new Double(source.panel.getConstantValue());
            source.changeSupport.firePropertyChange("TimeSeriesProperty", null, "");
        }
    }
}
