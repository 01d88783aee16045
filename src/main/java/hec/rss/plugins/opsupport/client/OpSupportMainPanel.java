/*
 * The tabs of the operation-support window, one OpSupportTabPanel per tab of the setup
 * (OpSupportConfig). Adding or removing a tab saves the setup with the alternative at once; Save
 * writes the grids' edits (local flows into their records, overrides into the run, which is
 * saved), then the setup. Refresh shows the simulation's current run (a compute makes a new one)
 * or, without a simulation mode, reads the series of the shown run again.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.plugins.opsupport.model.OpSupportConfig;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OpSupportMainPanel extends JPanel {

	private final OSAltPluginData _data;
	private final JTabbedPane _tabs = new JTabbedPane();

	public OpSupportMainPanel(OSAltPluginData data) {
		super(new BorderLayout());
		_data = data;
		add(_tabs, BorderLayout.CENTER);
		for (OpSupportTabConfig tab : getConfig().getTabs()) {
			_tabs.addTab(tab.getName(), new OpSupportTabPanel(this, tab));
		}
	}

	public OpSupportConfig getConfig() {
		return _data.getOSConfig();
	}

	public OpSupportTabPanel getTabPanel(int index) {
		return (OpSupportTabPanel) _tabs.getComponentAt(index);
	}

	public int getTabCount() {
		return _tabs.getTabCount();
	}

	public OpSupportTabPanel addTab(String name) {
		OpSupportTabPanel panel = new OpSupportTabPanel(this, getConfig().addTab(name));
		_tabs.addTab(name, panel);
		_tabs.setSelectedComponent(panel);
		saveConfig();
		return panel;
	}

	public void removeSelectedTab() {
		int index = _tabs.getSelectedIndex();
		if (index >= 0) {
			getConfig().getTabs().remove(index);
			_tabs.removeTabAt(index);
			saveConfig();
		}
	}

	/** writes the alternative, the setup's block with it */
	public boolean saveConfig() {
		RssAlt alt = _data.getAlternative();
		return alt != null && alt.getIdentifier() != null && alt.writeFile(alt.getIdentifier());
	}

	/** writes the grids' edits, the run with its overrides and the setup */
	public boolean save() {
		boolean ok = true;
		for (int i = 0; i < getTabCount(); i++) {
			ok &= getTabPanel(i).saveForm();
		}
		RssRun run = getConfig().getRssRun();
		if (run != null && run.getIdentifier() != null) {
			ok &= run.writeFile(run.getIdentifier());
		}
		return saveConfig() && ok;
	}

	public void refresh() {
		RssRun run = _data.getSimMode() == null ? null : _data.getSimMode().getRssRun();
		if (run != null && run != getConfig().getRssRun()) {
			getConfig().setRssRun(run);
		} else {
			getConfig().getTabs().forEach(OpSupportTabConfig::refreshData);
		}
		for (int i = 0; i < getTabCount(); i++) {
			getTabPanel(i).fillForm();
		}
	}
}
