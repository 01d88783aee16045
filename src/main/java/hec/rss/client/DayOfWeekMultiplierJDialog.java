/*
 * Edits the seven day-of-week release multipliers of a rule (Sunday first) in a one-column table.
 * OK keeps the edited factors (getMultiplier); Cancel or closing the window leaves them as they
 * were.
 */
package hec.rss.client;

import hec.rss.model.DayOfWeekMultiplier;
import hec.rss.model.ReleaseMultipliers;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class DayOfWeekMultiplierJDialog extends RmaJDialog
{
	static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

	boolean _canceled = true;
	final RmaJTable _table;
	private final DayOfWeekMultiplier _multiplier;

	public DayOfWeekMultiplierJDialog(Window owner, DayOfWeekMultiplier multiplier)
	{
		super(owner, "Day of Week Multipliers", true);
		_multiplier = copy(multiplier == null ? new DayOfWeekMultiplier() : multiplier);
		_table = buildTable(this, "Day", DAYS, _multiplier, () -> _canceled = false);
		addWindowListener(new DayOfWeekMultiplierCloseListener(this));
	}

	/** Lays out the dialog: a table of the periods and their factors above OK and Cancel. */
	static RmaJTable buildTable(RmaJDialog dialog, String periodLabel, String[] periods, ReleaseMultipliers multipliers,
		Runnable okAction)
	{
		RmaJTable table = new RmaJTable(dialog, new String[] {periodLabel, "Multiplier"});
		table.setColumnEnabled(false, 0);
		table.setAddRemoveEnabled(false);
		double[] values = multipliers.getMultipliers();
		for (int i = 0; i < periods.length; i++)
		{
			Vector<Object> row = new Vector<>();
			row.add(periods[i]);
			row.add(values[i]);
			table.appendRow(row);
		}
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				table.commitEdit(true);
				double[] edited = new double[periods.length];
				for (int i = 0; i < edited.length; i++)
				{
					edited[i] = RMAIO.parseDouble(table.getValueAt(i, 1), 1.0);
				}
				multipliers.setMultipliers(edited);
				okAction.run();
			}
			dialog.setVisible(false);
		});
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(table.getScrollPane(), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(panel);
		dialog.setSize(300, Math.min(600, 120 + 20 * periods.length));
		dialog.setLocation();
		return table;
	}

	@SuppressWarnings("unchecked")
	static <T extends ReleaseMultipliers> T copy(T multipliers)
	{
		try
		{
			return (T) multipliers.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** the factors as edited (a copy of the ones given) */
	public DayOfWeekMultiplier getMultiplier()
	{
		return _multiplier;
	}

	/** Closing the window cancels. */
	void DayOfWeekMultiplierJDialog_WindowClosing(WindowEvent e)
	{
		_canceled = true;
		setVisible(false);
	}
}
