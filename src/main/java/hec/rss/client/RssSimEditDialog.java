/*
 * Edits the compute options of a simulation's run: its time window (start, end and lookback) and,
 * through the Overrides button, its overrides. OK saves the window into the run and its run file;
 * closing the window asks to save changes. When the host reports that someone else unlocked the
 * run's file, the overrides can no longer be edited here (RunUnlockedNotifier).
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class RssSimEditDialog extends RmaJDialog
{
	boolean _canceled = true;
	final RssRun _rssRun;
	final RmaJTextField _startField = new RmaJTextField(18);
	final RmaJTextField _endField = new RmaJTextField(18);
	final RmaJTextField _lookbackField = new RmaJTextField(18);
	final JButton _overrideButton = new JButton("Overrides...");
	private final List<RssRun> _otherRuns;

	/** otherRuns: runs of other alternatives whose results the overrides may use */
	public RssSimEditDialog(Window owner, RssRun run, List<RssRun> otherRuns)
	{
		super(owner, "Edit Simulation Run - " + run.getName(), true);
		_rssRun = run;
		_otherRuns = otherRuns == null ? Collections.<RssRun>emptyList() : otherRuns;
		addWindowListener(new SimEditWindowListener(this));
		JPanel form = new JPanel(new GridBagLayout());
		CreateSimulationDialog.addRow(form, 0, "Start Time:", _startField);
		CreateSimulationDialog.addRow(form, 1, "End Time:", _endField);
		CreateSimulationDialog.addRow(form, 2, "Lookback Time:", _lookbackField);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 5, 5, 5);
		form.add(_overrideButton, gbc);
		_overrideButton.addActionListener(e -> editOverridesAction());
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new SimEditButtonListener(this));
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		fillForm();
		pack();
		setLocationRelativeTo(owner);
	}

	private void fillForm()
	{
		RunTimeWindow window = _rssRun.getRunTimeWindow();
		if (window != null)
		{
			_startField.setText(window.getStartTime().dateAndTime(104));
			_endField.setText(window.getEndTime().dateAndTime(104));
			_lookbackField.setText(window.getLookbackTime().dateAndTime(104));
		}
		_startField.setModified(false);
		_endField.setModified(false);
		_lookbackField.setModified(false);
	}

	@Override
	public boolean isModified()
	{
		return _startField.isModified() || _endField.isModified() || _lookbackField.isModified();
	}

	/**
	 * The window into the run, whose file is saved; false (with a message) when a time is not valid,
	 * the end is not after the start or the lookback is after the start.
	 */
	boolean saveForm()
	{
		HecTime start = new HecTime(_startField.getText().trim());
		HecTime end = new HecTime(_endField.getText().trim());
		String lookbackText = _lookbackField.getText().trim();
		HecTime lookback = lookbackText.isEmpty() ? new HecTime(start) : new HecTime(lookbackText);
		if (!start.isDefined() || !end.isDefined() || !lookback.isDefined())
		{
			RMAIO.postError(this, "Please enter valid start, end and lookback times");
			return false;
		}
		if (!end.greaterThan(start) || lookback.greaterThan(start))
		{
			RMAIO.postError(this, "The end must be after the start, and the lookback not after the start");
			return false;
		}
		RunTimeWindow old = _rssRun.getRunTimeWindow();
		int step = old != null ? old.getTimeStep() : 1;
		int increment = old != null ? old.getTimeIncrement() : 2;
		_rssRun.setRunTimeWindow(start.dateAndTime(104), end.dateAndTime(104), lookback.dateAndTime(104), step, increment);
		if (_rssRun.getIdentifier() != null && !_rssRun.writeFile(_rssRun.getIdentifier()))
		{
			RMAIO.postError(this, "Cannot save the run " + _rssRun.getName());
			return false;
		}
		fillForm();
		return true;
	}

	void editOverridesAction()
	{
		new RssSpecifyOverridesDialog(this, Collections.singletonList(_rssRun), _otherRuns).setVisible(true);
	}

	/** told by the host that the file at path was unlocked by user */
	public void fileUnlocked(String path, String user)
	{
		EventQueue.invokeLater(new RunUnlockedNotifier(this, path, user));
	}
}
