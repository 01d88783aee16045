/*
 * Builds a dialog that plots storage and flow time series for one water account, or for one
 * reservoir's default account, picked from a combo box. fillDialog must run first: it binds the
 * run, finds the active reservoirs, creates the loader and fills the combo. Each selection change
 * loads the series from the loader or from a per-item cache and hands them to the curve
 * checkboxes. checkboxSelectionChanged then rebuilds the plot from whichever checkboxes are
 * checked and hold valid data. Line styles the user changed are copied back onto the series
 * objects before each rebuild, so they survive it.
 */
package hec.rss.client;

import hec.clientapp.model.TSDataSet;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.io.TimeSeriesContainer;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirTimeSeriesLoader;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;

import rma.services.ServiceLookup;
import rma.swing.CollapsableJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

/**
 * Subclasses supply the checkbox panel and can add more curves through the addAdditional and
 * loadAdditional hooks, which return nothing or do nothing here.
 */
@SuppressWarnings("serial")
abstract class WaterAccountPlotBase extends G2dDialog implements WaterAccountCheckboxPanel
{
	/**
	 * Keyed by combo item, so returning to an account reuses its series objects (and their saved
	 * line styles) instead of reading them again; fillDialog and refreshData clear it.
	 */
	private final Map<ChoiceItem, WaterAccountSeriesHolder> _waterAccountCache = new HashMap<>();
	/**
	 * Constructed with no curves; the series are attached in loadTimeSeriesDataFromDSS or
	 * loadCachedData each time the selection changes.
	 */
	WaterAccountMultipleCurveCheckbox _topOfGuideCurveCheckbox = new WaterAccountMultipleCurveCheckbox(null, "Top of Guide Curve", true);
	WaterAccountMultipleCurveCheckbox _poolActualStorageCheckbox = new WaterAccountMultipleCurveCheckbox(null, "Pool Actual Storage", true);
	WaterAccountCurveCheckbox _wAActualStorageCheckbox = new WaterAccountCurveCheckbox(null, "Water Account Actual Storage", true);

	WaterAccountMultipleCurveCheckbox _poolFlowInCheckbox = new WaterAccountMultipleCurveCheckbox(null, "Pool Inflow", true);
	WaterAccountMultipleCurveCheckbox _poolFlowOutCheckbox = new WaterAccountMultipleCurveCheckbox(null, "Pool Outflow", true);
	WaterAccountCurveCheckbox _wAFlowInCheckbox = new WaterAccountCurveCheckbox(null, "Water Account Inflow", true);
	WaterAccountCurveCheckbox _ruleDemandCheckbox = new WaterAccountCurveCheckbox(null, "Flow Rule Demand", true);
	WaterAccountCurveCheckbox _demandCheckbox = new WaterAccountCurveCheckbox(null, "Flow Demand", true);
	/**
	 * Filled by addCurveToListIfValid with the text of each checkbox whose data was missing, and
	 * emptied at the start of plotNewWaterAccount.
	 */
	List<String> _failedToFindDataCurves = new ArrayList<>();
	private RssRun _rssRun;
	private WaterAccountSet _waterAccountSet;
	private PlotLayout _plotLayout = new PlotLayout();
	private RmaJComboBox<ChoiceItem> _waterAccountCombo;
	/**
	 * Positions in the water account set's reservoir zone ref list, not reservoir ids; the loader
	 * is indexed by these same positions.
	 */
	List<Integer> _activeReservoirs;
	/**
	 * Created per run in fillDialog; every series read and every combo label goes through it.
	 */
	ReservoirTimeSeriesLoader _dataReader;
	/**
	 * Created in makeMenus; while unchecked, refreshData does nothing.
	 */
	private JCheckBoxMenuItem mRefreshMenuItem;

	public void fillDialog(RssRun run){
		// Cache entries belong to the previous run, so they are dropped before any new series are
		// loaded.
		_waterAccountCache.clear();
		_rssRun = run;
		_waterAccountSet = run.getAlternative().getWaterAccountSet();
		// The combo fill at the end reads both _activeReservoirs and _dataReader, so these calls
		// must stay in this order.
		loadActiveReservoirs();
		_dataReader = new ReservoirTimeSeriesLoader(_rssRun);
		initOutputTimeSeriesData();
		loadTheWACombobox();
	}

