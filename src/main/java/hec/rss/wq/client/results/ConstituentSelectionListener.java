/*
 * Rebuilds the plot of a DssTimeSeriesResultsDialog from the set of checked constituent menu
 * items. Menu items are registered with addMenuItem and paired with the constituents list by
 * position.
 */
package hec.rss.wq.client.results;

import hec.wqenginecore.Constituent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;

class ConstituentSelectionListener implements ActionListener {
        
	private DssTimeSeriesResultsDialog dialog;
	/**
	 * Entry i must correspond to the i-th menu item added; more menu items than constituents would
	 * make get(i) fail.
	 */
	private final List<Constituent> constituents;
	private final List<JCheckBoxMenuItem> menuItems;

	public ConstituentSelectionListener(DssTimeSeriesResultsDialog dialog, List constituents) {
		this.dialog = dialog;
		this.menuItems = new ArrayList<>();
		this.constituents = constituents;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every action replots all checked constituents in menu order, not just the item that
		// fired, so unchecking an item drops its series.
		List<Constituent> cons = new ArrayList<>();
		for(int i = 0; i<menuItems.size();i++) {
			if (menuItems.get(i).isSelected()) {
				cons.add(constituents.get(i));
			}
		}
		dialog.plotConstituent(cons);
	}

	/**
	 * Items must be added in the same order as the constituents list, because actionPerformed
	 * matches them by index.
	 */
	final void addMenuItem(JCheckBoxMenuItem item) {
		menuItems.add(item);
	}
}
