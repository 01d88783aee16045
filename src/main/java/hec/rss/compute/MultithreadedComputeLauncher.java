/*
 * Runs one RSS compute across several threads. compute sizes the job from the executor pool.
 * finishSetup fills the run and alternative arrays with separately read copies of the first run's
 * model objects, and checkUniqueRuns rejects any instance shared between slots. Each run is then
 * submitted to an ExecutorCompletionService, and results are collected in completion order and
 * reduced to one code for finishCompute. The runs field is shared with setComputeCanceled, which
 * flags every run's system and shuts the executor down.
 */
package hec.rss.compute;

import hec.clientapp.model.TSDataSet;
import hec.io.Identifier;
import hec.model.ComputeCanceledCallback;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;

import mil.army.usace.hec.rmi.server.RemoteWrapper;

import rma.lang.NestingException;

public class MultithreadedComputeLauncher extends ComputeLauncherBase implements ComputeCanceledCallback
{

  private int jobCount;
  protected MultiRunUserInterface multiRunUI;
  protected RemoteWrapper remoteWrapper;
  private ResSimExecutorServiceDelegate executorDelegate;
  private ExecutorCompletionService completionService;
  /**
   * One run per thread, with slot 0 holding the launcher's own run; the slots are nulled when
   * compute exits.
   */
  private RssRun[] runs;

  @Override
  public int compute() throws NestingException
  {
    RssRun run0;
    int jobCount;
    executorDelegate = ExecutorServiceDelegateFactory.getExecutorServiceDelegate();
    // The thread count starts at the executor's pool size: a pool of 4 gives 4 runs, unless the
    // run's compute type is 3, which forces 1.
    jobCount = executorDelegate.getPoolCount();
    run0 = getRun();
    // the ensemble compute runs on a single thread
    if (run0.getComputeType() == 3)
    {
      getAlternative().printErrorMessage("Native Ensemble Compute");
      jobCount = 1;
    }
    // a run without a network fails on its own: there is nothing to copy for other threads
    else if (getAlternative().getSystem() == null)
      jobCount = 1;
    else
      jobCount = limitPoolCount(jobCount);

    runs = new RssRun[jobCount];
    RssAlt[] altlist = new RssAlt[jobCount];
    runs[0] = run0;
    altlist[0] = this.getAlternative();
    // When a remote cancel callback exists, this launcher becomes its target, so cancel requests
    // reach setComputeCanceled.
    if (getRMIComputeCanceledCallbackImpl() != null)
      getRMIComputeCanceledCallbackImpl().setCallback(this);
    // checkUniqueRuns reads every slot, so slots 1 onward must be filled first.
    finishSetup(runs, altlist);
    // If any two slots share a run, alternative or system, nothing is submitted and finishCompute
    // gets code 1.
    if (!checkUniqueRuns(runs))
      return finishCompute(1);
    try
    {
      if (shouldCompute())
      {
        completionService = new ExecutorCompletionService(executorDelegate);
        long startTime;

        startTime = System.currentTimeMillis();

        for (int i = 0; i < runs.length; i++)
        {
          logMessage("Launching run thread " + (i + 1));
          // Each RssRun is submitted as a task; its return value becomes the future's result.
          completionService.submit(runs[i]);
        }
        int result = 0;
        for (int i = 0; i < runs.length; i++)
        {
          // take blocks until any run finishes, so i counts completions, not run indexes.
          Future f = completionService.take();
          if (runs[0].getLogLevel() > 7)
            System.out.println("compute:took future " + i);
          Object o;
          try
          {
            o = f.get();
            if (runs[0].getLogLevel() > 7)
              System.out.println("compute:got return=" + o + " " + i);
          }
          catch (Exception e)
          {
            System.out.println("compute:Exception on get() for compute to finish " + e);
            e.printStackTrace();
            // A run whose result can't be fetched counts as code 1.
            o = 1;
            if (e.getCause() != null)
              logError("Error during compute " + e.getCause());
          }
          // The last nonzero Integer taken wins. If runs finish returning 0, 2, 0 the result is 2;
          // if they finish returning 2 and then 5, it is 5. Non-Integer results are ignored.
          if ((o instanceof Integer))
            if (((Integer) o).intValue() != 0)
              result = ((Integer) o).intValue();
        }

        long e1 = System.currentTimeMillis();
        // Wall-clock time truncated by integer division: 12,900 ms logs as 12 seconds.
        logMessage("Total Compute Time (All Threads) is " + (e1 - startTime) / 1000L + " seconds");
        return finishCompute(result);
      }

      // Reached when shouldCompute declines; the method then returns 1 after the finally block.
      logMessage("*** Skipping RSS alternative " + getComputeInfo().modelAltname + " ***");
    }
    catch (Exception e)
    {
      logException(e);
      // A failure while launching or collecting gives code 2 without calling finishCompute.
      return 2;
    }
    finally
    {
      // Clears both arrays whatever the outcome; the runs field keeps the emptied array, which is
      // why setComputeCanceled skips null slots.
      Arrays.fill(runs, null);
      Arrays.fill(altlist, null);
    }
    return 1;
  }

