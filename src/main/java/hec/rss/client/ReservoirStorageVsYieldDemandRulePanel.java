/*
 * Edits the reservoir settings of a storage-versus-yield analysis: a one-row table shows a
 * reservoir, its operations set, the lower limit zone of the conservation pool, a base, min and
 * max elevation and a storage test tolerance, above a summary of adjustment options and the
 * selected rules table. fillPanel builds one StorageZoneSettings per reservoir, fills the table
 * and rebuilds the rules list. A model listener copies each cell edit into the settings of the
 * selected reservoir. savePanel later writes that reservoir's settings back to the analysis. The
 * constructor order matters: createTableHeaders casts the header installed by buildReservoirTable
 * and replaces the model, so addListeners must run last for its listener to sit on the live model.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirStorageVsYieldAnalysis;
import hec.rss.model.RssAlt;
import hec.rss.model.StorageZone;
import hec.rss.model.YieldAnalysis;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;

import ressim.rma.swing.table.TwoVariableTableHeaderRender;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.util.RMAUtil;

public class ReservoirStorageVsYieldDemandRulePanel extends ReservoirYieldDemandPanelBase
{
	/**
	 * Reservoirs of the alternative's system, cached by createResTableRowItems; they are also the
	 * choices of the column 0 combo editor.
	 */
	private Vector<ReservoirElement> _resElems;
	
	/**
	 * One settings entry per reservoir that has an operations set, kept across reservoir switches
	 * so edits to one reservoir survive viewing another.
	 */
	private List<StorageZoneSettings> _resTableRows = new ArrayList<StorageZoneSettings>();

	/**
	 * Options shown in the summary fields and written to the analysis on save; null until
	 * fillPanel runs.
	 */
	private AdjustmentOptions _selectedAdjustmentOptions;
	private RmaJButton _adjustmentButton;
	private UneditableTextField _seasonalCurveField;
	private UneditableTextField _adjacentZoneField;

	ReservoirStorageVsYieldDemandRulePanel(AlternativeEditor editor)
	{
		super(editor);		
		setBorder(new TitledBorder("Select \"Demand\" Rule to Maximize"));
		buildControls();
		createTableHeaders();
		addListeners();
	}

	/**
	 * Adds the reservoir table, the summary panel and the rules table in that order; each uses a
	 * REMAINDER width, so they stack vertically.
	 */
	public void buildControls()
	{
		buildReservoirTable();	
		buildSummaryPanel();
		buildTheSelectedRulesTable();
	}	
		
	
	/**
	 * Lays out both strategy label and field pairs on one row, ending that row at the adjacent
	 * zone field, and puts the button on its own row beneath them.
	 */
	private void buildSummaryPanel()
	{
		RmaJPanel summaryPanel = new RmaJPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		RmaJLabel label = new RmaJLabel("Seasonal Curve Strategy:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		summaryPanel.add(label, gbc);

		_seasonalCurveField = new UneditableTextField();
		_seasonalCurveField.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		summaryPanel.add(_seasonalCurveField, gbc);
		
		label = new RmaJLabel("Adjacent Zone Strategy:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		summaryPanel.add(label, gbc);

		_adjacentZoneField = new UneditableTextField();
		_adjacentZoneField.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		summaryPanel.add(_adjacentZoneField, gbc);
		
		_adjustmentButton = new RmaJButton("Edit Adjustment Options...");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		summaryPanel.add(_adjustmentButton, gbc);
    	
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 0, 5, 5);
    	add(summaryPanel, gbc);
	}

    /**
     * The only component added with weighty 1, so the rules table takes all extra vertical space
     * while the reservoir table keeps its height.
     */
    private void buildTheSelectedRulesTable()
    {    	
		GridBagConstraints gbc = new GridBagConstraints();	
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_selectedRulesTable.getScrollPane(), gbc);	
    }

    /**
     * Also installs the GroupableTableHeader that createTableHeaders later casts and adds a column
     * group to.
     */
    private void buildReservoirTable()
    {
		GridBagConstraints gbc = new GridBagConstraints();
		int clientUnitSystem = ClientApp.app().getClientUnitSystem();
		
		_resZoneTable = new RmaJTable(this) {
			private static final long serialVersionUID= 1L;
			public boolean isContentsTable() {
				return true;
			}
			public String getItemType() {
				return "Reservoir Storage Zone";
			}
		};

		_resZoneTable.setAddRemoveEnabled(false);
		_resZoneTable.setRowHeight(_resZoneTable.getRowHeight() + 5);
		_resZoneTable.deleteCells();
		_resZoneTable.setDoubleCellEditor(3, true);
		// Columns 3 to 6 carry elevation parameters for the display unit system; the first three
		// hold objects, not values.
		int[] columnParameters = {
				0,
				0,
				0,
				Parameter.PARAMID_ELEV,
				Parameter.PARAMID_ELEV,
				Parameter.PARAMID_ELEV,
				Parameter.PARAMID_ELEV,
		};
		_resZoneTable.setDisplayUnitsSystem(clientUnitSystem);
		GroupableTableHeader header = new GroupableTableHeader(_resZoneTable.getColumnModel());
		_resZoneTable.setTableHeader(header);
		_resZoneTable.setColumnParameters(columnParameters);
		_resZoneTable.setUnitsHeaderRenderer();
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_resZoneTable.getScrollPane(), gbc);		
    }
    
   
	protected void addListeners()
	{
		_resZoneTable.getModel().addTableModelListener(this::resZoneTableChanged);
		_adjustmentButton.addActionListener(e->launchAdjustmentOptions());
	}
	
	/**
	 * Matches by reservoir index rather than by object identity and returns the first match, or
	 * null for a null reservoir or one without settings.
	 */
	private StorageZoneSettings getResTableRowItem(ReservoirElement res)
	{
		StorageZoneSettings opZone = null;
		if (res != null)
		{
			for (StorageZoneSettings item : _resTableRows)
			{
				if (item.getReservoir().getIndex() == res.getIndex())
				{
					opZone = item;
					break;
				}
			}
		}			
		return opZone;
	}
	
	/**
	 * The options are replaced and the parent marked modified only when the dialog was not
	 * canceled, so a cancel leaves the summary unchanged.
	 */
	private void launchAdjustmentOptions()
	{		
		ReservoirStorageVsYieldAdjustmentOptionsDialog dialog = new ReservoirStorageVsYieldAdjustmentOptionsDialog(_editor);
		dialog.fillPanel(_selectedAdjustmentOptions);
		dialog.setVisible(true);
		
		if (!dialog.wasCanceled())
		{
			RMAUtil.setParentModified(this);
			_selectedAdjustmentOptions = dialog.getAdjustmentOptions();
			fillSummaryPanel(_selectedAdjustmentOptions);
		}
	}
	
	/**
	 * A null options object leaves both summary fields as they were.
	 */
	private void fillSummaryPanel(AdjustmentOptions opt)
	{
		if (opt == null)
		{
			return;
		}
		
		_seasonalCurveField.setText(opt.getAdjustmentStrategy().toString());
		_adjacentZoneField.setText(opt.getZoneAdjustments().toString());
	}
	
	/**
	 * The table never holds more than one row: it is cleared and one seven-value row is appended
	 * in column order. With no settings for the reservoir the old row stays, but with no
	 * operations set the table is left empty.
	 */
	private void updateResTable(ReservoirElement res)
	{
		StorageZoneSettings resTabRow = getResTableRowItem(res);
		
		if (resTabRow == null)
		{
			return;
		}
		_resZoneTable.deleteCells();
		
		Vector<Object> row = new Vector<Object>(7);
		row.add(res);
		
		int selection = _alternative.getResOpSetSelection(res.getIndex());
		OpSet opSet = res.getReservoirOp().getOperationSet(selection);
    	if (opSet == null)
    	{
    		return;
    	}
		row.add(opSet);
		
		row.add(resTabRow.getZones());
		row.add(resTabRow.getTargetValue());
		row.add(resTabRow.getMinValue());
		row.add(resTabRow.getMaxValue());
		row.add(resTabRow.getInitialValue());
		
		// The zone combo editor is reset to this reservoir's zones before the row is added, so
		// column 2 only offers zones of the current operations set.
		_resZoneTable.setComboBoxEditor(2, resTabRow.getZones());
		_resZoneTable.appendRow(row);
		_resZoneTable.setValueAt(resTabRow.getZone(), 0, 2);
	}
	
	/**
	 * Starts a fresh list each time, so settings from an earlier alternative are dropped.
	 */
	private void createResTableRowItems(RssAlt alt)
	{
		_resTableRows = new ArrayList<StorageZoneSettings>();
		Vector<ReservoirElement>  resElems = alt.getSystem().getElementVectorByClass(ReservoirElement.class);
		_resElems = resElems;
		for (ReservoirElement res : resElems)
		{
			createResTableRowItem(res);
		}
	}
	
	/**
	 * Shows the first reservoir by default; for an existing analysis the row is then overwritten
	 * with its stored reservoir, operations set, zone, min, max and tolerance.
	 */
	private void doInitialFillOfResTable(ReservoirStorageVsYieldAnalysis an)
	{
		createResTableRowItems(_alternative);
		_resZoneTable.setComboBoxEditor(0, _resElems);
		if (!_resElems.isEmpty())
		{
			updateResTable(_resElems.get(0));
		}
		if (_resZoneTable.getRowCount() == 0 && an != null)
		{
			updateResTable(an.getReservoir());
		}
		// No row means no reservoir had settings or an operations set, so there is nothing to
		// overwrite.
		if (_resZoneTable.getRowCount() == 0)
		{
			return;
		}
		// if this is a new ReservoirStorageVsYieldAnalysis there won't be anything else to set
		if(an != null)
		{
    		ReservoirElement res = an.getReservoir();
    		if(res != null)
    		{
    			int selection = _alternative.getResOpSetSelection(res.getIndex());
    			OpSet opSet = res.getReservoirOp().getOperationSet(selection);
    			_resZoneTable.setValueAt(res, 0, 0);
				_resZoneTable.setValueAt(opSet, 0, 1);	
				// The base column shows the annual average of the guide curve zone's seasonal
				// record, recomputed from the current operations set rather than read from the
				// analysis.
				double guideCurveElev = 0d;
				StorageZone guideCurveZone = opSet == null ? null : opSet.getGuideCurveZone();
				if (guideCurveZone != null)
				{
					guideCurveElev = guideCurveZone.getSeasonalRecord().getAnnualAverage();
				}
				ParamDouble guideCurveElevPd = new ParamDouble(guideCurveElev, Parameter.PARAMID_ELEV);
				_resZoneTable.setValueAt(guideCurveElevPd , 0, 3);							
    		}
    		
    		StorageZone z = an.getStorageZone();
    		if (z != null)
    		{
    			_resZoneTable.setValueAt(z, 0, 2);
    		}
			
    		ParamDouble pd = an.getMaxValue();
			_resZoneTable.setValueAt(pd , 0, 5);

			pd = an.getMinValue();
			_resZoneTable.setValueAt(pd, 0, 4);

			pd = an.getTolerance();
			_resZoneTable.setValueAt(pd, 0, 6);
		}
	}
	
	/**
	 * Builds default settings: the first zone of the operations set, or null if it has none, as
	 * the lower limit; the guide curve annual average as base, or 0 without a guide curve; min and
	 * max of 0; and a volume of 1000 in the alternative's unit system. A reservoir with no
	 * operations set gets no entry.
	 */
	private void createResTableRowItem(ReservoirElement res)
	{
		int selection = _alternative.getResOpSetSelection(res.getIndex());
		int unitSystem = _alternative.getUnitSystem();
		OpSet opSet = res.getReservoirOp().getOperationSet(selection);
    	if (opSet == null)
    	{
    		return;
    	}
		Vector<StorageZone> opZones = opSet.getZoneVector();
		ParamDouble vol = new ParamDouble(1000, Parameter.PARAMID_STOR, unitSystem); //DEFAULT VOLUME
		StorageZone opZone = null;
		if (!opZones.isEmpty())
		{
			opZone = opZones.get(0);
		}
		StorageZone guideCurveZone = opSet.getGuideCurveZone();
		double guideCurveElev = 0d;
		if(guideCurveZone != null)
		{
			guideCurveElev = guideCurveZone.getSeasonalRecord().getAnnualAverage();
		}
		ParamDouble guideCurveElevPd = new ParamDouble(guideCurveElev, Parameter.PARAMID_ELEV, unitSystem);
		ParamDouble minElev = new ParamDouble(0, Parameter.PARAMID_ELEV, unitSystem); //DEFAULT
		ParamDouble maxElev = new ParamDouble(0, Parameter.PARAMID_ELEV, unitSystem); //DEFAULT

		_resTableRows.add(new StorageZoneSettings(res, opZones, opZone, vol, guideCurveElevPd, minElev, maxElev));
	}


	/**
	 * A null alternative is ignored entirely. For a new analysis only the adjustment options are
	 * reset; _satisfyMap keeps whatever it held before.
	 */
	public void fillPanel(ReservoirStorageVsYieldAnalysis an, RssAlt a)
	{
		if (a == null)
		{
			return;
		}
		
		_alternative = a;		
		_selectedRulesTable.deleteCells();

		if (an == null)
		{
			_selectedAdjustmentOptions = AdjustmentOptions.createDefault();
		}
		else
		{
			// Rule references are bound to the alternative's system on first use, before the rules
			// table is rebuilt from them.
			for(YieldAnalysisRuleRef ref : an.getYieldAnalysisRuleRefs())
			{
				if (!ref.isInitialized())
				{
					ref.initializeData(a.getSystem());
				}
			}
			
			_satisfyMap = an.getSatisfyMap();
			_selectedAdjustmentOptions = an.getAdjustmentOptions();
		}			
	
		doInitialFillOfResTable(an);
		RmaJDecimalField f;
		// The tolerance editor allows zero and above but no empty value, unlike the min and max
		// editors set up in createTableHeaders.
		f = _resZoneTable.setDoubleCellEditor(6, true);
		f.setMinValue(0);
		f.setEmptyOk(false);	
		fillSummaryPanel(_selectedAdjustmentOptions);
		reservoirSelectionChanged();
	}	

	/**
	 * Dispatches by edited column. A min above max only raises a warning (message type 2 is a
	 * warning dialog); the value is still stored. For example, min 100 with max 90 shows the
	 * warning, then 100 is saved as the min.
	 */
	private void resZoneTableChanged(TableModelEvent e)
	{
		if (e.getColumn() == 0)
		{
			reservoirSelectionChanged();
		}
		else if (e.getColumn() == 2)
		{
			zoneSelectionChanged();
		}
		else if (e.getColumn() == 4)
		{
        ParamDouble min;
        ParamDouble max;
        min = getMin();
        max = getMax();
        if (max != null && min != null)
        {
            if (max.getValue() < min.getValue())
            {
                JOptionPane.showMessageDialog(this,"Min value is greater than the max value.","Min Greater Than Max",2);
            }
        }
			minValueChanged();
		}
		else if (e.getColumn() == 5)
		{
        ParamDouble min;
        ParamDouble max;
        max = getMax();
        min = getMin();
        if (max != null && min != null)
        {
            if (max.getValue() < min.getValue())
            {
                JOptionPane.showMessageDialog(this,"Max value is less than the min value.","Max Less Than Min",2);
            }
        }
			maxValueChanged();
		}
		else if(e.getColumn() == 6)
		{
			toleranceChanged();
		}
	}
	
	/**
	 * Edits go only into the cached settings of the selected reservoir; the analysis is not
	 * changed until savePanel.
	 */
	private void maxValueChanged()
	{
		StorageZoneSettings item = getResTableRowItem(_selectedReservoir);
		if (item != null)
		{
			item.setMaxValue(getMax());
		}
	}
	
	private void minValueChanged()
	{
		StorageZoneSettings item = getResTableRowItem(_selectedReservoir);
		if (item != null)
		{
			item.setMinValue(getMin());
		}
	}
	
	/**
	 * The tolerance is kept in the settings' initial value, which savePanel writes back as the
	 * analysis tolerance.
	 */
	private void toleranceChanged()
	{
		StorageZoneSettings item = getResTableRowItem(_selectedReservoir);
		if (item != null)
		{
			item.setInitialValue(getTolerance());
		}
	}
	
	/**
	 * A cleared zone cell is ignored, so the previous zone stays in the settings.
	 */
	private void zoneSelectionChanged()
	{
		StorageZone zone = getSelectedZone();
		if (zone == null)
		{
			return;
		}
		StorageZoneSettings item = getResTableRowItem(_selectedReservoir);
		if (item != null)
		{
			item.setZone(zone);
		}
	}
	
	/**
	 * Redraws the row for the reservoir now in column 0, then rebuilds the rules table from the
	 * analysis stored on the alternative, not the one passed to fillPanel.
	 */
	private void reservoirSelectionChanged()
	{
		_selectedReservoir = getSelectedReservoir();
		updateResTable(_selectedReservoir);		
		_selectedRulesTable.deleteCells();		
		_ruleRefList.clear();
		List<YieldAnalysisRuleRef> refs = getAllReservoirRules(_alternative.getReservoirStorageVsYieldAnalysis());
		if( refs == null || refs.isEmpty() )
		{
			return;
		}

		for(YieldAnalysisRuleRef ref : refs)
		{
			if(ref == null || ref.getRule() == null)
			{
				continue;
			}
			// Rules are keyed by rule index; one found in _satisfyMap keeps its stored flag, any
			// other is added with true.
			int id = ref.getRule().getIndex();
			if(_satisfyMap.containsKey(id))
			{
				addRuleToSelectedRulesTable(ref, _satisfyMap.get(id));
			}
			else
			{
				addRuleToSelectedRulesTable(ref);
			}
		}
	}
	
	private void addRuleToSelectedRulesTable(YieldAnalysisRuleRef ref)
	{
		addRuleToSelectedRulesTable(ref, true);
	}

	
	/**
	 * Reads row 0 only, since the table has at most one row; null when the table is empty or the
	 * cell holds anything other than a ParamDouble.
	 */
	private ParamDouble getMin()
	{
		if (_resZoneTable.getRowCount() > 0)
		{
			if(_resZoneTable.getValueAt(0, 4) instanceof ParamDouble)
			{
				return (ParamDouble)_resZoneTable.getValueAt(0, 4);
			}
		}
		return null;
	}
	
	private ParamDouble getMax()
	{
		if (_resZoneTable.getRowCount() > 0)
		{
			if(_resZoneTable.getValueAt(0, 5) instanceof ParamDouble)
			{
				return (ParamDouble)_resZoneTable.getValueAt(0, 5);
			}
		}
		return null;
	}

    /**
     * Rule references, satisfy map and options are always written. The reservoir, zone, tolerance,
     * min and max are set only when a reservoir is selected and has settings, otherwise the
     * analysis keeps its earlier values. Returns the same object it was given.
     */
    public YieldAnalysis savePanel(ReservoirStorageVsYieldAnalysis an)
	{
    	an.setAdjustmentOptions(_selectedAdjustmentOptions);
		an.setRuleRefs(getRuleRefList(getZoneData()));
		an.setSatisfyMap(getSatisfyMap());
		an.setAdjustmentOptions(_selectedAdjustmentOptions);
		StorageZoneSettings resItem;
        if (_selectedReservoir != null)
        {
			resItem = getResTableRowItem(_selectedReservoir);
			if(resItem != null)
			{
				an.setReservoir(_selectedReservoir);
				an.setStorageZone(resItem.getZone());
				an.setTolerance(resItem.getInitialValue());
				an.setMinValue(resItem.getMinValue());
				an.setMaxValue(resItem.getMaxValue());
			}
        }
		return an;
	}
	

	/**
	 * Clears this panel.
	 */
	@Override
	public void clearPanel()
	{
		_resZoneTable.deleteCells();
		_selectedRulesTable.deleteCells();
		_ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
		repaint();
	}

	/**
	 * Replaces the table model with seven columns and marks columns 2, 4, 5 and 6 in the flags
	 * passed to RmaTableModel; its column indexes must match the row built in updateResTable and
	 * the numbers used by the listener.
	 */
	private void createTableHeaders()
	{
		String[] toolTips = new String[7];
		int[] columnParameters = new int[7];
		String[] shortNames = new String[7];
		shortNames[0] = "Reservoir";
		toolTips[0] = "Reservoir";
		columnParameters[0] = -1;
		
		shortNames[1] = "Operations Set";
		toolTips[1] = "Operations Set";
		columnParameters[1] = -1;
		
		shortNames[2] = "Lower Limit of \nCon Pool";
		toolTips[2] = "<html>The top of the conservation pool is the designated guide curve level<br> " +
						"in the operation set. The lower limit of the conservation to be<br> " +
						"used in this Yield Analysis is the user specified selection in this field.<html>";
		columnParameters[2] = -1;

		shortNames[3] = "Base";
		toolTips[3] = "Base";
		columnParameters[3] = -1;

		shortNames[4] = "Min";
		toolTips[4] = "Min";
		columnParameters[4] = -1;

		shortNames[5] = "Max";
		toolTips[5] = "Max";
		columnParameters[5] = -1;
		
		shortNames[6] = "Storage Test\nTolerance (%S)";
		toolTips[6] = "Storage Test\nTolerance (%S)";
		columnParameters[6] = -1;	

		boolean[] mustEdit = new boolean[shortNames.length];
		for (int i = 0; i < mustEdit.length; ++i)
		{
			mustEdit[i] = (i == 2) 	||
						  (i == 4) 	|| 
						  (i == 5) 	||
						  (i == 6);
		}
		
		_resZoneTable.setModel(new RmaTableModel(shortNames, new Object[0][0], mustEdit));
		
		((RmaTableModel)_resZoneTable.getModel()).setColumnParameters(columnParameters);
		
		_resZoneTable.setMlHeaderRenderer();
		_resZoneTable.setUnitsHeaderRenderer();	
		GroupableTableHeader header = (GroupableTableHeader)_resZoneTable.getTableHeader();
		// Columns 3, 4 and 5 share one grouped header above their own headers.
		ColumnGroup gCurveGrp = new ColumnGroup(new TwoVariableTableHeaderRender(), "Peak Guide Curve Elev (%S)");
		gCurveGrp.add(_resZoneTable.getColumnModel().getColumn(3)); 
		gCurveGrp.add(_resZoneTable.getColumnModel().getColumn(4)); 
		gCurveGrp.add(_resZoneTable.getColumnModel().getColumn(5)); 
		header.addColumnGroup(gCurveGrp);		
		header.setToolTipStrings(toolTips);
		
		_resZoneTable.setColumnPrecision(3, 2);	
		_resZoneTable.setColumnPrecision(4, 2);	
		_resZoneTable.setColumnPrecision(5, 2);
		RmaJDecimalField f;
		f = _resZoneTable.setDoubleCellEditor(4, true);
		// Double.MIN_VALUE is the smallest positive double, so the lower bound for min and max
		// sits just above zero rather than at zero.
		f.setMinValue(Double.MIN_VALUE);
		f.setEmptyOk(false);
		f = _resZoneTable.setDoubleCellEditor(5, true);
		f.setMinValue(Double.MIN_VALUE);
		f.setEmptyOk(false);		
	}

	@Override
	int getResToleranceColumn()
	{
		return 6;
	}
}