	@Override
	public void makeMenus(){
		super.makeMenus();
		_viewMenu.addSeparator();
		mRefreshMenuItem = new JCheckBoxMenuItem("Live Display...");
		_viewMenu.add(mRefreshMenuItem);
	}

	/**
	 * Example: zone refs [active, inactive, active] give [0, 2].
	 */
	private void loadActiveReservoirs(){
		_activeReservoirs = new ArrayList<>();
		List resZoneRefs = _waterAccountSet.getResZoneRefs();
		for (int i=0; i < resZoneRefs.size(); i++){
			if (((StorageZoneRef)resZoneRefs.get(i)).isActive()){
				_activeReservoirs.add(i);
			}
		}
	}

	void buildControls(){
		// createTopPanel's result goes to the dialog's north area, above the plot panel.
		add(createTopPanel(), "North");
	}

	private RmaJPanel createTopPanel(){
		RmaJPanel topPanel = new RmaJPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
		topPanel.add(createWaterAccountPanel(), gridBagConstraints);

		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the row after the checkbox panel, and the small weightx gives it most of
		// the spare width while keeping it packed.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 0.001d;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
		topPanel.add(createCheckboxPanel(), gridBagConstraints);

		// Wrapping the grid at the top of a BorderLayout keeps it at its preferred height rather
		// than stretched vertically.
		final RmaJPanel back = new RmaJPanel(new BorderLayout());
		back.add(topPanel, BorderLayout.NORTH);
		return back;
	}

	private RmaJPanel createWaterAccountPanel(){
		RmaJPanel panel = new RmaJPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.insets(5, 10, 5, 5);
		panel.add(new RmaJLabel("Water Account:"), gridBagConstraints);

		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
		_waterAccountCombo = new RmaJComboBox<>();
		panel.add(_waterAccountCombo, gridBagConstraints);

		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1d;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
		// This empty panel is the only cell with weightx 1, so it takes all spare width and keeps
		// the label and combo against the left edge.
		panel.add(new RmaJPanel(new GridBagLayout()), gridBagConstraints);
		return panel;
	}

	abstract CollapsableJPanel createCheckboxPanel();

	/**
	 * Subclasses pick gridWidth; passing GridBagConstraints.REMAINDER ends the current row, so a
	 * checkbox row can be any length.
	 */
	void addCheckbox(RmaJPanel panel, RmaJCheckBox checkbox, int gridWidth){
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth =gridWidth;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.insets(0, 5, 0, 5);
		panel.add(checkbox, gridBagConstraints);
	}

	void waterAccountChanged(){
		// The panel is cleared before loading, so when plotNewWaterAccount later reads line styles
		// it finds none; styles from the old plot are saved by the DESELECTED listener instead.
		getPlotpanel().clearPanel();
		ChoiceItem choiceItem = getSelectedWaterAccount();
		if (choiceItem == null){
			return;
		}
		if (_waterAccountCache.containsKey(choiceItem)){
			loadCachedData(_waterAccountCache.get(choiceItem));
		}else{
			loadTimeSeriesDataFromDSS();
		}
		plotNewWaterAccount();
    }

	/**
	 * Reads every glyph's line properties from every viewport, keyed by the glyph's data object,
	 * so user edits to colors or styles can be copied onto the matching series objects.
	 */
	private void storeLineProperties(){
		Map<G2dObject, G2dLineProperties> lineProperties = new HashMap<>();
		final G2dPanel plotpanel = getPlotpanel();
		if (plotpanel != null) {
			Viewport[] viewports = plotpanel.getViewports();
			if (viewports != null && viewports.length > 0){
				for (Viewport viewport : viewports) {
					Vector glyphVector = viewport.getGlyphVector();
					if (!glyphVector.isEmpty()) {
						for (Object o : glyphVector) {
							final G2dGlyph glyph = (G2dGlyph) o;
							final G2dLineProperties lp = glyph.getLine().getProperties();
							lineProperties.put(glyph.getG2dObject(), lp);
						}
					}
				}
			}
		}
		setLineProperties(lineProperties);
	}

