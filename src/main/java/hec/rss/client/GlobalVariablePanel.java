/*
 * Builds the form for picking an independent variable from a network's input global variables:
 * time-series variables and numeric scalar variables are listed in a read-only, sortable,
 * single-selection table. Rows are filled by setNetwork, and a selection arrives from table
 * listeners via selectGlobalVariable or from the caller via setSelectedGlobalVariable. Either path
 * stores the chosen variable, shows its name in a read-only text field and enables the time-series
 * options panel only for time-series variables. isValidForm and the getters are then used to read
 * the choice and its lag, period and function settings back out.
 */
package hec.rss.client;

import hec.rss.model.RssSystem;
import hec.rss.model.globalvariable.GlobalVariable;
import hec.rss.model.globalvariable.GlobalVariableType;
import hec.rss.model.globalvariable.ScalarDataType;
import hec.rss.model.globalvariable.ScalarGlobalVariable;
import hec.rss.model.globalvariable.TimeSeriesGlobalVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableSorter;

public class GlobalVariablePanel extends JPanel {

	RmaJTable _globalVariableTable;
	String[] COLNAMES = {"Global Variable Type", "Global Variable", "Parameter"};
	JButton _selectButton;
	private RmaJTextField _selectedValueTxt;
	private RmaTableSorter _sorter;
	private GVTableModel _tableModel;
	/**
	 * Model that sorter-mapped row indexes are resolved against; it is the same object as
	 * _tableModel after buildControls, and it holds rows in model order, not display order.
	 */
	private GVTableModel _currentTableModel;
	private GlobalVariable _selectedGlobalVariable;
	private TimeSeriesOptionsPanel _tsOptionsPanel;

	final IndependentVariableDialog dialog;

	GlobalVariablePanel(IndependentVariableDialog dialog) {
		super(new GridBagLayout());
		this.dialog = dialog;
		buildControls();
		addListeners();
	}

	protected void buildControls() {
		_globalVariableTable = new GlobalVariableTable(this, this);
		_tableModel = new GVTableModel(this);
		_tableModel.getDataVector().clear();
		_currentTableModel = _tableModel;
		_globalVariableTable.setModel(_tableModel);

		_globalVariableTable.setEditable(false);
		_globalVariableTable.setAddRemoveEnabled(false);
		_globalVariableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_globalVariableTable.setColumnSelectionAllowed(false);
		_globalVariableTable.setCellSelectionEnabled(false);
		_globalVariableTable.setRowSelectionAllowed(true);
		// The sorter wraps the model and becomes the table's model, so getSelectedRow returns a
		// display row that must be mapped back through _sorter before it can index
		// _currentTableModel.
		_sorter = new RmaTableSorter(_globalVariableTable.getModel());
		_globalVariableTable.setModel(_sorter);
		
		_sorter.addMouseListenerToHeaderInTable(_globalVariableTable);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
		// Only the table has nonzero weights in both directions, so it takes all extra space; the
		// options panel sits to its right in column 2, spanning all four rows.
		add(_globalVariableTable.getScrollPane(), gridBagConstraints);

		_selectButton = new JButton("Select");
		_selectButton.setMnemonic('S');
		_selectButton.setEnabled(false);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 1;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints1.fill = GridBagConstraints.NONE;
		gridBagConstraints1.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_selectButton, gridBagConstraints1);

		JLabel selectedValueLabel = new JLabel("Selected Model Time-Series");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.fill = GridBagConstraints.NONE;
		gridBagConstraints2.insets = RmaInsets.insets(5, 5, 5, 5);
		add(selectedValueLabel, gridBagConstraints2);

		_selectedValueTxt = new RmaJTextField();
		_selectedValueTxt.setEditable(false);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 3;
		gridBagConstraints3.gridwidth = 3;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.insets = RmaInsets.insets(5, 5, 5, 5);
		add(_selectedValueTxt, gridBagConstraints3);