  /**
   * Fills the remaining slots of the arrays with copies of the first run,
   * its alternative, system and time series data sets.
   */
  private void finishSetup(RssRun[] runs, RssAlt[] alts) throws NestingException
  {
    // The multi-run interface is created once and reused by later computes; it is told the thread
    // and task counts each time.
    if (multiRunUI == null)
      multiRunUI = new MultiRunUserInterface(getComputeInfo().uiWrapper);
    multiRunUI.setThreadCount(runs.length);
    multiRunUI.setTaskNumber(runs.length);
    RssRun run0 = runs[0];
    // compute fills slot 0 before calling this method.
    initRun(run0);
    RssAlt alt0 = alts[0];
    RssSystem system0 = alt0.getSystem();
    TSDataSet inputSet = alt0.getInputTSDataSet();
    TSDataSet outputSet = alt0.getOutputTSDataSet();
    TSDataSet outputCopy = null;
    Identifier runId = run0.getIdentifier();
    Identifier altId = alt0.getIdentifier();
    Identifier systemId = system0 == null ? null : system0.getIdentifier();
    Identifier inputId = inputSet == null ? null : inputSet.getIdentifier();
    Identifier outputId = null;
    // With no output set, outputId stays null and every copied alternative gets a null output set.
    if (outputSet != null)
      outputId = outputSet.getIdentifier();
    RemoteWrapper wrapper = new RemoteWrapper();
    wrapper.setRemote(getWorkspace());
    // Every other slot gets objects built anew and read from the same identifiers, so no thread
    // shares a run, alternative, system or data set instance with slot 0.
    for (int i = 1; i < runs.length; i++)
    {
      RssRun run = new RssRun();
      run.setWorkspace(run0.getWorkspace());
      run.setUserInterface(run0.getUserInterface());
      run.setProxyList(run0.getProxyList());
      run.setIdentifier(runId);
      run.readFile(runId);

      RssAlt alt = new RssAlt();
      alt.setWorkspace(alt0.getWorkspace());
      alt.setUserInterface(alt0.getUserInterface());
      alt.setProxyList(alt0.getProxyList());
      alt.setIdentifier(altId);
      alt.readFile(altId);

      TSDataSet inputCopy = null;
      if (inputSet != null)
      {
        inputCopy = new TSDataSet();
        inputCopy.setWorkspace(inputSet.getWorkspace());
        inputCopy.setUserInterface(inputSet.getUserInterface());
        inputCopy.setProxyList(inputSet.getProxyList());
        inputCopy.setIdentifier(inputId);
        inputCopy.readFile(inputId);
      }

      if (outputId != null)
      {
        outputCopy = new TSDataSet();
        outputCopy.setWorkspace(outputSet.getWorkspace());
        outputCopy.setUserInterface(outputSet.getUserInterface());
        outputCopy.setProxyList(outputSet.getProxyList());
        outputCopy.setIdentifier(outputId);
        outputCopy.readFile(outputId);
      }

      RssSystem system = new RssSystem();
      system.setWorkspace(system0.getWorkspace());
      system.setUserInterface(system0.getUserInterface());
      system.setProxyList(system0.getProxyList());
      system.setIdentifier(systemId);
      system.readFile(systemId);

      // Wires the copies together the same way as slot 0: system and data sets on the alternative,
      // and the alternative on the run.
      alt.setSystem(system);
      alt.setTSDataSets(inputCopy, outputCopy);
      run.setAltPath(getAlternative().getIdentifier().getPath());
      run.setAlternative(alt);
      long runModifiedTime = run0.getRunModifiedTime();
      run.setRunId(run0.getRunId());
      run.setForecastDir(getComputeInfo().forecastpath);
      run.setName(run0.getName());
      run.setDSSOutputFile(run0.getDSSOutputFile());
      run.setComputeType(run0.getComputeType());
      run.setLastModifiedTime(runModifiedTime);
      initRun(run);
      runs[i] = run;
      alts[i] = alt;
      // Copied alternatives are marked read-only; slot 0's alternative is not marked here.
      alt.setReadOnly(true);
      // Each copied system takes slot 0's system index.
      system.setIndex(alts[0].getSystemIndex());
    }
  }

