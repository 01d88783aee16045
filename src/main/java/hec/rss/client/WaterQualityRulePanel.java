/*
 * Editor of a water-quality rule: the constituent whose release quality the rule steers, the
 * location downstream it applies to, whether the withdrawal starts from the top or the bottom of
 * the pool, and the target as a function of the date or of a variable.
 */
package hec.rss.client;

import hec.rss.model.OpRule;
import hec.rss.model.RssNode;
import hec.rss.model.WaterQualityOpReleaseType;
import hec.rss.model.WaterQualityOpRule;

import java.awt.Component;

import javax.swing.JPanel;

import rma.swing.RmaJComboBox;

public class WaterQualityRulePanel extends JVariableTSBasedRulePanel
{
	static final String[] RELEASE_TYPES = {"Top of Pool", "Bottom of Pool"};

	final RmaJComboBox<String> _constituentCombo = new RmaJComboBox<>();
	final RmaJComboBox<RssNode> _locationCombo = new RmaJComboBox<>();
	final RmaJComboBox<String> _releaseTypeCombo = new RmaJComboBox<>(RELEASE_TYPES);

	public WaterQualityRulePanel(Component parent)
	{
		super(parent);
		_constituentCombo.setEditable(true);
		JPanel control = new JPanel();
		control.add(_constituentCombo);
		control.add(_locationCombo);
		control.add(_releaseTypeCombo);
		addField(_fieldsPanel, 3, "Constituent, Location, Release From:", control);
		_parameterCombo.setEnabled(false);
		_constituentCombo.addItemListener(new WaterQualityRuleParameterListener(this));
		_releaseTypeCombo.addItemListener(new WaterQualityRuleControlListener(this));
		_locationCombo.addItemListener(e -> setModified(true));
	}

	/** The date table's values are targets of the constituent chosen. */
	void controlParameterChanged()
	{
		_dateTable.setColumnLabel(1, _constituentCombo.getSelectedItem() + " Target");
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		super.fillRule(rule);
		WaterQualityOpRule wq = (WaterQualityOpRule) rule;
		_constituentCombo.removeAllItems();
		_constituentCombo.addItem(wq.getConstituentName());
		DownstreamRulePanel.fillLocations(_locationCombo, rule, wq.getDownstreamControlLocationID());
		_releaseTypeCombo.setSelectedIndex(wq.getReleaseType() == WaterQualityOpReleaseType.BOTTOM_OF_POOL ? 1 : 0);
		controlParameterChanged();
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		if (!super.saveRule(rule))
		{
			return false;
		}
		WaterQualityOpRule wq = (WaterQualityOpRule) rule;
		Object constituent = _constituentCombo.getEditor().getItem();
		wq.setConstituentName(constituent == null ? "" : constituent.toString().trim());
		RssNode node = (RssNode) _locationCombo.getSelectedItem();
		wq.setDownstreamControlLocationID(node == null ? -1 : node.getIndex());
		wq.setReleaseType(_releaseTypeCombo.getSelectedIndex() == 1 ? WaterQualityOpReleaseType.BOTTOM_OF_POOL
			: WaterQualityOpReleaseType.TOP_OF_POOL);
		return true;
	}
}
