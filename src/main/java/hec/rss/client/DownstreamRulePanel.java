/*
 * Editor of a downstream control rule: the location downstream whose flow or stage the reservoir's
 * releases control, whether the limit is a flow or a stage, and the limit as a function of the date
 * or of a variable; the advanced options open in their own dialog.
 */
package hec.rss.client;

import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.OpRule;
import hec.rss.model.OperationsElement;
import hec.rss.model.RssNode;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaJComboBox;

public class DownstreamRulePanel extends JVariableTSBasedRulePanel
{
	static final String[] CONTROL_PARAMETERS = {DownstreamOpRule.FLOW_NAME, DownstreamOpRule.STAGE_NAME};

	final RmaJComboBox<RssNode> _locationCombo = new RmaJComboBox<>();
	final RmaJComboBox<String> _controlParamCombo = new RmaJComboBox<>(CONTROL_PARAMETERS);
	/** the rule's name and control location when filled or last saved, under which its other parts are found */
	private String _partsName;
	private int _partsLocation;

	public DownstreamRulePanel(Component parent)
	{
		super(parent);
		JPanel location = new JPanel();
		location.add(_locationCombo);
		location.add(_controlParamCombo);
		JButton advanced = new JButton("Advanced...");
		location.add(advanced);
		addField(_fieldsPanel, 3, "Control Location:", location);
		_parameterCombo.setEnabled(false);
		_locationCombo.addItemListener(new DownstreamRuleItemListener(this));
		_controlParamCombo.addItemListener(new DownstreamRuleItemListener(this));
		advanced.addActionListener(new DownstreamRuleAdvancedButtonListener(this));
	}

	/** The date table's values are limits of the control parameter chosen. */
	void controlParameterChanged()
	{
		_dateTable.setColumnLabel(1, _controlParamCombo.getSelectedItem() + " Limit");
	}

	void advancedOptionsAction()
	{
		if (_currentRuleRef == null)
		{
			return;
		}
		DownstreamOptionsDlg dialog = new DownstreamOptionsDlg(SwingUtilities.getWindowAncestor(this),
			(DownstreamOpRule) _currentRuleRef.getRule());
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			setModified(true);
		}
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		super.fillRule(rule);
		DownstreamOpRule downstream = (DownstreamOpRule) rule;
		_partsName = rule.getName();
		_partsLocation = downstream.getDownstreamControlLocationID();
		fillLocations(_locationCombo, rule, downstream.getDownstreamControlLocationID());
		_controlParamCombo.setSelectedIndex(downstream.getDownstreamControlParameter() == DownstreamOpRule.PARAM_STAGE ? 1 : 0);
		controlParameterChanged();
	}

	/** Lists the nodes downstream of the rule's element and selects the one of the index. */
	static void fillLocations(RmaJComboBox<RssNode> combo, OpRule rule, int index)
	{
		combo.removeAllItems();
		OperationsElement element = rule.getOperationsElement();
		if (rule.getSystem() == null || element == null)
		{
			return;
		}
		ArrayList<RssNode> nodes = new ArrayList<>();
		rule.getSystem().getDownstreamNodeList(element, nodes);
		for (RssNode node : nodes)
		{
			combo.addItem(node);
			if (node.getIndex() == index)
			{
				combo.setSelectedItem(node);
			}
		}
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		if (!super.saveRule(rule))
		{
			return false;
		}
		DownstreamOpRule downstream = (DownstreamOpRule) rule;
		RssNode node = (RssNode) _locationCombo.getSelectedItem();
		downstream.setDownstreamControlLocationID(node == null ? -1 : node.getIndex());
		downstream.setDownstreamControlParameter(_controlParamCombo.getSelectedIndex() == 1 ? DownstreamOpRule.PARAM_STAGE
			: DownstreamOpRule.PARAM_FLOW);
		if (rule instanceof DownstreamCntrlOpRule)
		{
			((DownstreamCntrlOpRule) rule).copyToParts(_partsName, _partsLocation);
			_partsName = rule.getName();
			_partsLocation = downstream.getDownstreamControlLocationID();
		}
		return true;
	}
}
