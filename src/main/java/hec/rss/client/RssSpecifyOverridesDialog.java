/*
 * Specifies the overrides of a run, or of each member of an ensemble: release, diversion and
 * elevation (or storage) overrides, each in its tab. The member combo chooses whose overrides are
 * edited; changing member keeps the edits of the one left. Apply writes the overrides into the
 * members and saves their run files; OK applies and closes; Cancel (or closing the window, after
 * asking when something changed) drops what was not applied.
 */
package hec.rss.client;

import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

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
		if (_member >= 0 && !storePanels(_members.get(_member)))
		{
			_ensembleCombo.setSelectedIndex(_member);
			return;
		}
		_member = index;
		if (index >= 0)
		{
			for (AbstractElementOverridesPanel panel : _panels)
			{
				panel.fill(_members.get(index));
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
