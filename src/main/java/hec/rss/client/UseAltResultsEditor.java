/*
 * Chooses whose results a run reuses: a run of another alternative and the elements whose
 * computed series become overrides. OK hands the choice to the overrides panel
 * (setSelectedAltData); Cancel leaves it.
 */
package hec.rss.client;

import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class UseAltResultsEditor extends RmaJDialog
{
	/** the panel the choice is for */
	final OverridesPanel _overridesPanel;
	/** whether OK was pressed */
	boolean _saveForm;
	final JComboBox<String> _runCombo = new JComboBox<String>();
	final JList<String> _elementList;
	private final List<RssRun> _runs;
	private final List<String> _keys;

	UseAltResultsEditor(OverridesPanel panel, List<RssRun> runs, List<String> keys, List<String> names)
	{
		super(SwingUtilities.getWindowAncestor(panel), "Use Results of Another Alternative", true);
		_overridesPanel = panel;
		_runs = runs;
		_keys = new ArrayList<>(keys);
		for (RssRun run : runs)
		{
			_runCombo.addItem(run.getName() + (run.getAlternative() != null ? " (" + run.getAlternative().getName() + ")" : ""));
		}
		_elementList = new JList<String>(names.toArray(new String[0]));
		_elementList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Results of:"));
		top.add(_runCombo);
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new AltResultsButtonListener(this));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_elementList), BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		setSize(400, 350);
		setLocationRelativeTo(getOwner());
	}

	/** the run chosen, or null */
	RssRun getSelectedRun()
	{
		int index = _runCombo.getSelectedIndex();
		return index < 0 ? null : _runs.get(index);
	}

	/** the override keys of the elements chosen */
	List<String> getSelectedKeys()
	{
		List<String> keys = new ArrayList<>();
		for (int index : _elementList.getSelectedIndices())
		{
			keys.add(_keys.get(index));
		}
		return keys;
	}
}
