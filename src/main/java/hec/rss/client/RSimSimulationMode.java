/*
 * The simulation mode: works on one simulation and its active run. A simulation is a directory
 * below "simulations" in the "rss" directory of the workspace, itself a workspace of the host: its
 * runs are the host's simulation runs (SimulationRun managers of model type "rss"), and the run
 * file of the run named N (an RssRun: alternative, time window, DSS output file, last compute
 * status) is the file "rss/N.rssrun" of the simulation. The tool bar shows the simulation, picks
 * the active run and shows the run's compute status (RunStatusUtils). One RssRun is kept per run
 * name, read with its alternative and network (getRssRun). The map shows the active run's network
 * (SimulationRunGlyph).
 *
 * The Simulation menu opens, creates and closes a simulation, edits the active run (its time
 * window, with its overrides: RssSimEditDialog), specifies its overrides
 * (RssSpecifyOverridesDialog, whose overrides
 * may use the results of the simulation's runs of other alternatives: UseAltResultsEditor), copies
 * the watershed's data again into the simulation for the runs chosen (CopySimulationDataDialog),
 * computes the active run (the multithreaded compute launcher, with the workspace's compute
 * options), saves the run's results to another record file, compares them with another record
 * file, refreshes the plots (AutoRefreshRunnable, also queued after every compute) and runs the rule
 * engine on the run's network (Run Engine). Its items follow the active run each time the menu
 * opens (SimulationMenuListener, SaveMenuStateListener). The Water Accounts menu opens the
 * water-account plots of the active run (one reservoir, several reservoirs, floating accounts),
 * refreshed with the other plots.
 *
 * Creating a simulation (CreateSimulationDialog: name, start, directory) makes its directory with
 * one run per alternative of the watershed, named after it: the alternative, its network and its
 * input and output time-series data sets are copied into the simulation's "rss" directory (the
 * copy points at the copied network and data sets), and the run starts at the start given and
 * lasts a day (lookback at the start), in the alternative's time step, with its record output
 * "N.dss" in the simulation's directory. Copying simulation data copies a run's alternative again
 * in the same way.
 *
 * The WQ Results menu, enabled when the active run's alternative computes water quality, shows the
 * run's water-quality output (the HDF5 file "N.h5" next to its record output): time series,
 * contour and animated profiles of a location (a subdomain of the file, chosen from those it
 * holds), computed series against an observed station's (of the water-quality mode's observed data
 * set) and the cold-water-pool volume of a reservoir (with the network's elevation-storage curves).
 * The mode has no ensemble compute: the ensemble dialogs are not opened here.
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
import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.data.TimeWindow;
import hec.gfx2d.profilePlot.ProfileDataG2dObject;
import hec.heclib.dss.CondensedReference;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.map.MapGlyphFactory;
import hec.model.AltItem;
import hec.model.MessagePrinter;
import hec.model.RunInfo;
import hec.model.RunTimeWindow;
import hec.rss.RssRmiWorkspace;
import hec.rss.client.systsplot.SystemTSPlotFrame;
import hec.rss.client.reports.AltInputReportDialog;
import hec.rss.compute.ComputeLauncherBase;
import hec.rss.compute.ExecutorServiceDelegateFactory;
import hec.rss.compute.MultithreadedComputeLauncher;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.WaterAccountSet;
import hec.rss.plugins.model.AbstractAltPluginData;
import hec.rss.plugins.opsupport.client.OpSupportFrame;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.results.ColdWaterPoolVolumeDialog;
import hec.rss.wq.client.results.ObservedTimeSeriesResultsDialog;
import hec.rss.wq.client.results.ProfilePlotDialog2;
import hec.rss.wq.client.results.SubdomainProfileRecords;
import hec.rss.wq.client.results.TimeSeriesResultsDialog;
import hec.rss.wq.client.results.WaterQualityResultsContourDialog;
import hec.rss.wq.model.ObsDatasetManager;
import hec.wqengineimpl.observed.WQObsStation;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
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
import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException;

import rma.lang.NestingException;
import rma.swing.DefaultJPanel;
import rma.util.RMAIO;

public class RSimSimulationMode extends ClientMode
{
	/** The model type of the runs. */
	static final String MODEL_TYPE = RSS.APP_TYPE;
	/** The directory of the simulations in the "rss" directory of the workspace. */
	static final String SIMULATIONS_DIRECTORY = "simulations";
	/** The extension of run files. */
	static final String RUN_EXTENSION = "rssrun";
	/** The group of the locations (subdomains) in a water-quality output file. */
	static final String WQ_SUBDOMAINS = "/Results/Subdomains";
	/** The items of the WQ Results menu (what openWaterQualityResults opens). */
	static final String WQ_TIME_SERIES = "Time Series...";
	static final String WQ_OBSERVED = "Observed and Computed...";
	static final String WQ_CONTOUR = "Contour Plot...";
	static final String WQ_PROFILES = "Profiles...";
	static final String WQ_COLD_WATER_POOL = "Cold Water Pool Volume...";

	JMenuItem _saveResultsMenu;
	JMenuItem _runDssCompareMenu;
	/** The water-account plots of the run, refreshed with the plots (made by their menu items). */
	WaterAccountPlotDialog _waterAccountPlotDialog;
	WaterAccountMultipleReservoirsPlotDialog _waterAccountMultipleReservoirsPlotDialog;
	FloatingWaterAccountDialog _floatingWaterAccountDialog;

	private final JMenu _simulationMenu = new JMenu("Simulation");
	private JMenuItem _closeItem;
	private JMenuItem _editItem;
	private JMenuItem _overridesItem;
	private JMenuItem _copyDataItem;
	private JMenuItem _computeItem;
	private JMenuItem _refreshItem;
	private JMenuItem _runEngineItem;
	private final JMenu _waterAccountMenu = new JMenu("Water Accounts");
	final JMenu _wqResultsMenu = new JMenu("WQ Results");
	/** The plots and reports of the active run's results. */
	final JMenu _resultsMenu = new JMenu("Results");
	private final JTextField _simulationField = new JTextField(15);
	private final JComboBox<String> _runCombo = new JComboBox<>();
	final JLabel _statusLabel = new JLabel();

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
		MapGlyphFactory.addMapping(SimulationRun.class.getName(), SimulationRunGlyph.class.getName());
		updateMenus();
	}

	private void buildMenus()
	{
		JMenuItem item = new JMenuItem("Open...");
		item.addActionListener(e -> openSimulationAction());
		_simulationMenu.add(item);
		item = new JMenuItem("Create...");
		item.addActionListener(e -> createSimulationAction());
		_simulationMenu.add(item);
		_closeItem = new JMenuItem("Close");
		_closeItem.addActionListener(e -> closeSimulation());
		_simulationMenu.add(_closeItem);
		item = new JMenuItem("List...");
		item.addActionListener(e -> new SimulationListReport(_frame, this).setVisible(true));
		_simulationMenu.add(item);
		_simulationMenu.addSeparator();
		_editItem = new JMenuItem("Edit...");
		_editItem.addActionListener(e -> editSimulationAction());
		_simulationMenu.add(_editItem);
		_overridesItem = new JMenuItem("Overrides...");
		_overridesItem.addActionListener(e -> overridesAction());
		_simulationMenu.add(_overridesItem);
		_copyDataItem = new JMenuItem("Copy Data...");
		_copyDataItem.addActionListener(e -> copySimulationDataAction());
		_simulationMenu.add(_copyDataItem);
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
		JMenu reportsMenu = new JMenu("Reports");
		item = new JMenuItem("User Reports...");
		item.addActionListener(e -> openUserReports());
		reportsMenu.add(item);
		item = new JMenuItem("Alternative Input Report...");
		item.addActionListener(e -> openAlternativeInputReport());
		reportsMenu.add(item);
		addMenu(reportsMenu);
		item = new JMenuItem("Operations Support...");
		item.addActionListener(e -> openOperationsSupport());
		_simulationMenu.add(item);

		for (String name : new String[] {WQ_TIME_SERIES, WQ_OBSERVED, WQ_CONTOUR, WQ_PROFILES, WQ_COLD_WATER_POOL})
		{
			item = new JMenuItem(name);
			item.addActionListener(e -> waterQualityResultsAction(name));
			_wqResultsMenu.add(item);
		}
		addMenu(_wqResultsMenu);

		resultsItem("Plot Element...", () -> PlotDialog.plotElementAction(this));
		resultsItem("Storage Balance...", () -> showResults("Storage Balance", new StorageBalancePlotPanel(getRssRun())));
		resultsItem("System Time Series...", () -> showSystemTimeSeries());
		resultsItem("Reservoir Layout...", () -> new JavaFXPlotDialog(_frame, getRssRun()).setVisible(true));
		resultsItem("Yield Analysis Results...", () -> YieldAnalysisResultsPlotDialog.open(_frame, getRssRun()));
		_resultsMenu.addSeparator();
		resultsItem("Summary Report...", () -> new RssSummaryJFrame(getRssRun()).setVisible(true));
		resultsItem("Release Decision Report...", () -> ReleaseDecisionReportEditor.report(_frame, getRssRun()));
		resultsItem("Power Report...", () -> PowerReportEditor.report(_frame, getRssRun()));
		_resultsMenu.add(ElementListReport.createMenu(() -> getRssRun().getNetwork()));
		addMenu(_resultsMenu);
	}

	private void resultsItem(String name, Runnable action)
	{
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(e -> action.run());
		_resultsMenu.add(item);
	}

	/** Shows the panel of the active run's results in a window of its own. */
	JDialog showResults(String title, JComponent panel)
	{
		JDialog dialog = new JDialog(_frame, title + " - " + getActiveRun().getName());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(panel);
		dialog.setSize(700, 550);
		dialog.setLocationRelativeTo(_frame);
		dialog.setVisible(true);
		return dialog;
	}

	/** The system time-series plot of the active run's network over its window. */
	SystemTSPlotFrame showSystemTimeSeries()
	{
		SystemTSPlotFrame plot = new SystemTSPlotFrame(_frame, "System Time Series - " + getActiveRun().getName());
		plot.setSystem(getRssRun().getNetwork(), getRssRun().getRunTimeWindow());
		plot.setLocationRelativeTo(_frame);
		plot.setVisible(true);
		return plot;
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
		_editItem.setEnabled(hasRun);
		_overridesItem.setEnabled(hasRun);
		_copyDataItem.setEnabled(_simulation != null);
		_computeItem.setEnabled(hasRun);
		_refreshItem.setEnabled(_simulation != null);
		if (_runEngineItem != null)
		{
			_runEngineItem.setEnabled(hasRun);
		}
		_saveResultsMenu.setEnabled(hasRun);
		_runDssCompareMenu.setEnabled(hasRun);
		_waterAccountMenu.setEnabled(hasRun);
		_wqResultsMenu.setEnabled(getWaterQualityOutputFile() != null);
		_resultsMenu.setEnabled(hasRun);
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
		updateManagerMaps();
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
			run = ComputeLauncherBase.readRun(_simulation, ClientApp.Workspace(), getRunFileIdentifier(runName));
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
		// the run is read first: reading it keeps the time its status was read
		getRssRun();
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
		RssRun run = ComputeLauncherBase.readRun(_simulation, ClientApp.Workspace(), id);
		if (run == null)
		{
			printMessage("Cannot read the run " + name + " with its alternative and network");
			return -1;
		}
		MessagePrinter messageArea = new MessagePrinter()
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
		};
		run.setUserInterface(messageArea);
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
		// the runs' messages reach the message area, or with several threads (or an ensemble) the progress dialog
		computeInfo.uiWrapper = messageArea;
		int threads = run.getComputeType() == 3 ? 1 : ExecutorServiceDelegateFactory.getExecutorServiceDelegate().getPoolCount();
		EnsembleRmiProgressDialog progress = threads > 1 || run.getComputeType() == 3
			? openProgressDialog(name, new File(_simulation.getWorkspacePath(), RMAIO.userNameToFileName(name) + ".log").getPath(), threads) : null;
		if (progress != null)
		{
			computeInfo.uiWrapper = progress.printer(messageArea);
			progress.setStatus("Computing " + name + " on " + threads + " thread(s)");
		}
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
		if (progress != null)
		{
			progress.setStatus(code == 0 ? "Compute finished" : "Compute ended with code " + code);
		}
		run.writeFile(id);
		Runnable keep = () -> {
			_rssRuns.put(name, run);
			_statusTimes.put(name, Math.max(System.currentTimeMillis(), run.getLastModifiedTime()));
			updateStatus();
		};
		if (EventQueue.isDispatchThread())
		{
			keep.run();
		}
		else
		{
			EventQueue.invokeLater(keep);
		}
		setPlotsToRefreshAction();
		return code;
	}

	/** Shows the progress dialog of a compute on several threads (made on the event thread). */
	private EnsembleRmiProgressDialog openProgressDialog(String name, String logFile, int threads)
	{
		EnsembleRmiProgressDialog[] dialog = new EnsembleRmiProgressDialog[1];
		Runnable open = () -> {
			dialog[0] = new EnsembleRmiProgressDialog(_frame, "Compute " + name, logFile, threads);
			dialog[0].setVisible(true);
		};
		try
		{
			if (EventQueue.isDispatchThread())
			{
				open.run();
			}
			else
			{
				EventQueue.invokeAndWait(open);
			}
		}
		catch (InterruptedException | java.lang.reflect.InvocationTargetException e)
		{
			printMessage("Cannot show the compute's progress: " + e);
		}
		return dialog[0];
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

	private void createSimulationAction()
	{
		File dir = getSimulationsDirectory();
		if (dir == null)
		{
			ClientApp.app().postWarning("Open a watershed first.", "Create Simulation");
			return;
		}
		CreateSimulationDialog dialog = new CreateSimulationDialog(_frame, dir);
		dialog.setStartTime(new HecTime(DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.US).format(LocalDate.now()), "0000"));
		dialog.setVisible(true);
		if (!dialog.isCanceled() && !createSimulation(dialog))
		{
			ClientApp.app().postError("Cannot create the simulation " + dialog.getSimulationName(), "Create Simulation");
		}
	}

	/**
	 * Makes the simulation the dialog asked for (see the header) and opens it.
	 * @return whether it was made and opened; false when the dialog was canceled
	 */
	boolean createSimulation(CreateSimulationDialog dialog)
	{
		ClientWorkspace watershed = ClientApp.Workspace();
		if (dialog.isCanceled() || watershed == null)
		{
			return false;
		}
		File directory = dialog.getSimulationDirectory();
		ClientWorkspace simulation = ClientWorkspace.open(directory.getPath());
		if (simulation == null)
		{
			return false;
		}
		HecTime start = dialog.getStartTime();
		HecTime end = new HecTime(start);
		end.addDays(1);
		for (ManagerProxy proxy : watershed.getManagerProxyList(MODEL_TYPE, RssAlt.class.getName()))
		{
			String name = proxy.getName();
			RssAlt alt = copyAlternative(simulation, name);
			if (alt == null)
			{
				printMessage("Cannot copy the alternative " + name + " into the simulation");
				continue;
			}
			RssRun run = new RssRun();
			run.setName(name);
			run.setAltPath(alt.getIdentifier().getPath());
			run.setDSSOutputFile(new File(directory, RMAIO.userNameToFileName(name) + ".dss").getPath());
			run.setRunTimeWindow(start.dateAndTime(104), end.dateAndTime(104), start.dateAndTime(104),
				alt.getTimeStep(), alt.getTimeStepIncrement());
			SimulationRun simRun = new SimulationRun();
			simRun.setName(name);
			simRun.getAltList().add(new AltItem(name, RssAlt.class.getName()));
			simRun.setIdentifier(simulation.getManagerIdentifier(MODEL_TYPE, SimulationRun.class.getName(), name, "simrun"));
			if (!run.writeFile(simulation.getManagerIdentifier(MODEL_TYPE, RssRun.class.getName(), name, RUN_EXTENSION))
				|| !simulation.saveManager(MODEL_TYPE, simRun))
			{
				printMessage("Cannot save the run " + name + " of the simulation");
			}
		}
		return openSimulation(directory.getName());
	}

	/**
	 * Copies the watershed's alternative of that name into the "rss" directory of the simulation,
	 * with its network and its input and output time-series data sets, each under the name of its
	 * file; the copy points at the copied network and data sets (at the watershed's data set when
	 * one cannot be copied).
	 * @return the copy, or null when the alternative or its network cannot be read or written
	 */
	private static RssAlt copyAlternative(ClientWorkspace simulation, String altName)
	{
		ClientWorkspace watershed = ClientApp.Workspace();
		Identifier altId = null;
		for (ManagerProxy proxy : watershed.getManagerProxyList(MODEL_TYPE, RssAlt.class.getName()))
		{
			if (altName != null && altName.equals(proxy.getName()))
			{
				altId = proxy.getId();
			}
		}
		RssAlt alt = new RssAlt();
		if (altId == null || !alt.readFile(new Identifier(altId.getPath())))
		{
			return null;
		}
		File dir = new File(simulation.getWorkspacePath(), MODEL_TYPE);
		if (alt.getSystemPath() != null)
		{
			Identifier from = new Identifier(alt.getSystemPath());
			RssSystem system = new RssSystem();
			system.setIdentifier(from);
			if (!system.readFile(from))
			{
				return null;
			}
			system.setIdentifier(new Identifier(new File(dir, new File(from.getPath()).getName()).getPath()));
			if (!system.writeFile(system.getIdentifier()))
			{
				return null;
			}
			alt.setSystem(system);
		}
		alt.setTSDataSets(copyDataSet(dir, alt.getInputTSPath()), copyDataSet(dir, alt.getOutputTSPath()));
		alt.setIdentifier(new Identifier(new File(dir, new File(altId.getPath()).getName()).getPath()));
		return alt.writeFile(alt.getIdentifier()) ? alt : null;
	}

	private static TSDataSet copyDataSet(File dir, String path)
	{
		if (path == null)
		{
			return null;
		}
		Identifier from = new Identifier(path);
		TSDataSet set = new TSDataSet();
		set.setIdentifier(from);
		if (!set.readFile(from))
		{
			return null;
		}
		// record files named relative to the watershed stay found from the simulation's directory
		set.getTSRecords().forEach(r -> r.setDSSFilename(ClientApp.Workspace().makeAbsolutePath(r.getDSSFilename())));
		set.setIdentifier(new Identifier(new File(dir, new File(path).getName()).getPath()));
		return set.writeFile(set.getIdentifier()) ? set : null;
	}

	/** The names of the simulation's runs. */
	List<String> getRunNames()
	{
		List<String> names = new ArrayList<>();
		for (ManagerProxy proxy : _runProxies)
		{
			names.add(proxy.getName());
		}
		return names;
	}

	/** The simulation's other runs (than the active one) of other alternatives, whose results overrides may use. */
	List<RssRun> getOtherRuns()
	{
		RssRun active = getRssRun();
		List<RssRun> others = new ArrayList<>();
		for (String name : getRunNames())
		{
			RssRun run = getRssRun(name);
			if (run != null && run != active && (active == null || active.getAlternative() == null
				|| run.getAlternative() == null || !active.getAlternative().getName().equals(run.getAlternative().getName())))
			{
				others.add(run);
			}
		}
		return others;
	}

	/** Edits the active run's time window and overrides (the run file is saved on OK). */
	private void editSimulationAction()
	{
		RssRun run = getRssRun();
		if (run == null)
		{
			ClientApp.app().postWarning("There is no active run.", "Edit Simulation");
			return;
		}
		new RssSimEditDialog(_frame, run, getOtherRuns()).setVisible(true);
		updateStatus();
	}

	/** Specifies the active run's overrides (the run file is saved on Apply/OK). */
	private void overridesAction()
	{
		RssRun run = getRssRun();
		if (run == null)
		{
			ClientApp.app().postWarning("There is no active run.", "Specify Overrides");
			return;
		}
		new RssSpecifyOverridesDialog(_frame, Collections.singletonList(run), getOtherRuns()).setVisible(true);
		updateStatus();
	}

	private void copySimulationDataAction()
	{
		CopySimulationDataDialog dialog = new CopySimulationDataDialog(_frame, getRunNames());
		dialog.setVisible(true);
		List<String> failed = new ArrayList<>(dialog.isCanceled() ? List.of() : dialog.getSelectedRuns());
		failed.removeAll(copySimulationData(dialog));
		if (!failed.isEmpty())
		{
			ClientApp.app().postError("Cannot copy the data of " + String.join(", ", failed), "Copy Simulation Data");
		}
	}

	/**
	 * Copies the watershed's alternative of each run the dialog chose into the simulation again
	 * (copyAlternative); the run file points at the copy and the run is read again when next needed.
	 * @return the runs copied (none when the dialog was canceled)
	 */
	List<String> copySimulationData(CopySimulationDataDialog dialog)
	{
		List<String> copied = new ArrayList<>();
		if (dialog.isCanceled() || _simulation == null)
		{
			return copied;
		}
		for (String name : dialog.getSelectedRuns())
		{
			int index = getRunNames().indexOf(name);
			SimulationRun simRun = index < 0 ? null : loadRun(_runProxies.get(index));
			String altName = null;
			for (AltItem alt : simRun == null ? new ArrayList<AltItem>() : simRun.getAltList())
			{
				if (altName == null && (alt.getModelAltClassName() == null || alt.getModelAltClassName().equals(RssAlt.class.getName())))
				{
					altName = alt.getAltName();
				}
			}
			RssAlt alt = altName == null ? null : copyAlternative(_simulation, altName);
			Identifier id = getRunFileIdentifier(name);
			RssRun run = new RssRun();
			run.setIdentifier(id);
			if (alt != null && run.readFile(id))
			{
				run.setAltPath(alt.getIdentifier().getPath());
				if (run.writeFile(id))
				{
					_rssRuns.remove(name);
					copied.add(name);
				}
			}
		}
		setActiveRun(_activeRun);
		return copied;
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

	/** Opens the user reports of the active run; null without one. */
	RssReportsJFrame openUserReports()
	{
		RssRun run = getRssRun();
		if (run == null)
		{
			return null;
		}
		RssReportsJFrame frame = new RssReportsJFrame(run);
		frame.setVisible(true);
		return frame;
	}

	/** Opens the alternative input report of the active run; null without one. */
	AltInputReportDialog openAlternativeInputReport()
	{
		RssRun run = getRssRun();
		if (run == null)
		{
			return null;
		}
		AltInputReportDialog dialog = new AltInputReportDialog(_frame, run);
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * Opens the operations-support window of the active run with its alternative's
	 * operation-support data (made when the alternative has none); null without a run.
	 */
	OpSupportFrame openOperationsSupport()
	{
		RssRun run = getRssRun();
		if (run == null || run.getAlternative() == null)
		{
			return null;
		}
		OSAltPluginData data = null;
		for (AbstractAltPluginData d : run.getAlternative().getPluginData())
		{
			data = d instanceof OSAltPluginData ? (OSAltPluginData) d : data;
		}
		if (data == null)
		{
			data = new OSAltPluginData();
			data.setAlternative(run.getAlternative());
			run.getAlternative().getPluginData().add(data);
		}
		data.setSimMode(this);
		OpSupportFrame frame = new OpSupportFrame(data, run);
		frame.setVisible(true);
		return frame;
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
	 * The active run's water-quality output file (next to its record output, named after the run);
	 * null when there is no active run or its alternative computes no water quality.
	 */
	public File getWaterQualityOutputFile()
	{
		RssRun run = getRssRun();
		String output = run == null ? null : run.getOutputFile(false);
		if (output == null || run.getAlternative() == null || !run.getAlternative().getWaterQualityOptions().shouldRunWq())
		{
			return null;
		}
		return new File(new File(output).getAbsoluteFile().getParentFile(), RMAIO.userNameToFileName(run.getName()) + ".h5");
	}

	/** The locations (subdomain groups) of the water-quality output file. */
	public static List<String> getWaterQualityLocations(File file) throws IOException
	{
		List<String> locations = new ArrayList<>();
		int fileId = -1;
		try
		{
			fileId = H5.H5Fopen(file.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
			int group = H5.H5Gopen(fileId, WQ_SUBDOMAINS, HDF5Constants.H5P_DEFAULT);
			int count = (int) H5.H5Gget_info(group).nlinks;
			H5.H5Gclose(group);
			String[] names = new String[count];
			H5.H5Gget_obj_info_all(fileId, WQ_SUBDOMAINS, names, new int[count], new int[count], new long[count],
				HDF5Constants.H5_INDEX_NAME);
			for (String name : names)
			{
				try
				{
					H5.H5Gclose(H5.H5Gopen(fileId, WQ_SUBDOMAINS + "/" + name, HDF5Constants.H5P_DEFAULT));
					locations.add(name);
				}
				catch (HDF5LibraryException notAGroup)
				{
					// the times and date stamps of all locations
				}
			}
		}
		catch (HDF5LibraryException e)
		{
			throw new IOException(e.getMessage(), e);
		}
		finally
		{
			if (fileId >= 0)
			{
				try
				{
					H5.H5Fclose(fileId);
				}
				catch (HDF5LibraryException e)
				{
					// read already
				}
			}
		}
		return locations;
	}

	/** The observed stations of the water-quality mode's observed data set (none without them). */
	List<WQObsStation> getObservedStations()
	{
		WaterQualityMode wq = _frame instanceof RssFrame ? ((RssFrame) _frame).getWaterQualityMode() : null;
		ObsDatasetManager set = wq == null ? null : wq.getSelectedObsDataSet();
		return set == null ? new ArrayList<>() : set.getStations(WQObsStation::isActive);
	}

	private void waterQualityResultsAction(String item)
	{
		File file = getWaterQualityOutputFile();
		if (file == null || !file.isFile())
		{
			ClientApp.app().postWarning("The active run has no water-quality results" + (file == null ? "." : ": " + file), "WQ Results");
			return;
		}
		try
		{
			String location = null;
			if (!WQ_COLD_WATER_POOL.equals(item))
			{
				List<String> choices = new ArrayList<>();
				if (WQ_OBSERVED.equals(item))
				{
					getObservedStations().forEach(station -> choices.add(station.getName()));
				}
				else
				{
					choices.addAll(getWaterQualityLocations(file));
				}
				if (choices.isEmpty())
				{
					ClientApp.app().postWarning(WQ_OBSERVED.equals(item) ? "There are no observed stations." : "The results hold no locations.", "WQ Results");
					return;
				}
				Object choice = JOptionPane.showInputDialog(_frame, WQ_OBSERVED.equals(item) ? "Station:" : "Location:", "WQ Results",
					JOptionPane.QUESTION_MESSAGE, null, choices.toArray(), choices.get(0));
				if (choice == null)
				{
					return;
				}
				location = choice.toString();
			}
			openWaterQualityResults(item, location);
		}
		catch (IOException | RuntimeException e)
		{
			ClientApp.app().postError("Cannot show the water-quality results: " + e.getMessage(), "WQ Results");
		}
	}

	/**
	 * Shows the water-quality results dialog of the menu item for the active run: of the location
	 * (a subdomain of the output file) for the time series, contour and profiles; of the observed
	 * station of that name for the observed and computed series; the cold-water-pool volume
	 * chooses its reservoir itself (location unused).
	 * @return the dialog shown
	 */
	Window openWaterQualityResults(String item, String location) throws IOException
	{
		RssRun run = getRssRun();
		File file = getWaterQualityOutputFile();
		if (file == null)
		{
			throw new IOException("The active run computes no water quality");
		}
		String title = _simulationName + " - " + run.getName() + " - " + location;
		Window dialog;
		switch (item)
		{
			case WQ_TIME_SERIES:
				TimeSeriesResultsDialog series = new TimeSeriesResultsDialog(_frame, title, false);
				series.setData(file, location, null);
				dialog = series;
				break;
			case WQ_OBSERVED:
				WQObsStation station = null;
				for (WQObsStation s : getObservedStations())
				{
					station = station == null && s.getName().equals(location) ? s : station;
				}
				if (station == null)
				{
					throw new IOException("No observed station " + location);
				}
				ObservedTimeSeriesResultsDialog observed = new ObservedTimeSeriesResultsDialog(_frame, title, false);
				// the alternative's observed data: the records of the observed data set the station is in
				TSDataSet observedData = new TSDataSet();
				((RssFrame) _frame).getWaterQualityMode().getSelectedObsDataSet().getActiveTSRecordProxies(observedData).forEach(TSRecordProxy::getTSRecord);
				run.getAlternative().setObservedTSDataSet(observedData);
				observed.setObsTSDataSet(run.getAlternative().getObservedTSDataSet());
				observed.setData(station, run, run.getRunTimeWindow());
				dialog = observed;
				break;
			case WQ_CONTOUR:
				WaterQualityResultsContourDialog contour = new WaterQualityResultsContourDialog(_frame, false);
				contour.setTitle(title);
				contour.setData(file, _simulationName, location, run);
				contour.setSize(1000, 700);
				dialog = contour;
				break;
			case WQ_PROFILES:
				Vector<Object> profiles = new Vector<>();
				profiles.add(new ProfileDataG2dObject(new SubdomainProfileRecords(file, location), ""));
				dialog = new ProfilePlotDialog2(_frame, title, false, profiles, new Vector<>(), false, true);
				dialog.setSize(750, 500);
				break;
			case WQ_COLD_WATER_POOL:
				dialog = new ColdWaterPoolVolumeDialog(_frame, file, new ReservoirElevationStorageProvider(run.getNetwork()));
				break;
			default:
				return null;
		}
		dialog.setLocationRelativeTo(_frame);
		dialog.setVisible(true);
		return dialog;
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

	/** Shows the active run's network on the map, and the run's status again, while the mode is current. */
	@Override
	public void updateManagerMaps()
	{
		if (_frame == null || _frame.getCurrentMode() != this)
		{
			return;
		}
		Vector<Object> maps = new Vector<>();
		if (_activeRun != null)
		{
			maps.add(_activeRun);
		}
		_frame.getMapPanel().resetManagerMaps(maps);
		updateStatus();
	}
}
