/*
 * Editor of a rule whose limit is a function of the date or of a variable's time series. Of the
 * date, the limit is a table of dates and values that repeats every year; of a variable (a model,
 * external, state or global variable, chosen in the independent variable dialog), it is a table of
 * the variable's values and the limit, one limit column per season, beside its plot.
 */
package hec.rss.client;

import hec.rss.model.IndependentVariable;
import hec.rss.model.OpRule;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class JVariableTSBasedRulePanel extends JElevReleaseRulePanel
{
	static final String DATE = "Date";
	static final String VARIABLE = "Variable";

	final RmaJComboBox<String> _functionOfCombo = new RmaJComboBox<>(new String[] {DATE, VARIABLE});
	final RmaJTextField _variableTxt = new RmaJTextField(25);
	final JButton _variableButton = new JButton("Select Variable...");
	final RmaJTable _dateTable = new RmaJTable(this, new String[] {"Date (ddMMM)", "Value"});
	final JPanel _tableCards = new JPanel(new CardLayout());
	/** the variable the limit is a function of, when of a variable */
	IndependentVariable _variable;
	final JPanel _fieldsPanel;

	public JVariableTSBasedRulePanel(Component parent)
	{
		super(parent, "Variable");
		JPanel content = getRuleContentPanel();
		_fieldsPanel = (JPanel) ((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.NORTH);
		Component split = ((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		content.remove(split);
		_tableCards.add(split, VARIABLE);
		_tableCards.add(_dateTable.getScrollPane(), DATE);
		content.add(_tableCards, BorderLayout.CENTER);
		JPanel variable = new JPanel();
		variable.add(_functionOfCombo);
		_variableTxt.setEditable(false);
		variable.add(_variableTxt);
		variable.add(_variableButton);
		addField(_fieldsPanel, 2, "Function of:", variable);
		_functionOfCombo.addItemListener(new VariableTSRuleItemListener(this));
		_functionOfCombo.addItemListener(e -> functionOfChanged());
		_parameterCombo.addItemListener(new VariableTSRuleReplotListener(this));
		_variableButton.addActionListener(e -> selectVariable());
		_dateTable.getModel().addTableModelListener(e -> setModified(true));
		functionOfChanged();
	}

	boolean isFunctionOfDate()
	{
		return DATE.equals(_functionOfCombo.getSelectedItem());
	}

	/** Shows the table of the date or of the variable. */
	void functionOfChanged()
	{
		boolean date = isFunctionOfDate();
		((CardLayout) _tableCards.getLayout()).show(_tableCards, date ? DATE : VARIABLE);
		_variableButton.setEnabled(!date);
		_variableTxt.setEnabled(!date);
		_seasonalVariationCB.setEnabled(!date);
	}

	/** Chooses the variable in the independent variable dialog. */
	void selectVariable()
	{
		IndependentVariable variable = chooseVariable(this, network(), _variable);
		if (variable != null)
		{
			setVariable(variable);
			setModified(true);
		}
	}

	/**
	 * The variable chosen in the independent variable dialog over the component's window, which
	 * shows the variable given first; null when canceled.
	 */
	static IndependentVariable chooseVariable(Component owner, RssSystem network, IndependentVariable variable)
	{
		Window window = SwingUtilities.getWindowAncestor(owner);
		IndependentVariableDialog dialog = new IndependentVariableDialog(window instanceof Frame ? (Frame) window : null,
			true, IndependentVariable.MODEL_VARIABLE_TYPE, "Function of");
		dialog.setNetwork(network);
		dialog.setIndependentVariable(variable);
		dialog.setVisible(true);
		return dialog.isCanceled() ? null : dialog.getIndependentVariable();
	}

	RssSystem network()
	{
		return _currentRuleRef == null ? null : _currentRuleRef.getRule().getSystem();
	}

	void setVariable(IndependentVariable variable)
	{
		_variable = variable;
		_variableTxt.setText(variable == null ? "" : variable.buildFunctionOfString(network()));
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		super.fillRule(rule);
		ReleaseFuncOpRule function = (ReleaseFuncOpRule) rule;
		IndependentVariable variable = function.getIndependentVariable();
		boolean date = variable == null || variable.getType() == IndependentVariable.DATE_TYPE
			|| variable.getType() == IndependentVariable.DATE_TIME_TYPE;
		setVariable(date ? null : variable);
		_functionOfCombo.setSelectedItem(date ? DATE : VARIABLE);
		_dateTable.deleteCells();
		SeasonalRecordJDialog.fillTable(_dateTable, date ? function.getSeasonalRecord() : null);
		functionOfChanged();
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		if (!isFunctionOfDate() && _variable == null)
		{
			RMAIO.postError(this, "Select the variable the limit is a function of.");
			return false;
		}
		super.saveRule(rule);
		ReleaseFuncOpRule function = (ReleaseFuncOpRule) rule;
		if (isFunctionOfDate())
		{
			function.setIndependentVariable(new IndependentVariable(IndependentVariable.DATE_TYPE));
			function.setSeasonalRecord(SeasonalRecordJDialog.readTable(_dateTable));
		}
		else
		{
			function.setIndependentVariable(_variable);
		}
		function.updateTSProxyList();
		return true;
	}

	void paramReleaseReplot()
	{
		plotTable();
	}
}
