/*
 * The "use existing rule" dialog: lists every rule of the operated element (the rules of all its
 * release locations, whatever zones or operation sets use them), marking those already used where
 * the rule would go; OK is refused for those. getSelectedRule gives the rule chosen.
 */
package hec.rss.client;

import hec.rss.model.ElementOp;
import hec.rss.model.OpControllable;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.table.AbstractRmaTableModel;

public class ExistingRuleDlg extends RmaJDialog
{
	final ExistingRuleTableModel _tableModel;
	final JTable _ruleTable;
	final ButtonCmdPanel _cmdPanel = new ButtonCmdPanel(8 | 4);
	private boolean _canceled = true;

	/** used: the rules already where the chosen rule would go */
	public ExistingRuleDlg(Window owner, ElementOp op, List<OpRule> used)
	{
		super(owner, "Use Existing Rule", true);
		List<OpRule> rules = new ArrayList<>();
		if (op != null && op.getController() != null)
		{
			collectRules(op.getController(), rules);
		}
		_tableModel = new ExistingRuleTableModel(rules, used);
		_ruleTable = new JTable(_tableModel);
		_ruleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_ruleTable.getSelectionModel().addListSelectionListener(new ExistingRuleSelectionListener(this));
		_cmdPanel.setButtonEnable(8, false);
		_cmdPanel.addCmdPanelListener(e -> {
			_canceled = e.getID() != 8;
			setVisible(false);
		});
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(new JScrollPane(_ruleTable), BorderLayout.CENTER);
		panel.add(_cmdPanel, BorderLayout.SOUTH);
		setContentPane(panel);
		addWindowListener(new ExistingRuleWindowListener(this));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(480, 320);
		setLocation();
	}

	/** Adds the rules of the controller and of the controllers below it. */
	static void collectRules(OpController controller, List<OpRule> rules)
	{
		rules.addAll(controller.getRules());
		for (OpControllable child : controller._controllableVec)
		{
			if (child instanceof OpController)
			{
				collectRules((OpController) child, rules);
			}
		}
	}

	/** The rule of the row selected, or null. */
	public OpRule getSelectedRule()
	{
		int row = _ruleTable.getSelectedRow();
		return _canceled || row < 0 ? null : _tableModel._rules.get(row);
	}

	void ExistingRuleDlg_WindowClosing(WindowEvent e)
	{
		_canceled = true;
		setVisible(false);
	}

	/** Rows: rule name, rule type, release location, and whether it is used where it would go. */
	static final class ExistingRuleTableModel extends AbstractRmaTableModel
	{
		final List<OpRule> _rules;
		private final List<OpRule> _used;

		ExistingRuleTableModel(List<OpRule> rules, List<OpRule> used)
		{
			m_columnNames = new String[] {"Rule", "Type", "Release Location", "Already Used"};
			_rules = rules;
			_used = used;
		}

		boolean isRuleUsed(int row)
		{
			return row < 0 || row >= _rules.size() || _used.contains(_rules.get(row));
		}

		@Override
		public int getRowCount()
		{
			return _rules.size();
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			OpRule rule = _rules.get(row);
			switch (column)
			{
				case 0:
					return rule.getName();
				case 1:
					return rule.getClass().getSimpleName();
				case 2:
					return rule.getController() == null ? "" : rule.getController().getName();
				default:
					return isRuleUsed(row) ? "Yes" : "";
			}
		}
	}
}
