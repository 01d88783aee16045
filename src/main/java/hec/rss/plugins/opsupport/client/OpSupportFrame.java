/*
 * The operation-support window of a run (simulation mode ▸ Operations Support): the main panel
 * with a tab per tab of the alternative's operation-support setup. The File menu saves (the
 * grid's edits into the records and the run's overrides, the run, and the setup with the
 * alternative), refreshes the grid from the simulation's current run (after a compute) and
 * closes; the Tab menu adds and removes tabs.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.model.RssRun;
import hec.rss.plugins.opsupport.model.OSAltPluginData;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class OpSupportFrame extends JFrame {

	private static final OsiTableProperties TABLE_PROPERTIES = new OsiTableProperties();

	private final OpSupportMainPanel _mainPanel;

	public OpSupportFrame(OSAltPluginData data, RssRun run) {
		super("Operations Support - " + run.getName());
		data.getOSConfig().setRssRun(run);
		_mainPanel = new OpSupportMainPanel(data);
		getContentPane().add(_mainPanel);
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		item(file, "Save", _mainPanel::save);
		item(file, "Refresh", this::refresh);
		file.addSeparator();
		item(file, "Close", this::dispose);
		bar.add(file);
		JMenu tab = new JMenu("Tab");
		item(tab, "Add Tab...", () -> {
			String name = JOptionPane.showInputDialog(this, "Tab name:", "Add Tab", JOptionPane.PLAIN_MESSAGE);
			if (name != null && !name.isBlank()) {
				_mainPanel.addTab(name.trim());
			}
		});
		item(tab, "Remove Tab", () -> _mainPanel.removeSelectedTab());
		bar.add(tab);
		setJMenuBar(bar);
		setSize(900, 600);
	}

	private static void item(JMenu menu, String name, Runnable action) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(e -> action.run());
		menu.add(item);
	}

	public static OsiTableProperties getTableProperties() {
		return TABLE_PROPERTIES;
	}

	public OpSupportMainPanel getMainPanel() {
		return _mainPanel;
	}

	public void refresh() {
		_mainPanel.refresh();
	}
}