	/**
	 * A series takes the properties of the glyph whose data object equals its data set; series
	 * with no match keep what they had. getAllCurves may uncheck checkboxes with invalid data and
	 * record them as failed.
	 */
	private void setLineProperties(Map<G2dObject, G2dLineProperties> lineProperties){
		List<WaterAccountSeriesBase> curvesList = getAllCurves();
		for (WaterAccountSeriesBase monitorCurveSettings : curvesList) {
			for (Map.Entry<G2dObject, G2dLineProperties> lineProperty : lineProperties.entrySet()) {
				final G2dObject key = lineProperty.getKey();
				if (monitorCurveSettings.getDataSet().equals(key)) {
					final G2dLineProperties value = lineProperty.getValue();
					monitorCurveSettings.lineProperties = value;
					break;
				}
			}
		}
	}

   /**
    * The failure list is cleared first because the style-saving step calls getAllCurves, which
    * refills it for every checkbox with no data.
    */
   void plotNewWaterAccount(){
	   _failedToFindDataCurves.clear();
	   storeLineProperties();
	   checkboxSelectionChanged();
    }

	private void displayCurvesNotFoundDialog(){
		if (!_failedToFindDataCurves.isEmpty()){
			StringBuilder sb = new StringBuilder();
			sb.append("No data found for:").append("\n");
			for (String foundCurve : _failedToFindDataCurves) {
				sb.append(foundCurve).append("\n");
			}
			JOptionPane.showMessageDialog(this, sb.toString(), "No Data", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * A checked box with no usable data is unchecked and logged instead of added. Subclass flow
	 * curves are appended after these without any checkbox test here.
	 */
	private List<WaterAccountSeriesBase> getSelectedFlowsCurves(){
		List<WaterAccountSeriesBase> tempSeriesList = new ArrayList<>();
		if (_poolFlowInCheckbox.isSelected()) {addCurveToListIfValid(tempSeriesList, _poolFlowInCheckbox);}
		if (_poolFlowOutCheckbox.isSelected()) {addCurveToListIfValid(tempSeriesList, _poolFlowOutCheckbox);}
		if (_wAFlowInCheckbox.isSelected()) {addCurveToListIfValid(tempSeriesList, _wAFlowInCheckbox);}
		if (_ruleDemandCheckbox.isSelected()) {addCurveToListIfValid(tempSeriesList, _ruleDemandCheckbox);}
		if (_demandCheckbox.isSelected()) {addCurveToListIfValid(tempSeriesList, _demandCheckbox);}

		tempSeriesList.addAll(addAdditionalFLowCurves());

		return tempSeriesList;
	}

	/**
	 * Adds every built-in flow curve regardless of checkbox state; used only to match saved line
	 * styles.
	 */
	private List<WaterAccountSeriesBase> getAllFlowsCurves(){
		List<WaterAccountSeriesBase> tempSeriesList = new ArrayList<>();
		addCurveToListIfValid(tempSeriesList, _poolFlowInCheckbox);
		addCurveToListIfValid(tempSeriesList, _poolFlowOutCheckbox);
		addCurveToListIfValid(tempSeriesList, _wAFlowInCheckbox);
		addCurveToListIfValid(tempSeriesList, _ruleDemandCheckbox);
		addCurveToListIfValid(tempSeriesList, _demandCheckbox);
		tempSeriesList.addAll(addAdditionalFLowCurves());
		return tempSeriesList;
	}

	/**
	 * Returns an empty list here; subclasses return extra flow series to plot.
	 */
	List<WaterAccountSeriesBase> addAdditionalFLowCurves(){
		return new ArrayList<>();
	}

   	private List<WaterAccountSeriesBase> getSelectedStorageCurves(){
		List<WaterAccountSeriesBase> storageCurves = new ArrayList<>();
	   	if (_topOfGuideCurveCheckbox.isSelected()) {addCurveToListIfValid(storageCurves, _topOfGuideCurveCheckbox);}
	   	if (_poolActualStorageCheckbox.isSelected()) {addCurveToListIfValid(storageCurves, _poolActualStorageCheckbox);}
	    if (_wAActualStorageCheckbox.isSelected()) {addCurveToListIfValid(storageCurves, _wAActualStorageCheckbox);}

		storageCurves.addAll(addAdditionalStorageCurves());

		return storageCurves;
	}

	private List<WaterAccountSeriesBase> getAllStorageCurves(){
		List<WaterAccountSeriesBase> storageCurves = new ArrayList<>();
	    addCurveToListIfValid(storageCurves, _topOfGuideCurveCheckbox);
	    addCurveToListIfValid(storageCurves, _poolActualStorageCheckbox);
	    addCurveToListIfValid(storageCurves, _wAActualStorageCheckbox);
		storageCurves.addAll(addAdditionalStorageCurves());
		return storageCurves;
	}

	List<WaterAccountSeriesBase> addAdditionalStorageCurves(){
		return new ArrayList<>();
	}

	/**
	 * The holder slots must be read back exactly as loadTimeSeriesDataFromDSS wrote them, whatever
	 * the slot names say; for example the water account storage series is kept in the elevation
	 * slot.
	 */
	private void loadCachedData(WaterAccountSeriesHolder holder){
	   	_topOfGuideCurveCheckbox.setCurves(holder.getPrimarySeries());
		_poolActualStorageCheckbox.setCurves(holder.getSecondarySeries());

		_poolFlowInCheckbox.setCurves(holder.getTertiarySeries());
		_poolFlowOutCheckbox.setCurves(holder.getQuaternarySeries());

	   	_wAActualStorageCheckbox.setCurve(holder.getElevationSeries());
	   	_wAFlowInCheckbox.setCurve(holder.getVolumeSeries());
	   	_ruleDemandCheckbox.setCurve(holder.getOutflowSeries());
	   	_demandCheckbox.setCurve(holder.getInflowSeries());

	   	loadAdditionalCachedData(holder);
   }

	/**
	 * Left empty here so subclasses can restore the extra series they cached.
	 */
	void loadAdditionalCachedData(WaterAccountSeriesHolder holder){
	   }

	private void loadTimeSeriesDataFromDSS(){
		WaterAccountSeriesHolder seriesHolder = new WaterAccountSeriesHolder();
		ChoiceItem choiceItem = getSelectedWaterAccount();
		List<WaterAccountSeriesBase> toGSettings = new ArrayList<>();
		List<WaterAccountSeriesBase> ptStorSettings = new ArrayList<>();
		List<WaterAccountSeriesBase> flowInSettings = new ArrayList<>();
		List<WaterAccountSeriesBase> fowOutSettings = new ArrayList<>();

		// A flagged item is a reservoir default built by loadTheWACombobox and carries a single
		// reservoir index. Any other item loads pool series for every active reservoir. Example:
		// active reservoirs [0, 2] give two series in each of the four lists.
		if (choiceItem.isFlagged()){
			int drpListIndex = choiceItem.getIndex();
			toGSettings.add(new StorageBlackBaseSeries(this, _dataReader.getGuideCurveSeries(drpListIndex)));
			ptStorSettings.add(new StorageBlueBaseSeries(this, _dataReader.getStorageSeries(drpListIndex)));
			flowInSettings.add(new FlowGreenBaseSeries(this, _dataReader.getReservoirTimeSeries(drpListIndex, 12)));
			fowOutSettings.add(new FlowRedBaseSeries(this, _dataReader.getReservoirTimeSeries(drpListIndex, 21)));
		}else{
			for (int drpListIndex : _activeReservoirs) {
				toGSettings.add(new StorageBlackBaseSeries(this, _dataReader.getGuideCurveSeries(drpListIndex)));
				ptStorSettings.add(new StorageBlueBaseSeries(this, _dataReader.getStorageSeries(drpListIndex)));
				flowInSettings.add(new FlowGreenBaseSeries(this, _dataReader.getReservoirTimeSeries(drpListIndex, 12)));
				fowOutSettings.add(new FlowRedBaseSeries(this, _dataReader.getReservoirTimeSeries(drpListIndex, 21)));
			}
		}
		// Each list goes both to its checkbox and to the holder, so a later cache hit restores the
		// same objects.
		_topOfGuideCurveCheckbox.setCurves(toGSettings);
		seriesHolder.setPrimarySeries(toGSettings);
		_poolActualStorageCheckbox.setCurves(ptStorSettings);
		seriesHolder.setSecondarySeries(ptStorSettings);

		_poolFlowInCheckbox.setCurves(flowInSettings);
		seriesHolder.setTertiarySeries(flowInSettings);
		_poolFlowOutCheckbox.setCurves(fowOutSettings);
		seriesHolder.setQuaternarySeries(fowOutSettings);

		// These four series come from the selected item itself, not from reservoir indices, so
		// they are loaded the same way for flagged and unflagged items.
		TimeSeriesDataSet wAStorageDataSet = _dataReader.getTimeSeriesDataSet(choiceItem, RssModelVariableConstants.STOR_ACCOUNT);
		StorageSeriesSettings wAStorageSettings = new StorageSeriesSettings(this, wAStorageDataSet);
		seriesHolder.setElevationSeries(wAStorageSettings);
		_wAActualStorageCheckbox.setCurve(wAStorageSettings);

		TimeSeriesDataSet flowInDataSet = _dataReader.getTimeSeriesDataSet(choiceItem, RssModelVariableConstants.FLOW_ACCOUNT_IN);
		FlowBlueBaseSeries wAFlowInSeries = new FlowBlueBaseSeries(this, flowInDataSet);
		seriesHolder.setVolumeSeries(wAFlowInSeries);
		_wAFlowInCheckbox.setCurve(wAFlowInSeries);

		TimeSeriesDataSet outflowDataSet = _dataReader.getTimeSeriesDataSet(choiceItem, RssModelVariableConstants.FLOW_ACCOUNT_OUT);
		FlowOrangeBaseSeries wADemandSeries = new FlowOrangeBaseSeries(this, outflowDataSet);
		seriesHolder.setOutflowSeries(wADemandSeries);
		_ruleDemandCheckbox.setCurve(wADemandSeries);

		TimeSeriesDataSet inflowDataSet = _dataReader.getTimeSeriesDataSet(choiceItem, RssModelVariableConstants.FLOW_ACCOUNT_DEMAND);
		WaterAccountFlowSeries waterAccountFlowSeries = new WaterAccountFlowSeries(this, inflowDataSet);
		seriesHolder.setInflowSeries(waterAccountFlowSeries);
		_demandCheckbox.setCurve(waterAccountFlowSeries);

		// Runs before the cache put so subclass series are stored in the same holder.
		loadAdditionalTimeSeriesDataFromDSS(seriesHolder);

		_waterAccountCache.put(choiceItem, seriesHolder);
	}

	void loadAdditionalTimeSeriesDataFromDSS(WaterAccountSeriesHolder holder){
		//to be implemented by children classes if needed.
	 }

	/**
	 * Account items come first, then one flagged "Default" item per active reservoir, which stores
	 * that reservoir's index for later loading.
	 */
	private void loadTheWACombobox(){
		_waterAccountCombo.removeAllItems();
		for (WaterAccount dbWA : _waterAccountSet.getWaterAccounts()) {
			String name = dbWA.getName();
			String fPart = _dataReader.formatWaterAccountName(name, false);
			ChoiceItem item = new ChoiceItem(dbWA.getName(), fPart);
			_waterAccountCombo.addItem(item);
		}
		for (int idx : _activeReservoirs) {
			ReservoirElement rzone = _dataReader.getReservoirElement(idx);
			String name = rzone.getName();
			String resName= name + " - Default";
			String fPart = _dataReader.formatWaterAccountName(name, true);
			ChoiceItem item = new ChoiceItem(resName, fPart, true, idx);
			_waterAccountCombo.addItem(item);
		}
	}

	void addWAComboActionListener(){
		// JComboBox fires the item events for a change before the action event, so the old plot's
		// line styles are saved on DESELECTED before waterAccountChanged clears the panel.
		_waterAccountCombo.addActionListener(e -> waterAccountChanged());
		_waterAccountCombo.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED)
			{
				storeLineProperties();
			}
		});
	}

