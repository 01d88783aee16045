/*
 * One tab of the operation-support window: the grid of the tab's model variables over the run's
 * steps (OpSupportTablePanel), the action buttons on the grid's selection (recession of a local
 * flow from the selected row, clear the selected cells, the cells below, the variable or all,
 * calculate the local flow from the observed and computed flow, set to observed, save, refresh)
 * and the plot of the selected variable. The buttons that need a selection or a local flow are
 * enabled with it (updateActionPanel).
 *
 * Editing a variable opens the variable editor (OpSupportVariableEditor) on the selected column's
 * variable (the first without one); adding one asks its name and opens the editor on it, and a
 * cancel takes the new variable out again. When the editor closes, the tab's series are loaded
 * again for the settings edited, the grid shows them and the setup is saved with the alternative.
 * The plot draws the selected variable with its supporting series, in their line styles.
 */
package hec.rss.plugins.opsupport.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.TimeSeriesDataSet;
import hec.io.TimeSeriesContainer;
import hec.rss.plugins.opsupport.model.OSVariableTSRef;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class OpSupportTabPanel extends JPanel {

	private final OpSupportMainPanel _mainPanel;
	private final OpSupportTabConfig _tabConfig;
	private final OpSupportTablePanel _tablePanel;
	private final G2dPanel _plot = new G2dPanel();
	private final JPanel _actionPanel = new JPanel(new GridLayout(0, 1, 2, 2));
	final JButton _recessionButton = button("Recession", () -> getTablePanel().computeRession());
	final JButton _clearButton = button("Clear Selected", () -> getTablePanel().clearTimeSeriesSelected());
	final JButton _clearBelowButton = button("Clear Below", () -> getTablePanel().clearTimeSeriesBelow());
	final JButton _clearVariableButton = button("Clear Variable", () -> getTablePanel().clearTimeSeriesVariable());
	final JButton _clearAllButton = button("Clear All", () -> getTablePanel().clearTimeSeriesAll());
	final JButton _calcLocalButton = button("Calc Local", () -> getTablePanel().calcLocal());
	final JButton _setToObsButton = button("Set to Observed", () -> getTablePanel().setToObs());
	final JButton _saveButton = button("Save", () -> getMainPanel().save());
	final JButton _refreshButton = button("Refresh", () -> getMainPanel().refresh());

	public OpSupportTabPanel(OpSupportMainPanel mainPanel, OpSupportTabConfig tabConfig) {
		super(new BorderLayout());
		_mainPanel = mainPanel;
		_tabConfig = tabConfig;
		_tablePanel = new OpSupportTablePanel(this);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _tablePanel, _plot);
		split.setResizeWeight(0.6);
		add(split, BorderLayout.CENTER);
		JPanel east = new JPanel(new BorderLayout());
		east.add(_actionPanel, BorderLayout.NORTH);
		add(east, BorderLayout.EAST);
		fillForm();
	}

	private JButton button(String name, Runnable action) {
		JButton button = new JButton(name);
		button.addActionListener(e -> {
			action.run();
			_tablePanel.getTable().repaint();
			plot(_tablePanel.getSelectedModelVariable());
		});
		_actionPanel.add(button);
		return button;
	}

	/** shows the tab's variables for the shown run */
	void fillForm() {
		_tablePanel.fillForm(_tabConfig);
		OpSupportTable table = _tablePanel.getTable();
		table.setDefaultRenderer(Object.class, table.createAlignTableCellRenderer(SwingConstants.RIGHT));
		updateActionPanel();
		plot(_tabConfig.getModelVariable(0));
	}

	public OpSupportTablePanel getTablePanel() {
		return _tablePanel;
	}

	public OpSupportMainPanel getMainPanel() {
		return _mainPanel;
	}

	public void editVariable() {
		if (_tabConfig.getNumModelVariables() > 0) {
			openVariableEditor(_tablePanel.getSelectedModelVariable());
			refreshVariables();
		}
	}

	public void addVariable() {
		String name = JOptionPane.showInputDialog(this, "Variable name:", "Add Variable", JOptionPane.PLAIN_MESSAGE);
		if (name == null || name.isBlank()) {
			return;
		}
		OpSupportModelVariable var = _tabConfig.getModelVariable(name.trim());
		boolean added = var == null;
		if (added) {
			var = new OpSupportModelVariable(name.trim());
			_tabConfig.addModelVariable(var);
		}
		if (openVariableEditor(var).isCanceled() && added) {
			_tabConfig.removeModelVariable(var);
		}
		refreshVariables();
	}

	/** the editor, shown (modal) on the tab's variable */
	private OpSupportVariableEditor openVariableEditor(OpSupportModelVariable var) {
		OpSupportVariableEditor editor = new OpSupportVariableEditor(JOptionPane.getFrameForComponent(this), true);
		editor.setTabConfig(_tabConfig);
		editor.selectVariable(var);
		editor.setVisible(true);
		return editor;
	}

	/** the tab's series loaded again for the variables' settings, shown, and the setup saved */
	private void refreshVariables() {
		_tabConfig.initCompute(_tabConfig.getOsConfig().getRssRun());
		fillForm();
		_mainPanel.saveConfig();
	}

	/** the buttons follow the selection: a row for the recession and clears, a local flow for Calc Local */
	public void updateActionPanel() {
		OpSupportTable table = _tablePanel.getTable();
		boolean row = table.getSelectedRow() >= 0;
		OpSupportModelVariable var = _tablePanel.getSelectedModelVariable();
		boolean localFlow = var != null && var.getVarType() == 1;
		_recessionButton.setEnabled(row && localFlow);
		_calcLocalButton.setEnabled(localFlow);
		_setToObsButton.setEnabled(var != null);
		_clearButton.setEnabled(row);
		_clearBelowButton.setEnabled(row);
		_clearVariableButton.setEnabled(var != null || row);
	}

	public void updateModelVariableSelection(int col) {
		plot(_tabConfig.getModelVariable(col));
	}

	/** plots the shown values of the variable and its supporting series in their line styles */
	private void plot(OpSupportModelVariable var) {
		_plot.clearPanel();
		if (var != null) {
			plot(var.getEditableTSContainer(), null);
			for (OSVariableTSRef ref : var.getSupportingTSRefList()) {
				plot(var.getSupportingTSContainer(ref), _tabConfig.getOsConfig().getLinePropertiesMap().get(ref.getName()));
			}
		}
		_plot.repaint();
	}

	private void plot(TimeSeriesContainer tsc, G2dLineProperties line) {
		if (tsc != null) {
			tsc.type = "INST-VAL";
			_plot.addPlotObject(new TimeSeriesDataSet(tsc), line, true);
		}
	}

	public boolean saveForm() {
		return _tablePanel.saveForm();
	}
}
