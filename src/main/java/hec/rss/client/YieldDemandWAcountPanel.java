/*
 * The demand rules of a water-account yield analysis: the same choice of rules as the reservoir
 * yield analysis' (YieldDemandRulePanel), with the water-account panel's listeners.
 */
package hec.rss.client;

public class YieldDemandWAcountPanel extends YieldDemandRulePanel
{
	YieldDemandWAcountPanel(AlternativeEditor editor)
	{
		super(editor);
	}

	@Override
	protected void addListeners()
	{
		_allTypesRadio.addItemListener(new YieldDemandRuleTypeRadioListener(this));
		_ruleTypeRadio.addItemListener(new YieldDemandRuleTypeItemListener(this));
		_ruleTypeCombo.addItemListener(new YieldDemandWAcountPanelItemListener(this));
		_locationCombo.addActionListener(new YieldDemandWAcountPanelComboListener(this));
		_nameFilterField.addKeyListener(new YieldDemandWAcountPanelKeyListener(this));
		_availableTable.getSelectionModel().addListSelectionListener(new YieldDemandSelectionListener(this));
		_selectButton.addActionListener(new YieldDemandSelectLocationListener(this));
		_deselectButton.addActionListener(new YieldDemandDeselectLocationListener(this));
	}

	/** Nothing follows the selection of the analysis' rules here: Deselect stays on. */
	@Override
	void updateDeselectButtonStateAction()
	{
		_deselectButton.setEnabled(true);
	}

	@Override
	Runnable analysisSelectedTask()
	{
		return new YieldDemandWAcountPanelAnalysisRunnable(this);
	}
}