  /**
   * Returns the pool count unchanged; a subclass may override it to cap the thread count.
   */
  protected int limitPoolCount(int jobCount)
  {
    return jobCount;
  }

  @Override
  protected void setupRun(RssRun run)
  {
    // Every run passed here is given the shared multi-run interface in place of its own.
    run.setUserInterface(multiRunUI);
  }

  /**
   * Three passes over the runs share one HashSet, cleared between passes, and test runs, then
   * alternatives, then systems, with equality decided by each class's equals and hashCode.
   * Example: if slot 2 held the same run as slot 0, the first pass finds it at i = 2, prints every
   * run's hash code and returns false.
   */
  protected boolean checkUniqueRuns(RssRun[] runs)
  {
    Set<Object> runSet = new HashSet<>();
    for (int i = 0; i < runs.length; i++)
    {
      if (runSet.contains(runs[i]))
      {
        runs[i].printErrorMessage("Duplicate Run found in Array. Aborting");
        System.out.println("finishSetup:duplicate run found in run array");
        for (int j = 0; j < runs.length; j++)
          System.out.println("finishSetup:Run[" + j + "]=" + runs[j].hashCode());
        return false;
      }
      runSet.add(runs[i]);
    }
    runSet.clear();

    for (int i = 0; i < runs.length; i++)
    {
      if (runSet.contains(runs[i].getAlternative()))
      {
        runs[i].printErrorMessage("Duplicate Alternative found in Array. Aborting");
        System.out.println("finishSetup:duplicate alternative found in run array");
        for (int j = 0; j < runs.length; j++)
          System.out.println("finishSetup:Alt[" + j + "]=" + runs[j].getAlternative().hashCode());
        return false;
      }
      runSet.add(runs[i].getAlternative());
    }
    runSet.clear();
    for (int i = 0; i < runs.length; i++)
    {
      if (runSet.contains(runs[i].getAlternative().getSystem()))
      {
        runs[i].printErrorMessage("Duplicate System found in Array. Aborting");
        System.out.println("finishSetup:duplicate System found in run array");
        for (int j = 0; j < runs.length; j++)
          runs[i].printErrorMessage("finishSetup:System["
              + j + "]=" + runs[j].getAlternative().getSystem().hashCode());
        return false;
      }
      runSet.add(runs[i].getAlternative().getSystem());
    }

    return true;
  }

  public void setJobCount(int jobCount)
  {
    this.jobCount = jobCount;
  }

  @Override
  public String toString()
  {
    return "Multithreaded Compute Launcher";
  }

  /**
   * Only true acts: each remaining run's system is flagged canceled and the executor is shut down;
   * false does nothing.
   */
  public void setComputeCanceled(boolean isCanceled)
  {
    if (isCanceled)
    {
      // cancel by stopping all runs
      logMessage("Canceling threads.");
      for (int i = 0; i < runs.length; i++)
      {
        // Slots are null once compute's finally block has run.
        RssRun run = runs[i];
        if (run != null)
          run.getAlternative().getSystem().setComputeCanceled(true);
      }
      executorDelegate.shutDown();
    }
  }
}
