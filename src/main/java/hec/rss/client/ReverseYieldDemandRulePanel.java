/*
 * Edits a reverse reservoir yield analysis. It offers a one-row table for choosing the reservoir,
 * its operation set, the lower-limit zone and the tolerance, a read-only summary of the adjustment
 * options, and a table of that reservoir's rules. fillPanel copies an analysis and its alternative
 * into the controls. Edits to the reservoir table update a cached ReservoirZoneSettings row for
 * the chosen reservoir, and savePanel writes the options, rules and cached row back into an
 * analysis. The methods share _alternative, _selectedReservoir and _selectedAdjustmentOptions, so
 * fillPanel must run before the dialog is opened or savePanel is called.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.ReverseReservoirYieldAnalysis;
import hec.rss.model.RssAlt;
import hec.rss.model.StorageZone;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.table.ToolTipHeader;
import rma.util.RMAConst;
import rma.util.RMAUtil;

/** The ReverseYieldDemandRulePanel edits a ReverseReservoirYieldAnalysis:
	the reservoir whose storage level is optimized, its operation set, the lower
	limit of the conservation pool and the tolerance, a summary of the adjustment
	options, and the rules selected for the reservoir.
*/
public class ReverseYieldDemandRulePanel extends ReservoirYieldDemandPanelBase {
	private RmaJButton _adjustmentOptionsBtn;
	/**
	 * Options shown in the summary; replaced only when the adjustment dialog is confirmed, and
	 * written back by savePanel.
	 */
	private AdjustmentOptions _selectedAdjustmentOptions;
	/**
	 * Read-only summary fields; their text is set only by fillSummaryOptions and its limit
	 * helpers, never by typing.
	 */
	private UneditableTextField _adjustmentLevelField;
	private UneditableTextField _seasonalCurveField;
	private UneditableDecimalField _maxLimitField;
	private UneditableTextField _adjacentZoneField;
	private UneditableDecimalField _minLimitField;
	private UneditableTextField _maxLimitZoneField;
	private UneditableTextField _minLimitZoneField;
	/**
	 * Each limit card panel switches between a decimal card for elevation or storage limits and a
	 * text card naming a zone.
	 */
	private RmaJPanel _minLimitCardPanel;
	private RmaJPanel _maxLimitCardPanel;
	private RmaJLabel _minAdjLimitLabel;
	private RmaJLabel _maxAdjLimitLabel;
	
	/**
	 * Holds one settings entry per reservoir whose selected operation set resolved, so the zone
	 * and tolerance chosen for a reservoir survive while another reservoir is shown.
	 */
	private List<ReservoirZoneSettings> _resTableRows = new ArrayList<>();
	/**
	 * The reservoirs offered by the column 0 combo editor, kept so the first one can be shown by
	 * default.
	 */
	private Vector<ReservoirElement> _resElems;
	/**
	 * buildControls must run before addListeners, because the listeners attach to the button and
	 * the table model it creates.
	 */
	ReverseYieldDemandRulePanel(AlternativeEditor editor){
		super(editor);
		       
        setBorder(new TitledBorder("Select Reservoir Storage Level to Optimize"));

		// The list is empty until reservoirSelectionChanged fills the rules table.
		_ruleRefList = new ArrayList<>();
		buildControls();
        addListeners();
	}
	
