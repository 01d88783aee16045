/*
 * Re-checks command panel button 8 on every selection change in the rule table. The button is
 * disabled when the table model reports the selected row's rule as used, and enabled otherwise.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ExistingRuleSelectionListener implements ListSelectionListener
{
	private ExistingRuleDlg dlg;
	
	ExistingRuleSelectionListener(ExistingRuleDlg dlg) 
	{
		this.dlg = dlg;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) 
	{
		if(dlg._tableModel.isRuleUsed(dlg._ruleTable.getSelectedRow()))
			dlg._cmdPanel.setButtonEnable(8, false);
		else
			dlg._cmdPanel.setButtonEnable(8, true);
	}
}
