/*
 * The "new rule" dialog: the rule's name, the release location (the controller of the operated
 * element that releases the rule's water) and the rule type; a downstream control or water-quality
 * rule also names the downstream location it controls at. Enter accepts, Cancel, Esc or closing
 * the window cancels (isCanceled). Only the rule types the operations editor has an editor for
 * are offered.
 */
package hec.rss.client;

import hec.rss.model.ElementOp;
import hec.rss.model.OpControllable;
import hec.rss.model.OpController;
import hec.rss.model.RssNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class RuleDlg extends RmaJDialog
{
	final JTextField _nameFld = new JTextField(25);
	final RmaJComboBox<OpControllerItem> _controllerCombo = new RmaJComboBox<>();
	/**
	 * Types not offered: their rules would show the common rule options alone, so their values (and a
	 * tandem rule's tandem reservoir) could not be entered. Such rules are still read from files.
	 */
	private static final int[] TYPES_WITHOUT_EDITOR = {OpController.RULE_TANDEM, OpController.RULE_CONSTANT,
		OpController.RULE_MONTHLY, OpController.RULE_TIME_SERIES, OpController.RULE_MIN_MAX, OpController.RULE_ZONE_BASED};
	final RmaJComboBox<String> _typeCombo = new RmaJComboBox<>(OpController.RULE_TYPE_NAMES);
	final RmaJComboBox<RssNode> _nodeCombo = new RmaJComboBox<>();
	private final JLabel _nodeLabel = new JLabel("Downstream Location:");
	private boolean _canceled = true;

	public RuleDlg(Window owner, boolean modal, ElementOp op)
	{
		super(owner, "New Rule", modal);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		addRow(panel, gbc, "Rule Name:", _nameFld);
		addRow(panel, gbc, "Release Location:", _controllerCombo);
		addRow(panel, gbc, "Rule Type:", _typeCombo);
		gbc.gridy++;
		panel.add(_nodeLabel, gbc);
		panel.add(_nodeCombo, gbc);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new RuleDlgEnterListener(this));
		cancel.addActionListener(new RuleDlgCancelListener(this));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(buttons, gbc);
		setContentPane(panel);
		_nameFld.addActionListener(new RuleDlgEnterKeyListener(this));
		panel.registerKeyboardAction(new RuleDlgCancelKeyListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		for (int type : TYPES_WITHOUT_EDITOR)
		{
			_typeCombo.removeItem(OpController.RULE_TYPE_NAMES[type]);
		}
		_typeCombo.addActionListener(e -> updateNodeChoice());
		addWindowListener(new RuleDlgWindowListener(this));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResOpSetRules(op);
		pack();
		setLocation();
	}

	private static void addRow(JPanel panel, GridBagConstraints gbc, String label, JComponent field)
	{
		gbc.gridy++;
		panel.add(new JLabel(label), gbc);
		panel.add(field, gbc);
	}

	/** Lists the controllers of the operations and the locations downstream of their element. */
	public void setResOpSetRules(ElementOp op)
	{
		_controllerCombo.removeAllItems();
		_nodeCombo.removeAllItems();
		_nameFld.setText("");
		if (op == null || op.getController() == null)
		{
			return;
		}
		addControllers(op.getController());
		if (op.getOperationsElement() != null && op.getOperationsElement().getSystem() != null)
		{
			ArrayList<RssNode> nodes = new ArrayList<>();
			op.getOperationsElement().getSystem().getDownstreamNodeList(op.getOperationsElement(), nodes);
			for (RssNode node : nodes)
			{
				_nodeCombo.addItem(node);
			}
		}
		updateNodeChoice();
	}

	private void addControllers(OpController controller)
	{
		_controllerCombo.addItem(new OpControllerItem(this, controller));
		for (OpControllable child : controller._controllableVec)
		{
			if (child instanceof OpController)
			{
				addControllers((OpController) child);
			}
		}
	}

	/** The downstream location is asked for downstream control and water-quality rules only. */
	private void updateNodeChoice()
	{
		int type = getRuleType();
		boolean downstream = type == OpController.RULE_DOWNSTREAM_CONTROL || type == OpController.RULE_WATER_QUALITY;
		_nodeLabel.setEnabled(downstream);
		_nodeCombo.setEnabled(downstream);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
		}
		super.setVisible(visible);
	}

	/** The rule name typed. */
	@Override
	public String getName()
	{
		return _nameFld == null ? super.getName() : _nameFld.getText();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public OpController getSelectedController()
	{
		OpControllerItem item = (OpControllerItem) _controllerCombo.getSelectedItem();
		return item == null ? null : item.getController();
	}

	/** the code of the rule type chosen (OpController.RULE_...) */
	public int getRuleType()
	{
		return Arrays.asList(OpController.RULE_TYPE_NAMES).indexOf(_typeCombo.getSelectedItem());
	}

	/** the index of the downstream location chosen, -1 for none */
	public int getDnstrmNodeIndex()
	{
		RssNode node = (RssNode) _nodeCombo.getSelectedItem();
		return node == null || !_nodeCombo.isEnabled() ? -1 : node.getIndex();
	}

	/** Accepts a dialog with a name; a blank name is refused with a message. */
	void enterPressed()
	{
		if (getName().trim().isEmpty())
		{
			RMAIO.postError(this, "Enter a name for the rule.");
			return;
		}
		_canceled = false;
		setVisible(false);
	}

	void ButtonCancel_Action()
	{
		_canceled = true;
		setVisible(false);
	}

	void JDialog1_WindowClosing(WindowEvent e)
	{
		ButtonCancel_Action();
	}
}
