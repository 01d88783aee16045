/*
 * The main window of the client: the host's frame (map panel, mode bar, messages, File and Tools
 * menus) with the program's modes: watershed setup (RssConfigMode), the reservoir network
 * (RSimNetworkMode), the simulation (RSimSimulationMode) and, while water quality is switched on,
 * the water-quality mode. Its File menu adds New Watershed, Open Watershed and Watershed
 * Information.
 *
 * setHasWaterQualityMode adds or removes the water-quality mode, tells the setup mode whether the
 * water-quality option shows and queues a refresh of the map panel.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.client.HecClientFrame;
import hec.map.ButtonGifStrings;
import hec.map.MapPanel;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;
import hec.rss.map.ResSimPointerMouseAdapter;
import hec.rss.wq.client.WaterQualityMode;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

public class RssFrame extends HecClientFrame
{
	private final RssConfigMode _configMode;
	private final RSimNetworkMode _networkMode;
	private final RSimSimulationMode _simulationMode;
	private WaterQualityMode _waterQualityMode;

	public RssFrame()
	{
		super(RSS.APP_TYPE);
		_configMode = new RssConfigMode(this);
		_networkMode = new RSimNetworkMode(this);
		_simulationMode = new RSimSimulationMode(this);
		buildFileMenu();
	}

	private void buildFileMenu()
	{
		JMenu file = getFileMenu();
		int i = 0;
		JMenuItem item = new JMenuItem("New Watershed...");
		item.addActionListener(e -> newWatershedAction());
		file.insert(item, i++);
		item = new JMenuItem("Open Watershed...");
		item.addActionListener(e -> openWatershedAction());
		file.insert(item, i++);
		item = new JMenuItem("Watershed Information...");
		item.addActionListener(e -> watershedInfoAction());
		file.insert(item, i++);
		file.insertSeparator(i);
	}

	/** The watershed-setup mode. */
	public RssConfigMode getConfigMode()
	{
		return _configMode;
	}

	/** The network mode. */
	public RSimNetworkMode getNetworkMode()
	{
		return _networkMode;
	}

	/** The simulation mode. */
	public RSimSimulationMode getSimulationMode()
	{
		return _simulationMode;
	}

	/** The water-quality mode, or null while water quality is off. */
	public WaterQualityMode getWaterQualityMode()
	{
		return _waterQualityMode;
	}

	/** Adds (true) or removes (false) the water-quality mode; see the class comment. */
	public void setHasWaterQualityMode(boolean hasWaterQuality)
	{
		if (hasWaterQuality && _waterQualityMode == null)
		{
			_waterQualityMode = new WaterQualityMode(this);
			// the mode's manager lists need a workspace: give it the open one
			if (ClientApp.Workspace() != null)
			{
				_waterQualityMode.resetWorkspace();
			}
		}
		else if (!hasWaterQuality && _waterQualityMode != null)
		{
			ClientMode mode = _waterQualityMode;
			_waterQualityMode = null;
			removeMode(mode);
		}
		_configMode.setWaterQualityVisible(_waterQualityMode != null);
		EventQueue.invokeLater(new MapPanelRefresher(this));
	}

	/** The map tools of the network and simulation modes: pointer, zoom and (when allowed) pan. */
	static MapToolPanel createMapTools(MapPanel mapPanel)
	{
		MapToolPanel tools = new MapToolPanel(mapPanel);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		ButtonGifStrings gif = new ButtonGifStrings();
		gif.up = "Images/Point.gif";
		gif.down = "Images/Point.gif";
		gif.over = "Images/Point.gif";
		gif.on = "Images/Point.gif";
		gif.toolTipText = "Pointer Tool";
		gif.borderPainted = true;
		gif.adapter = ResSimPointerMouseAdapter.class.getName();
		tools.addToolButton(new JToggleButton(), gif, gbc);
		gif = new ButtonGifStrings();
		gif.up = "Images/ZoomUp.gif";
		gif.down = "Images/ZoomDown.gif";
		gif.over = "Images/ZoomUp.gif";
		gif.on = "Images/ZoomDown.gif";
		gif.toolTipText = "Zoom Tool";
		gif.borderPainted = true;
		gif.adapter = "hec.map.MouseZoomAdapter";
		gif.cursorType = Cursor.CROSSHAIR_CURSOR;
		boolean pan = Boolean.getBoolean("Map.HasPanMouseTool");
		// the last tool takes the remaining height, so the tools stay at the top
		gbc.weighty = pan ? 0.0 : 1.0;
		tools.addToolButton(new JToggleButton(), gif, gbc);
		if (pan)
		{
			gbc.weighty = 1.0;
			tools.addToolButton(new JToggleButton(), MousePanAdapter.buildDefaultButtonGifStrings(), gbc);
		}
		return tools;
	}

	private void newWatershedAction()
	{
		NewWatershedDlg dialog = new NewWatershedDlg(this);
		dialog.setVisible(true);
		if (!dialog._canceled)
		{
			((RSS) ClientApp.app()).newWatershed(dialog.getWatershedDirectory(), dialog.getTimeZone(),
				dialog.useWaterQuality());
		}
		dialog.dispose();
	}

	private void openWatershedAction()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Open Watershed");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace != null)
		{
			chooser.setCurrentDirectory(new File(workspace.getWorkspacePath()).getParentFile());
		}
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			((RSS) ClientApp.app()).openWatershed(chooser.getSelectedFile().getPath());
		}
	}

	private void watershedInfoAction()
	{
		if (ClientApp.Workspace() == null)
		{
			ClientApp.app().postWarning("No watershed is open.", "Watershed Information");
			return;
		}
		WatershedInfoDialog dialog = new WatershedInfoDialog(this, ClientApp.Workspace());
		dialog.setVisible(true);
		dialog.dispose();
	}
}
