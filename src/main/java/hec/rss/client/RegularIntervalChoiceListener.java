/*
 * Enables only the day picker that fits the chosen regular interval. Weekly enables the
 * day-of-week combo, Monthly enables the day-of-month combo, and any other choice disables both.
 * An enabled combo is reset to its first entry, and a disabled one is cleared so that no stale day
 * stays selected.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegularIntervalChoiceListener
    implements ActionListener
{
	private RegularIntervalPanel _regularIntervalPanel;


	RegularIntervalChoiceListener(
		RegularIntervalPanel adaptee)
	{
		_regularIntervalPanel = adaptee;
	}

	public final void actionPerformed(
		ActionEvent e)
	{
    	if (((String)_regularIntervalPanel._intervalChoicesCombo.getSelectedItem()).equals("Weekly"))
    	{
    		_regularIntervalPanel._dayOfWeekChoicesCombo.setEnabled(true);
    		_regularIntervalPanel._dayOfWeekChoicesCombo.setSelectedIndex(0);
    		// Index -1 leaves a JComboBox with no selected item.
    		_regularIntervalPanel._dayOfMonthChoicesCombo.setSelectedIndex(-1);
    		_regularIntervalPanel._dayOfMonthChoicesCombo.setEnabled(false);
    	}
    	else if (((String)_regularIntervalPanel._intervalChoicesCombo.getSelectedItem()).equals("Monthly"))
    	{
    		_regularIntervalPanel._dayOfMonthChoicesCombo.setEnabled(true);
    		_regularIntervalPanel._dayOfMonthChoicesCombo.setSelectedIndex(0);
    		_regularIntervalPanel._dayOfWeekChoicesCombo.setEnabled(false);
    		_regularIntervalPanel._dayOfWeekChoicesCombo.setSelectedIndex(-1);
    	}
    	else
    	{
    		// Intervals other than Weekly and Monthly need no day, so both pickers are cleared and
    		// locked.
    		_regularIntervalPanel._dayOfWeekChoicesCombo.setEnabled(false);
    		_regularIntervalPanel._dayOfWeekChoicesCombo.setSelectedIndex(-1);
    		_regularIntervalPanel._dayOfMonthChoicesCombo.setEnabled(false);
    		_regularIntervalPanel._dayOfMonthChoicesCombo.setSelectedIndex(-1);
    	}
	}
}
