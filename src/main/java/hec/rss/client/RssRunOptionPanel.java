/*
 * The run-options tab of the alternative editor: whether the unregulated and holdout flows are
 * computed too, the log level (1 to 10; the combo index is the level minus one), how flows are
 * computed (period-average, instantaneous or the default), and whether the compute starts from a
 * hotstart (saving one is set in the hotstart tab, enabled while an alternative is shown, whether it
 * starts from one or not). The values are loaded by a RunOptionsUpdater
 * queued on the event thread, with modified events ignored while it sets them.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaJCheckBox;

public class RssRunOptionPanel extends JPanel implements AlternativePanel
{
	/** the level of a new alternative (the model's default) */
	static final int DEFAULT_LOG_LEVEL = 3;

	RssAlt _alt;
	final RmaJCheckBox _computeUnreg = new RmaJCheckBox("Compute Unregulated Flows");
	final RmaJCheckBox _computeHoldouts = new RmaJCheckBox("Compute Holdouts");
	final RmaJCheckBox _useHotstartCheck = new RmaJCheckBox("Start from Hotstart");
	final JComboBox<String> _logLevel = new JComboBox<String>();
	final JRadioButton _computeDefaultFlows = new JRadioButton("Default");
	final JRadioButton _computePerAvgFlows = new JRadioButton("Period-Average Flows");
	final JRadioButton _computeInstFlows = new JRadioButton("Instantaneous Flows");
	private final AlternativeEditor _editor;
	private final AltHotstartPanel _hotstartPanel;
	private boolean _ignoreModifiedEvents;

	RssRunOptionPanel(AlternativeEditor editor, AltHotstartPanel hotstartPanel)
	{
		super(new GridBagLayout());
		_editor = editor;
		_hotstartPanel = hotstartPanel;
		for (int level = 1; level <= 10; level++)
		{
			_logLevel.addItem(String.valueOf(level));
		}
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(_computeUnreg, gbc);
		add(_computeHoldouts, gbc);
		add(_useHotstartCheck, gbc);
		JPanel flows = new JPanel(new GridBagLayout());
		flows.setBorder(BorderFactory.createTitledBorder("Flow Computation"));
		ButtonGroup group = new ButtonGroup();
		GridBagConstraints fc = new GridBagConstraints();
		fc.gridx = 0;
		fc.anchor = GridBagConstraints.WEST;
		for (JRadioButton b : new JRadioButton[] {_computeDefaultFlows, _computePerAvgFlows, _computeInstFlows})
		{
			group.add(b);
			flows.add(b, fc);
		}
		_computeDefaultFlows.setSelected(true);
		add(flows, gbc);
		gbc.gridwidth = 1;
		gbc.gridy = 4;
		gbc.weighty = 1.0;
		JLabel label = new JLabel("Log Level:");
		label.setLabelFor(_logLevel);
		add(label, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		add(_logLevel, gbc);

		ActionListener modified = e -> {
			if (!_ignoreModifiedEvents)
			{
				_editor.setModified(true);
			}
		};
		for (java.awt.Component c : new java.awt.Component[] {_computeUnreg, _computeHoldouts, _useHotstartCheck, _logLevel,
			_computeDefaultFlows, _computePerAvgFlows, _computeInstFlows})
		{
			if (c instanceof JComboBox)
			{
				((JComboBox<?>) c).addActionListener(modified);
			}
			else
			{
				((javax.swing.AbstractButton) c).addActionListener(modified);
			}
		}
		clearPanel();
	}

	void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	/** enables the hotstart tab while an alternative is shown: a run saves its state whether it starts from one or not */
	void setHotstartTabState()
	{
		int index = _editor._tabbedPane.indexOfComponent(_hotstartPanel);
		if (index >= 0)
		{
			_editor._tabbedPane.setEnabledAt(index, _alt != null);
		}
	}

	@Override
	public String getTabname()
	{
		return "Run Options";
	}

	@Override
	public void setSystem(RssSystem system)
	{
	}

	/** the alternative is kept first: the updater reads the compute flags from _alt */
	@Override
	public void fillPanel(NamedType object)
	{
		if (!(object instanceof RssAlt))
		{
			return;
		}
		_alt = (RssAlt) object;
		EventQueue.invokeLater(new RunOptionsUpdater(this, _alt));
	}

	@Override
	public boolean savePanel(RssAlt alt)
	{
		if (alt == null)
		{
			return true;
		}
		alt.setComputeUnReg(_computeUnreg.isSelected());
		alt.setComputeHoldout(_computeHoldouts.isSelected());
		alt.setLogLevel(_logLevel.getSelectedIndex() + 1);
		alt.setFlowComputeType(_computePerAvgFlows.isSelected() ? 1 : _computeInstFlows.isSelected() ? 2 : 0);
		alt.getHotstartOptions().setEnabled(_useHotstartCheck.isSelected());
		return true;
	}

	@Override
	public void clearPanel()
	{
		_alt = null;
		setIgnoreModifiedEvents(true);
		_computeUnreg.setSelected(false);
		_computeHoldouts.setSelected(false);
		_useHotstartCheck.setSelected(false);
		_logLevel.setSelectedIndex(DEFAULT_LOG_LEVEL - 1);
		_computeDefaultFlows.setSelected(true);
		setHotstartTabState();
		setIgnoreModifiedEvents(false);
	}
}
