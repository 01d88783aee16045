/*
 * The simulation mode: works on one simulation and its active run. A simulation is a directory
 * below "simulations" in the "rss" directory of the workspace, itself a workspace of the host: its
 * runs are the host's simulation runs (SimulationRun managers of model type "rss"), and the run
 * file of the run named N (an RssRun: alternative, time window, DSS output file, last compute
 * status) is the file "rss/N.rssrun" of the simulation. The tool bar shows the simulation, picks
 * the active run and shows the run's compute status (RunStatusUtils). One RssRun is kept per run
 * name, read with its alternative and network (getRssRun).
 *
 * The Simulation menu opens and closes a simulation, computes the active run (the multithreaded
 * compute launcher, with the workspace's compute options), saves the run's results to another
 * record file, compares them with another record file, refreshes the plots (AutoRefreshRunnable,
 * also queued after every compute) and runs the rule engine on the run's network (Run Engine).
 * Its items follow the active run each time the menu opens (SimulationMenuListener,
 * SaveMenuStateListener). The Water Accounts menu opens the water-account plots of the active run
 * (one reservoir, several reservoirs, floating accounts), refreshed with the other plots.
 *
 * A run's status turns to "changed" when its run file was written after the status was last read
 * or computed (the times kept per run name).
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.client.HecClientFrame;
import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.clientapp.model.SimulationRun;
import hec.data.TimeWindow;
import hec.heclib.dss.CondensedReference;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.model.AltItem;
import hec.model.MessagePrinter;
import hec.model.RunInfo;
import hec.model.RunTimeWindow;
import hec.rss.RssRmiWorkspace;
import hec.rss.compute.ComputeLauncherBase;
import hec.rss.compute.MultithreadedComputeLauncher;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.WaterAccountSet;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import mil.army.usace.hec.rmi.csinterface.DSSManager;
import mil.army.usace.hec.rmi.server.DSSFileManager;

import rma.lang.NestingException;
import rma.swing.DefaultJPanel;

public class RSimSimulationMode extends ClientMode
{
	/** The model type of the runs. */
	static final String MODEL_TYPE = RSS.APP_TYPE;
	/** The directory of the simulations in the "rss" directory of the workspace. */
	static final String SIMULATIONS_DIRECTORY = "simulations";
	/** The extension of run files. */
	static final String RUN_EXTENSION = "rssrun";

	JMenuItem _saveResultsMenu;
	JMenuItem _runDssCompareMenu;
	/** The water-account plots of the run, refreshed with the plots (made by their menu items). */
	WaterAccountPlotDialog _waterAccountPlotDialog;
	WaterAccountMultipleReservoirsPlotDialog _waterAccountMultipleReservoirsPlotDialog;
	FloatingWaterAccountDialog _floatingWaterAccountDialog;

	private final JMenu _simulationMenu = new JMenu("Simulation");
	private JMenuItem _closeItem;
	private JMenuItem _computeItem;
	private JMenuItem _refreshItem;
	private JMenuItem _runEngineItem;
	private final JMenu _waterAccountMenu = new JMenu("Water Accounts");
	private final JTextField _simulationField = new JTextField(15);
	private final JComboBox<String> _runCombo = new JComboBox<>();
	private final JLabel _statusLabel = new JLabel();

	private ClientWorkspace _simulation;
	private String _simulationName;
	private final List<ManagerProxy> _runProxies = new ArrayList<>();
	private SimulationRun _activeRun;
	private final Map<String, RssRun> _rssRuns = new HashMap<>();
	/** Per run name: when its status was last read or computed. */
	private final Map<String, Long> _statusTimes = new HashMap<>();
	private boolean _filling;
	private ResSimAdvancedOptionsPanel _advancedOptionsPanel;

	public RSimSimulationMode(HecClientFrame frame)
	{
		super(frame);
		setMenuName("Simulation");
		buildMenus();
		buildToolBar();
		if (frame != null)
		{
			setMapTools(RssFrame.createMapTools(frame.getMapPanel()));
		}
		updateMenus();
	}

	private void buildMenus()
	{
		JMenuItem item = new JMenuItem("Open...");
		item.addActionListener(e -> openSimulationAction());
		_simulationMenu.add(item);
		_closeItem = new JMenuItem("Close");
		_closeItem.addActionListener(e -> closeSimulation());
		_simulationMenu.add(_closeItem);
		_simulationMenu.addSeparator();
		_computeItem = new JMenuItem("Compute");
		_computeItem.addActionListener(e -> computeAction());
		_simulationMenu.add(_computeItem);
		_simulationMenu.addSeparator();
		_saveResultsMenu = new JMenuItem("Save Results...");
		_saveResultsMenu.addActionListener(e -> saveResultsAction());
		_simulationMenu.add(_saveResultsMenu);
		_runDssCompareMenu = new JMenuItem("Compare Results...");
		_runDssCompareMenu.addActionListener(e -> compareResultsAction());
		_simulationMenu.add(_runDssCompareMenu);
		_simulationMenu.addSeparator();
		_refreshItem = new JMenuItem("Refresh Plots");
		_refreshItem.addActionListener(new PlotsRefreshListener(this));
		_simulationMenu.add(_refreshItem);
		_runEngineItem = new JMenuItem("Run Engine");
		_runEngineItem.addActionListener(new RunEngineListener(this));
		_simulationMenu.add(_runEngineItem);
		_simulationMenu.addMenuListener(new SimulationMenuListener(this));
		_simulationMenu.addMenuListener(new SaveMenuStateListener(this));
		addMenu(_simulationMenu);

		item = new JMenuItem("Plot...");
		item.addActionListener(e -> openWaterAccountPlot());
		_waterAccountMenu.add(item);
		item = new JMenuItem("Plot Multiple Reservoirs...");
		item.addActionListener(e -> openWaterAccountMultipleReservoirsPlot());
		_waterAccountMenu.add(item);
		item = new JMenuItem("Floating Water Accounts...");
		item.addActionListener(e -> openFloatingWaterAccountPlot());
		_waterAccountMenu.add(item);
		addMenu(_waterAccountMenu);
	}

	private void buildToolBar()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		panel.add(new JLabel("Simulation:"));
		_simulationField.setEditable(false);
		panel.add(_simulationField);
		panel.add(new JLabel("Run:"));
		_runCombo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
		_runCombo.addActionListener(e -> {
			if (!_filling)
			{
				int index = _runCombo.getSelectedIndex();
				setActiveRun(index >= 0 ? loadRun(_runProxies.get(index)) : null);
			}
		});
		panel.add(_runCombo);
		panel.add(_statusLabel);
		addToolBarComponent(panel);
	}

	/** The simulation menu's items follow the simulation and its active run. */
	void updateMenus()
	{
		boolean hasRun = getActiveRun() != null;
		_closeItem.setEnabled(_simulation != null);
		_computeItem.setEnabled(hasRun);
		_refreshItem.setEnabled(_simulation != null);
		if (_runEngineItem != null)
		{
			_runEngineItem.setEnabled(hasRun);
		}
		_saveResultsMenu.setEnabled(hasRun);
		_runDssCompareMenu.setEnabled(hasRun);
		_waterAccountMenu.setEnabled(hasRun);
	}

	/** The directory of the simulations of the open workspace, or null. */
	File getSimulationsDirectory()
	{
		RssRmiWorkspace rss = RSS.rssWorkspace();
		if (rss == null)
		{
			return null;
		}
		try
		{
			return new File(rss.getWorkspacePath(), SIMULATIONS_DIRECTORY);
		}
		catch (RemoteException e)
		{
			return null;
		}
	}

	/** The names of the simulations of the open workspace, sorted. */
	public List<String> getSimulationNames()
	{
		List<String> names = new ArrayList<>();
		File dir = getSimulationsDirectory();
		File[] files = dir == null ? null : dir.listFiles(File::isDirectory);
		if (files != null)
		{
			for (File file : files)
			{
				names.add(file.getName());
			}
		}
		names.sort(String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/**
	 * Opens the simulation of that name (closing the open one) and makes its first run active.
	 * @return whether it was opened
	 */
	public boolean openSimulation(String name)
	{
		File dir = getSimulationsDirectory();
		if (dir == null || name == null || !new File(dir, name).isDirectory())
		{
			return false;
		}
		closeSimulation();
		ClientWorkspace simulation = ClientWorkspace.open(new File(dir, name).getPath());
		if (simulation == null)
		{
			ClientApp.app().postError("Cannot open the simulation " + name, "Open Simulation");
			return false;
		}
		_simulation = simulation;
		_simulationName = name;
		_simulationField.setText(name);
		_runProxies.addAll(simulation.getManagerProxyList(MODEL_TYPE, SimulationRun.class.getName()));
		_filling = true;
		for (ManagerProxy proxy : _runProxies)
		{
			_runCombo.addItem(proxy.getName());
		}
		_runCombo.setSelectedIndex(_runProxies.isEmpty() ? -1 : 0);
		_filling = false;
		setActiveRun(_runProxies.isEmpty() ? null : loadRun(_runProxies.get(0)));
		return true;
	}

	/** Closes the open simulation. */
	public void closeSimulation()
	{
		_filling = true;
		_runCombo.removeAllItems();
		_filling = false;
		_runProxies.clear();
		_rssRuns.clear();
		_statusTimes.clear();
		_simulation = null;
		_simulationName = null;
		_simulationField.setText("");
		setActiveRun(null);
	}

	private SimulationRun loadRun(ManagerProxy proxy)
	{
		Manager manager = _simulation == null || proxy == null ? null : _simulation.openManager(MODEL_TYPE, proxy.getId());
		return manager instanceof SimulationRun ? (SimulationRun) manager : null;
	}

	/** Makes the run (one of the simulation's; null for none) the active one. */
	public void setActiveRun(SimulationRun run)
	{
		_activeRun = run;
		int index = -1;
		for (int i = 0; run != null && i < _runProxies.size(); i++)
		{
			if (run.getName() != null && run.getName().equals(_runProxies.get(i).getName()))
			{
				index = i;
			}
		}
		if (_runCombo.getSelectedIndex() != index)
		{
			_filling = true;
			_runCombo.setSelectedIndex(index);
			_filling = false;
		}
		updateStatus();
		updateMenus();
	}

	/** The active run, or null when there is none. */
	public SimulationRun getActiveRun()
	{
		return _activeRun;
	}

	/** The open simulation (the managers of its runs), or null. */
	public ManagerProxyListContainer getSimulation()
	{
		return _simulation;
	}

	/**
	 * What the host knows of the run's model runs: one entry, the run's name, when the run
	 * computes an alternative of this program (its alternatives name this program's class or none);
	 * else one null entry.
	 */
	public List<RunInfo> getRunInfo(SimulationRun run)
	{
		RunInfo info = null;
		if (run != null)
		{
			for (AltItem alt : run.getAltList())
			{
				if (alt.getModelAltClassName() == null || alt.getModelAltClassName().equals(RssAlt.class.getName()))
				{
					info = new RunInfo();
					info.runName = run.getName();
					break;
				}
			}
		}
		List<RunInfo> list = new ArrayList<>();
		list.add(info);
		return list;
	}

	/** The identifier of the run file of the run of that name in the open simulation. */
	Identifier getRunFileIdentifier(String runName)
	{
		return _simulation.getManagerIdentifier(MODEL_TYPE, RssRun.class.getName(), runName, RUN_EXTENSION);
	}

	/**
	 * The run of that name of the open simulation, read once with its alternative and network; null
	 * when there is no simulation or the run cannot be read.
	 */
	public RssRun getRssRun(String runName)
	{
		if (_simulation == null || runName == null)
		{
			return null;
		}
		RssRun run = _rssRuns.get(runName);
		if (run == null)
		{
			run = ComputeLauncherBase.readRun(_simulation, getRunFileIdentifier(runName));
			if (run != null)
			{
				_rssRuns.put(runName, run);
				_statusTimes.put(runName, run.getLastModifiedTime());
			}
		}
		return run;
	}

	/** The active run's RssRun, or null. */
	public RssRun getRssRun()
	{
		List<RunInfo> info = getRunInfo(_activeRun);
		return info.get(0) == null ? null : getRssRun(info.get(0).runName);
	}

	/** The time window of the active run, or null. */
	public TimeWindow getSimTimeWindow()
	{
		RssRun run = getRssRun();
		RunTimeWindow window = run == null ? null : run.getRunTimeWindow();
		if (window == null)
		{
			return null;
		}
		return new TimeWindow(window.getStartTime().getJavaDate(0), true, window.getEndTime().getJavaDate(0), true);
	}

	/** The compute status of the active run, as the tool bar shows it (HTML). */
	public String getRunStatusText()
	{
		if (_activeRun == null)
		{
			return "";
		}
		Long time = _statusTimes.get(_activeRun.getName());
		long t = time == null ? 0L : time;
		return RunStatusUtils.computeStatusText(_activeRun, t, t, t);
	}

	private void updateStatus()
	{
		_statusLabel.setText(_activeRun == null ? "" : "<html>Status: " + getRunStatusText() + "</html>");
	}

	/**
	 * Computes the active run: reads it again with its alternative and network, gives the network
	 * the workspace's compute options, computes it with the multithreaded launcher, keeps its
	 * status in its run file and queues the refresh of the plots.
	 * @return the launcher's code (0 success, 3 canceled, other failure); -1 without an active run
	 */
	public int computeActiveRun()
	{
		List<RunInfo> info = getRunInfo(_activeRun);
		if (_simulation == null || info.get(0) == null)
		{
			return -1;
		}
		String name = info.get(0).runName;
		Identifier id = getRunFileIdentifier(name);
		RssRun run = ComputeLauncherBase.readRun(_simulation, id);
		if (run == null)
		{
			printMessage("Cannot read the run " + name + " with its alternative and network");
			return -1;
		}
		run.setUserInterface(new MessagePrinter()
		{
			@Override
			public void printLogMessage(String message)
			{
				printMessage(message);
			}

			@Override
			public void printErrorMessage(String message)
			{
				printMessage(message);
			}
		});
		RssRmiWorkspace rss = RSS.rssWorkspace();
		if (rss != null && run.getNetwork() != null)
		{
			try
			{
				run.getNetwork().setComputeOptions(rss.getRssComputeOptions());
			}
			catch (RemoteException e)
			{
				printMessage("Computing with the default compute options: " + e.getMessage());
			}
		}
		ComputeLauncherBase.ComputeInfo computeInfo = new ComputeLauncherBase.ComputeInfo();
		computeInfo.modelAltname = run.getAlternative().getName();
		MultithreadedComputeLauncher launcher = new MultithreadedComputeLauncher();
		launcher.setup(computeInfo, _simulation, run);
		int code;
		try
		{
			code = launcher.compute();
		}
		catch (NestingException | RuntimeException e)
		{
			printMessage("Compute of " + name + " failed: " + e);
			code = 1;
		}
		run.writeFile(id);
		_rssRuns.put(name, run);
		_statusTimes.put(name, Math.max(System.currentTimeMillis(), run.getLastModifiedTime()));
		updateStatus();
		setPlotsToRefreshAction();
		return code;
	}

	private void printMessage(String message)
	{
		if (_frame != null)
		{
			_frame.printMessage(message);
		}
		else
		{
			System.out.println(message);
		}
	}

	/** Queues the refresh of the plots and the water-account dialogs. */
	void setPlotsToRefreshAction()
	{
		EventQueue.invokeLater(new AutoRefreshRunnable(this));
	}

	/**
	 * Copies the active run's record (DSS) output file to the file.
	 * @return whether it was copied
	 */
	public boolean saveResults(String toFile)
	{
		RssRun run = getRssRun();
		String from = run == null ? null : run.getDSSOutputFile();
		if (from == null || toFile == null || !new File(from).isFile())
		{
			return false;
		}
		try
		{
			dssManager(run).close(from);
			return _simulation.getFileManager().copyFile(new Identifier(from), new Identifier(toFile));
		}
		catch (RemoteException e)
		{
			printMessage("Cannot save the results to " + toFile + ": " + e.getMessage());
			return false;
		}
	}

	private static DSSManager dssManager(RssRun run)
	{
		DSSManager manager = run.getNetwork() != null ? run.getDSSFileManager() : null;
		return manager != null ? manager : new DSSFileManager();
	}

	/**
	 * Compares the active run's record (DSS) output file with another record file: the records
	 * only one of them has, and the time series whose times or values differ.
	 * @return one line per difference (empty when they agree); null without an active run's output
	 */
	public List<String> compareResults(String otherFile)
	{
		RssRun run = getRssRun();
		String file = run == null ? null : run.getDSSOutputFile();
		if (file == null || otherFile == null)
		{
			return null;
		}
		DSSManager dss = dssManager(run);
		List<String> differences = new ArrayList<>();
		try
		{
			Set<String> ours = pathnames(dss, file);
			Set<String> theirs = pathnames(dss, otherFile);
			for (String path : ours)
			{
				if (!theirs.contains(path))
				{
					differences.add("Only in " + file + ": " + path);
				}
				else if (!sameSeries(dss.readTS(new DSSIdentifier(file, path), false),
					dss.readTS(new DSSIdentifier(otherFile, path), false)))
				{
					differences.add("Differs: " + path);
				}
			}
			for (String path : theirs)
			{
				if (!ours.contains(path))
				{
					differences.add("Only in " + otherFile + ": " + path);
				}
			}
		}
		catch (RemoteException | FileNotFoundException e)
		{
			differences.add("Cannot compare: " + e.getMessage());
		}
		return differences;
	}

	private static Set<String> pathnames(DSSManager dss, String file) throws RemoteException
	{
		Set<String> paths = new LinkedHashSet<>();
		List<CondensedReference> catalog = dss.getCondensedCatalog(file);
		if (catalog != null)
		{
			for (CondensedReference ref : catalog)
			{
				paths.add(ref.getNominalPathname());
			}
		}
		return paths;
	}

	private static boolean sameSeries(TimeSeriesContainer a, TimeSeriesContainer b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		if (a.numberValues != b.numberValues)
		{
			return false;
		}
		for (int i = 0; i < a.numberValues; i++)
		{
			double tolerance = 1e-6 * Math.max(1.0, Math.abs(a.values[i]));
			if (a.times[i] != b.times[i] || Math.abs(a.values[i] - b.values[i]) > tolerance)
			{
				return false;
			}
		}
		return true;
	}

	private void openSimulationAction()
	{
		List<String> names = getSimulationNames();
		if (names.isEmpty())
		{
			ClientApp.app().postWarning("The watershed has no simulations.", "Open Simulation");
			return;
		}
		Object name = JOptionPane.showInputDialog(_frame, "Simulation:", "Open Simulation",
			JOptionPane.QUESTION_MESSAGE, null, names.toArray(), names.get(0));
		if (name != null)
		{
			openSimulation(name.toString());
		}
	}

	private void computeAction()
	{
		_computeItem.setEnabled(false);
		_frame.setWaitCursor();
		Thread thread = new Thread(() -> {
			int code = computeActiveRun();
			EventQueue.invokeLater(() -> {
				_frame.setDefaultCursor();
				updateMenus();
				printMessage(code == 0 ? "Compute finished" : "Compute ended with code " + code);
			});
		}, "Compute " + (_activeRun != null ? _activeRun.getName() : ""));
		thread.start();
	}

	private void saveResultsAction()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Save Results");
		if (chooser.showSaveDialog(_frame) == JFileChooser.APPROVE_OPTION
			&& !saveResults(chooser.getSelectedFile().getPath()))
		{
			ClientApp.app().postError("Cannot save the results to " + chooser.getSelectedFile(), "Save Results");
		}
	}

	private void compareResultsAction()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Compare Results With");
		if (chooser.showOpenDialog(_frame) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		List<String> differences = compareResults(chooser.getSelectedFile().getPath());
		String text = differences == null ? "The active run has no results."
			: differences.isEmpty() ? "No differences." : String.join("\n", differences);
		JTextArea area = new JTextArea(text, Math.min(20, Math.max(3, differences == null ? 3 : differences.size())), 60);
		area.setEditable(false);
		JOptionPane.showMessageDialog(_frame, new JScrollPane(area), "Compare Results", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The active run when its alternative has water accounts (the plots read the run's results of
	 * the accounts); else null, after telling the user.
	 */
	RssRun getWaterAccountRun(String title)
	{
		RssRun run = getRssRun();
		if (run == null)
		{
			ClientApp.app().postWarning("There is no active run.", title);
			return null;
		}
		WaterAccountSet set = run.getAlternative().getWaterAccountSet();
		if (set == null || set.getWaterAccounts().isEmpty())
		{
			ClientApp.app().postWarning("The alternative " + run.getAlternative().getName() + " has no water accounts.", title);
			return null;
		}
		return run;
	}

	/** Opens the water-account plot of one reservoir for the active run (in place of the one before). */
	void openWaterAccountPlot()
	{
		RssRun run = getWaterAccountRun("Water Account Plot");
		if (run == null)
		{
			return;
		}
		if (_waterAccountPlotDialog != null)
		{
			_waterAccountPlotDialog.dispose();
		}
		_waterAccountPlotDialog = new WaterAccountPlotDialog();
		_waterAccountPlotDialog.fillDialog(run);
		_waterAccountPlotDialog.setLocationRelativeTo(_frame);
		_waterAccountPlotDialog.setVisible(true);
	}

	/** Opens the water-account plot of several reservoirs for the active run (in place of the one before). */
	void openWaterAccountMultipleReservoirsPlot()
	{
		RssRun run = getWaterAccountRun("Water Account Plot");
		if (run == null)
		{
			return;
		}
		if (_waterAccountMultipleReservoirsPlotDialog != null)
		{
			_waterAccountMultipleReservoirsPlotDialog.dispose();
		}
		_waterAccountMultipleReservoirsPlotDialog = new WaterAccountMultipleReservoirsPlotDialog();
		_waterAccountMultipleReservoirsPlotDialog.fillDialog(run);
		_waterAccountMultipleReservoirsPlotDialog.setLocationRelativeTo(_frame);
		_waterAccountMultipleReservoirsPlotDialog.setVisible(true);
	}

	/** Opens the floating water-account plot for the active run (in place of the one before). */
	void openFloatingWaterAccountPlot()
	{
		RssRun run = getWaterAccountRun("Floating Water Accounts");
		if (run == null)
		{
			return;
		}
		if (_floatingWaterAccountDialog != null)
		{
			_floatingWaterAccountDialog.dispose();
		}
		_floatingWaterAccountDialog = new FloatingWaterAccountDialog(_frame);
		if (_floatingWaterAccountDialog.fillDialog(run))
		{
			_floatingWaterAccountDialog.setVisible(true);
		}
	}

	/**
	 * The Options dialog's page of the watershed's compute and advanced options; the
	 * water-quality mode shows its own while it is on.
	 */
	@Override
	public DefaultJPanel[] getModuleOptionsPanels()
	{
		if (_frame instanceof RssFrame && ((RssFrame) _frame).getWaterQualityMode() != null)
		{
			return null;
		}
		if (_advancedOptionsPanel == null)
		{
			_advancedOptionsPanel = new ResSimAdvancedOptionsPanel();
		}
		return new DefaultJPanel[] {_advancedOptionsPanel};
	}

	/** A new workspace is open: the simulation of the one before is gone. */
	@Override
	public void resetWorkspace()
	{
		super.resetWorkspace();
		closeSimulation();
	}

	/** The run's status is shown again when the mode becomes current. */
	@Override
	public void updateManagerMaps()
	{
		if (_frame == null || _frame.getCurrentMode() != this)
		{
			return;
		}
		_frame.getMapPanel().resetManagerMaps(new Vector<>());
		updateStatus();
	}
}