	/**
	 * Builds the reservoir table, which only ever holds one row, and adds it as the top row of the
	 * panel.
	 */
	private void buildResTable()
	{
		int currentDisplayUnits = ClientApp.app().getClientUnitSystem();
		GridBagConstraints gbcCons = new GridBagConstraints();
		
		String[] headers = { "Reservoir", "Operations Set", "Lower Limit \nof Con Pool","Tolerance (%S)" };
		_resZoneTable = new RuleRefTable(this, headers) {
		};
			
			
			// Column 2 gets an HTML tooltip because its short header names only the lower limit of
			// the conservation pool.
			String tooltips[] = {"Reservoir","Operations Set","<html>The top of the conservation pool is the designated guide curve level<br> in the operation set. The lower limit of the conservation to be<br> used in this Yield Analysis is the user specified selection in this field.<html>","Tolerance (%S)"};
			ToolTipHeader hdr = new ToolTipHeader(_resZoneTable.getColumnModel());
			hdr.setToolTipStrings(tooltips);
			_resZoneTable.setTableHeader(hdr);

		_resZoneTable.setEditable(true);
		_resZoneTable.setAddRemoveEnabled(false);
		_resZoneTable.setRowHeight(_resZoneTable.getRowHeight() + 5);  //add padding for combo boxes
		_resZoneTable.deleteCells();
		_resZoneTable.removePopupMenuSumOptions();
		_resZoneTable.removePopuMenuFillOptions();
		// The reservoir column is editable, but the operation set column is not, because the set
		// follows from the alternative's selection for the reservoir.
		_resZoneTable.setColumnEnabled(true,0);
		_resZoneTable.setColumnEnabled(false,1);
		_resZoneTable.setUnitsHeaderRenderer();
		
		// Column 3 rejects negative and empty entries in the editor itself.
		RmaJDecimalField dc = _resZoneTable.setDoubleCellEditor(3,true);
		dc.setMinValue(0.0);
		dc.setEmptyOk(false);
		// Only column 3 carries a parameter, storage, so only the tolerance is shown in storage
		// units; -1 marks columns without units.
		int[] pids = { -1, -1, -1, Parameter.PARAMID_STOR };
		_resZoneTable.setColumnParameters(pids);
		_resZoneTable.setDisplayUnitsSystem(currentDisplayUnits);
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = GridBagConstraints.REMAINDER;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.NORTHWEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(0, 5, 0, 5);
		add(_resZoneTable.getScrollPane(), gbcCons);
	}

	/**
	 * Gives the rules table a vertical weight of 1 so it takes up whatever height the table and
	 * summary leave free.
	 */
	private void buildTheSelectedRulesTable()
	{
		GridBagConstraints gbcCons = new GridBagConstraints();
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = GridBagConstraints.REMAINDER;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 1.0;
		gbcCons.anchor = GridBagConstraints.NORTHWEST;
		gbcCons.fill = GridBagConstraints.BOTH;
		gbcCons.insets = RmaInsets.INSETS5505;

		add(_selectedRulesTable.getScrollPane(), gbcCons);
	}


	/**
	 * Sets up and builds the controls that control the main behavior of
	 * this panel.
	 */
	public void buildControls()	{
		// Components are added in order with RELATIVE and REMAINDER, so this call order fixes the
		// vertical order: reservoir table, summary, rules table.
		this.buildResTable();
		JPanel summaryPanel = createSummaryOptionsPanel();
		GridBagConstraints gbcCons = new GridBagConstraints();
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = GridBagConstraints.REMAINDER;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.NORTHWEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(5, 0, 5, 0);
		add(summaryPanel, gbcCons);		
		this.buildTheSelectedRulesTable();
	}

	// we are laying out the components from left to right, then top to bottom
	private JPanel createSummaryOptionsPanel() {
		// Rows are formed by the REMAINDER widths: level and seasonal curve; max limit and
		// adjacent zone; min limit and the edit button.
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbcCons = new GridBagConstraints();
		RmaJLabel label = new RmaJLabel("Adjustment Level:");
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 0.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.NONE;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(label, gbcCons);

		_adjustmentLevelField = new UneditableTextField();
		_adjustmentLevelField.setEditable(false);
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_adjustmentLevelField, gbcCons);

		label = new RmaJLabel("Seasonal Curve Strategy:");
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 0.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.NONE;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(label, gbcCons);

