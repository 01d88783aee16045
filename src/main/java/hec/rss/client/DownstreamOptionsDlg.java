/*
 * Advanced options of a downstream control rule: the rule follows the network's default options,
 * or options of its own, edited here. "Edit Defaults" opens the network's defaults, "Use Default
 * Values" copies them into the rule's options, and "Reset" puts back the built-in values. OK saves
 * the choice and the options into the rule.
 */
package hec.rss.client;

import hec.rss.model.DownstreamOpRule;
import hec.rss.model.DownstreamOptions;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

/**
 * Everything here works on the one rule passed in: the radio listener, the form's check-box
 * listeners and the button listeners call back into the package-private action methods below, and
 * the caller reads isCanceled once setVisible returns.
 */
public class DownstreamOptionsDlg extends RmaJDialog
{
	/**
	 * Starts true and nothing in this class clears it, so isCanceled reports a cancel unless other
	 * code sets it to false.
	 */
	boolean _canceled = true;
	final JRadioButton _useDefaultRadio = new JRadioButton("Use the Network's Default Options");
	final JRadioButton _useOwnRadio = new JRadioButton("Use Options of this Rule");
	final DownstreamOptionsForm _form;
	private final DownstreamOpRule _rule;

	public DownstreamOptionsDlg(Window owner, DownstreamOpRule rule)
	{
		super(owner, "Downstream Control Options - " + rule.getName(), true);
		_rule = rule;
		// This one listener goes to the form for its three adjustment radios and is also added to
		// the two radios below.
		DownstreamOptionsRadioListener radio = new DownstreamOptionsRadioListener(this);
		_form = new DownstreamOptionsForm(new DownstreamOptionsRocButtonListener(this),
			new DownstreamOptionsRtwButtonListener(this), radio);
		ButtonGroup group = new ButtonGroup();
		group.add(_useDefaultRadio);
		group.add(_useOwnRadio);
		_useDefaultRadio.addActionListener(radio);
		_useOwnRadio.addActionListener(radio);
		JPanel top = new JPanel();
		top.add(_useDefaultRadio);
		top.add(_useOwnRadio);
		JButton defaults = new JButton("Edit Defaults...");
		defaults.addActionListener(new DownstreamOptionsDefaultButtonListener(this));
		JButton use = new JButton("Use Default Values");
		use.addActionListener(new DownstreamOptionsUseButtonListener(this));
		JButton reset = new JButton("Reset");
		reset.addActionListener(new DownstreamOptionsResetButtonListener(this));
		JPanel actions = new JPanel();
		actions.add(defaults);
		actions.add(use);
		actions.add(reset);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new DownstreamOptionsCommandListener(this));
		JPanel south = new JPanel(new BorderLayout());
		south.add(actions, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(top, BorderLayout.NORTH);
		content.add(_form, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		(rule.useDefaultDSOptions() ? _useDefaultRadio : _useOwnRadio).setSelected(true);
		// Disabling the form first makes radioOptionAction see own != isEnabled() when the rule
		// has its own options, so the form is filled from the rule; when defaults apply, the !own
		// branch fills it anyway.
		_form.setEnabled(false);
		radioOptionAction();
		pack();
		setLocation();
	}

	/** The rule's own options are edited; the defaults are shown while they apply. */
	void radioOptionAction()
	{
		boolean own = _useOwnRadio.isSelected();
		// Refills when switching to the rule's options (form disabled, own chosen) and every time
		// the defaults are shown; choosing the rule's options again while the form is already
		// enabled keeps the values being edited.
		if (own != _form.isEnabled() || !own)
		{
			DownstreamOptions shown = own ? _rule.getDownStreamOptions() : _rule.getRssSystem().getDefaultDownstreamOptions();
			// A null set of options shows the built-in values of a new DownstreamOptions.
			_form.fill(shown == null ? new DownstreamOptions() : shown);
		}
		_form.setEnabled(own);
	}

	void considerROCCheckAction()
	{
		_form.updateFields();
	}

	void considerRTWCheckAction()
	{
		_form.updateFields();
	}

	void resetStaticDefaultsAction()
	{
		// Only the fields change; the rule keeps its options until saveForm runs.
		_form.fill(new DownstreamOptions());
	}

	/** Copies the network's default options into the rule's own. */
	void useOptionAction()
	{
		// setSelected fires no action event, so the form is enabled here directly, before fill,
		// whose updateFields call reads isEnabled.
		_useOwnRadio.setSelected(true);
		_form.setEnabled(true);
		_form.fill(_rule.getRssSystem().getDefaultDownstreamOptions());
	}

	void editDefaultOptionAction()
	{
		DefaultDownstreamOptionsEditor editor = new DefaultDownstreamOptionsEditor(this, _rule.getRssSystem());
		editor.setVisible(true);
		// After the defaults are edited, radioOptionAction refills the form when the defaults are
		// shown and leaves the rule's own options, if being edited, as they are.
		if (!editor._canceled)
		{
			setModified(true);
			radioOptionAction();
		}
	}

	void saveForm()
	{
		_rule.setUseDefaultDSOptions(_useDefaultRadio.isSelected());
		// With the defaults chosen, the rule's earlier own options are left unchanged; with its
		// own, a new DownstreamOptions takes every value from the form.
		if (_useOwnRadio.isSelected())
		{
			DownstreamOptions options = new DownstreamOptions();
			_form.save(options);
			_rule.setDownStreamOptions(options);
		}
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
