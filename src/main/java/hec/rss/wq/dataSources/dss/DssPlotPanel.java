/*
 * Shows a DSS record picker above a refresh button and a plot, and redraws the plot whenever the
 * picked path changes, the button is pressed or the panel is filled. Each redraw builds a fresh
 * data source from the picker's current file and path. It then picks a time window, fetches time
 * series or profile (paired) data, and groups the curves by units. Each units group gets its own
 * viewport, and the plot panel is rebuilt from the finished layout. When no data is found, a
 * two-point placeholder series is plotted so the axes still span a sensible time range.
 */
package hec.rss.wq.dataSources.dss;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.data.Parameter;
import hec.data.TimeWindow;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.rss.client.RSimSimulationMode;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesPanel;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mil.army.usace.hec.metadata.UnitUtil;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJPanel;

/**
 * A panel for selecting a DSS record and plotting its data.
 */
public final class DssPlotPanel extends RmaJPanel {
    /**
     * Puts the label above its units in parentheses: "Flow" and "cfs" give "Flow\n(cfs)".
     */
    static private final MessageFormat axisLabelFormat = new MessageFormat("{0}\n({1})");
    private TimeSeriesPanel _dssPanel;
    private G2dPanel _plotPanel;
    /**
     * Never null, because the setter replaces null with an empty string, so later isBlank calls
     * are safe.
     */
    private String _parameterLabel = "";
    /**
     * Read only when the plot is rebuilt, so a change shows up on the next redraw.
     */
    private boolean _legendVisible;
    private RmaJButton _refreshPlotButton;

    /**
     * Default No Argument Constructor
     */
    public DssPlotPanel() {
        this(true, true);
    }
    
    /**
     * Constructor.
     * @param allowFileEdit - a <b>true</b> value will allow the user to specify the file name.
     * @param allowPathEdit - a <b>true</b> value will allow the user to specify the pathname.
     */
    public DssPlotPanel(boolean allowFileEdit, boolean allowPathEdit) {
    	super(new GridBagLayout());
    	buildComponents(allowFileEdit, allowPathEdit);
    	addListeners();
    	// Draws an initial plot at once, so the panel shows axes even before a record is picked.
    	plotDataSource(getDssDataSource());
    }
	
    private void addListeners() {
        // Both triggers rebuild the source from the picker's current fields rather than reusing an
        // earlier one.
        _dssPanel.setSelectedPathListener(() -> plotDataSource(getDssDataSource()));
        _refreshPlotButton.addActionListener((event)-> plotDataSource(getDssDataSource()));
    }
    
    /**
     * Creates a new source on every call from whatever file and path the picker holds at that
     * moment.
     */
    private TimeSeriesDssSource getDssDataSource() {
        var dssData = new DssData();
        dssData.setDssPath(_dssPanel.getDssPath());
        dssData.setDssFilePath(_dssPanel.getDssFilePath());
        return new TimeSeriesDssSource(dssData);
    }
    
    /**
     * Create Component
     * @param allowFileEdit - if true the DSS file name will be editable.
     * @param allowDssEdit  - if true the DSS path name will be editable.
     */
    private void buildComponents(boolean allowFileEdit, boolean allowDssEdit) {
    	// One constraints object is reused for all three components, so every field is set again
    	// before each add. REMAINDER puts each component on its own row, and only the plot has a
    	// nonzero weighty, so it takes all extra height.
    	GridBagConstraints gbc = new GridBagConstraints(); 
    	
    	_dssPanel = new TimeSeriesPanel(allowFileEdit, allowDssEdit);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.001;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_dssPanel, gbc);

