/*
 * Hands window-closing events to the rule dialog's own closing handler, but only when the event
 * came from that dialog.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExistingRuleWindowListener extends WindowAdapter
{
	private ExistingRuleDlg dlg;
	
	ExistingRuleWindowListener(ExistingRuleDlg dlg) 
	{
		super();
		this.dlg = dlg;
	}
	
	@Override
	public final void windowClosing(WindowEvent e) 
	{		
		if(e.getSource() == dlg) 
			dlg.ExistingRuleDlg_WindowClosing(e);
	}
}
