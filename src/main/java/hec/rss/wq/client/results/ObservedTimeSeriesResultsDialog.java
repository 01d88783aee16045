/*
 * Builds a dialog that plots, for one observed water quality station, the observed time series of
 * each constituent chosen in a menu next to the matching modelled series from the run output.
 * setData stores the station, run and time window, fills the constituent menu and selects a
 * default item right away, so the observed data set should be set with setObsTSDataSet before
 * setData if the observed curve is wanted. plotConstituent gives each plotted constituent its own
 * viewport. Model data comes from the run's HDF5 water quality file when the station's element is
 * a reach, and from the run's DSS output otherwise.
 */
package hec.rss.wq.client.results;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.data.TimeWindow;
import hec.data.Units;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.rss.model.Element;
import hec.rss.model.ReachElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.AltWaterQualityOptions;
import hec.rss.wq.model.WQRun;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.WQException;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.observed.ObsVariable;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.observed.WQObsConstituentVariable;
import hec.wqengineimpl.observed.WQObsStation;
import hec.wqengineimpl.observed.WQObsStationNetworkElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import mil.army.usace.hec.metadata.UnitUtil;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException;

import rma.util.RMAIO;

public class ObservedTimeSeriesResultsDialog extends AbstractTimeSeriesResultsDialog {

    private static final FluentLogger logger = FluentLogger.forEnclosingClass();

    /**
     * Station whose variables fill the constituent menu; its network element, name and stream
     * station are read during plotting.
     */
    WQObsStation _wqStation;

    /**
     * Lookback and end times of this window bound both the observed and the DSS model reads.
     */
    private RunTimeWindow _runTimeWindow;
    /**
     * Only checked for null: while it is null the observed curve is left out of every plot.
     */
    private TSDataSet _obsDataSet;
    /**
     * One listener is shared by all constituent menu items and is also called directly to apply
     * the default selection.
     */
    private ConstituentMenuListener _displayConstituentAction;

    /**
     * When null, no network lookup is done and no model curves can be built.
     */
    private RssRun _rssRun;
    
    /**
     * Must match the text HecTime.dateAndTime(4) produces, or toDate fails and returns null.
     */
    SimpleDateFormat _dateFormat = new SimpleDateFormat("ddMMMyyyy, HH:mm", Locale.ENGLISH);
    
    public ObservedTimeSeriesResultsDialog(java.awt.Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
    }

