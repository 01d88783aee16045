/*
 * Adapts a PairedCurveData record to the paired-data source interface, reading its DSS record on
 * demand. getPairedData first resolves which DSS pathname to read; for the UseClosestToStart
 * selection type, that pathname is looked up from the start of the time window in the parameters.
 * The record is then read from its file. The source has no icon or editor component, validation
 * and save do nothing, and listeners are only stored.
 */
package hec.rss.wq.dataSources.pairedData;

import com.google.common.flogger.FluentLogger;

import hec.data.TimeWindow;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;
import hec.rss.wq.ui.PairedDataDataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.pairedData.PairedCurveData;
import hec.wqenginecore.dataSource.pairedData.SelectionType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class PairedCurveDataSource implements PairedDataDataSource {
    
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Holds registered listeners; nothing in this class fires events to them.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private PairedCurveData curveData;

    public PairedCurveDataSource(PairedCurveData ds){
        curveData = ds;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public String getName() {
        return curveData.getName();
    }

    @Override
    public JComponent getComponent() {
        return null;
    }

    @Override
    public void validateData() throws IOException {
        // no op

    }

    @Override
    public void save() throws IOException {
        // noop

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
        
        // Uses the record's own file, and a null pathname makes resolveDssPath fall back to the
        // record's stored one.
        return getPairedData(parameters, this.getDssFilePath(), null);
        
        
    }

    @Override
    public PairedDataContainer getPairedData(TypedPropertyMap parameters, String filePath, final String originalDssPath) {
        PairedDataContainer returnValue = null;
        HecPairedData pdc = new HecPairedData();
        // A null or empty file path or DSS pathname means nothing is read and null is returned;
        // the log level separates the fully empty case from a half-filled one.
        boolean missingFilePath = ((filePath == null) || filePath.isEmpty());
        
        TimeWindow timeWindow = null;
        if (parameters != null){
            timeWindow = parameters.get(TimeSeriesDataSource.TIME_WINDOW_PARAMETER);
        }
        String dssPath = resolveDssPath(timeWindow, filePath, originalDssPath);
        
        boolean missingDssPath = ((dssPath == null) || dssPath.isEmpty());
        if (missingFilePath && missingDssPath){
            LOGGER.atFine().log("Given empty PairedCurveData object");
        }
        else if (missingFilePath){
            
            LOGGER.atWarning().log("No DSS file path specified. File path:" + filePath + " Dss path:" + dssPath);
        }
        else if (missingDssPath) {
            LOGGER.atWarning().log("No DSS path specified.File path:" + filePath + " Dss path:" + dssPath);
            
        }
        else {
            Path path = Path.of(filePath);
            // A relative path only produces a warning; the read still goes ahead with it.
            if (!path.isAbsolute()){
                LOGGER.atWarning().log("Cannot handle relative paths at this time.");
            }
            pdc.setDSSFileName(path.toString());
            pdc.setPathname(dssPath);
            returnValue = new PairedDataContainer();
            int status = pdc.read(returnValue);
            if (status != 0) {
                LOGGER.atWarning().log("Unable to read paired data. File path:" + filePath + " Dss path:" + dssPath + " Status:" + status);
                returnValue = null;
            }
        }
        return returnValue;
        
    }
    
    /**
     * Starts from the given pathname or, when that is null, the record's stored one; for
     * UseClosestToStart with a window, the result of DssPathUtil.findNearestPath replaces it,
     * given a null instant when the window has no start.
     */
    public String resolveDssPath(TimeWindow timeWindow, String filePath, String originalDssPath) {
        String returnValue = originalDssPath;
        if (originalDssPath == null) {
            returnValue = this.curveData.getDssPath();
        }
        // The selection type always comes from the stored record; parameters are not consulted.
        SelectionType selectionType = this.getSelectionType(null);
        if (SelectionType.UseClosestToStart.equals(selectionType)){
            if (timeWindow != null){
                Date d = timeWindow.getStartDate();
                returnValue = DssPathUtil.findNearestPath(filePath, returnValue, (d != null) ? d.toInstant() : null);
            }
        }
        return returnValue;
    }
    
    /**
     * Static form with the selection type passed in and no fallback to a stored pathname, so a
     * null pathname stays null unless the nearest-path lookup returns one.
     */
    public static String resolveDssPathFor(TimeWindow timeWindow, String filePath, String originalDssPath, SelectionType selectionType) {
        String returnValue = originalDssPath;
        if (SelectionType.UseClosestToStart.equals(selectionType)){
            if (timeWindow != null){
                Date d = timeWindow.getStartDate();
                returnValue = DssPathUtil.findNearestPath(filePath, originalDssPath, (d != null) ? d.toInstant() : null);
            }
        }
        return returnValue;
    }
    
    public String getDssFilePath(){
        return curveData.getDssFilePath();
    }

    @Override
    public Integer getCurve(TypedPropertyMap parameters) {
        return this.curveData.getCurve();
    }

    @Override
    public SelectionType getSelectionType(TypedPropertyMap parameters) {
        return this.curveData.getSelectionType();
    }

}
