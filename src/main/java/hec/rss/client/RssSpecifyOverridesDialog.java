/*
 * Specifies the overrides of a run, or of each member of an ensemble: release, diversion and
 * elevation (or storage) overrides, each in its tab. The member combo chooses whose overrides are
 * edited; changing member keeps the edits of the one left. Apply writes the overrides into the
 * members and saves their run files; OK applies and closes; Cancel (or closing the window, after
 * asking when something changed) drops what was not applied.
 */
package hec.rss.client;

import hec.rss.model.ReleaseOverrides;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class RssSpecifyOverridesDialog extends RmaJDialog
{
	final JComboBox<String> _ensembleCombo = new JComboBox<String>();
	final List<AbstractElementOverridesPanel> _panels = new ArrayList<>();
	final JTabbedPane _tabbedPane = new JTabbedPane();
	private final List<RssRun> _members;
	/** the member shown */
	private int _member = -1;
	boolean _canceled = true;
	/** the members' overrides as last applied, which cancel puts back */
	private final Map<ReleaseOverrides, Map<String, Hashtable<Integer, Double>>> _applied = new HashMap<>();
	/** edits of a member left were kept into it and are not applied yet */
	private boolean _stored;

	/**
	 * members: the run, or the members of an ensemble; otherRuns: runs of other alternatives whose
	 * results may be used
	 */
	public RssSpecifyOverridesDialog(Window owner, List<RssRun> members, List<RssRun> otherRuns)
	{
		super(owner, "Specify Overrides", true);
		_members = members;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new SpecifyOverridesWindowListener(this));
		addPanel("Releases", new OverridesPanel(false, otherRuns));
		addPanel("Diversions", new OverridesPanel(true, otherRuns));
		addPanel("Elevations", new StorElevOverridesPanel());
		keepApplied();
		for (RssRun run : members)
		{
			_ensembleCombo.addItem(run.getName());
		}
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(members.size() > 1 ? "Ensemble Member:" : "Run:"));
		top.add(_ensembleCombo);
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | 2 | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new SpecifyOverridesButtonListener(this));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_tabbedPane, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		_ensembleCombo.addItemListener(new EnsembleComboListener(this));
		ensembleComboChangedAction();
		setSize(600, 450);
		setLocationRelativeTo(owner);
	}

	private void addPanel(String title, AbstractElementOverridesPanel panel)
	{
		_panels.add(panel);
		_tabbedPane.addTab(title, panel);
	}

	/** keeps the edits of the member left into it, and shows the chosen member's */
	void ensembleComboChangedAction()
	{
		int index = _ensembleCombo.getSelectedIndex();
		if (index == _member)
		{
			return;
		}
		boolean modified = isModified();
		if (_member >= 0 && !storePanels(_members.get(_member)))
		{
			_ensembleCombo.setSelectedIndex(_member);
			return;
		}
		_stored = modified;
		_member = index;
		if (index >= 0)
		{
			for (AbstractElementOverridesPanel panel : _panels)
			{
				panel.fill(_members.get(index));
			}
		}
	}

	/** notes each member's overrides as they are now, for cancel to put back */
	private void keepApplied()
	{
		for (RssRun run : _members)
		{
			for (AbstractElementOverridesPanel panel : _panels)
			{
				ReleaseOverrides overrides = panel.getOverrides(run);
				Map<String, Hashtable<Integer, Double>> values = new LinkedHashMap<>();
				for (String name : overrides.getReleaseNames())
				{
					values.put(name, overrides.getReleaseValues(name));
				}
				_applied.put(overrides, values);
			}
		}
	}

	private boolean storePanels(RssRun run)
	{
		for (AbstractElementOverridesPanel panel : _panels)
		{
			if (!panel.save(run))
			{
				_tabbedPane.setSelectedComponent(panel);
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isModified()
	{
		if (_stored)
		{
			return true;
		}
		for (AbstractElementOverridesPanel panel : _panels)
		{
			if (panel._modified)
			{
				return true;
			}
		}
		return false;
	}

	/** the edits into the member shown; every member's run file is saved */
	boolean apply_Action()
	{
		if (_member >= 0 && !storePanels(_members.get(_member)))
		{
			return false;
		}
		for (RssRun run : _members)
		{
			if (run.getIdentifier() != null && !run.writeFile(run.getIdentifier()))
			{
				RMAIO.postError(this, "Cannot save the run " + run.getName());
				return false;
			}
		}
		keepApplied();
		_stored = false;
		return true;
	}

	void ok_Action()
	{
		if (apply_Action())
		{
			_canceled = false;
			setVisible(false);
		}
	}

	void cancel_Action()
	{
		// the edits kept into members left, and not applied, are dropped
		for (Map.Entry<ReleaseOverrides, Map<String, Hashtable<Integer, Double>>> e : _applied.entrySet())
		{
			for (String name : e.getKey().getReleaseNames())
			{
				e.getKey().setReleaseValues(name, null);
			}
			for (Map.Entry<String, Hashtable<Integer, Double>> value : e.getValue().entrySet())
			{
				e.getKey().setReleaseValues(value.getKey(), value.getValue());
			}
		}
		_canceled = true;
		setVisible(false);
	}

	/** closing the window asks to apply the changes first */
	void closeDialog()
	{
		if (isModified())
		{
			int answer = JOptionPane.showConfirmDialog(this, "Save the changes to the overrides?", "Specify Overrides",
				JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
			{
				return;
			}
			if (answer == JOptionPane.YES_OPTION)
			{
				ok_Action();
				return;
			}
		}
		cancel_Action();
	}
}
