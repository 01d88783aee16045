/*
 * Runs a reservoir simulation over a RunTimeWindow. initialize stores the system, run, window,
 * mode and hindcast flag and builds the routing graphs, then compute does the work. compute can
 * first run a hindcast routing over the lookback steps. It then runs either a regulated compute
 * (mode 0) or a plain routing compute for each remaining step. In the regulated compute, each time
 * step repeats forward routing, rebuilds the objective and control systems and solves for
 * objective values until the step falls below 1e-8. routeForward depends on the rteSystem and
 * stateSolver fields, so buildRteSystem must run before any routeForward for a new batch size.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComputeEngine {

  /** Initialize the global logger */
  private static final Logger LOGGER = Logger.getLogger(ComputeEngine.class.getName());

  /**
   * Stays null when no log file is open, and then logMessage skips the file and closeLog does
   * nothing.
   */
  private BufferedWriter logWriter = null;
  /**
   * While true, compute opens a fresh log file before each run.
   */
  private boolean logEnabled = true;

  private RssSystem system;
  private RssRun run;
  private RunTimeWindow window;
  /**
   * A value of 0 selects the hindcast on the full graph followed by the regulated compute; any
   * other value selects the plain routing compute on the simple graph.
   */
  private int mode; //compute mode
  private boolean hindcast;

  /**
   * Builds both routing graphs and is also told to updateStep on every regulated iteration.
   */
  private RoutingGraphBuilder routingFactory;
  /**
   * Built only in mode 0; the hindcast routes over this graph, while the regulated and plain
   * computes use routing.
   */
  private GraphRouting hindcastRouting;
  private GraphRouting routing;

  /**
   * Number of time steps solved together in each regulated cycle; it sizes the routing and
   * objective systems and sets the last start step to numSteps - batchSize.
   */
  private int batchSize = 1;

  /**
   * Built by buildRteSystem and solved by stateSolver; its row and column counts must match before
   * any stepping loop runs.
   */
  private RoutingAssembler rteSystem;
  private LinearSolver stateSolver;
  /**
   * State values read from the graph at the start of routeForward, solved by stateSolver and
   * written back on every pass.
   */
  private double[] rteVarVals;

  /**
   * Rebuilt at every regulated time step from the graph's objective system, embedding and rate
   * matrix, and then refreshed on every iteration.
   */
  private CovarianceMatrix objSystem;
  private double[] objEmbedding;
  private double[] objRateMat;

  private SquareMatrix regCntrlSystem;
  private RegulationSolver regSolver;

  /**
   * Type of solver to use:
   * <li>0 = regulation solver</li>
   * <li>1 = equation-augmented regulation solver</li>
   * <li>2 = linear prioritized optimization</li>
   */
  private static int solverType = 2;

  /**
   * Created and used only when solverType is 1.
   */
  private ConstraintSolver equationSolver;

  /**
   * Created and used only when solverType is 2; a failed optimize call from it is the only thing
   * that marks the regulated compute as not converged.
   */
  private LinearPrioritizedOptimization optimizer;

  /**
   * Objective values for the current time step; the solvers adjust them and they are written back
   * to the routing graph.
   */
  private double[] objVarVals;

  /**
   * After reset the inputs are null, so compute stops at isDataComplete until initialize supplies
   * them.
   */
  public ComputeEngine() {
    reset();
  }

  /**
   * Read at the next compute. With numSteps 10 and a size of 12, lastStep becomes -1 and the
   * regulated loop runs no step.
   */
  public void setBatchSize(int newSize) {
    batchSize = newSize;
  }

  /**
   * reset runs first so inputs from an earlier run don't carry over; the full graph is built only
   * for mode 0, while the simple graph is always built.
   */
  public void initialize(RssSystem sys, RunTimeWindow window, RssRun run,
          int mod, boolean doHindcast) {
    this.reset();

    system = sys;
    this.run = run;
    this.window = window;
    mode = mod;
    hindcast = doHindcast;
    routingFactory = new RoutingGraphBuilder(this, system, mode);
    if (mode == 0) {
      hindcastRouting = routingFactory.buildFullGraph();
    }
    routing = routingFactory.buildSimpleGraph();
  }

  /**
   * executes the hindcast and compute steps; false when the engine stopped (incomplete data, a
   * routing matrix that is not square, operations that failed to converge), its message logged
   * as SEVERE
   */
  public boolean compute() {
    boolean completed = true;
    // A writer left open by an earlier compute is closed before a new one is opened.
    if (logWriter != null) {
      closeLog();
    }
    if (logEnabled) {
      // The path is relative to the working directory, and FileWriter replaces the file's
      // contents, so each compute keeps only its own log; if opening fails, the error is logged
      // and messages go on without the file.
      File gcFile = new File("resimComputeEngineLog.txt");
      try {
        logWriter = new BufferedWriter(new FileWriter(gcFile));
      } catch (IOException e) {
        this.LOGGER.log(Level.SEVERE, "exception in ComputeEngine.run()", e);
      }
    }
    this.logMessage("Run that compute!", Level.INFO);

    // system, run and window must all be set; otherwise only a warning is issued before the log is
    // closed.
    if (!this.isDataComplete()) {
      this.logMessage("RS4Engine data is incomplete, canceling compute", Level.WARNING);
      completed = false;
    } else {
      if (hindcast && !system.isComputeCanceled()) {
        this.logMessage("Perform Hindcast", Level.INFO);
        RunTimeStep time = new RunTimeStep(window);
        time.setStep(0);
        // Passed where the batch size goes, so the hindcast routes one step at a time.
        int competeMode = 1;
        int hindcastSteps;
        GraphRouting routing;
        // Mode 0 hindcasts on the full graph; other modes reuse the simple graph.
        if (mode == 0) {
          routing = hindcastRouting;
        } else {
          routing = this.routing;
        }
        // Called once, before the step loop, so every routeForward in the loop reuses the same
        // system and solver.
        this.buildRteSystem(time, competeMode, routing);
        if (rteSystem.getRowCount() != rteSystem.getColCount()) {
          this.logMessage("Routing Matrix is not square!", Level.SEVERE);
          completed = false;
        } else {
          //backcompute loop
          hindcastSteps = Math.min(window.getNumLookbackSteps(),
                  window.getNumSteps() - 1);
          // The bound is inclusive. With 3 lookback steps and numSteps 10, steps 0 to 3 are
          // routed; a lookback of 12 is capped at 9, the last step.
          for (int i = 0; i <= hindcastSteps; i++) {
            this.logMessage("Time Step " + i, Level.INFO);
            time.setStep(i);
            this.routeForward(time, competeMode, routing);
          }
        }
      }

      if (mode == 0 && !system.isComputeCanceled()) {
        this.logMessage("Perform Regulated Compute", Level.INFO);
        // Used as the batch size when reading the initial values, so one step's values seed the
        // batch.
        int regulateMode = 1;
        int startStep = 1;
        // Starts after the last hindcast step, e.g. step 4 after 3 lookback steps; without a
        // hindcast it starts at step 1.
        if (hindcast) {
          startStep = window.getNumLookbackSteps() + 1;
        }
        int computeSteps = batchSize;
        RunTimeStep time = new RunTimeStep(window);
        time.setStep(startStep);
        // Uses the routing field, the simple graph, with a system sized for computeSteps.
        this.buildRteSystem(time, computeSteps, routing);
        if (rteSystem.getRowCount() == rteSystem.getColCount()) {
          //set state values to the initial state
          time.setStep(startStep - 1);
          routing.setRteVarVals(routing.getRteVarVals(regulateMode, time), regulateMode, time,
                  computeSteps);

          //initialize the objective system
          routing.buildObjSystem(computeSteps, time);
          routing.setObjVarVals(routing.getObjVarVals(regulateMode, time), regulateMode, time,
                  computeSteps);
          SquareMatrix fullObjSystem;
          // The last start step leaves room for a full batch up to the last step (index
          // numSteps): numSteps 10 with batch 3 gives 8, whose batch covers steps 8 to 10.
          int lastStep = window.getNumSteps() - computeSteps + 1;
          boolean converged = true;
          // The label lets a cancel or a failed optimization end the whole time-step loop from
          // inside the iteration loop.
          convergence:
          for (int i = startStep; i <= lastStep; i++) {
            //initialize the regulation solvers
            this.logMessage("Time Step " + i, Level.INFO);
            time.setStep(i);
            //build the big matrices
            fullObjSystem = routing.buildObjSystem(computeSteps, time);
            objEmbedding = routing.buildObjEmbedding(computeSteps);
            objRateMat = routing.buildObjRateMat(computeSteps);
            // The second dimension is the embedding length divided by the objective system's
            // column count, e.g. 12 / 4 = 3.
            objSystem = new CovarianceMatrix(fullObjSystem.getRowCount(),
                    objEmbedding.length / fullObjSystem.getColCount(),
                    fullObjSystem);
            regCntrlSystem = routing.buildRegCntrlSystem(computeSteps, time);
            // A new solver per time step, sized by objective rows, control rows and state
            // variables.
            regSolver = new RegulationSolver(objSystem.getRowCount(),
                    regCntrlSystem.getRowCount(), objSystem.getColCount());
            switch (solverType) {
              case 1:
                equationSolver = new ConstraintSolver(routing.getObjEqnList());
                break;
              case 2:
                optimizer = new LinearPrioritizedOptimization(objSystem.getColCount(),
                        routing.getRegEqnCntrlList(), regCntrlSystem);
                break;
            }
            //now do the convergence loop
            int iCount = 0;
            boolean iterConverged = false;
            // Each time step iterates at most 50 times.
            while (!iterConverged && iCount < 50) {
              // Cancellation is checked before any state changes in that iteration.
              if (system.isComputeCanceled()) {
                this.logMessage("RS4Engine.runRegCompute compute canceled by user.", Level.INFO);
                break convergence; // terminate loop
              }
              iCount++;
              // Routes with the current objective values so the state solution passed to
              // objSystem.update matches them.
              this.routeForward(time, computeSteps, this.routing);
              objVarVals = routing.getObjVarVals(computeSteps, time);
              // Step data, objective system and rate matrix are refreshed before objSystem.update
              // combines them with the state solution, the routing right-hand side and the
              // objective values; the control system is refreshed last.
              routingFactory.updateStep(time);
              routing.updateObjSystem(objSystem.getSource(), computeSteps, time);
              routing.updateObjRateMat(computeSteps, objRateMat);
              objSystem.propagateCovariance(stateSolver.getInverse(), objEmbedding, objRateMat,
                      rteSystem.getRhs(), objVarVals);
              routing.updateRegCntrlSystem(regCntrlSystem, computeSteps, time);
              // Cleared again on every iteration; only the case 2 path can set it to false.
              converged = true;
              switch (solverType) {
                case 0:
                  //solver
                  regSolver.solve(objSystem, regCntrlSystem, objVarVals);
                  routing.setObjVarVals(objVarVals, computeSteps, time, 1);
                  break;
                case 1:
                  //equation-augmented solver
                  regSolver.computeRegulated(objSystem, objVarVals);
                  equationSolver.solve(objSystem, regSolver.getRegulated()); //equation solution
                  regSolver.computeControl(regCntrlSystem, objVarVals);
                  int objEqns = objSystem.getRowCount();
                  int stateVars = objSystem.getColCount();
                  double[] iterCoeff;
                  double[] iterVarVals;
                  boolean invalidated = true;
                  // Repeats a trial step until no equation with a zero diagonal weight becomes
                  // active.
                  while (invalidated) {
                    // Weights and values are saved so the trial can be undone; only the diagonal
                    // of the weight copy, at j * objEqns + j, is compared later.
                    iterCoeff = Arrays.copyOf(objSystem.getData(),
                            objEqns * objEqns);
                    iterVarVals = Arrays.copyOf(objVarVals, stateVars);
                    //set the coefficients
                    for (int j = 0; j < objEqns; j++) {
                      // Only equations with a nonzero diagonal weight take the equation solver's
                      // weight; zero-weight equations stay off during the trial.
                      if (objSystem.valueAt(j, j) != 0) {
                        objSystem.setValueAt(j, j, equationSolver.getElement(j, j));
                      }
                    }
                    //solve
                    regSolver.solveReduced(objSystem, regCntrlSystem);
                    regSolver.computeStep(objVarVals);
                    routing.setObjVarVals(objVarVals, computeSteps, time, 1);
                    // The trial values are routed so the objective system can be re-evaluated at
                    // them.
                    this.routeForward(time, computeSteps, this.routing);
                    objSystem.setData(iterCoeff);
                    routing.updateObjSystem(objSystem.getSource(), computeSteps, time);
                    objSystem.propagateCovariance(stateSolver.getInverse(), objEmbedding, objRateMat,
                            rteSystem.getRhs(), objVarVals);
                    invalidated = false;
                    // A diagonal weight that falls from 0.5 to 0.2 is raised back to 0.5; one that
                    // was 0 and is now 0.3 marks an equation as newly active, and the trial is
                    // rejected.
                    for (int j = 0; j < objEqns; j++) {
                      objSystem.setValueAt(j, j,
                              Math.max(objSystem.valueAt(j, j), iterCoeff[j * objEqns + j])); //push coefficients to at least previous values
                      if (iterCoeff[j * objEqns + j] == 0 && objSystem.valueAt(j, j) != 0) {
                        invalidated = true;
                      }
                    }
                    // A rejected trial restores the saved values and routes them again, then
                    // retries with the raised weights.
                    if (invalidated) {
                      objVarVals = iterVarVals;
                      routing.setObjVarVals(objVarVals, computeSteps, time, 1);
                      this.routeForward(time, computeSteps, this.routing);
                    }
                  }
                  break;
                case 2:
                  //linear programming solver
                  optimizer.addPrioritizedConstraints(routing.getObjEqnList(),
                          objSystem);
                  // The break leaves only the switch; the converged check below then leaves the
                  // iteration loop.
                  if (!optimizer.optimize(objVarVals)) {
                    converged = false;
                    break;
                  }
                  routing.setObjVarVals(objVarVals, computeSteps, time, 1);
                  break;
              }
              if (!converged) {
                break;
              }
              //check for convergence
              regSolver.updateCosts(objSystem, regCntrlSystem);
              double max;
              switch (solverType) {
                case 0:
                case 1:
                  // Converged once the largest step component is below 1e-8: 5e-9 stops, while
                  // 2e-8 iterates again.
                  max = maxAbs(regSolver.getStep());
                  break;
                default:
                  max = maxAbs(optimizer.getSolution());
              }
              iterConverged = max < 1e-8;
            }
            // A failed step ends all remaining time steps.
            if (!converged) {
              this.logMessage("Operations Failed to Converge after " + iCount + " iterations",
                      Level.WARNING);
              this.logMessage("Aborting Simulation", Level.SEVERE);
              completed = false;
              break convergence; //terminate loop
            } else {
              this.logMessage("Operations Converged after " + iCount + " iterations", Level.INFO);
            }
          }
        } else {
          this.logMessage("Routing Matrix is not square!", Level.SEVERE);
          completed = false;
        }
      } else if (!system.isComputeCanceled()) {
        this.logMessage("Perform Routing Compute", Level.INFO);
        // Starts at step 1 without a hindcast, or right after the lookback steps with one.
        int startStep = 1;
        if (hindcast) {
          startStep = window.getNumLookbackSteps() + 1;
        }
        RunTimeStep time = new RunTimeStep(window);
        time.setStep(startStep);
        this.buildRteSystem(time, 1, routing);
        if (rteSystem.getRowCount() != rteSystem.getColCount()) {
          this.logMessage("Routing Matrix is not square!", Level.SEVERE);
          completed = false;
        } else {
          //set state values to the initial state
          time.setStep(startStep - 1);
          // Seeds one step of state values from the step before startStep.
          routing.setRteVarVals(routing.getRteVarVals(1, time), 1, time, 1);
          routingFactory.holdPools(time);

          //now do the loop
          int endStep = window.getNumSteps();
          // Routes every remaining step, the last one included, one step at a time.
          for (int i = startStep; i <= endStep; i++) {
            this.logMessage("Time Step " + i, Level.INFO);
            time.setStep(i);
            this.routeForward(time, 1, routing);
          }
        }
      }
    }
    // Also reached when the data is incomplete or the compute was canceled, so the file is always
    // flushed.
    closeLog();
    return completed;
  }

  /**
   * closes the compute log
   */
  private void closeLog() {
    // Setting the writer to null after closing makes a second call harmless and tells logMessage
    // that no file is open.
    if (logWriter != null) {
      try {
        logWriter.flush();
        logWriter.close();
        logWriter = null;
      } catch (IOException e) {
        this.LOGGER.log(Level.SEVERE, "exception in run()", e);
      }
    }
  }

  /**
   * finds the largest absolute value in array
   *
   * @param vals values in array
   * @return largest absolute value
   */
  private static double maxAbs(double[] vals) {
    // Starting from 0 means an empty array returns 0, which the callers' tolerance checks count as
    // converged.
    double abs = 0;
    for (int i = 0; i < vals.length; i++) {
      abs = Math.max(abs, Math.abs(vals[i]));
    }
    return abs;
  }

  /**
   * Build the matrix system that satisfies the routing equations
   *
   * @param time the timestep
   * @param computeSteps the number of steps in the batch
   * @param routing the routing graph that builds the system
   */
  private void buildRteSystem(RunTimeStep time, int computeSteps,
          GraphRouting routing) {
    //build the Routing As System Matrix
    routing.setBatchSize(computeSteps);
    // The batch size is set on the graph before building, so the system is sized for it.
    rteSystem = routing.buildRteSystem(computeSteps, time);

    //build the solver objects
    int rows = rteSystem.getRowCount();
    int cols = rteSystem.getColCount();
    // A new solver is made for each build so its size matches the new system.
    stateSolver = new LinearSolver(rows, cols);
  }

  /**
   * Perform routing solve until convergence, at most 50 iterations.
   *
   * @param time the timestep
   * @param computeSteps the number of timesteps for this compute cycle
   * @param routing the routing graph
   */
  private void routeForward(RunTimeStep time, int computeSteps,
          GraphRouting routing) {
    // The values are read once from the graph; each pass solves them in place and writes them
    // back.
    final int maxIterCount = 50;
    final double tol = 1e-8;
    //initialize pertinent matrix values
    //--state variables
    rteVarVals = routing.getRteVarVals(computeSteps, time);

    boolean converged = false;
    int iterCount = 0;
    while (!converged && iterCount < maxIterCount) {
      // Coefficients are refreshed from the current state on every pass, so each solve uses the
      // latest values.
      routing.updateRteSystem(rteSystem, time);

      //--re-solve
      stateSolver.solveAndAdd(rteSystem, rteVarVals);
      routing.setRteVarVals(rteVarVals, computeSteps, time, 1);
      routing.updateSystemState(time, computeSteps);

      //check max and change. Exit if max change <= tolerance.
      double max = maxAbs(stateSolver.getOutput());
      if (max <= tol) {
        converged = true;
      }
      iterCount++;
    }
    if (converged) {
      this.logMessage("--Forward Routing Converged after " + iterCount + " iterations",
              Level.FINE);
    }
  }

  /**
   * Clear the inputs and restore the default mode and hindcast flag
   */
  public void reset() {
    //fields
    system = null;
    // Routing graphs, solvers and batchSize are left as they are; initialize rebuilds the graphs
    // after calling this.
    run = null;
    window = null;
    mode = 0;
    hindcast = true;
  }

  /**
   * Whether or not set fields are ready for compute
   *
   * @return true if ready
   */
  public boolean isDataComplete() {
    boolean ready = true;
    // All three inputs must be non-null.
    ready = ready & system != null;
    ready = ready & run != null;
    ready = ready & window != null;
    return ready;
  }

  /**
   * Log a message
   *
   * @param entry message
   * @param level logging level
   */
  private void logMessage(String entry, Level level) {
    // Goes to the system first (a SEVERE entry as the run's error), then to the file, then to the
    // logger; if writing the file throws, the entry is not logged at its own level, only the
    // exception is.
    if (this.system != null) {
      if (level == Level.SEVERE) {
        this.system.printErrorMessage(entry);
      } else {
        this.system.printMessage(entry);
      }
    }
    try {
      if (this.logWriter != null) {
        this.logWriter.write(entry);
        this.logWriter.newLine();
      }
      this.LOGGER.log(level, entry);
    } catch (IOException e) {
      this.LOGGER.log(Level.SEVERE, "exception in logMessage", e);
    }
  }
}