    /**
     * Each call adds a further constituent menu to the menu bar. The listener is built from the
     * same variable list the loop walks, so item j and variable j stay paired by index. Any
     * failure is rethrown as an IOException with the original as its cause.
     */
    public void setData(WQObsStation wqStation,RssRun rssRun, RunTimeWindow timeWindow) throws IOException
    {
        _wqStation = wqStation;
        _rssRun = rssRun;
        _runTimeWindow = timeWindow;
        try {
            JMenu constituentMenu = new JMenu(WqMessages.getMessages("WQObsTSResultsPanel.Menu.Constituent.Name").getText());
            this.getJMenuBar().add(constituentMenu);
            List<JCheckBoxMenuItem> menuItems = new ArrayList<JCheckBoxMenuItem>();
            List<ObsVariable> wqStationVariables = _wqStation.getVariables();
            _displayConstituentAction = new ConstituentMenuListener(this, _wqStation.getVariables());
            for (int j = 0; j < wqStationVariables.size(); j++) {
                JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(wqStationVariables.get(j).getDisplayName());
                menuItems.add(menuItem);
                constituentMenu.add(menuItem);
                menuItem.addActionListener(_displayConstituentAction);
                _displayConstituentAction.addMenuItem(menuItem);
            }
            selectDefault(menuItems, wqStationVariables);
        }
        catch(Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Relies on menuItems and wqStationVariables being parallel lists. A case-insensitive "Water
     * Temperature" match wins; otherwise the first item is chosen. An empty menu selects nothing
     * and the listener is not called.
     */
    private void selectDefault(List<JCheckBoxMenuItem> menuItems, List<ObsVariable> wqStationVariables)
    {
        for(int i=0; i < menuItems.size(); ++i) {
            if ("Water Temperature".equalsIgnoreCase(wqStationVariables.get(i).getDisplayName())) {
                menuItems.get(i).setSelected(true);
                // A null event is passed because the listener is invoked directly rather than by a
                // menu click.
                _displayConstituentAction.actionPerformed(null);
                return;
            }
        }
        if (!menuItems.isEmpty()) {
            menuItems.get(0).setSelected(true);
            _displayConstituentAction.actionPerformed(null);
        }
    }

    /**
     * pass in the observed tsdataset
     * @param obsTSDataSet
     */
    public void setObsTSDataSet(TSDataSet obsTSDataSet)
    {
        _obsDataSet = obsTSDataSet;
    }

    /**
     * Returns null and logs a warning when the HecTime text cannot be parsed with _dateFormat;
     * callers pass that null on unchecked.
     */
    private Date toDate(HecTime hecTime)
    {
        Date date = null;
        try {
            date = _dateFormat.parse(hecTime.dateAndTime(4));
        }
        catch (java.text.ParseException ex) {
            logger.atWarning().withCause(ex).log("Error converting HecTime" + hecTime);
        }
        return date;
    }

    /** plot the selected constituents
     * 
     * @param displayConstituents 
     */
    final void plotConstituent(List<ObsVariable> displayConstituents)
    {
        // A fresh layout is built on every call and replaces the whole panel content at the end.
        PlotLayout plotLayout = new PlotLayout();
        RssSystem rssSystem = null;
        if(_rssRun != null) {
            rssSystem = _rssRun.getNetwork();
        }

        if(rssSystem != null) {
            // Proxies are refreshed and the alternative's constituent list is registered with the
            // network before any model proxy is looked up in the loop below.
            rssSystem.updateTSProxyList();
            //Add WQ User Imported TS proxies and Model Variables
            RssAlt rssAlt = _rssRun.getAlternative();
            if(rssAlt != null) {
                AltWaterQualityOptions waterQualityOptions = rssAlt.getWaterQualityOptions();
                Collection constituents = waterQualityOptions.getConstituentSetManager(rssAlt).getSet().getConstituentList();
                RssSystem network = _rssRun.getNetwork();
                network.addWQModelVariables(constituents);
            }
        }

        for (int i = 0; i < displayConstituents.size(); i++) {
            ObsVariable variable = displayConstituents.get(i);

            // May be null when the station has no network element for this network or the variable
            // is not a constituent variable.
            TSRecordProxy modelTSRecordProxy = getModelTSRecordProxy(rssSystem, variable);

            List<TimeSeriesContainer> tscs;
            Data data = variable.getSelectedData();
            DataSource dataSource = DataSourceFactory.create(data);
            // Variables whose selected data is not a time series source get no viewport at all.
            if (dataSource instanceof TimeSeriesDataSource) {
                TimeSeriesDataSource tsDataSource = (TimeSeriesDataSource) dataSource;
                Date model_sdate_css = toDate(_runTimeWindow.getLookbackTime());
                Date model_edate_css = toDate(_runTimeWindow.getEndTime());
                // Both ends are inclusive; the window runs from the run's lookback time, not its
                // start time, to its end time.
                TimeWindow timeWindow = new TimeWindow(model_sdate_css, true, model_edate_css, true);
                TypedPropertyMap propertyMap = new TypedPropertyMap();
                propertyMap.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, timeWindow);
                tscs = tsDataSource.getTimeSeries(propertyMap);
                //loop over tscs and format info correctly and add to plot

                List<TimeSeriesDataSet> dataSets = new ArrayList<>();
                // Only the first container from the data source is plotted as the observed curve.
                if (_obsDataSet != null && !tscs.isEmpty()) {
                    TimeSeriesDataSet timeSeriesDataSet = new TimeSeriesDataSet(tscs.get(0));
                    String observedName = WqMessages.getMessages("WQObsTSResultsPanel.Observed.Label").getText() + " - " + variable.getDisplayName() + " - " + dataSource.getName();
                    timeSeriesDataSet.setName(observedName);
                    dataSets.add(timeSeriesDataSet);
                }


                // With no model pathname a warning naming the station and variable is shown, but
                // the observed curve is still plotted.
                if (modelTSRecordProxy != null && !modelTSRecordProxy.getDSSPathname().isEmpty()) {
                    Element elem = getModelTSRecordElem(rssSystem);
                    TimeSeriesDataSet timeSeriesDataSet = null;
                    // Reach elements read from the HDF5 file; an HDF read failure shows a warning
                    // dialog and plotting continues without the model curve.
                    if (elem instanceof ReachElement) {
                        try {
                            timeSeriesDataSet = buildTimeSeriesDataSetHDF(rssSystem, variable);
                        }
                        catch(Exception ex) {
                            JOptionPane.showMessageDialog(this,
                                                          WqMessages.getMessages("WQObsTSResultsPanel.HDFError.Label").format(ex.getMessage()),
                                                          WqMessages.getMessages("WQObsTSResultsPanel.HDFError.Title").getText(), JOptionPane.WARNING_MESSAGE);
                        }
                    }
                    else {
                        timeSeriesDataSet = buildTimeSeriesDataSet(modelTSRecordProxy, timeWindow, variable);
                    }
                    if (timeSeriesDataSet != null) {
                        dataSets.add(timeSeriesDataSet);
                    }
                }
                else {
                    JOptionPane.showMessageDialog(this, WqMessages.getMessages("WQObsTSResultsPanel.NoModelData.Label").format(new Object[]{_wqStation.getName(), variable.getDisplayName()}),
                                                  WqMessages.getMessages("WQObsTSResultsPanel.NoModelData.Title").getText(), JOptionPane.WARNING_MESSAGE);
                }
                ViewportLayout viewport = plotLayout.addViewport();

                //Don't try to add empty datasets to the plot - so remove ones with no X values
                dataSets.removeIf(timeSeriesDataSet -> timeSeriesDataSet.getXValues() == null || timeSeriesDataSet.getXValues().length == 0);
                // Exact, case-sensitive names decide the branch: only these two temperature
                // variables get unit conversion.
                if (!(variable.getDisplayName().equals("Water Temperature") || variable.getDisplayName().equals("Sediment Temperature")))
                {
                    String constituentUnits = variable.getUnits();
                    for (TimeSeriesDataSet timeSeriesDataSet: dataSets) {
                        viewport.addCurve("Y1", timeSeriesDataSet);
                        // The y-axis name may carry a "%S" placeholder that is replaced by the
                        // units; when several data sets carry it, the last one processed sets the
                        // label.
                        if (timeSeriesDataSet.getYAxisName().contains("%S")){
                            String yAxisLabelLocalized = timeSeriesDataSet.getYAxisName().replace("%S", constituentUnits);
                            viewport.setAxisLabel("Y1", yAxisLabelLocalized);
                        }
                    }
                }
                else{
                    // Any workspace unit system other than 1 is treated as SI. If the lookup of
                    // the unit name fails, the best-match unit string is kept for the label.
                    String bestUnitsMatch = UnitUtil.getBestMatch(variable.getUnits());
                    String unitSystemName;
                    int unitSystem = ClientApp.Workspace().getUnitSystem();
                    unitSystemName = unitSystem == 1? "English" : "SI";
                    String unitName = bestUnitsMatch;
                    try {
                        unitName = UnitUtil.getUnitsInUnitSystem(unitSystemName, bestUnitsMatch);
                    }
                    catch (Exception e) {
                        logger.atWarning().withCause(e).log("Error converting units");
                    }

                    for (TimeSeriesDataSet timeSeriesDataSet: dataSets) {
                        // Data sets are converted to the workspace's unit system before being added.
                        Units.convertUnits(timeSeriesDataSet._timeSeries, unitSystem);
                        viewport.addCurve("Y1", timeSeriesDataSet);
                        if (timeSeriesDataSet.getYAxisName().contains("%S")){
                            String yAxisLabelLocalized = timeSeriesDataSet.getYAxisName().replace("%S", unitName);
                            viewport.setAxisLabel("Y1", yAxisLabelLocalized);
                        }

                    }
                }
            }
        }
        // The panel is hidden while its components are replaced and shown again once the new
        // layout is built.
        _gfxPanel.setVisible(false);
        _gfxPanel.removeAll();
        _gfxPanel.buildComponents(plotLayout);
        _gfxPanel.setVisible(true);
    }
    /**
     * Returns null unless the station maps to an element of this network and the variable is a
     * constituent variable.
     */
    private TSRecordProxy getModelTSRecordProxy(RssSystem network, ObsVariable variable)
    {
        TSRecordProxy modelTSRecordProxy = null;
        Element elem = getModelTSRecordElem(network);
        if (elem != null && variable instanceof WQObsConstituentVariable) {
            modelTSRecordProxy = findModelTsRecordProxy(elem, variable);
        }
        return modelTSRecordProxy;
    }

    /**
     * The network's index selects which of the station's network elements applies; the element id
     * from that entry is then resolved in the network.
     */
    private Element getModelTSRecordElem(RssSystem network)
    {
        Element elem = null;
        if (network != null)
        {
            int wqID = network.getIndex();
            WQObsStationNetworkElement stationNetworkElem = _wqStation.getNetworkElement(wqID);
            if (stationNetworkElem != null) {
                int elemID = stationNetworkElem.getElementId();
                elem = network.getElement(elemID);
            }
        }
        return elem;
    }

    /** find the TSRecordProxy for the given element and pollutant from the RssRun
     * @param elem
     * @param variable
     * @return 
     */
    private TSRecordProxy findModelTsRecordProxy(Element elem, ObsVariable variable)
    {
        TSRecordProxy tsRecordProxy = null;
        if(_rssRun != null) {
            WQObsConstituentVariable constituentVariable = (WQObsConstituentVariable) variable;
            int constituentId = constituentVariable.getConstituentId();
            // The model parameter is the constituent id offset by 2000; constituent id 5 gives
            // parameter 2005.
            int modelParam = constituentId + 2000;
            //get the Node at the d/s end of the element, or the u/s end if there is none
            RssNode node = elem.getDownstreamNode();
            if (node == null) {
                node = elem.getUpstreamNode();
            }
            if(node != null) {
                String fileName = _rssRun.getDSSOutputFile();
                // An existing proxy on the node is reused; a new one is created only when the node
                // has none for this parameter.
                tsRecordProxy = node.getTSRecordProxy(modelParam);
                if(tsRecordProxy == null) {
                    tsRecordProxy = RssModelVariableSet.newTSRecordProxy(_rssRun.getNetwork(), node, modelParam);
                }
                if(tsRecordProxy != null) {
                    try {
                        List<CondensedReference> condensedList;
                        // Scans the run's DSS output catalog and takes the first pathname whose B
                        // part equals the element name, F part the run name and C part the proxy's
                        // parameter name, all case-insensitive. With no match the pathname and
                        // file are not set here. A RemoteException is logged and the proxy is
                        // still returned.
                        condensedList = new ArrayList<>(_rssRun.getDSSFileManager().getCondensedCatalog(fileName));
                        Iterator<CondensedReference> itr = condensedList.iterator();
                        while(itr.hasNext()) {
                            CondensedReference ref = itr.next();
                            String pathname = ref.getNominalPathname();
                            //do some spot checks to make sure this is the right TSRecordElem
                            DSSPathname dsspathname = new DSSPathname(pathname);
                            if (elem.getName().equalsIgnoreCase(dsspathname.getBPart())
                                   && dsspathname.getFPart().equalsIgnoreCase(_rssRun.getName())
                                   && dsspathname.getCPart().equalsIgnoreCase(tsRecordProxy.getParamName())) {
                            
                                tsRecordProxy.setDSSPathname(pathname);
                                tsRecordProxy.setDSSFilename(fileName);                            
                                break;
                            }
                        }
                    }
                    catch (RemoteException ex) {
                        logger.atWarning().withCause(ex).log("Error reading dss pathnames from " + fileName);
                    }
                }
            }
        }
        return tsRecordProxy;
    }


    /** Read the model time series of the given record proxy within the time window and construct a TimeSeriesDataSet
     *
     * @param variable Variable whose display name labels the data set
     * @return Constructed TimeSeriesDataSet
     */
    private TimeSeriesDataSet buildTimeSeriesDataSet(TSRecordProxy modelTSRecordProxy, TimeWindow timeWindow, ObsVariable variable) {
        TimeSeriesDataSet timeSeriesDataSet = null;
        if (modelTSRecordProxy != null && _rssRun != null) {
            String dssOutputFile = _rssRun.getDSSOutputFile();
            String dssPathname = modelTSRecordProxy.getDSSPathname();
            DSSIdentifier ident = new DSSIdentifier(dssOutputFile, dssPathname);
            // The window's dates are turned into HecTime bounds so only values inside the plot
            // window are read.
            ident.setTimeWindow(new HecTime(timeWindow.getStartDate(), 0), new HecTime(timeWindow.getEndDate(), 0));
            try {
                TimeSeriesContainer timeSeriesContainer = _rssRun.getDSSFileManager().readTS(ident, false);
                timeSeriesDataSet = new TimeSeriesDataSet(timeSeriesContainer);
                String modelSeriesName = WqMessages.getMessages("WQObsTSResultsPanel.Model.Label").getText() + " - " + variable.getDisplayName();
                timeSeriesDataSet.setName(modelSeriesName);
            }
            catch (RemoteException | FileNotFoundException ex) {
                logger.atWarning().withCause(ex).log("Error reading " + ident);
            }
        }
        return timeSeriesDataSet;
    }

    /**
     * Reads the run's model result for the station's element and variable from the HDF5 file next
     * to the run output file, named after the run. Any exception is logged and rethrown to the
     * caller, and the file is closed in the finally block whenever it was opened.
     */
    private TimeSeriesDataSet buildTimeSeriesDataSetHDF(RssSystem rssSystem, ObsVariable wqObsVariable) throws Exception {
        TimeSeriesDataSet timeSeriesDataSet = null;
        Element element = getModelTSRecordElem(rssSystem);
        if(element != null && _rssRun != null) {
            
       
            String dssFilePath = _rssRun.getOutputFile(false);
            File dssFile = new File(dssFilePath);
            File waterQualityOutputFile = new File(dssFile.getParentFile(), RMAIO.userNameToFileName(_rssRun.getName()) + ".h5");
            int fileId = -1;
            try {
                // Opened read-only; a negative id means the open failed.
                fileId = H5.H5Fopen(waterQualityOutputFile.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
                if (fileId < 0) {
                    IOException ex = new IOException("Unable to open Water Quality Output file: " + waterQualityOutputFile.getAbsolutePath());
                    logger.atWarning().withCause(ex).log(ex.getMessage());
                    throw ex;
                }

                //Get the time vector (datetime strings) and the number of steps to extract from the HDF5 file
                //These will be used in getting the plot values vector from the HDF5 file and building the time series
                String[] dateTimes = ResultsPanel.readDateTimes(fileId);
                DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd, HH:mm");

                if (dateTimes.length == 0) {
                    WQException ex = new WQException("Empty date/time strings dataset in HDF5 file");
                    logger.atWarning().withCause(ex).log(ex.getMessage());
                    throw ex;
                }
                // Only the first date/time string is parsed; later times come from the day offsets
                // read next.
                LocalDateTime startLocalDateTime = LocalDateTime.parse(dateTimes[0], dateTimeFormatter);
                int numTimes = dateTimes.length;
                double[] dateValues = ResultsPanel.readSubdomainValues(fileId, "/Results/Subdomains/Time", dateTimes);

                DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH);
                DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HHmm");
                HecTime startHecTime = new HecTime(dateFormatter.format(startLocalDateTime), timeFormatter.format(startLocalDateTime));

                HecTime currentHecTime = new HecTime(startHecTime);
                int[] times = new int[dateValues.length];
                for (int i = 0; i < dateValues.length; i++) {
                    HecTime stepHecTime = new HecTime(currentHecTime);
                    // Each offset is in days from the start, not from the previous step, since
                    // currentHecTime is never advanced. An offset of 1.25 from 01Jan2020 0000 adds
                    // 108000 seconds, giving 02Jan2020 0600.
                    stepHecTime.addSeconds((int)Math.round(dateValues[i] * 86400));
                    times[i] = stepHecTime.value();
                }

                // The dataset path uses the element's string form followed by the variable's
                // display name.
                String datasetPath = "/Results/Subdomains/" + element + "/" + wqObsVariable.getDisplayName();
                double[][] plotValues2D = ResultsPanel.readSubdomainMatrix(fileId, datasetPath, dateTimes, true);
                int cellIndex = getCellIndex(element);
                double[] values = new double[numTimes];
                for (int i = 0; i < numTimes; i++) {
                    // Each matrix row is one time step and each column one cell; only the column
                    // for the station's cell is kept. Cells holding exactly -9999 are rewritten to
                    // the large negative constant below, and all other values pass through
                    // unchanged.
                    values[i] = plotValues2D[i][cellIndex];
                    if (values[i] == -9999) {
                        values[i] = -3.4028234663852886E38;
                    }

                }

                TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();
                timeSeriesContainer.numberValues = numTimes;
                timeSeriesContainer.times = times;
                timeSeriesContainer.values = values;
                if (ClientApp.app() != null && ClientApp.app().getWorkspace() != null) {
                    // The time zone offset is set only when an application workspace exists.
                    timeSeriesContainer.timeZoneRawOffset = ((ClientWorkspace) ClientApp.app().getWorkspace()).getWatershedTimeZone().getRawOffset();
                }
                //create the units string from the display name and the dataset's units
                String units = ResultsPanel.readUnits(fileId, datasetPath);
                timeSeriesContainer.units = wqObsVariable.getDisplayName() + " (" + units + ")";

                // Start and end come from the first and last computed times.
                HecTime startTime = new HecTime(times[0]);
                HecTime endTime = new HecTime(times[numTimes - 1]);
                timeSeriesContainer.setStartTime(startTime);
                timeSeriesContainer.setEndTime(endTime);


                timeSeriesDataSet = new TimeSeriesDataSet(timeSeriesContainer);
                String modelSeriesName = WqMessages.getMessages("WQObsTSResultsPanel.Model.Label").getText() + " - " + wqObsVariable.getDisplayName();
                timeSeriesDataSet.setName(modelSeriesName);
            }
            catch(Exception ex) {
                logger.atWarning().withCause(ex).log(ex.getMessage());
                throw ex;
            }
            finally {
                try {
                    if( fileId >= 0 ) {
                        H5.H5Fclose(fileId);
                    }
                }
                catch(HDF5LibraryException ex) {
                    java.util.logging.Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.WARNING, "Exception occurred closing HDF Results file", ex);
                }
            }            
        }
        return timeSeriesDataSet;
    }    