        _refreshPlotButton = new RmaJButton(WqMessages.getMessages("Parameter.TimeSeriesEditor.RefreshPlotButton").getText());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.001;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 35 );
        add(_refreshPlotButton, gbc);        

        _plotPanel = new G2dPanel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.001;
    	gbc.weighty = 0.001;
        gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        add(_plotPanel, gbc);
    }
    
    /**
     * Specify the parameter label.
     */
    public final void setParameterLabel(String parameterLabel) {
        _parameterLabel = parameterLabel != null ? parameterLabel : "";
    }
    
    public final void setLegendVisible(boolean visible) {
        _legendVisible = visible;
    }
    
    /**
     * Returns without changes when the source is null.
     */
    private void plotDataSource(TimeSeriesDssSource dataSource) {
        if (dataSource == null) {
            return;
        }
        // Hidden while it is cleared and rebuilt; finalizePlotPanel makes it visible again.
        _plotPanel.setVisible(false);
        _plotPanel.clearPanel();
        PlotLayout plotLayout = new PlotLayout();
        TimeWindow tw = collectBoundingTimeWindow(dataSource);
        List<DataContainer> listDatasets = new ArrayList<>();
        // Uses a placeholder when the source reports no series at all, and also when fetching
        // inside the window returns nothing, so there is always at least one curve. The profile
        // branch returns a one-element list, which is never empty, so the add below never runs on
        // that immutable list.
        if (dataSource.getTimeSeries().isEmpty()){
            listDatasets.add(buildDefaultTimeSeriesContainer(tw));
        }else{
            listDatasets = fetchDataContainers(dataSource, tw);
            if(listDatasets.isEmpty()){
                listDatasets.add(buildDefaultTimeSeriesContainer(tw));
            }
        }
        // Each distinct units key becomes one viewport, so mixed units end up in separate stacked
        // plots.
        var organizedDataSets = organizeDataContainers(dataSource, listDatasets);       
        configureViewports(plotLayout, organizedDataSets, dataSource);
        finalizePlotPanel(plotLayout);
    }

    /**
     * Spans the time window when it is known. Otherwise it spans the current calendar year in UTC,
     * from midnight on January 1 to the last nanosecond of December 31. Either end falls back on
     * its own when only that end is missing.
     */
    private TimeSeriesContainer buildDefaultTimeSeriesContainer(TimeWindow timeWindow){
        TimeSeriesContainer emptyTimeSeriesContainer = new TimeSeriesContainer();
        if(timeWindow != null && timeWindow.getStartDate() != null){
            emptyTimeSeriesContainer.setStartTime(HecTime.fromInstant(timeWindow.getStartDate().toInstant(), ZoneId.of("UTC")));
        }else {
            LocalDate startDate = LocalDate.of(Year.now().getValue(), 1, 1);
            emptyTimeSeriesContainer.setStartTime(HecTime.fromInstant(startDate.atStartOfDay(ZoneOffset.UTC).toInstant(), ZoneId.of("UTC")));
        }

        if(timeWindow != null && timeWindow.getEndDate() != null){
            emptyTimeSeriesContainer.setEndTime(HecTime.fromInstant(timeWindow.getEndDate().toInstant(), ZoneId.of("UTC")));
        }else {
            LocalDate endDate = LocalDate.of(Year.now().getValue(), 12, 31);
            LocalDateTime dateTime = endDate.atTime(23, 59, 59, 999999999);
            ZonedDateTime zonedDateTime = dateTime.atZone(ZoneOffset.UTC);
            emptyTimeSeriesContainer.setEndTime(HecTime.fromInstant(zonedDateTime.toInstant(), ZoneId.of("UTC")));
        }

        // Two points, one at each end of the span, are enough to give the time axis its range.
        double [] values = new double[2];
        values[0] = -3.4028234663852886e+38;
        values[1] = -3.4028234663852886e+38;
        emptyTimeSeriesContainer.setValues(values);

        HecTimeArray hecTimeArray = new HecTimeArray(2);
        hecTimeArray.setElementAt(emptyTimeSeriesContainer.getStartTime(), 0);
        hecTimeArray.setElementAt(emptyTimeSeriesContainer.getEndTime(), 1);
        emptyTimeSeriesContainer.setTimes(hecTimeArray);

        // The parameter comes from the C part of the picker's path and falls back to flow when
        // that part is null or blank. Its units follow the workspace unit system, so the axis
        // label still reads sensibly.
        DSSPathname DssPathName = new DSSPathname(_dssPanel.getDssPath());
        String parameterId = DssPathName.getCPart();
        if (parameterId == null || parameterId.isBlank()){
            parameterId = Parameter.getParamString(Parameter.PARAMID_FLOW);
        }
        String units = Parameter.getUnitsStringForSystem(parameterId, ClientApp.Workspace().getUnitSystem());
        emptyTimeSeriesContainer.setUnits(units);
        emptyTimeSeriesContainer.parameter = parameterId;
        return emptyTimeSeriesContainer;
    }

    /**
     * Starts from the source's own window, which a non-null simulation window replaces whenever
     * the app is in simulation mode. The result may still be null.
     */
    private TimeWindow collectBoundingTimeWindow(TimeSeriesDssSource dataSource) {
        TimeWindow tw  = dataSource.getTimeWindow();
        ClientMode mode = ClientApp.frame().getCurrentMode();
        if (mode instanceof RSimSimulationMode){
            TimeWindow rsimTw = ((RSimSimulationMode) mode).getSimTimeWindow();
            if (rsimTw != null){
                tw = rsimTw;
            }
        }
        return tw;
    }

    /**
     * With a window, the window is passed to the source in a property map so only that range is
     * read. Without one, the unfiltered readers are used. Profile records give a single paired
     * container, and other records give any number of time series.
     */
    private List<DataContainer> fetchDataContainers(TimeSeriesDssSource dataSource, TimeWindow tw) {
        List<DataContainer> data = new ArrayList<>();
        if (tw != null) {
            TypedPropertyMap tpm = new TypedPropertyMap();
            tpm.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, tw);
            if (dataSource.getDssData() != null && dataSource.getDssData().isProfileData()){
                data = Collections.singletonList(dataSource.getPairedData(tpm));
            }else {
                data.addAll(dataSource.getTimeSeries(tpm));
            }
        }else {
            if (dataSource.getDssData() != null && dataSource.getDssData().isProfileData()){
                data = Collections.singletonList(dataSource.getPairedDataNoFilter());
            }else {
                data.addAll(dataSource.getTimeSeries());
            }
        }
        return data;
    }

    /**
     * Time series are keyed by their units, with null treated as "". Paired data are keyed as
     * y-units/x-units, so "ft" against "F" gives "ft/F". Containers of any other type, including a
     * null, are dropped. Every curve is named after the source.
     */
    private Map<String, List<G2dObject>> organizeDataContainers(TimeSeriesDssSource dataSource, List<DataContainer> data) {
        var organizedDataSets = new HashMap<String, List<G2dObject>>();
        for (DataContainer tsc : data) {
            String units = null;
            G2dObject dataSet = null;
            if (tsc instanceof TimeSeriesContainer) {
                units = ((TimeSeriesContainer) tsc).units != null ? ((TimeSeriesContainer) tsc).units : "";
                dataSet = createTimeSeriesDataSet((TimeSeriesContainer) tsc, dataSource.getName());
            } else if(tsc instanceof PairedDataContainer) {
                units = ((PairedDataContainer) tsc).yunits + "/" + ((PairedDataContainer) tsc).xunits; 
                dataSet = createPairedDataSet((PairedDataContainer) tsc, dataSource.getName());
            }
            if (dataSet != null) {
                organizedDataSets.computeIfAbsent(units, k -> new ArrayList<>()).add(dataSet);
            }
        }
        return organizedDataSets;
    }    
    
    private G2dObject createTimeSeriesDataSet(TimeSeriesContainer tsc, String name) {
        var dataSet = new TimeSeriesDataSet(tsc);
        dataSet.setName(name);
        return dataSet;
    }
    
    private G2dObject createPairedDataSet(PairedDataContainer pdc, String name) {
        var dataSet = new PairedDataSet(pdc);
        dataSet.setName(name);
        dataSet.xunits = pdc.xunits;
        dataSet.yunits = pdc.yunits;
        return dataSet;
    }    

    private void configureViewports(PlotLayout plotLayout, Map<String, List<G2dObject>> organizedDataSets, TimeSeriesDssSource dataSource) {
        for (Map.Entry<String, List<G2dObject>> entry : organizedDataSets.entrySet()) {
            ViewportLayout layout = plotLayout.addViewport();
            configureViewport(layout, entry, dataSource);
        }
    }    
    
    /**
     * An explicit parameter label wins. Otherwise the parameter looked up from the units key is
     * used, or an empty label if none is found. Profile axis settings are applied before the
     * curves are added.
     */
    private void configureViewport(ViewportLayout layout, Map.Entry<String, List<G2dObject>> entry, TimeSeriesDssSource dataSource) {
        String units = entry.getKey();
        Parameter parameter = Parameter.getParameterForUnitsString(units);
        String paramText = _parameterLabel.isBlank() ? parameter != null ? parameter.getParameter() : "" : _parameterLabel;
        layout.setAxisLabel("Y1", axisLabelFormat.format(new String[]{paramText, units}));
        if(dataSource.getDssData() != null && dataSource.getDssData().isProfileData()){
            configureProfileData(layout, entry);
        }
        for (G2dObject dataSet : entry.getValue()) {
            layout.addCurve("Y1", dataSet);
        }
    }

    /**
     * Only the first curve of the group is inspected. The X axis takes the parameter label and the
     * best-match form of its x units. A depth Y parameter turns the Y1 axis upside down.
     */
    private void configureProfileData(ViewportLayout layout,  Map.Entry<String, List<G2dObject>> entry) {
        var list = entry.getValue();
        if(!list.isEmpty() && list.get(0) instanceof PairedDataSet){
        var dataSet = (PairedDataSet) list.get(0);
            layout.setAxisLabel("X1", axisLabelFormat.format(new String[]{_parameterLabel, UnitUtil.getBestMatch(dataSet.xunits)}));
            if (dataSet.getYParameterId() == Parameter.PARAMID_DEPTH){
                layout.setAxisReversed("Y1", true);  
            }
        }
    }
    
    /**
     * The legend setting is applied only when the rebuilt panel actually has a legend panel, and
     * revalidate makes the layout pick up the new components.
     */
    private void finalizePlotPanel(PlotLayout plotLayout) {
        _plotPanel.buildComponents(plotLayout);
        if (_plotPanel.getLegendPanel() != null) {
            _plotPanel.setLegendVisible(_legendVisible);
        }
        _plotPanel.setVisible(true);
        _plotPanel.revalidate();
    }
    
    /**
     * Retrieve the DSS Path.
     * @return the dss path.
     */
    public final String getDssPath() {
        return _dssPanel.getDssPath();
    }

    /**
     * Retrieve the DSS file name.
     * @return the dss file name.
     */
    public final String getDssFilePath() {
        return _dssPanel.getDssFilePath();

    }
    
    /**
     * Fill the data panel with values.
     * @param data
     */
    public final void fillPanel(DssData data) {
        // Fills the picker first, so the source built next reads the new file and path.
        _dssPanel.fillPanel(data);
        plotDataSource(getDssDataSource());
    }
}