	private void initOutputTimeSeriesData(){
		// Output records are set to the run's time window and loaded once per fillDialog, before
		// any series is read.
		TSDataSet tsDs = _rssRun.getRegOutputTSData();
		tsDs.initialize(_rssRun.getRunTimeWindow());
		tsDs.loadTSRecords();
	}

	/**
	 * Adds one viewport to the current layout; the axis label string is passed as given. Curves
	 * whose container, values or times are null are skipped, so a series with no data adds no
	 * curve.
	 */
	private void createViewport(List<WaterAccountSeriesBase> series, String format){
		ViewportLayout vpLayout = _plotLayout.addViewport();
		vpLayout.setAxisLabel("Y1", format);
		vpLayout.setAxisLabel("X1", "");
		for (WaterAccountSeriesBase curveSettings : series) {
			TimeSeriesDataSet curveData = curveSettings.getDataSet();
			TimeSeriesContainer meta = curveData.getData();
			if (meta != null){
				if (meta.getValues()!=null && meta.getTimes()!=null) {
					vpLayout.addCurve("Y1", curveData, curveSettings.getLineProperties());
				}
			}
		}
	}

	/**
	 * The cast relies on the combo holding only ChoiceItem entries, which loadTheWACombobox
	 * ensures. With nothing selected this returns null.
	 */
	ChoiceItem getSelectedWaterAccount(){
		return (ChoiceItem) _waterAccountCombo.getSelectedItem();
	}

