/*
 * Launches a compute of one simulation run for the host. It holds the compute info (the
 * alternative's name, the user interface wrapper and the forecast directory), the workspace, the
 * run and its alternative. A subclass's compute() prepares the runs with initRun (which lets it
 * adjust each run in setupRun), asks shouldCompute, computes and reports the code through
 * finishCompute. Remote cancel requests reach the launcher through the callback holder.
 */
package hec.rss.compute;

import hec.clientapp.model.ManagerProxyList;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.clientapp.model.TSDataSet;
import hec.clientapp.rmi.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.model.ComputeCanceledCallback;
import hec.model.MessagePrinter;
import hec.rss.model.ComputeStatus;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import rma.lang.NestingException;

public abstract class ComputeLauncherBase {

	/**
	 * What the host tells the launcher about the compute.
	 */
	public static class ComputeInfo {
		public String modelAltname;
		public Object uiWrapper;
		public String forecastpath;
	}

	/**
	 * Holder of the remote cancel callback: the host calls setComputeCanceled on it, and it passes
	 * the call on to the callback set by the launcher.
	 */
	public static class RMIComputeCanceledCallbackImpl implements ComputeCanceledCallback {
		private ComputeCanceledCallback callback;

		public void setCallback(ComputeCanceledCallback callback) {
			this.callback = callback;
		}

		@Override
		public void setComputeCanceled(boolean canceled) {
			if (callback != null) {
				callback.setComputeCanceled(canceled);
			}
		}
	}

	private ComputeInfo computeInfo = new ComputeInfo();
	private RmiWorkspace workspace;
	private RssRun run;
	private final RMIComputeCanceledCallbackImpl cancelCallback = new RMIComputeCanceledCallbackImpl();

	/**
	 * Gives the launcher its compute: the run must have its alternative, network and time-series
	 * data sets (see readRun).
	 */
	public void setup(ComputeInfo info, RmiWorkspace workspace, RssRun run) {
		computeInfo = info;
		this.workspace = workspace;
		this.run = run;
	}

	/**
	 * Reads a run and everything its compute needs from their files: the run, its alternative, the
	 * alternative's network and its input and output time-series data sets, wired together. The
	 * alternative finds its water-quality sets among the "rss" managers of sets.
	 */
	public static RssRun readRun(RmiWorkspace workspace, ManagerProxyListContainer sets, Identifier runId) {
		RssRun run = new RssRun();
		run.setWorkspace(workspace);
		run.setIdentifier(runId);
		if (!run.readFile(runId)) {
			return null;
		}
		Identifier altId = new Identifier(run.getAltPath());
		RssAlt alt = new RssAlt();
		alt.setWorkspace(workspace);
		alt.setProxyList(sets == null ? null : new ManagerProxyList(sets, "rss"));
		alt.setIdentifier(altId);
		if (!alt.readFile(altId)) {
			return null;
		}
		Identifier systemId = new Identifier(alt.getSystemPath());
		RssSystem system = new RssSystem();
		system.setWorkspace(workspace);
		system.setIdentifier(systemId);
		if (system.readFile(systemId)) {
			alt.setSystem(system);
		}
		alt.setTSDataSets(readDataSet(workspace, alt.getInputTSPath()), readDataSet(workspace, alt.getOutputTSPath()));
		run.setAlternative(alt);
		return run;
	}

	private static TSDataSet readDataSet(RmiWorkspace workspace, String path) {
		if (path == null) {
			return null;
		}
		Identifier id = new Identifier(path);
		TSDataSet set = new TSDataSet();
		set.setWorkspace(workspace);
		set.setIdentifier(id);
		set.readFile(id);
		return set;
	}

	public abstract int compute() throws NestingException;

	public ComputeInfo getComputeInfo() {
		return computeInfo;
	}

	public RmiWorkspace getWorkspace() {
		return workspace;
	}

	public RssRun getRun() {
		return run;
	}

	public RssAlt getAlternative() {
		return run == null ? null : run.getAlternative();
	}

	public RMIComputeCanceledCallbackImpl getRMIComputeCanceledCallbackImpl() {
		return cancelCallback;
	}

	/**
	 * Prepares a run for its compute: the forecast directory of the compute, then setupRun.
	 */
	protected void initRun(RssRun aRun) {
		aRun.setForecastDir(computeInfo.forecastpath);
		setupRun(aRun);
	}

	/**
	 * Lets a launcher adjust each run before it computes.
	 */
	protected void setupRun(RssRun aRun) {
	}

	/**
	 * Every launched run computes: nothing of an earlier compute is kept to be reused.
	 */
	protected boolean shouldCompute() {
		return true;
	}

	/**
	 * Reports how the compute ended and returns its code (0 = success).
	 */
	protected int finishCompute(int code) {
		String name = run == null ? computeInfo.modelAltname : run.getName();
		if (code == 0) {
			logMessage("Compute of " + name + " finished");
		} else {
			if (run != null && run.getLastComputeStatus() == ComputeStatus.SUCCESSFUL) {
				run.setLastComputeStatus(ComputeStatus.FAILED);
			}
			logError("Compute of " + name + " ended with code " + code);
		}
		return code;
	}

	protected void logMessage(String message) {
		MessagePrinter ui = userInterface();
		if (ui != null) {
			ui.printLogMessage(message);
		} else {
			System.out.println(message);
		}
	}

	protected void logError(String message) {
		MessagePrinter ui = userInterface();
		if (ui != null) {
			ui.printErrorMessage(message);
		} else {
			System.err.println(message);
		}
	}

	protected void logException(Exception e) {
		logError("Compute error: " + e);
		e.printStackTrace();
	}

	private MessagePrinter userInterface() {
		Object ui = run == null ? null : run.getUserInterface();
		return ui instanceof MessagePrinter ? (MessagePrinter) ui : null;
	}
}