		_tsOptionsPanel = new TimeSeriesOptionsPanel();
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.gridwidth = 1;
		gridBagConstraints4.gridheight = 4;
		gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints4.fill = GridBagConstraints.NONE;
		gridBagConstraints4.insets = RmaInsets.insets(25, 5, 0, 5);
		add(_tsOptionsPanel, gridBagConstraints4);
	}

	protected void addListeners() {
		_globalVariableTable.getSelectionModel().addListSelectionListener(new GlobalVariableSelectionListener(this));
		_globalVariableTable.addMouseListener(new GlobalVariableMouseAdapter(this));
		_selectButton.addActionListener(new GlobalVariableSelectAction(this));
	}

	/**
	 * Two lookups: the selected display row, then its model row through the sorter; -1 from either
	 * clears the text but leaves _selectedGlobalVariable as it was. For example, after a
	 * descending sort, display row 0 might map to model row 4, which is the row that is read.
	 */
	final void selectGlobalVariable() {
		int row = _globalVariableTable.getSelectedRow();
		if (row == -1) {
			_selectedValueTxt.setText("");
			return;
		}
		row = _sorter.getMappedRow(row);
		if (row == -1) {
			_selectedValueTxt.setText("");
			return;
		}

		// getGlobalVariableAt returns null for an out-of-range row, in which case the options are
		// disabled and the text is cleared.
		_selectedGlobalVariable = _currentTableModel.getGlobalVariableAt(row);
		_tsOptionsPanel.setEnabled(_selectedGlobalVariable instanceof TimeSeriesGlobalVariable);
		setSelectedValueTxt();
	}

	/**
	 * The flag is inverted for the table and text field, so passing true disables them and false
	 * enables them.
	 */
	public void disableAllFields(boolean isDisabled) {
		_globalVariableTable.setEnabled(!isDisabled);
		_selectedValueTxt.setEnabled(!isDisabled);
		if (isDisabled) {
			_tsOptionsPanel.disableAllFields();
		} else {
			_tsOptionsPanel.enableAllFields();
		}
	}

	protected void setTSOptionVisible(boolean visible) {
	    _tsOptionsPanel.setVisible(visible);
	}

	/**
	 * The options panel is checked first and ends validation on failure; a missing selection then
	 * shows an information dialog and returns false.
	 */
	public boolean isValidForm() {

		if (!_tsOptionsPanel.isValidForm()) {
			return false;
		}

		String msg = null;
		if (_selectedGlobalVariable == null) {
			msg = "No Global Variable Selected";
		}

		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg, "Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
		}

		if (msg == null) {
			return true;
		}

		return false;
	}

	/**
	 * Resets the shown name through setSelectedValueTxt, so the text field empties because the
	 * selection is now null.
	 */
	public void clearPanel() {
		_globalVariableTable.deleteCells();
		_selectedGlobalVariable = null;
		setSelectedValueTxt();
		_tsOptionsPanel.clearPanel();
	}

	/**
	 * Unlike selectGlobalVariable, this path starts from the variable and asks the model to
	 * highlight the matching row; passing null clears the table selection.
	 */
	public void setSelectedGlobalVariable(GlobalVariable gv) {
		_selectedGlobalVariable = gv;
		setSelectedValueTxt();
		_currentTableModel.setSelectedGlobalVariable(gv);
		_tsOptionsPanel.setEnabled(_selectedGlobalVariable instanceof TimeSeriesGlobalVariable);
	}
	
	public void setTimeSeriesOptions(String functionType, double lag, double period) {
		_tsOptionsPanel.setTimeSeriesOptions(functionType, lag, period);
	}

	public GlobalVariable getSelectedGlobalVariable() {
		return _selectedGlobalVariable;
	}

	public int getTimeSeriesOptionFunction() {
		return _tsOptionsPanel.getFunctionType();
	}

	public double getTimeSeriesOptionLag() {
		return _tsOptionsPanel.getLag();
	}

	public double getTimeSeriesOptionPeriod() {
		return _tsOptionsPanel.getPeriod();
	}
	
	/**
	 * Replaces all rows: time-series variables first, then scalars. The time-series list is passed
	 * straight to addAll, so it must not be null.
	 */
	public void setNetwork(RssSystem network) {
		List<GlobalVariable> gvs = new ArrayList<>();
		gvs.addAll(network.getInputGlobalVariables(GlobalVariableType.TIME_SERIES));
		
		// only numeric scalar variables can be used as independent variables
		List<GlobalVariable> scs = network.getInputGlobalVariables(GlobalVariableType.SCALAR);
		// Scalar entries are cast to ScalarGlobalVariable, so every SCALAR input must be one; only
		// DOUBLE and INTEGER data types are kept.
		if (scs != null && !scs.isEmpty()) {
			gvs.addAll(scs.stream()
					.filter(i -> (((ScalarGlobalVariable)i).getDataType() == ScalarDataType.DOUBLE || ((ScalarGlobalVariable)i).getDataType() == ScalarDataType.INTEGER))
					.collect(Collectors.toList()));
		}
		
		_currentTableModel.setGlobalVariables(gvs);
		// Rebuilds the sorter's row mapping for the new row count, which selectGlobalVariable
		// depends on when it maps display rows back to model rows.
		_sorter.reallocateIndexes();
	}

	void setSelectedValueTxt() {
		if (_selectedGlobalVariable == null) {
			_selectedValueTxt.setText("");
			return;
		}

		_selectedValueTxt.setText(_selectedGlobalVariable.getName());
	}
	
}