	/**
	 * Side effect even when called from the all-curves gatherers: a curve that should not plot
	 * unchecks its box and adds the box text to the failure list.
	 */
	void addCurveToListIfValid(List<WaterAccountSeriesBase> series, WaterAccountCurveCheckbox waterAccountCheckbox){
		if (waterAccountCheckbox.shouldCurveBePlotting()) {
			series.add(waterAccountCheckbox.getCurve());
		} else {
			waterAccountCheckbox.setSelected(false);
			_failedToFindDataCurves.add(waterAccountCheckbox.getText());
		}
	}

	/**
	 * Multi-curve boxes are all or nothing: if any check in areCurvesValid fails, none of their
	 * curves are added.
	 */
	void addCurveToListIfValid(List<WaterAccountSeriesBase> series, WaterAccountMultipleCurveCheckbox waterAccountCheckbox){
		if (waterAccountCheckbox.areCurvesValid()){
			series.addAll(waterAccountCheckbox.getCurves());
		}else {
			waterAccountCheckbox.setSelected(false);
			_failedToFindDataCurves.add(waterAccountCheckbox.getText());
		}
	}

	/**
	 * Flow curves first, then storage curves; only used to carry saved line styles across.
	 */
	private List<WaterAccountSeriesBase> getAllCurves() {
		List<WaterAccountSeriesBase> monitoringCurves = new ArrayList<>(getAllFlowsCurves());
		monitoringCurves.addAll(getAllStorageCurves());
		return monitoringCurves;
	}

