/*
 * Rebuilds the plot panel when a new operating rule is picked in its combo box, then reapplies the
 * time zone and display units currently reported by the services.
 */
package hec.rss.client.systsplot;

import hec.rss.model.OpRule;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneDisplayService;
import rma.services.units.UnitsDisplayService;

final class RuleComboItemListener implements ItemListener
{
	private SystemTSPlotPanel panel;
	
	RuleComboItemListener(SystemTSPlotPanel thePanel)
	{
		super();
		panel = thePanel;
	}

	@Override
	public final void itemStateChanged(ItemEvent ie)
	{
		// A combo change also fires DESELECTED for the old item; acting only on SELECTED rebuilds
		// the plots once per pick.
		if (ie.getStateChange() != ItemEvent.SELECTED)
			return;

		// The panel stays hidden while plots are rebuilt and display settings applied, and is
		// shown again at the end.
		panel.setVisible(false);
		panel.buildPlots((OpRule)panel._ruleCombo.getSelectedItem());
		TimeZoneDisplayService tzService = ServiceLookup.getTimeZoneDisplayService();
		UnitsDisplayService unitService = ServiceLookup.getUnitsDisplayService();
		panel._g2dPanel.setTimeZone(tzService.getTimeZone());
		panel._g2dPanel.setDisplayUnitsSystem(unitService.getDisplayUnitsSystem());
		panel.setVisible(true);
	}
}