		_seasonalCurveField = new UneditableTextField();
		_seasonalCurveField.setEditable(false);
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = GridBagConstraints.REMAINDER;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_seasonalCurveField, gbcCons);

		// The limit labels are fields because assignMinLimitValue and assignMaxLimitValue change
		// their text between the unit and zone forms.
		_maxAdjLimitLabel = new RmaJLabel("Max Adjustment Limit (%S):");
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 0.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.NONE;
		gbcCons.insets = RmaInsets.insets(5, 5, 5, 5);
		panel.add(_maxAdjLimitLabel, gbcCons);
		
		// The card names added here are the keys the limit helpers pass to CardLayout.show.
		_maxLimitCardPanel = new RmaJPanel(new CardLayout());
		_maxLimitCardPanel.add("maxDecimalField", createMaxLimitDecimalPanel());
		_maxLimitCardPanel.add("maxZoneField", createMaxLimitZonePanel());
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(0, 0, 0, 0);
		panel.add(_maxLimitCardPanel, gbcCons);

		label = new RmaJLabel("Adjacent Zone Strategy:");
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 0.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.NONE;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(label, gbcCons);

		_adjacentZoneField = new UneditableTextField();
		_adjacentZoneField.setEditable(false);
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = GridBagConstraints.REMAINDER;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_adjacentZoneField, gbcCons);

		// The label must exist before createMinLimitDecimalPanel runs below, because that method
		// calls setLabelFor on it; the max label is created before its card panel for the same
		// reason.
		_minAdjLimitLabel = new RmaJLabel("Min Adjustment Limit (%S):");
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 0.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.NONE;
		gbcCons.insets = RmaInsets.insets(5, 5, 5, 5);
		panel.add(_minAdjLimitLabel, gbcCons);
		
		_minLimitCardPanel = new RmaJPanel(new CardLayout());
		_minLimitCardPanel.add("minDecimalField", createMinLimitDecimalPanel());
		_minLimitCardPanel.add("minZoneField", createMinLimitZonePanel());
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(0, 0, 0, 0);
		panel.add(_minLimitCardPanel, gbcCons);

		_adjustmentOptionsBtn = new RmaJButton("Edit Adjustment Options...");
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = GridBagConstraints.REMAINDER;
		gbcCons.weightx = 0.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_adjustmentOptionsBtn, gbcCons);

		return panel;
	}

	/**
	 * Builds the text card that shows a zone name as the minimum limit.
	 */
	private RmaJPanel createMinLimitZonePanel(){
		RmaJPanel panel = new RmaJPanel(new GridBagLayout());
		GridBagConstraints gbcCons = new GridBagConstraints();
		_minLimitZoneField = new UneditableTextField();
		_minLimitZoneField.setEditable(false);
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_minLimitZoneField, gbcCons);
		return panel;
	}

	private RmaJPanel createMaxLimitZonePanel(){
		RmaJPanel panel = new RmaJPanel(new GridBagLayout());
		GridBagConstraints gbcCons = new GridBagConstraints();
		_maxLimitZoneField = new UneditableTextField();
		_maxLimitZoneField.setEditable(false);
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_maxLimitZoneField, gbcCons);
		return panel;
	}
	
	private RmaJPanel createMinLimitDecimalPanel(){
		_minLimitField = new UneditableDecimalField();
		return createLimitDecimalPanel(_minLimitField, _minAdjLimitLabel);
	}

	private RmaJPanel createMaxLimitDecimalPanel(){
		_maxLimitField  = new UneditableDecimalField();
		return createLimitDecimalPanel(_maxLimitField, _maxAdjLimitLabel);
	}

	/**
	 * Wraps a limit field in its own panel so it can serve as a CardLayout card, and links the
	 * label to it for accessibility.
	 */
	private RmaJPanel createLimitDecimalPanel(UneditableDecimalField limitField, RmaJLabel label){
		RmaJPanel panel = new RmaJPanel(new GridBagLayout());
		GridBagConstraints gbcCons = new GridBagConstraints();
		limitField.setEditable(false);
		label.setLabelFor(limitField);
		gbcCons.gridx = GridBagConstraints.RELATIVE;
		gbcCons.gridy = GridBagConstraints.RELATIVE;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 1.0;
		gbcCons.weighty = 0.0;
		gbcCons.anchor = GridBagConstraints.WEST;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(limitField, gbcCons);
		return panel;
	}
	
	
	protected void addListeners(){
		_adjustmentOptionsBtn.addActionListener(e -> launchAdjustmentOptions());
		_resZoneTable.getModel().addTableModelListener(this::resZoneTableChanged);
	}
	/**
	 * Routes model events by column. Events for column 1, or for TableModelEvent.ALL_COLUMNS (-1),
	 * such as row inserts, fall through and do nothing.
	 */
	private void resZoneTableChanged(TableModelEvent e){
		if(e.getColumn() == 0)
				reservoirSelectionChanged();
			else if(e.getColumn() == 2)	
				zoneSelectionChanged();
			else if(e.getColumn() == 3)	
				toleranceChanged();
			
	}

	/**
	 * Does nothing until a reservoir is chosen, because the dialog needs that reservoir's zones to
	 * offer zone limits.
	 */
	private void launchAdjustmentOptions() {
		if(_selectedReservoir == null)
			return;
		ReverseReservoirYieldAdjustmentOptionsDialog dlg = new ReverseReservoirYieldAdjustmentOptionsDialog(_editor);
		dlg.fill(_selectedAdjustmentOptions, getZonesFromSelectedReservoir(), _selectedReservoir);
		dlg.setVisible(true);
		// A cancelled dialog leaves both the options and the modified flag untouched.
		if (dlg.wasCanceled()) {
			return;
		}
		RMAUtil.setParentModified(this);
		_selectedAdjustmentOptions = dlg.getAdjustmentOptions();
		this.fillSummaryOptions(_selectedAdjustmentOptions);
	}

	/**
	 * Resolves the zones of the operation set the alternative selects for the chosen reservoir.
	 * Integer.MIN_VALUE is treated as no selection, and any gap returns an empty vector rather
	 * than null.
	 */
	private Vector<StorageZone> getZonesFromSelectedReservoir(){
	    if(_selectedReservoir != null){
			int idxOpSet = _alternative.getResOpSetSelection(_selectedReservoir.getIndex());
			if(idxOpSet != Integer.MIN_VALUE){
				ReservoirOp op = _selectedReservoir.getReservoirOp();
				OpSet set = null;
				if(op != null && (set = op.getOperationSet(idxOpSet)) != null){
					return set.getZoneVector();
				}
			}
		}
		return new Vector<>();
	}


	

	
	
	/**
	 * Linear search that matches on reservoir index rather than identity. Returns null for a
	 * reservoir that got no row because its operation set did not resolve.
	 */
	private ReservoirZoneSettings getResTableRowItem(ReservoirElement res)
	{
		ReservoirZoneSettings row;
		Iterator<ReservoirZoneSettings> iterator = _resTableRows.iterator();
		while (iterator.hasNext())
		{
			row = iterator.next();
			if (row.getReservoir().getIndex() == res.getIndex())
			{
			    return row;
			}
	    }
		return null;
	}
	/**
	 * Replaces the table contents with a single row built from the reservoir's cached settings. If
	 * its operation set does not resolve, the table is left empty.
	 */
	private void updateResTable(ReservoirElement res)
	{
		ReservoirZoneSettings trItem = getResTableRowItem(res);
		_resZoneTable.deleteCells();
		if (trItem == null) {
			return;
		}
		Vector data = new Vector(4);
		data.add(res);
		
		
		int idxOpSet = _alternative.getResOpSetSelection(res.getIndex());
		ReservoirOp op = res.getReservoirOp();
		OpSet set = null;
		if((set = op.getOperationSet(idxOpSet)) != null){
			data.add(set);
			// The zone list is only a placeholder for column 2; it is replaced by the stored zone
			// right after the combo editor is reset to this reservoir's zones.
			data.add(trItem.getZones());
			data.add(trItem.getParamDouble());
			_resZoneTable.setComboBoxEditor(2, trItem.getZones());
			_resZoneTable.appendRow(data);
			_resZoneTable.setValueAt(trItem.getZone(), 0, 2);
		}		
	}
	
	/**
	 * Copies the edited tolerance into the cached row so it outlives a change of reservoir.
	 */
	private void toleranceChanged()
	{
		if (_selectedReservoir == null) {
			return;
		}
		ReservoirZoneSettings trItem = getResTableRowItem(_selectedReservoir);
		if (trItem == null) {
			return;
		}
		
		trItem.setParamDouble(getTolerance());
	}
	/**
	 * Ignores events where no zone is read back from column 2, so a cleared cell keeps the cached
	 * zone.
	 */
	private void zoneSelectionChanged()
	{
		StorageZone newZone = getSelectedZone();
		if ((_selectedReservoir == null) || (newZone == null)) {
			return;
		}
		ReservoirZoneSettings trItem = getResTableRowItem(_selectedReservoir);
		if (trItem != null) {
			trItem.setZone(newZone);
		}
	}
	
	/**
	 * Rebuilds the reservoir row and the rules table for the newly chosen reservoir. Rules with an
	 * entry in _satisfyMap keep that stored flag; all others are added with true.
	 */
	private void reservoirSelectionChanged()
	{
	    _selectedReservoir = getSelectedReservoir();
		updateResTable(_selectedReservoir);
		_selectedRulesTable.deleteCells();
		_ruleRefList.clear();
		List<YieldAnalysisRuleRef> reservoirRefs = getAllReservoirRules(_alternative.getReverseReservoirYieldAnalysis());
		if (reservoirRefs != null && !reservoirRefs.isEmpty()) {
			for (YieldAnalysisRuleRef ref: reservoirRefs) {
				// Null entries and references without a rule are skipped, since the rule index is
				// the key into _satisfyMap.
				if(ref == null || ref.getRule() == null)
					continue;
				int idx = ref.getRule().getIndex();
			    if (_satisfyMap.containsKey(idx)) {
					addRuleToSelectedRulesTable(ref, _satisfyMap.get(idx));
				} else {
					addRuleToSelectedRulesTable(ref);
				}
			}
		}
		
	}

	private void addRuleToSelectedRulesTable(YieldAnalysisRuleRef ref){
		 addRuleToSelectedRulesTable(ref, true);
	}

	/**
	 * Replaces the cache rather than merging, so settings edited before a refill are lost.
	 */
	private void createResTableRowItems(RssAlt alt) {
		_resTableRows = new ArrayList<>();
    	_resElems = alt.getSystem().getElementVectorByClass(ReservoirElement.class);
    	for(ReservoirElement elem : _resElems){
    		createResTableRowItem(elem);
    	}
	}
	
	/**
	 * Creates default settings for a reservoir: the first zone of its selected operation set, or
	 * null if the set has no zones, and a tolerance of 1000.0 in storage units of the
	 * alternative's unit system. No entry is made when the set does not resolve.
	 */
	private void createResTableRowItem(ReservoirElement res) {
		int idxOpSet = _alternative.getResOpSetSelection(res.getIndex());
		ReservoirOp op = res.getReservoirOp();
		OpSet set = null;
		if((set = op.getOperationSet(idxOpSet)) != null){
	    	Vector<StorageZone> zones = set.getZoneVector(); 
	    	ParamDouble tol = new ParamDouble(1000.0, Parameter.PARAMID_STOR, _alternative.getUnitSystem());
	    	StorageZone zone = null;
	    	if(!zones.isEmpty()){
	    		zone = zones.get(0);
	    	}
	    	_resTableRows.add(new ReservoirZoneSettings(res, zones, zone, tol));
		}
	}
	/**
	 * A null options object leaves the summary as it was.
	 */
	private void fillSummaryOptions(AdjustmentOptions ao) {
		if (ao == null) {
			return;
		}
		if (ao.isTopOfConservation()) {
			_adjustmentLevelField.setText("Top of Conservation");
		} else {
			_adjustmentLevelField.setText("Bottom of Conservation");
		}
		_seasonalCurveField.setText(ao.getSeasonalCurveStrategy().toString());
		assignMinLimitValue(ao);
		assignMaxLimitValue(ao);
		_adjacentZoneField.setText(ao.getAdjacentZoneStrategy().toString());

    }

	/**
	 * For elevation and storage limits, wraps the value in a ParamDouble tagged with the workspace
	 * unit system, gives the label the display unit system, and shows the decimal card. For a zone
	 * limit, shows the zone name only if the index resolves in the chosen reservoir's operation
	 * set; otherwise the previous card and text stay on screen.
	 */
	private void assignMinLimitValue(AdjustmentOptions ao){
		double val;
		int dspUnits = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
		int storedUnits = ClientApp.Workspace().getUnitSystem();
		ParamDouble param = null;
		switch(ao.getMinLimitType()){
		case ELEVATION:
			val = ao.getMinElevationLimit();
			param = new ParamDouble(val, Parameter.PARAMID_ELEV, storedUnits);
			// The "(%S)" label text is restored here because the zone case drops it.
			_minAdjLimitLabel.setText("Min Adjustment Limit (%S):");
			_minAdjLimitLabel.setDisplayUnitsSystem(dspUnits);
			_minLimitField.setValue(param);
			((CardLayout)_minLimitCardPanel.getLayout()).show(_minLimitCardPanel, "minDecimalField");
			break;
		case STORAGE:
			val = ao.getMinStorageLimit();
			param = new ParamDouble(val, Parameter.PARAMID_STOR, storedUnits);
			_minAdjLimitLabel.setText("Min Adjustment Limit (%S):");
			_minAdjLimitLabel.setDisplayUnitsSystem(dspUnits);
			_minLimitField.setValue(param);
			((CardLayout)_minLimitCardPanel.getLayout()).show(_minLimitCardPanel, "minDecimalField");
			break;
		case ZONE:
			if (_selectedReservoir != null) {
				int idxOpSet = _alternative.getResOpSetSelection(_selectedReservoir.getIndex());
				ReservoirOp op = _selectedReservoir.getReservoirOp();
				OpSet set = null;
				if((set = op.getOperationSet(idxOpSet)) != null){
					StorageZone zone = null;
					if((zone = set.getZone(ao.getMinLimitZoneIndex())) != null){
						_minLimitZoneField.setText(zone.toString());
						((CardLayout)_minLimitCardPanel.getLayout()).show(_minLimitCardPanel, "minZoneField");
						_minAdjLimitLabel.setText("Min Adjustment Limit:");
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Mirrors assignMinLimitValue for the maximum limit, using the max fields, card names and
	 * label.
	 */
	private void assignMaxLimitValue(AdjustmentOptions ao){
		double val;
		int dspUnits = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
		int storedUnits = ClientApp.Workspace().getUnitSystem();
		ParamDouble param = null;
		switch(ao.getMaxLimitType()){
		case ELEVATION:
			val = ao.getMaxElevationLimit();
			param = new ParamDouble(val, Parameter.PARAMID_ELEV, storedUnits);
			_maxAdjLimitLabel.setText("Max Adjustment Limit (%S):");
			_maxAdjLimitLabel.setDisplayUnitsSystem(dspUnits);
			_maxLimitField.setValue(param);
			((CardLayout)_maxLimitCardPanel.getLayout()).show(_maxLimitCardPanel, "maxDecimalField");
			break;
		case STORAGE:
			val = ao.getMaxStorageLimit();
			param = new ParamDouble(val, Parameter.PARAMID_STOR, storedUnits);
			_maxAdjLimitLabel.setText("Max Adjustment Limit (%S):");
			_maxAdjLimitLabel.setDisplayUnitsSystem(dspUnits);
			_maxLimitField.setValue(param);
			((CardLayout)_maxLimitCardPanel.getLayout()).show(_maxLimitCardPanel, "maxDecimalField");
			break;
		case ZONE:
			if (_selectedReservoir != null) {
				int idxOpSet = _alternative.getResOpSetSelection(_selectedReservoir.getIndex());
				ReservoirOp op = _selectedReservoir.getReservoirOp();
				OpSet set = null;
				if((set = op.getOperationSet(idxOpSet)) != null){
					StorageZone zone = null;
					if((zone = set.getZone(ao.getMaxLimitZoneIndex())) != null){
						_maxLimitZoneField.setText(zone.toString());
						((CardLayout)_maxLimitCardPanel.getLayout()).show(_maxLimitCardPanel, "maxZoneField");
						_maxAdjLimitLabel.setText("Max Adjustment Limit:");
					}
				}
			}
			break;
		}
	}

	public void fillPanel(ReverseReservoirYieldAnalysis rra, RssAlt alt)
	{
		    // A null alternative leaves every control and field unchanged.
		    if(alt == null)
		    	return;
	    	_alternative = alt;
			 _selectedRulesTable.deleteCells();
			
			// With no analysis, default options are used and _satisfyMap keeps its previous
			// contents.
			if(rra == null){
				_selectedAdjustmentOptions = AdjustmentOptions.createDefaultOptions();
			}else{
				List<YieldAnalysisRuleRef> refs = rra.getYieldAnalysisRuleRefs();
				// Uninitialized rule references are resolved against the alternative's system
				// before the rules table reads their rules.
				for(YieldAnalysisRuleRef ref : refs){
					if(!ref.isInitialized())
						ref.initializeData(alt.getSystem());
				}			
				_satisfyMap = rra.getSatisfyMap();
				_selectedAdjustmentOptions = rra.getAdjustmentOptions();
				if(_selectedAdjustmentOptions == null){
                    _selectedAdjustmentOptions = AdjustmentOptions.createDefaultOptions();
				}
			}	
			// The table must be filled before reservoirSelectionChanged runs, because that method
			// reads the chosen reservoir back from row 0.
			doInitialFillOfResTable(rra);
			fillSummaryOptions(_selectedAdjustmentOptions);
			_adjustmentOptionsBtn.setEnabled(true);
			// Runs last, so _selectedReservoir and the rules table match the row just loaded.
			reservoirSelectionChanged();
			// Queued with invokeLater, so the editor check runs after the events this fill has
			// raised.
			EventQueue.invokeLater(() -> {_editor.isYieldAnalysisSelected();});	
	}

	
	
	

	/**
	 * Shows the first reservoir by default, then overwrites row 0 with the analysis's saved
	 * reservoir, operation set, zone and tolerance. Nothing is overwritten if no row could be
	 * built, for example when there are no reservoirs.
	 */
	private void doInitialFillOfResTable(ReverseReservoirYieldAnalysis rra){
		createResTableRowItems(_alternative);
		_resZoneTable.setComboBoxEditor(0, _resElems);
		if(!_resElems.isEmpty()){
			updateResTable(_resElems.get(0));
		}
		if (_resZoneTable.getRowCount() == 0) {
			return;
		}
		if(rra != null){
			ReservoirElement r = rra.getReservoir();
			if(r != null){
			    int idxOpSet =_alternative.getResOpSetSelection(r.getIndex());
		    	OpSet set = r.getReservoirOp().getOperationSet(idxOpSet);
				_resZoneTable.setValueAt(r, 0 , 0);
				_resZoneTable.setValueAt(set, 0, 1 );
			}
			StorageZone z = rra.getLowerLimitZone();
			if(z != null){
				_resZoneTable.setValueAt(z, 0,2);
			}
			ParamDouble pd = rra.getTolerance();
			// The tolerance is written even when no reservoir or zone was saved.
			_resZoneTable.setValueAt(pd,0,3);
		}
	}
	/**
	 * Asks the sub-components if any edits are active, and stops the
	 * edits and assigns the new values to the applicable fields.
	 * Edits should never leave a panel.
	 *
	 * @return true
	 */
	public boolean savePanel(ReverseReservoirYieldAnalysis rra)
	{
		// finish an edit in progress in the tolerance column, dropping negative values
		int col = _resZoneTable.getEditingColumn();
		if (col == getResToleranceColumn()) {
			TableCellEditor cellEditor = _resZoneTable.getCellEditor();
			if (cellEditor != null) {
					ParamDouble d = (ParamDouble) cellEditor.getCellEditorValue();
					// Only a valid negative value takes the commitEdit(false) branch; values
					// RMAConst marks as invalid, and non-negative values, take commitEdit(true).
					if(RMAConst.isValidValue(d.getValue()) && d.getValue() < 0.0){
						_resZoneTable.commitEdit(false);
					}else{
						_resZoneTable.commitEdit(true);
					}
			}
		}
		// Rule references, satisfy flags and options are written even when no reservoir is chosen.
		rra.setRuleRefs(getRuleRefList(getZoneData()));
		rra.setSatisfyMap(getSatisfyMap());
		rra.setAdjustmentOptions(_selectedAdjustmentOptions);
		// Without a chosen reservoir, the analysis keeps its earlier reservoir, lower-limit zone
		// and tolerance.
		if(_selectedReservoir == null) {
			return true;
		}
		ReservoirZoneSettings trItem = getResTableRowItem(_selectedReservoir);
		if(trItem != null) {
		    // The reservoir, zone and tolerance are saved together from one cached row, so they
		    // always describe the same reservoir.
		    rra.setReservoir(_selectedReservoir);
		    rra.setLowerLimitZone(trItem.getZone());
		    rra.setTolerance(trItem.getParamDouble());
		} 
		return true;
	}
	
	@Override
	public void clearPanel()
	{
        _resZoneTable.deleteCells();
		_selectedRulesTable.deleteCells();
		_ruleRefList = new ArrayList<>();
		clearSummaryPanel();
		_adjustmentOptionsBtn.setEnabled(false);
		// repaint all the controls that will be showing
		this.repaint();
	}
	/**
	 * Blanks the summary text fields that hold the level, seasonal curve, maximum limit and
	 * adjacent zone.
	 */
	private void clearSummaryPanel(){
		_adjustmentLevelField.setText("");
		_seasonalCurveField.setText("");
		_maxLimitField.setText("");
		_adjacentZoneField.setText("");
	}
	
	
	
}