    /**
     * Finds the cell of the element's subdomain that holds the station, falling back to cell 0
     * with a warning when no run, geometry or subdomain yields one.
     */
    private int getCellIndex(Element element) {
        int cellIndex = -1;
        WQRun wqRun = _rssRun.getWQRun();

        if (wqRun != null)
        {
            //Set the run's alternative so the geometry is taken from that alternative.
            wqRun.setAlternative(_rssRun.getAlternative());
            RssWQGeometry wqGeometry = wqRun.getRssWQGeometry();
            if (wqGeometry != null) {
                WQGeoSubDomain subdomain = wqGeometry.getWQSubdomain(element);
                if (subdomain != null){
                    double station = _wqStation.getStreamStation();
                    double usStation = element.getUpstreamNode().getStreamStation();
                    double dsStation = element.getDownstreamNode().getStreamStation();

                    // The fraction is measured from the downstream end: upstream station 100,
                    // downstream 40 and station 70 give (70 - 40) / (100 - 40) = 0.5.
                    double elementFraction = (station - dsStation) / (usStation - dsStation);
                    cellIndex = subdomain.getCellIdxForStation(elementFraction);
                }
            }
        }
        if(cellIndex == -1) {
            java.util.logging.Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.WARNING, "Unable to find cell index for element " + element.getName());
            cellIndex = 0;
        }
        return cellIndex;
    }

}
