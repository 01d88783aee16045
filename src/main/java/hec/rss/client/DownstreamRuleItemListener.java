/*
 * Only SELECTED events pass, so switching a choice reacts once, not twice. The panel handles the
 * parameter change first and is then marked modified.
 */
package hec.rss.client;

/**
 * * ItemListener used by the Downstream Rule panel to monitor Control Parameters.
 */
final class DownstreamRuleItemListener implements java.awt.event.ItemListener
{
	private DownstreamRulePanel panel;

	DownstreamRuleItemListener( DownstreamRulePanel __panel)
	{
		panel = __panel;
	}

	public final void itemStateChanged(java.awt.event.ItemEvent ie)
	{
		int stateChange = ie.getStateChange();
		if (stateChange == java.awt.event.ItemEvent.DESELECTED)
			return;
		panel.controlParameterChanged();
		panel.setModified(true);
	}
}
