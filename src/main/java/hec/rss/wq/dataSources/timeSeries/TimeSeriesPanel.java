/*
 * Lets the user pick a DSS time-series record and loads it into the base DSS panel. When a
 * selection arrives, the first container of the first list is taken, the D part is cleared from
 * its pathname, and the record is read again through HecTimeSeries. Only on a read status of 0 are
 * file, path, units and data type stored, a "TimeSeries" property change fired, the parent marked
 * modified and the selector closed.
 */
package hec.rss.wq.dataSources.timeSeries;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.dss.BaseDssPanel;
import hec.rss.wq.messages.WqMessages;

import java.util.List;

import rma.util.RMAUtil;

public class TimeSeriesPanel extends BaseDssPanel {

    public TimeSeriesPanel(boolean interpUnits) {
        super(interpUnits);
    }

    public TimeSeriesPanel() {
        this(true);
    }

    public TimeSeriesPanel(boolean intepUnits, boolean readEpart) {
        super(intepUnits, readEpart);
    }

    @Override
    protected String getSelectorTitle() {
        return WqMessages.getMessages("TimeSeriesPanel.ListSelection.Title").getText();
    }

    @Override
    protected void setDataContainer(List[] containers) {
        Object obj = null;
        // Only the first element of the first list is used; any other selections are ignored, and
        // an empty or null first list leaves obj null so nothing happens.
        if(containers[0] != null && containers[0].size() > 0) {
            obj = containers[0].get(0);
        }
        if(obj instanceof TimeSeriesContainer) {
            TimeSeriesContainer cont = (TimeSeriesContainer)obj;
            DSSPathname pathname = new DSSPathname(cont.fullName);
            // The D part is blanked before the read, so the full name that gets stored and
            // reported also lacks it.
            pathname.setDPart("");
            cont.fullName = pathname.toString();
            HecTimeSeries heclib = new HecTimeSeries();
            int status = heclib.read(cont, false);
            // Any non-zero status leaves the panel unchanged and the selector open.
            if(status == 0) {
                setLastSelectedFile(cont.fileName);
                setPathName(cont.fullName);
                setFileName(cont.fileName);
                setUnits(cont.units);
                setDataType(cont.type);
                // The old value is null, so listeners such as DssPanelListener are notified
                // whenever a record loads.
                firePropertyChange(getPropertyChangeName(), null, cont.fullName);
                RMAUtil.setParentModified(this);
                closeSelectorFrame();
                // Runs after closeSelectorFrame, so the units flag is set from the units of the
                // record just read.
                setInterpUnits(interpretUnits(cont.units));
            }
        }
    }

    @Override
    protected String getPropertyChangeName() {
        return "TimeSeries";
    }
}
