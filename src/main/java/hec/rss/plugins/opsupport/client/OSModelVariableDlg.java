/*
 * Adds an "Observed Data" choice to the base independent-variable dialog's release function list,
 * alongside the functions the superclass provides. When that choice is selected, the dialog shows
 * an OsiObsDataPanel card and treats the variable as type 10. For type 10, building, loading and
 * validating the variable are routed to that panel. Every other choice is handed to the
 * superclass, and its result is wrapped as an OsiIndependentVariable. buildControls must run
 * before the get, set and validate methods, because it is the only place the panel is created.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.client.IndependentVariableDialog;
import hec.rss.model.IndependentVariable;
import hec.rss.plugins.opsupport.model.OsiIndependentVariable;

import java.awt.CardLayout;
import java.awt.Frame;

public class OSModelVariableDlg extends IndependentVariableDialog {

	private static final long serialVersionUID = -7085674112339928645L;
	/**
	 * One label serves as both the combo entry and the card name, so the combo item and the card
	 * key always match.
	 */
	private static final String OBSERVED_DATA_TYPE = "Observed Data";
	/**
	 * Stays null until buildControls creates it.
	 */
	private OsiObsDataPanel _obsDataPanel;

	public OSModelVariableDlg(Frame parent, boolean modal) {
		super(parent, modal);
	}

	public OSModelVariableDlg(Frame parent, boolean modal, int independentVariableType, String elementClass)
	{
		super(parent, modal, independentVariableType, elementClass);
	}

	@Override
	protected void buildControls() {
		super.buildControls();
		// Brings the card display in line with the combo's initial selection once the base
		// controls exist.
		releasefunctionComboChanged();
		setTSOptionVisible(false);

		_obsDataPanel = new OsiObsDataPanel(this);
		// Registered under the same string as the combo item, so releasefunctionComboChanged can
		// show it by the selected name.
		_cardPanel.add(OBSERVED_DATA_TYPE, _obsDataPanel);
	}

	@Override
	protected String[] getOpSupportFunctions() {
		String[] baseOpFuncs = super.getOpSupportFunctions();
		// Copies the base list and appends one entry; for example, 3 base functions give a
		// 4-element array with "Observed Data" last.
		String[] opSFuncs = new String[baseOpFuncs.length + 1]; //1 for osi
		System.arraycopy(baseOpFuncs, 0, opSFuncs, 0, baseOpFuncs.length);
		opSFuncs[opSFuncs.length - 1] = OBSERVED_DATA_TYPE;
		return opSFuncs;
	}

	@Override
	protected OsiIndependentVariable createIndependentVariable(int type) {
		return new OsiIndependentVariable(type);
	}

	@Override
	protected int getIndependentVariableType() {
		String opSupFuncName = (String) _releaseFunctionCombo.getSelectedItem();
		// Selecting "Observed Data" maps to type 10; all other selections keep the superclass's
		// numbering.
		if (OBSERVED_DATA_TYPE.equals(opSupFuncName)) {
			// observed data independent variable type
			return 10;
		}
		else {
			return super.getIndependentVariableType();
		}
	}

	@Override
	public OsiIndependentVariable getIndependentVariable() {
		OsiIndependentVariable indVar;

		int type = getIndependentVariableType();
		switch(type) {
			// Fills the variable from the panel's current selections, which may be null or -1 when
			// nothing is chosen; isValidDialog is what rejects that state.
			case 10:
				indVar = createIndependentVariable(type);
				indVar.setObsTimeSeriesName(_obsDataPanel.getTimeSeriesName());
				indVar.setObsParameterName(_obsDataPanel.getParameterName());
				indVar.setElementType(_obsDataPanel.getElementType());
				indVar.setElementId(_obsDataPanel.getElementId());
				break;
			default:
				IndependentVariable var = super.getIndependentVariable();
				// Wraps the superclass result so callers always receive an OsiIndependentVariable.
				indVar = new OsiIndependentVariable(var);
				break;
		}
		return indVar;
	}

	public void setIndependentVariable(OsiIndependentVariable indVar) {
		// For type 10, the combo is switched to "Observed Data" before the panel restores its own
		// selections.
		if (indVar instanceof OsiIndependentVariable && indVar.getType() == OsiIndependentVariable.OBS_TYPE) {
			_releaseFunctionCombo.setSelectedItem(OBSERVED_DATA_TYPE);
			_obsDataPanel.setIndependentVariable(indVar);
		}
		else {
			super.setIndependentVariable(indVar);
		}
	}

	/**
	 * Check that all the data from the dialog has been entered correctly.
	 * If not inform user and return false.
	 * @return <b>true</b> if the form is accurate else <b>false</b>.
	 */
	@Override
	protected boolean isValidDialog()
	{
		boolean isValidFlag = true;

		// Uses the same type decision as getIndependentVariable, so validation always matches the
		// variable that will be built.
		if (getIndependentVariableType() == 10) {
			isValidFlag = _obsDataPanel.isValidPanel();
		}
		else {
			isValidFlag = super.isValidDialog();
		}

		return isValidFlag;
	}


	/**
	 *  Handles action events when the release function combo box field
	 *  layout changes.
	 */
	@Override
	protected void releasefunctionComboChanged()
	{
		String nodeType = (String) _releaseFunctionCombo.getSelectedItem();
		if (OBSERVED_DATA_TYPE.equals(nodeType)) {
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, nodeType);
		}
		else {
			super.releasefunctionComboChanged();
		}
	}

}