	/**
	 * Rebuilds the plot from the currently selected storage and flow curves.
	 **/
	@Override
	public void checkboxSelectionChanged()
	{
		// A fresh layout is built each time so viewports from the last selection do not pile up.
		// Storage goes in the first viewport and flow in the second, and each is added only when
		// it has curves.
		getPlotpanel().clearPanel();
		_plotLayout = new PlotLayout();
		List<WaterAccountSeriesBase> storageCurves = getSelectedStorageCurves();
		if (!storageCurves.isEmpty()){
			createViewport(storageCurves, "Stor (%S)");
		}
		List<WaterAccountSeriesBase> flowCurves = getSelectedFlowsCurves();
		if (!flowCurves.isEmpty()){
			createViewport(flowCurves, "Flow (%S)");
		}
		final G2dPanel plotpanel = getPlotpanel();
		// The panel is hidden while its components are rebuilt and the display units are
		// reapplied, then shown again.
		plotpanel.setVisible(false);
		plotpanel.buildComponents(_plotLayout);
		ServiceLookup.getUnitsDisplayService().updateUnitSystem(this);
		plotpanel.setVisible(true);
	}

	public void refreshData(){
		// With Live Display on, the cache is dropped so the current account is read again instead
		// of taken from stale cached series.
		if (mRefreshMenuItem.isSelected()){
			_waterAccountCache.clear();
			waterAccountChanged();
		}
	}
}
