/*
 * Holds one network state variable: a per-step series of doubles that a user Jython main script,
 * or a user-named Java class, fills in during a compute. The init and cleanup scripts run around
 * the main script, and hindcast data can instead supply each step from a lookback series or a
 * constant. A compute calls initialize, then runScripInitialize, then evaluate once per step, then
 * runCleanupScript. The Python path shares one lazily created interpreter, and
 * runPythonScriptInitialize builds the locals map that evaluate reuses. Scripts reach the series,
 * the user list and map, and local time series through the @Scriptable methods.
 */
package hec.rss.model;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.model.TSRecordImpl;
import hec.clientapp.model.TSRecordProxy;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.io.TextFileReference;
import hec.io.TimeSeriesContainer;
import hec.lang.annotation.Scriptable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.lang.StopComputeException;
import hec.rss.model.dependencies.Dependency;
import hec.rss.model.dependencies.DependencyException;
import hec.rss.model.dependencies.DependencyFinder;
import hec.rss.model.dependencies.DependencyRef;
import hec.rss.model.dependencies.DependencySet;
import hec.rss.model.dependencies.TsRef;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportSettings;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyException;
import org.python.core.PyStringMap;
import org.python.util.PythonInterpreter;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A state variable belongs to the network.
 */
public class StateVariable extends RssTSLocationObject implements AsciiSerializable, AltInputReportInfc {

  private final static FluentLogger logger = FluentLogger.forEnclosingClass();
  public final static int VAR_ID_SLOT_0 = 0;
  public final static int VAR_ID_SLOT_1 = 1;
  /**
   * Key to bind the StateVariable java object to the Python interpreter.
   */

  public final static String CURRENT_VARIABLE_KEY = "currentVariable";
  /**
   * Name under which the owning RssSystem is placed in every Python locals map this class builds,
   * so the init, main and cleanup scripts all see it as network.
   */
  public final static String NETWORK_KEY = "network";
  public final static String CURRENT_RUNTIMESTEP_KEY = "currentRunTimestep";
  /**
   * Prefix that getReferencedElements searches for on each main-script line that is not a comment;
   * a call written any other way is not found.
   */
  public final static String GET_TIME_SERIES_CALL = "network.getTimeSeries";

  /**
   * Each of the three scripts is kept as a TextFileReference plus an inline String field, and the
   * getters and setters resolve the text through TextFileReference.getValue and setValue with
   * both.
   */
  private TextFileReference _scriptRef;
  private String _script;

  // These scripts run during the initialization of the compute
  private TextFileReference _initScriptRef;
  private String _initScript;

  // These scripts run during the cleanup of the compute
  private TextFileReference _cleanupScriptRef;
  private String _cleanupScript;

  // These are the fields for using a java class instead of a python script
  private boolean _useJavaClass = false;
  /**
   * Fully qualified class name that runScripInitialize loads with Class.forName when _useJavaClass
   * is set; it is used only if it has an accessible no-argument constructor and implements
   * StateVariableJavaInfc.
   */
  private String _javaClasspath = "";

  // Slave variable support.

  private Boolean _slaveSV = Boolean.FALSE;


  /**
   * Owning network, used to resolve script references, print messages, and reach the run's log
   * level and time window; most compute methods assume it is set.
   */
  private RssSystem _network;
  private String _paramName;
  private String _paramType;
  private boolean _alwaysCompute = false;

  /**
   * Created on first need by createInitializedInterpreter and shared by the init, main, cleanup
   * and dependency work; a successful cleanup script run drops it, so the next compute builds a
   * new one.
   */
  private transient PythonInterpreter interpreter = null;
  private StateVariableJavaInfc _javaSVClass;


  /**
   * The variable's own per-step series, loaded from slot 97 in initialize and indexed by
   * RunTimeStep.step; the single-index getters and setters return early, or return a sentinel,
   * while it is null.
   */
  private transient doubleArrayContainer values;
  /**
   * Refreshed only in createInitializedInterpreter, where it becomes true when the run's log level
   * is exactly 10.
   */
  private transient boolean debugEnabled;

  /**
   * Cleared by setScript whenever the main script text changes.
   */
  private transient String cachedScript;
  /**
   * 1 if the known state variable TS is to be used for hindcast mode, 0 for a constant value
   */
  private transient int hindcastMode = 0;
  /**
   * value for if the known state variable is a constant in hindcast mode
   */
  private transient double hindcastValue = 0;
  /**
   * timeseries representing lookback values when hindcasting
   */
  private transient doubleArrayContainer lookbackValues;

  private transient boolean active = false;
  /**
   * elements referenced by the main script
   */
  private transient List referencedElements;
  /**
   * compiled main script
   */
  private transient PyCode compiledScript;

  /**
   * Built once per compute after the main script compiles, holding currentVariable and network;
   * evaluate adds the step to it and hands the same map to the interpreter on every step.
   */
  private transient PyStringMap pythonLocals;

  /**
   * Registry of local series created by scripts. It is created lazily, and runScripInitialize does
   * not reset it as it does usrObjList and vars, so records persist until localTimeSeriesClear is
   * called.
   */
  private transient TSRecordRegistry localSeries;
  /**
   * Together with vars below, lets scripts keep their own objects across steps; runScripInitialize
   * sets both to null so that each compute starts empty.
   */
  private transient List usrObjList;
  private transient Map<String, Object> vars;
  /**
   * Init script text with the initStateVariable call line appended, built by getInitializeScript
   * for failure logs and read by outputReport; it is cleared when the init script fails.
   */
  private transient String initializeScriptCache;
  /**
   * Milliseconds spent in successful main-script executions; evaluate adds to it and
   * runScripInitialize resets it to zero.
   */
  private transient long totalComputeTime;
  private transient StateVariableObserver observer = new StateVariableObserver(this);

  /**
   * Basic constructor
   */
  public StateVariable() {
    // The observer is registered first; each script reference then receives useTextFileReferences
    // as its callback.
    this.addObserver(observer);

    _scriptRef = new TextFileReference(this::useTextFileReferences);
    _cleanupScriptRef = new TextFileReference(this::useTextFileReferences);
    _initScriptRef = new TextFileReference(this::useTextFileReferences);


  }

  /**
   * basic constructor
   *
   * @param network
   * @param index
   */
  public StateVariable(RssSystem network, int index) {
    // Apart from setting the index and the network, this constructor repeats the no-argument
    // setup; an object made with the other constructor needs setSystem before any compute method
    // runs.
    super();
    this.setIndex(index);
    this._network = network;
    this.addObserver(observer);

    _scriptRef = new TextFileReference(this::useTextFileReferences);
    _cleanupScriptRef = new TextFileReference(this::useTextFileReferences);
    _initScriptRef = new TextFileReference(this::useTextFileReferences);

  }

  /**
   * Names the three script files after the variable: a name whose file form is sv1 gives
   * scripts/sv1_main.py, scripts/sv1_init.py and scripts/sv1_cleanup.py. The null checks let it
   * run while some references do not exist yet.
   */
  protected void nameChanged() {
    String fileName = RMAIO.userNameToFileName(this.getName());
    if (_scriptRef != null) {
      _scriptRef.setFilename(RMAIO.concatPath("scripts", fileName + "_main" + ".py"));
    }
    if (_initScriptRef != null) {
      _initScriptRef.setFilename(RMAIO.concatPath("scripts", fileName + "_init" + ".py"));
    }
    if (_cleanupScriptRef != null) {
      _cleanupScriptRef.setFilename(RMAIO.concatPath("scripts", fileName + "_cleanup" + ".py"));
    }

  }

  /**
   * Callback given to each TextFileReference. It makes sure all three references exist, names
   * their files, and then passes any inline script text back through the setters so that the text
   * is stored through the references; the setScript call also clears cachedScript.
   */
  private void useTextFileReferences() {
    if (_scriptRef == null) {
      _scriptRef = new TextFileReference();
    }
    if (_initScriptRef == null) {
      _initScriptRef = new TextFileReference();
    }
    if (_cleanupScriptRef == null) {
      _cleanupScriptRef = new TextFileReference();
    }
    this.nameChanged();

    if (_script != null) {
      this.setScript(_script);
    }
    if (_initScript != null) {
      this.setInitScript(_initScript);
    }
    if (_cleanupScript != null) {
      this.setCleanupScript(_cleanupScript);
    }
  }

  /**
   * Creates the list lazily, so unlike listGet it never returns null.
   */
  public List getUsrObjList() {
    if (usrObjList == null) {
      usrObjList = new ArrayList();
    }
    return usrObjList;
  }

  /**
   * @return List element at index of the user object list.
   */
  public Object listGet(int index) {
    // Returns null while the list has never been created; once it exists, an index out of range
    // throws from ArrayList.get.
    if (usrObjList == null) {
      return null;
    }
    return this.usrObjList.get(index);
  }

  /**
   * Add an element to the internal user object list.<br/>
   * If the list is null, it will create one.
   *
   * @param obj
   */
  public void listAdd(Object obj) {
    // The list is created lazily here, the same way as in getUsrObjList.
    if (usrObjList == null) {
      usrObjList = new ArrayList();
    }
    this.usrObjList.add(obj);
  }

  /**
   * Add an element to the internal user object list.<br/>
   * If the list is null, it will create one.
   *
   * @param index,
   *          obj
   */
  public void listAdd(int index, Object obj) {
    // Follows ArrayList.add(int, Object), which throws when the index is outside 0..size; on a
    // newly created list only index 0 is accepted.
    if (usrObjList == null) {
      usrObjList = new ArrayList();
    }
    this.usrObjList.add(index, obj);
  }

  /**
   * Clear the user object list.
   */
  public void clearList() {
    // Empties the list but keeps the same instance.
    if (usrObjList != null) {
      usrObjList.clear();
    }
  }

  /**
   * Wrapper to the list contains object method of the internal user object
   * list.
   */
  public boolean listContains(Object obj) {
    if (usrObjList != null) {
      return usrObjList.contains(obj);
    } else {
      return false;
    }
  }

  /**
   * Wrapper to the list remove method of the internal user object list.
   */
  public boolean listRemove(Object obj) {
    if (usrObjList != null) {
      return usrObjList.remove(obj);
    } else {
      return false;
    }
  }

  public int getListSize() {
    if (usrObjList != null) {
      return usrObjList.size();
    } else {
      return 0;
    }
  }

  /**
   * Scans the inline main script line by line for network.getTimeSeries calls and resolves the
   * first two quoted arguments to network time-series locations. Results keep first-seen order and
   * hold no duplicates. For example, network.getTimeSeries("Res A", "Pool") adds what
   * _network.getTimeSeriesLocation("Res A", "Pool") returns. A null script gives an empty list.
   */
  public List getReferencedElements() {
    ArrayList result = new ArrayList();

    if (_script == null) {
      return result;
    }

    // Tokenizing on newlines also drops blank lines. A line that starts with # after trimming is
    // skipped, but text after an inline # is still scanned, and only the first call on a line is
    // read.
    StringTokenizer st = new StringTokenizer(_script, "\n");
    while (st.hasMoreTokens()) {

      String curLine = st.nextToken();

      // if this is a comment no referenced elements
      // if there is no getTimeseries() call then no referenced elements
      String curLineProc = curLine.trim();

      if (!curLineProc.startsWith("#") && curLineProc.indexOf(GET_TIME_SERIES_CALL) >= 0) {
        int tsCallIndex = curLineProc.indexOf(GET_TIME_SERIES_CALL);
        String tsCallLine = curLineProc.substring(tsCallIndex);
        int tsParenStart = tsCallLine.indexOf("(");
        if (tsParenStart >= 0) {
          // take the first left paren
          String argList = tsCallLine.substring(tsParenStart + 1);

          // tokenize between commas, there should be a name between the
          // double quotes,
          // take the first two quoted names
          StringTokenizer tcomma = new StringTokenizer(argList, ",");
          // Arguments are split on commas, so a call with a single argument is skipped, and a
          // quoted name that contains a comma is cut at that comma.
          if (tcomma.hasMoreTokens()) {
            String elemName = tcomma.nextToken();
            if (tcomma.hasMoreTokens()) {
              String tsName = tcomma.nextToken();
              elemName = unquote(elemName);
              tsName = unquote(tsName);

              // Needs _network to be set; a null result means the pair names no location, and the
              // pair is dropped.
              RssTSLocation element = _network.getTimeSeriesLocation(elemName, tsName);
              if (element != null) {
                // Add this element to the results if not already included
                if (!result.contains(element)) {
                  result.add(element);
                }// end of if element previously existed in this list
              } // end of if element's are not null
            } // end of if he next comma delimited section exists
          } // end of if the first comma delimited secton exists

        } // end of if the first paren exists

      } // end of if the line has the pattern of a reference
    } // end of looping over the lines of the script
    return result;
  }

  /**
   * remove any leading and trailing whitespace around a string also remove any leading and trailing double quotes
   *
   * @param input
   * @return
   */
  private static String unquote(String input) {
    // Worked cases: `  "Pool" ` becomes Pool; `"Pool` with no closing quote becomes Pool; Pool
    // with no quotes has open 0 and close -1 and stays Pool.
    String result = input.trim();
    int open = result.indexOf('\"') + 1;
    // Because open is indexOf plus one, it is 0 when there is no quote. The check only excludes
    // input whose first quote is its last character, such as a lone quote, which is returned
    // unchanged.
    if (open >= 0 && open < result.length()) {
      int close = result.lastIndexOf('\"');
      // When close is not after open, only one quote exists, so everything after it is kept.
      if (close < open) // Could not find closing quote
      {
        result = result.substring(open);
      } else {
        result = result.substring(open, close);
      }
      result = result.trim();
    }

    return result;
  }

  public boolean getAlwaysCompute() {
    return _alwaysCompute;
  }

  public void setAlwaysCompute(boolean flag) {
    this._alwaysCompute = flag;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;

  }

  /**
   * returns true if the StateVariable is using a Java Class to calculate the value. The default is to use a Python
   * Script.
   *
   * @return
   */
  public boolean useJavaClass() {
    return _useJavaClass;
  }

  public void setUseJavaClass(boolean flag) {
    _useJavaClass = flag;
  }

  public void setJavaClasspath(String classpath) {
    this._javaClasspath = classpath;
  }

  public String getJavaClasspath() {
    return this._javaClasspath;
  }

  /**
   * Adds one hindcast entry for this variable, with the network's key string, id 98 and type 1,
   * which applyHindcastData reads as the constant mode.
   */
  public void getHindcastDataList(Vector hindcastResults) {
    if (hindcastResults == null) {
      return;
    }
    String keyString = this._network.getKeyStringForObject(this);
    HindcastData hindcastData = new HindcastData(keyString, 98, 1);
    hindcastResults.add(hindcastData);
  }

  /**
   * Only entries with id 98 change state. Type 1 selects the constant mode (hindcastMode 0) and
   * copies the entry's value, and type 0 selects the lookback-series mode (hindcastMode 1). Any
   * other type or id leaves the current mode as it was.
   */
  public void applyHindcastData(HindcastData hindcastData) {
    if (hindcastData == null) {
      return;
    }
    if (hindcastData.getVariableId() == 98) {
      if (hindcastData.getType() == 1) {
        hindcastMode = 0;
        hindcastValue = hindcastData.getValue();
      } else if (hindcastData.getType() == 0) {
        hindcastMode = 1;
      }
      return;
    }
  }

  /**
   * Gets the script for computation.
   *
   * @return the script
   */
  public String getScript() {
    return TextFileReference.getValue(this._scriptRef, this._script);
  }

  public void setScript(String script) {
    // _script receives whatever TextFileReference.setValue returns, and cachedScript is cleared so
    // nothing derived from the old text is kept.
    this._script = TextFileReference.setValue(this._scriptRef, script);
    cachedScript = null;
  }

  /**
   * Get the init script.
   *
   * @return initScript
   */
  public String getInitScript() {
    return TextFileReference.getValue(this._initScriptRef, this._initScript);
  }

  /**
   * Sets that which is held by the _initScript.
   *
   * @param initScript
   */
  public void setInitScript(String initScript) {
    this._initScript = TextFileReference.setValue(this._initScriptRef, initScript);
  }

  /**
   * Gets the cleanupScript.
   *
   * @return the script
   */
  public String getCleanupScript() {
    return TextFileReference.getValue(this._cleanupScriptRef, this._cleanupScript);
  }

  public void setCleanupScript(String cleanupScript) {
    this._cleanupScript = TextFileReference.setValue(this._cleanupScriptRef, cleanupScript);
  }

  /**
   * @return the _paramName
   */
  @Scriptable
  public String getParamName() {
    return _paramName;
  }

  /**
   * Java scripts only.
   *
   * @return the _paramType
   */
  @Scriptable
  public String getParamType() {
    return _paramType;
  }

  /**
   * Java scripts only.
   *
   * @param paramType the paramType to set
   */
  public void setParamType(String paramType) {
    this._paramType = paramType;
  }

  /**
   * @param paramName the _paramName to set
   */
  public void setParamName(String paramName) {
    this._paramName = paramName;
  }

  /**
   * @param as_slave the _slaveSV to set
   */
  public void setAsSlave(boolean as_slave) {
    // When true, evaluate and runCleanupScript skip their Python path entirely; a variable that
    // uses a Java class runs either way.
    this._slaveSV = as_slave;
  }

  /**
   * @return the _slaveSV
   */
  public boolean isSlave() {
    return _slaveSV;
  }

  /**
   * A string form of thee StateVariable to be used in the GUI and error printing.
   *
   * @return the name of the object
   */

  @Override
  @Scriptable
  public String toString() {
    return getName();
  }

  /**
   * Loads the series that evaluate and the setters write into. It returns false, after printing a
   * network error, when slot 97 has no container, or when lookback mode is set and slot 98 has
   * none.
   */
  protected boolean initialize() {
    values = null;

    // Slot 97 is this variable's own series; it is loaded before the hindcast check, so values is
    // set in both hindcast modes.
    values = getTSContainer(RssModelVariableConstants.STATE_VARIABLE);
    if (values == null) {
      _network.printErrorMessage("StateVariable(" + this.getName() + ").initialize: failed to init time-series");
      return (false);
    }
    // Only lookback mode loads the records and requires the slot 98 series; constant mode needs no
    // extra series.
    if (hindcastMode == 1) {
      getTSDataSet(true).loadTSRecords();
      lookbackValues = getTSContainer(RssModelVariableConstants.STATE_VARIABLE_LOOKBACK);
      if (lookbackValues == null) {
        _network.printErrorMessage("StateVariable(" + this.getName()
            + ").initialize: failed to find lookback time-series");
        return (false);
      }
    }

    return true;
  }

  /**
   * Prepares one compute. It resets the timing and the user storage, then either loads and
   * initializes the Java class or runs the Python init and compiles the main script. A false
   * return means this variable cannot run, and the reason has already been printed or logged.
   */
  protected boolean runScripInitialize() {
    totalComputeTime = 0;

    // Taken from the inline main script before anything runs, and kept in referencedElements for
    // the compute.
    referencedElements = getReferencedElements();

    // User list and map are dropped so nothing carries over from an earlier compute.
    usrObjList = null;
    vars = null;

    if (_useJavaClass) {

      Class svClass;
      try {
        // Class.forName resolves the name with the loader that loaded StateVariable, so the class
        // must be visible to that loader.
        svClass = Class.forName(_javaClasspath);
      } catch (ClassNotFoundException cnfe) {
        logger.atSevere().log("ERROR: Can't find class %s to use for the State Variable %s", _javaClasspath,
            this.getName());
        return false;
      }
      try {
        // An instance that does not implement StateVariableJavaInfc is not kept, yet the method
        // still returns true.
        Object inst = svClass.newInstance();
        if (inst instanceof StateVariableJavaInfc) {

          _javaSVClass = (StateVariableJavaInfc) inst;
          // The Java class's own setup runs here, once per compute and before any main call.
          _javaSVClass.initialization(this, getSystem());
        }
      } catch (InstantiationException ie) {
        logger.atSevere().log(
            "Error retrieving user specified Java class for State Variable %s failed. Error: %s ", this.getName(),
            ie.getMessage());
        getSystem().printErrorMessage(
            "Error retrieving user specified Java class for State Variable " + this.getName() + " failed " + ie);
        ie.printStackTrace();
        return false;
      } catch (IllegalAccessException iae) {
        logger.atInfo().log("Error retrieving user specified Java class for State Variable %s failed. Error %s ",
            this.getName(), iae.getMessage());
        getSystem().printErrorMessage(
            "Error retrieving user specified Java class for State Variable " + this.getName() + " failed " + iae);
        iae.printStackTrace();

        return false;
      }
    } else {
      if (!runPythonScriptInitialize()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Runs its steps in a fixed order: get an interpreter, compile the init script, run it, compile
   * the main script, and build pythonLocals. It stops with false at the first failure, so evaluate
   * must not be called after a false return, because pythonLocals or compiledScript may be
   * missing.
   */
  private boolean runPythonScriptInitialize() {
    if (interpreter == null) {
      // An interpreter still held from earlier is reused rather than rebuilt.
      interpreter = this.createInitializedInterpreter();
    }

    PyCode compiled;
    try {
      // The init script is compiled and run before the main script is compiled, so an init failure
      // returns before any main-script compile error can appear.
      compiled = this.compileScript(this._initScriptRef, this._initScript);
    } catch (Exception pyex) {
      // When the exception text contains "Mark invalid" and getInitScript() is longer than
      // getMaxScriptLength, a length message is printed; any other compile error gets the generic
      // message.
      if (pyex.toString().contains("Mark invalid") && getInitScript().length() > getMaxScriptLength()) {
        getSystem().printErrorMessage("Failed to compile State Variable " + this.getName()
            + " Init Script. It contains too many characters for Jython to compile.");

      } else {
        logger.atInfo().log("Python Compilation Error of StateVariable %s Init Script failed. Error: %s ",
            this.getName(), pyex.getMessage());
        getSystem().printErrorMessage("Python Compilation Error of StateVariable " + this.getName() + " failed");
      }
      return false;
    }

    if (!initializeScript(compiled)) {
      getSystem().printErrorMessage("Initialization of StateVariable " + getName() + " failed");
      return false;
    }

    try {
      // The compiled main script is kept and reused by every evaluate call in this compute.
      this.compiledScript = this.compileScript(this._scriptRef, this._script);
    } catch (Exception pyex) {

      if (pyex.toString().contains("Mark invalid") && getScript().length() > getMaxScriptLength()) {
        getSystem().printErrorMessage("Failed to compile State Variable " + this.getName()
            + " Main Script. It contains too many characters for Jython to compile.");
      } else {
        getSystem().printErrorMessage(
            "Failed to compile State Variable " + getName() + " Main Script. Exception:" + pyex);
        pyex.printStackTrace();
      }
      return false;
    }

    // New locals for the main script, separate from the map the init script ran in; evaluate adds
    // the step to it later.
    pythonLocals = new PyStringMap();
    pythonLocals.__setitem__(CURRENT_VARIABLE_KEY, Py.java2py(this));
    pythonLocals.__setitem__(NETWORK_KEY, Py.java2py(getSystem()));
    return true;
  }

  /**
   * Maximum script length, which can be set with the Scripts.MaxLength system property.
   *
   * @return
   */

  public static int getMaxScriptLength() {
    // Integer.getInteger returns 99000 when the property is absent or is not a valid integer.
    return Integer.getInteger("Scripts.MaxLength", 99000);
  }


  /**
   * Executes the StateVariables initialization script.<br/>
   * <ul>
   * <li>If the script return does not return a java.lang.Boolean object, it is assumed to be true.</li>
   * <li>If the script returns false or fails, false will be returned.</li>
   * </ul>
   *
   * @param code the code to execute
   * @return boolean
   */
  private boolean initializeScript(PyCode code) {
    // Runs the compiled init code to define its functions, then calls
    // initStateVariable(currentVariable, network) and reads the result from ret. Errors are sorted
    // into a halt request, which is reported briefly, and any other failure, which is reported in
    // full.
    boolean result = true;

    long startTime = System.currentTimeMillis();

    // A null code object counts as success and returns true.
    if (code != null) {
      try {
        if (debugEnabled) {
          getSystem().printLogMessage("initializeScript(" + getName() + ")");
        }

        // start with fresh locals in case something left over from last time through
        // evaluate
        PyStringMap locals = new PyStringMap();
        // Fresh locals keep names from an earlier run out; running the init code then defines
        // initStateVariable in them.
        locals.__setitem__(CURRENT_VARIABLE_KEY, Py.java2py(this));
        locals.__setitem__(NETWORK_KEY, Py.java2py(getSystem()));

        interpreter.setLocals(locals);
        interpreter.exec(code);

        // The two names are set again after exec, so they hold these objects even if the init
        // script rebound them.
        interpreter.set(CURRENT_VARIABLE_KEY, Py.java2py(this));
        // Inject the network in the interpreter
        interpreter.set(NETWORK_KEY, Py.java2py(this.getSystem()));

        // The init script must define initStateVariable; if it does not, this line raises an error
        // and the catch sets the result to false.
        interpreter.exec("ret=initStateVariable(currentVariable, network)\n");

        // Any return that is not a Boolean, such as None, leaves the result true; only an explicit
        // False fails the initialization.
        Object retObj = interpreter.get("ret", java.lang.Boolean.class);
        result = true;
        if (retObj instanceof java.lang.Boolean) {
          if (debugEnabled) {
            getSystem().printLogMessage("initializeScript(" + getName() + ") returning " + retObj);
          }
          result = ((java.lang.Boolean) retObj).booleanValue();
        }
      } catch (Exception e) {
        boolean handled = false;

        if (e instanceof PyException) {
          final PyException pye = (PyException) e;
          // normalize fills in the exception type so that its class name can be compared with
          // StopComputeException, which a script raises to halt the compute.
          pye.normalize();
          String excpetionClassName = PyException.exceptionClassName(pye.type);

          if (StopComputeException.class.getName().equals(excpetionClassName)) {

            logger.atInfo().log("initializeScript:caught %s", pye.value);
            logger.atInfo().log("State Variable %s''s init script halted the compute", this.getName());
            getSystem().printErrorMessage(pye.value.toString());
            getSystem().printErrorMessage("State Variable " + this.getName() + "'s init script halted the compute");
            handled = true;
            result = false;
          }

        }

        // Any other error is reported, together with the assembled init script text at log level 7
        // or higher, and the cache is then cleared so the next assembly reflects edited text.
        if (!handled) {
          logger.atInfo().log("initializeScript:Error running initialization script %s", e.getMessage());
          String initialize_script = getInitializeScript();
          if (_network.getRssRun().getLogLevel() >= 7) {
            logger.atInfo().log("initializeScript:initialization script is:");
            logger.atInfo().log("==========================================");
            logger.atInfo().log(initialize_script);
            logger.atInfo().log("==========================================");
          }
          getSystem().printErrorMessage(
              "Error running StateVariable " + getName() + "'s initialization script. Error" + e);
          if (debugEnabled) {
            logger.atInfo().withCause(e).log();
          }

          getSystem().printErrorMessage("Check ComputeLog for details");
          getSystem().printLogMessage("StateVariable " + getName() + " initialization failed.");
          getSystem().printLogMessage(e.toString());

          if (_network.getRssRun().getLogLevel() >= 7) {
            getSystem().printLogMessage("Initialization script is:");
            getSystem().printLogMessage("-------------------------------");
            getSystem().printLogMessage(initialize_script);
            getSystem().printLogMessage("-------------------------------");
          }
          initializeScriptCache = null;
          result = false;
        }
      } finally {
        // Timing is logged only in debug mode, whatever the result.
        if (debugEnabled) {
          getSystem().printLogMessage(
              "initializeScript " + this.getName() + " took:" + (System.currentTimeMillis() - startTime) + " ms.");
        }
      }
    }
    return result;
  }

  /**
   * Resolves the script text from the reference and the inline field, then compiles it with the
   * path from getScriptFilepath, which is null when the reference has no file name.
   */
  private PyCode compileScript(TextFileReference ref, String fallback) {
    String script = TextFileReference.getValue(ref, fallback);
    String path = getScriptFilepath(ref);
    return PythonScriptSupport.compile(script, path);
  }

  private String getScriptFilepath(TextFileReference ref) {
    String filepath = null;
    String filename;
    if (ref != null && (filename = ref.getFilename()) != null) {
      // The path is the network's base directory joined with the reference's relative name, for
      // example scripts/sv1_init.py under that directory.
      String basepath = this.getSystem().getBaseDirectory();
      filepath = RMAIO.concatPath(basepath, filename);
    }
    return filepath;
  }

  /**
   * Builds a new Jython interpreter after resetting PythonScriptSupport, then sets it up with the
   * network's file manager. As a side effect it refreshes debugEnabled from the run's log level;
   * with no run, the flag keeps its previous value.
   */
  private PythonInterpreter createInitializedInterpreter() {

    long startTime = System.currentTimeMillis();

    RssRun rssRun = this.getSystem().getRssRun();
    if (rssRun != null) {
      // Only level 10 turns on debug output; level 7 and above only add script listings to the
      // failure messages.
      debugEnabled = rssRun.getLogLevel() == 10; // debug output at log level 10
    }

    PythonScriptSupport.reset();

    PythonInterpreter interpreter = new PythonInterpreter();
    PythonScriptSupport.setup(interpreter, getSystem().getFileManager());

    if (debugEnabled) {
      getSystem().printLogMessage("initializeCompute(" + this.getName() + "): creating interpreter took "
          + (System.currentTimeMillis() - startTime) + " ms");
    }

    return interpreter;
  }

  /**
   * Executes the StateVariables cleanup script.
   */
  public boolean runCleanupScript() {

    // A Java class variable gets cleanUp instead of a script, and a slave variable does nothing;
    // both return true.
    if (_useJavaClass) {
      if (this._javaSVClass != null) {
        this._javaSVClass.cleanUp(this, getSystem());
      }
    } else if (!_slaveSV) {

      // The interpreter may be created here only to be cleaned up, when the cleanup script turns
      // out to be empty.
      if (interpreter == null) {
        interpreter = createInitializedInterpreter();
      }
      String cleanupscript = this.getCleanupScript();
      // For a null or empty cleanup script the interpreter is cleaned up but stays in the field,
      // and the method returns true.
      if (cleanupscript == null || cleanupscript.length() == 0) {
        if (interpreter != null) {
          interpreter.cleanup();
        }
        return true;
      }
      try {

        // The cleanup script is compiled again on every call rather than cached.
        PyCode code = PythonScriptSupport.compile(cleanupscript, this.getScriptFilepath(_cleanupScriptRef));

        // start with fresh locals in case something left over from last time through
        // evaluate
        PyStringMap locals = new PyStringMap();
        locals.__setitem__(CURRENT_VARIABLE_KEY, Py.java2py(this));
        locals.__setitem__(NETWORK_KEY, Py.java2py(getSystem()));

        interpreter.setLocals(locals);
        // Runs only the script body with fresh locals; unlike the init script, no function is
        // called afterwards.
        interpreter.exec(code);

        // After success the interpreter is cleaned up and dropped, so the next compute creates a
        // new one through createInitializedInterpreter.
        interpreter.cleanup();
        interpreter = null;
      } catch (StopComputeException e) {
        logger.atInfo().log("runCleanupScript:catch StopComputeException %s", e.getMessage());
        logger.atInfo().log("State Variable %s''s cleanup script halted the compute", this.getName());
        getSystem().printErrorMessage(e.getMessage());
        getSystem().printErrorMessage("State Variable " + this.getName() + "'s cleanup script halted the compute");
        return false;
      } catch (Exception e) {
        boolean handled = false;

        if (e instanceof PyException) {
          final PyException pye = (PyException) e;
          pye.normalize();
          String excpetionClassName = PyException.exceptionClassName(pye.type);

          if (StopComputeException.class.getName().equals(excpetionClassName)) {

            logger.atInfo().log("runCleanupScript:caught %s", pye.value);
            logger.atInfo().log("State Variable %s''s cleanup script halted the compute", this.getName());
            getSystem().printErrorMessage(pye.value.toString());
            getSystem().printErrorMessage("State Variable " + this.getName() + "'s cleanup script halted the compute");
            handled = true;
            return false;
          }

        }
        // Any other failure is logged and reported, but the method still returns true, and the
        // interpreter is neither cleaned up nor dropped.
        if (!handled) {

          logger.atInfo().log("runCleanupScript running cleanup script %s Error: %s", this.getName(), e.getMessage());
          if (_network.getRssRun().getLogLevel() >= 7) {
            logger.atInfo().log("runCleanupScript script is:");
            logger.atInfo().log("==========================================");
            logger.atInfo().log(cleanupscript);
            logger.atInfo().log("==========================================");
          }
          if (debugEnabled) {
            logger.atInfo().withCause(e).log();
          }

          getSystem().printErrorMessage("Error running StateVariable " + getName() + "'s cleanup script. Error" + e);
          getSystem().printErrorMessage("Check ComputeLog for details");
          getSystem().printLogMessage("StateVariable " + getName() + " cleanup failed.");
          getSystem().printLogMessage(e.toString());
          if (_network.getRssRun().getLogLevel() >= 7) {
            getSystem().printLogMessage("Cleanup script is:");
            getSystem().printLogMessage("-------------------------------");
            getSystem().printLogMessage(cleanupscript);
            getSystem().printLogMessage("-------------------------------");
          }
        }
      }
    }
    return true;
  }

  /**
   * returns the appropriate script to run during initialization
   *
   * @return
   */
  private String getInitializeScript() {
    // Called for log output when the init script fails. Missing or empty init text returns an
    // empty string without caching; otherwise the text plus a line calling initStateVariable is
    // cached until a failure clears it.
    if (initializeScriptCache == null) {
      String userScript = TextFileReference.getValue(_initScriptRef, _initScript);
      if (userScript == null || userScript.isEmpty()) {
        return "";
      }
      StringBuilder scriptBuilder = new StringBuilder(userScript);
      scriptBuilder.append("\n");
      scriptBuilder.append("ret=initStateVariable(currentVariable, network)\n");
      initializeScriptCache = scriptBuilder.toString();
    }
    return initializeScriptCache;
  }

  /**
   * Sets the value at the timestep from the hindcast data: either the lookback time series or the constant hindcast
   * value.
   *
   * @param timestep the timestep of the evaluation
   */
  void evaluateHindcast(RunTimeStep timestep) {
    // if values is null no point in proceeding
    if (values == null) {
      return;
    }
    // the hindcast data must be available
    if (hindcastMode == 1) {
      // Lookback mode copies the lookback value at this step when RMAConst considers it valid;
      // otherwise it reports the step's date and leaves values unchanged. timestep.step must be
      // inside both arrays.
      if (lookbackValues != null && RMAConst.isValidValue(lookbackValues.array[timestep.step])) {
        values.array[timestep.step] = lookbackValues.array[timestep.step];
      } else {
        _network.printErrorMessage("StateVariable(" + this.getName()
            + ").computeHindcastStep: known state variable TS empty or invalid");
        _network.printMessage("  Date and Time: " + timestep.dateTimeString());
      }
    } else if (hindcastMode == 0) {

      // Constant mode writes hindcastValue; with a value of 5.0, every evaluated step becomes 5.0.
      values.array[timestep.step] = hindcastValue;
    }
  }

  /**
   * The run time state variable is evaluated on a timestep.
   * <ul>
   * <li>If a Java class is used, its main method is called.</li>
   * <li>Otherwise the interpreter is created if this is the first time.</li>
   * <li>The current timestep is bound to the interpreter locals.</li>
   * <li>The compiled main script is run.</li>
   * </ul>
   *
   * @param timestep the timestep of the evaluation
   */

  public void evaluate(RunTimeStep timestep) {

    long startTime = System.currentTimeMillis();

    // A Java class gets main on every step; only the Python path adds to totalComputeTime.
    if (_useJavaClass) {
      if (this._javaSVClass != null) {
        this._javaSVClass.main(this, timestep, getSystem());
      }
    } else if (!_slaveSV) {

      // Needs the pythonLocals built by runPythonScriptInitialize; the step is stored under the
      // key currentRuntimestep on every call, replacing the previous step.
      pythonLocals.__setitem__("currentRuntimestep", Py.java2py(timestep));
      if (interpreter == null) {
        interpreter = createInitializedInterpreter();
      }
      interpreter.setLocals(pythonLocals);

      // With no compiled script, nothing runs and no error is raised.
      if (compiledScript != null) {
        try {
          interpreter.exec(compiledScript);
          long endTime = System.currentTimeMillis();
          // Only successful runs are timed, and the time includes any interpreter creation done
          // above in the same call.
          totalComputeTime += (endTime - startTime);
        } catch (Exception eval) {
          boolean handled = false;

          if (eval instanceof PyException) {
            final PyException pye = (PyException) eval;
            pye.normalize();
            String exceptionClassName = PyException.exceptionClassName(pye.type);
            if (StopComputeException.class.getName().equals(exceptionClassName)) {
              handled = true;
              logger.atInfo().log("evaluate:caught %s", pye.value);
              logger.atInfo().log("State Variable %s''s script halted the compute", this.getName());
              getSystem().printErrorMessage(pye.value.toString());
              getSystem().printErrorMessage("State Variable " + this.getName() + "'s script halted the compute");
              // A Python StopComputeException is rethrown as it is so that callers can halt the
              // compute; any other error is reported and then rethrown wrapped in a
              // RuntimeException, so a failing step never returns normally.
              throw pye;
            }
          }
          if (!handled) {
            logger.atInfo().log("evaluate:Error running script for StateVariable %s Error: %s", this.getName(), eval);

            getSystem().printErrorMessage("Error running script for StateVariable " + this.getName() + " Error:" + eval);

            if (_network.getRssRun().getLogLevel() >= 7) {
              String _script = TextFileReference.getValue(this._scriptRef, this._script);

              logger.atInfo().log("evaluate:StateVariable script is:");
              logger.atInfo().log("==========================================");
              logger.atInfo().log(_script);
              logger.atInfo().log("==========================================");
              getSystem().printLogMessage("evaluate:StateVariable script is:");
              getSystem().printLogMessage("==========================================");
              getSystem().printLogMessage(_script);
              getSystem().printLogMessage("==========================================");
            }
          }
          throw new RuntimeException(eval);
        }
      }
    }
  }

  /**
   * 
   * @param timestep
   * @param value
   */
  @Scriptable
  public void setValue(RunTimeStep timestep, double value) {
    // The timestep must not be null; only its step index is used.
    setValue(timestep.step, value);
  }

  /**
   * 
   * @param index
   * @param value
   */
  @Scriptable
  public void setValue(int index, double value) {
    // Writes are silently dropped when the series is not loaded or the index is out of range.
    if (this.values == null || this.values.array == null) {
      return;
    }
    if (index < 0 || index >= this.values.array.length) {
      return;
    }
    this.values.array[index] = value;
  }

  /**
   * 
   * @param start
   * @param end
   * @param value
   */
  @Scriptable
  public void setValueRange(RunTimeStep start, int end, double value) {
    setValueRange(start.step, end, value);
  }

  /**
   * 
   * @param start
   * @param end
   * @param value
   */
  @Scriptable
  public void setValueRange(int start, int end, double value) {
    // Here end is a count of slots rather than an index. With an array of length 10, start 3 and
    // end 4 fill slots 3 through 6; a negative count or an out-of-range start writes nothing.
    if (this.values == null || this.values.array == null) {
      return;
    }
    if (start < 0 || start >= this.values.array.length) {
      return;
    }
    if (end < 0) {
      return;
    }
    // Counts that run past the array are cut to fit: start 8 and end 5 give 13, which is at least
    // 10, so end becomes 2 and slots 8 and 9 are filled.
    if (start + end >= this.values.array.length) {
      end = this.values.array.length - start;

    }
    end += start;
    for (int i = start; i < end; i++) {

      this.values.array[i] = value;
    }

  }

  /**
   * non-inclusive of the end
   * 
   * @param current
   * @param start
   * @param end
   * @param value
   */
  @Scriptable
  public void setValueRange(RunTimeStep current, HecTime start, HecTime end, double value) {
    if (current == null) {
      return;
    }
    setValueRange(current.step, start, end, value);
  }

  /**
   * non-inclusive of the end
   * 
   * @param current
   * @param start
   * @param end
   * @param value
   */
  @Scriptable
  public void setValueRange(int current, HecTime start, HecTime end, double value) {
    // Undefined or reversed times write nothing; equal times give an empty range.
    if (start == null || end == null || !start.isDefined() || !end.isDefined()) {
      return;
    }
    if (end.lessThan(start)) {
      return;
    }
    // Turns the times into step indexes with the run's time window and clamps negative indexes to
    // 0; step indexes 2 and 5, for example, fill slots 2, 3 and 4.
    RunTimeWindow window = this.getNetwork().getRssRun().getRunTimeWindow();
    if (window == null) {
      return; // Cant do anything
    }
    int startIndex = window.getStepAtTime(start);
    int endIndex = window.getStepAtTime(end);

    if (startIndex < 0) {
      startIndex = 0;
    }
    if (endIndex < 0) {
      endIndex = 0;
    }
    // Clamping to length - 1 together with the exclusive loop bound means this overload never
    // writes the final slot.
    if (endIndex >= this.values.array.length) {
      endIndex = this.values.array.length - 1;
    }

    if (endIndex < startIndex) {
      return;
    }

    for (int i = startIndex; i < endIndex; i++) {
      this.values.array[i] = value;
    }

  }

  /**
   * 
   * @param step
   * @return
   */
  @Scriptable
  public double getValue(RunTimeStep step) {
    // NEGATIVE_INFINITY is the no-value result for a null step, an unloaded series, or an index
    // out of range.
    if (step == null) {
      return Double.NEGATIVE_INFINITY;
    }
    return getValue(step.step);
  }

  /**
   * 
   * @param index
   * @return
   */
  protected double getValue(int index) {
    if (this.values == null || this.values.array == null) {
      return Double.NEGATIVE_INFINITY;
    }
    if (index < 0 || index >= this.values.array.length) {
      return Double.NEGATIVE_INFINITY;
    }
    return this.values.array[index];

  }

  /**
   * 
   * @param step
   * @return
   */
  @Scriptable
  public double getPreviousValue(RunTimeStep step) {
    if (step == null) {
      return Double.NEGATIVE_INFINITY;
    }
    // At step 0 this asks for index -1 and so returns NEGATIVE_INFINITY.
    return getValue(step.step - 1);
  }

  /**
   * If runType is 1 then add only the lookback time series when hindcasting. Otherwise add the state variable time
   * series.
   *
   * @param rssTSProxyList
   * @param runType
   * @return
   */
  public Vector getActiveTSProxies(Vector rssTSProxyList, int runType) {
    // A null vector is replaced by a new one. A runType of 1 adds the slot 98 lookback proxy only
    // in lookback mode, and adds nothing in constant mode; any other runType adds the slot 97
    // proxy. The same vector is returned so that calls can be chained across objects.
    if (rssTSProxyList == null) {
      rssTSProxyList = new Vector();
    }

    if (runType == 1) {
      if (hindcastMode == 1) {
        rssTSProxyList.add(getTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE_LOOKBACK));
      }
    } else {
      rssTSProxyList.add(this.getTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE));
    }
    return rssTSProxyList;
  }

  /**
   * Returns the simulation to which this object belongs.
   *
   * @return the system
   */
  @Override
  @Scriptable
  public RssSystem getSystem() {
    return _network;
  }

  @Override
  @Scriptable
  public RssSystem getNetwork() {
    return this.getSystem();
  }

  /**
   * Sets the system.
   *
   * @param system
   */
  public void setSystem(RssSystem system) {
    this._network = system;
  }

  /**
   * Adds the time series record proxies of the state variable and of its lookback series if they are missing.
   */
  @Override
  public void updateTSProxyList() {
    // This is where we add the on-demand TS records

    TSRecordProxy trp = null;

    // Each proxy is added only when missing; when the parameter name is known, the proxy is
    // created with the variable's name and that parameter.
    if (this.getTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE) == null) {
      if (_paramName != null) {
        trp = this.addTSRecordProxy(this.getName(), _paramName, RssModelVariableConstants.STATE_VARIABLE);
      } else {
        trp = this.addTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE);
      }
    }
    if (this.getTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE_LOOKBACK) == null) {
      if (_paramName != null) {
        trp = this.addTSRecordProxy(this.getName(), _paramName, RssModelVariableConstants.STATE_VARIABLE_LOOKBACK);
      } else {
        trp = this.addTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE_LOOKBACK);
      }
    }
    // trp only records the last proxy added, but any addition marks the object as modified; when
    // both proxies already exist, nothing changes.
    if (trp != null) {
      setModified(true);
    }
  }

  /**
   * Retrieve the TimeSeries record associated with this object, or null if there is no record proxy.
   *
   * @return
   */
  @Scriptable
  public TSRecord getTimeSeries() {
    // Returns the record behind the slot 97 proxy, the same slot that initialize loads into
    // values.
    TSRecordProxy tsProxy = this.getTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE);
    if (tsProxy != null) {
      return tsProxy.getTSRecord();
    }
    return null;

  }

  @Scriptable
  public TSRecord getLookbackTimeSeries() {
    TSRecordProxy tsProxy = this.getTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE_LOOKBACK);
    if (tsProxy != null) {
      return tsProxy.getTSRecord();
    }
    return null;
  }

  /**
   * Creates a tsRecord with the given path. {@link #localTimeSeriesNew(String, double)}
   *
   * @param path
   * @return
   */
  @Scriptable
  public TSRecord localTimeSeriesNew(String path) {
    return localTimeSeriesNew(path, Double.NEGATIVE_INFINITY);
  }

  /**
   * Creates a TSRecord with the given path, and populates it with the defaultValue.
   *
   * @param path         the name of the record
   * @param defaultValue the default value to assign to it
   * @return the newly created TSRecord
   * @see #localTimeSeriesExists(String)
   * @see #localTimeSeriesGet(String)
   * @see #localTimeSeriesClear()
   */
  @Scriptable
  public TSRecord localTimeSeriesNew(String path, double defaultValue) {
    if (localSeries == null) {
      localSeries = new TSRecordRegistry();
    }
    // The record's length is taken from values, so initialize must have loaded the series before a
    // script calls this.
    return localSeries.addRecord(path, defaultValue, values.array.length);
  }

  /**
   * Creates a local time series record from an existing DSS container. {@link
   * TSRecordRegistry#addRecordFromContainer(String path, TimeSeriesContainer tsc)}
   *
   * @param path      after importing, this will be the path
   * @param container the container to import
   * @return the new TSRecord that has been added
   */
  @Scriptable
  public TSRecord localTimeSeriesNew(String path, TimeSeriesContainer container) {
    if (localSeries == null) {
      localSeries = new TSRecordRegistry();
    }
    // The length here comes from the container rather than from values.
    return localSeries.addRecordFromContainer(path, container);
  }

  /**
   * @return the number of local TSRecords currently being held in this state variable.
   * @see #localTimeSeriesClear()
   */
  @Scriptable
  public int localTimeSeriesSize() {
    if (localSeries == null) {
      return 0;
    }
    return localSeries.size();
  }

  /**
   * Clears the contents of the local TSRecord hashmap. You may want to do this each timestep for example, if you are
   * creating them in the state variable, their references will persist after the state variable has finished.
   *
   * @return the number of local TSRecords that has been cleared.
   */
  @Scriptable
  public int localTimeSeriesClear() {
    if (localSeries == null) {
      return 0;
    }
    // Returns whatever count the registry's clear reports.
    return localSeries.clear();
  }

  /**
   * @return the set of path strings associated with the local TS's that are currently being held in the state variable.
   */
  @Scriptable
  public List<String> localTimeSeriesListKeys() {
    if (localSeries == null) {
      // When no registry exists, the empty list returned comes from Collections.emptyList and
      // cannot be modified.
      return Collections.emptyList();
    }
    return localSeries.getNames();
  }

  /**
   * @return the set of TSRecords that are currently being held in the state variable.
   */
  @Scriptable
  public List<TSRecord> localTimeSeriesList() {
    if (localSeries == null) {
      // When no registry exists, a new, empty, modifiable list is returned instead.
      return new ArrayList<>(0);
    }

    return localSeries.getRecords();
  }

  /**
   * Returns a local TSRecord based on the path. Example:
   *
   * <pre>
   *  aTS = sv.localTimeSeriesGet("SAC_ELEV")
   * </pre>
   *
   * @param path the name of the TSRecord.
   * @return the TSRecord associated with that path.
   * @see #localTimeSeriesNew(String, double)
   * @see #localTimeSeriesExists(String)
   * @see #localTimeSeriesClear()
   */
  @Scriptable
  public TSRecord localTimeSeriesGet(String path) {
    if (localSeries == null) {
      // Unlike localTimeSeriesExists, this creates the registry when it is missing.
      localSeries = new TSRecordRegistry();
    }
    return localSeries.getRecord(path);
  }

  /**
   * Check to see if the local variable TS with the path 'name' already exists. If it does returns true, false
   * otherwise.
   *
   * @param path
   * @return
   */
  @Scriptable
  public boolean localTimeSeriesExists(String path) {
    if (localSeries == null) {
      return false;
    }
    return localSeries.containsRecord(path);
  }

  /**
   * Writes the local ts with the path name 'name' to the DSS output file.
   *
   * @param name
   *          the path of the local ts to save
   * @return returns true on success, false on failure
   */
  @Scriptable
  public boolean localTimeSeriesWrite(String name) {

    // Saves one local record to the run's DSS output file under a path derived from the variable's
    // own series. It returns false, with a log entry, when the name, registry, record, network or
    // run is missing, or when the write fails.
    if (name == null) {
      return false;
    }
    if (localSeries == null) {
      return false;
    }
    // This local named localSeries hides the registry field and holds a single record; the cast
    // needs the registry to hold TSRecordImpl objects.
    TSRecordImpl localSeries = (TSRecordImpl) localTimeSeriesGet(name);
    if (localSeries == null) {
      logger.atInfo().log("localTimeSeriesWrite: no local timeseries found for %s", name);
      return false;
    }

    RssSystem network = getSystem();
    if (network == null) {
      logger.atInfo().log("localTimeSeriesWrite:failed to get ResSim Network");
      return false;
    }

    RssRun run = network.getRssRun();
    if (run == null) {
      logger.atInfo().log("localTimeSeriesWrite:failed to get ResSim Run");
      return false;
    }
    localSeries.setDSSFilename(run.getDSSOutputFile());
    // same DSS path as the state variable ts but with the name of the local ts
    // appended to the Bpart
    TSRecord sv_ts = getTimeSeries();
    // Needs the variable's own slot 97 record; its DSS path is the starting point for the new
    // path.
    String sv_dsspath = sv_ts.getDSSPathname();
    DSSPathname sv_ts_Dsspathname = new DSSPathname(sv_dsspath);
    String b_part = sv_ts_Dsspathname.getBPart();
    // A variable path /A/SV1/FLOW//1HOUR/F/ and a local record named avg give the B part SV1-avg.
    b_part = b_part.concat("-").concat(name);
    sv_ts_Dsspathname.setBPart(b_part);

    // to get the C part of the DSS pathname get the DSSpath for the local series
    String local_dss_path = localSeries.getDSSPathname();
    // The C and E parts come from the local record's own path when it has them, so a local path
    // with C part ELEV gives /A/SV1-avg/ELEV//1HOUR/F/.
    if (local_dss_path != null && local_dss_path.length() > 0) {
      DSSPathname local_dssPathname = new DSSPathname(local_dss_path);
      String c_part = local_dssPathname.getCPart();
      if (c_part != null && c_part.length() > 0) {
        sv_ts_Dsspathname.setCPart(c_part);
      }
      String e_part = local_dssPathname.getEPart();
      if (e_part != null && e_part.length() > 0) {
        sv_ts_Dsspathname.setEPart(e_part);
      }
    }
    localSeries.setDSSPathname(sv_ts_Dsspathname.getPathname());
    logger.atInfo().log("localTimeSeriesWrite:DSSpath for %s is %s", name, localSeries.getDSSPathname());

    RunTimeWindow timeWindow = run.getRunTimeWindow();
    // The record's window runs from the run's lookback time to its end time.
    localSeries.setTimeWindow(timeWindow.getLookbackTime(), timeWindow.getEndTime());

    // Writes through the network's DSS file manager; a failure is both printed and logged.
    boolean success = localSeries.writeTSData(network.getDSSFileManager());
    if (!success) {
      network.printErrorMessage("Failed to save Local TimeSeries " + name + " for StateVariable " + getName());
      logger.atInfo().log("localTimeSeriesWrite:Failed to save Local TimeSeries %s for StateVariable %s", name,
          getName());
      return false;
    }
    return true;
  }

  /**
   * calls local time series write on all the time series in the local time series registry
   *
   * @return
   */
  @Scriptable
  public boolean localTimeSeriesWriteAll() {
    // Keeps writing after a failure and returns false if any write failed; an empty or missing
    // registry returns true.
    List<String> localKeys = localTimeSeriesListKeys();
    boolean isSuccess = true;
    for (int i = 0; i < localKeys.size(); i++) {
      String key = localKeys.get(i);
      if (!localTimeSeriesWrite(key)) {
        isSuccess = false;
      }
    }
    return isSuccess;
  }

  /**
   * Returns whether the map contains the given variable.
   *
   * @param name of the map key
   * @return true if the map contains it, false otherwise.
   * @see #varExists(String)
   * @see #varPut(String, Object)
   * @see #varGet(String)
   */
  @Scriptable
  public boolean varExists(String name) {
    // A null name always returns false, even though the map could hold any key.
    if (name == null || vars == null) {
      return false;
    }
    return vars.containsKey(name);
  }

  /**
   * Places the obj in the map with the given name. if name or object are null, the method does nothing.
   *
   * @param name of the map key
   * @param obj  user object to be stored
   * @see #varExists(String)
   * @see #varPut(String, Object)
   * @see #varGet(String)
   */
  @Scriptable
  public void varPut(String name, Object obj) {
    // Null names and null objects are refused, so a null from varGet always means the key is
    // absent.
    if (name == null || obj == null) {
      return;
    }
    if (vars == null) {
      // LinkedHashMap keeps insertion order, so varsList and varsListKeys return entries in the
      // order they were first put.
      vars = new LinkedHashMap<String, Object>();
    }
    vars.put(name, obj);
  }

  /**
   * Gets the object at the mapped at name.
   *
   * @param name of the map key
   * @return the object stored there, or null.
   * @see #varExists(String)
   * @see #varPut(String, Object)
   * @see #varGet(String)
   */
  @Scriptable
  public Object varGet(String name) {
    if (vars == null) {
      return null;
    }
    return vars.get(name);
  }

  /**
   * Removes the elements from from the map.
   *
   * @return the number of entries before the clear.
   */
  @Scriptable
  public int varsClear() {
    if (vars == null) {
      return 0;
    }
    int size = vars.size();
    vars.clear();
    return size;
  }

  /**
   * @return the number of entries in the user variables.
   */
  @Scriptable
  public int varsSize() {
    if (vars == null) {
      return 0;
    }
    return vars.size();
  }

  /**
   * @return a list of currently contained objects
   */
  @Scriptable
  public List<Object> varsList() {
    if (vars == null) {
      return new ArrayList<Object>(0);
    }

    // The values are copied into a new list, so changing the list does not change the map.
    Collection<Object> valuesCollection = vars.values();
    List<Object> list = new ArrayList<>();
    list.addAll(valuesCollection);
    return list;
  }

  /**
   * @return a copy list of keys
   */
  @Scriptable
  public List<String> varsListKeys() {
    List<String> result = new ArrayList<>();
    if (vars == null) {
      return result;
    }
    Set<String> keys = vars.keySet();
    for (String key : keys) {
      result.add(key);
    }

    return result;
  }

  /**
   * Removes the user variable at the key
   *
   * @param key to remove.
   * @return the removed object
   * @see #varExists(String)
   * @see #varPut(String, Object)
   * @see #varGet(String)
   * @see #varRemove(String)
   */
  @Scriptable
  public Object varRemove(String key) {
    if (vars == null) {
      return null;
    }
    return vars.remove(key);
  }

  long getTotalComputeTime() {
    return totalComputeTime;
  }

  /* inherited JavaDoc */
  @Override
  public Object getFieldObject(Field field) {
    // Reads the field reflectively on this object and hands it to the superclass when access is
    // denied.
    Object result;
    try {
      result = field.get(this);
    } catch (IllegalAccessException iae) {
      result = super.getFieldObject(field);
    }
    return result;
  }

  /* inherited JavaDoc */
  @Override
  public boolean setFieldObject(Field field, Object value) {
    boolean result;
    try {
      // An IllegalArgumentException, such as one for a value of the wrong type for the field, also
      // falls back to the superclass.
      field.set(this, value);
      result = true;
    } catch (IllegalAccessException iae) {
      result = super.setFieldObject(field, value);
    } catch (IllegalArgumentException iae) {
      result = super.setFieldObject(field, value);
    }
    return result;
  }

  /**
   * {@link AltInputReportInfc}
   */
  @Override
  public void outputReport(AltInputReportSettings settings, org.jdom.Element reportElement) {

    // Writes the name, description, parameter, parameter type and always-compute flag as
    // attributes, then the script texts that are held in memory.
    reportElement.setAttribute("Name", _name);
    reportElement.setAttribute("Description", _description);
    reportElement.setAttribute("Parameter", _paramName);
    reportElement.setAttribute("ParameterType", _paramType);
    reportElement.setAttribute("AlwaysCompute", Boolean.toString(_alwaysCompute));

    if (initializeScriptCache != null) {
      org.jdom.Element initializeScript = new org.jdom.Element("Initialize");
      reportElement.addContent(initializeScript);
      XMLUtilities.saveDescription(initializeScript, initializeScriptCache);
      reportElement.addContent(initializeScriptCache);
    }
    if (_script != null) {
      reportElement.addContent(_script);
    }

    if (_cleanupScript != null) {
      reportElement.addContent(_cleanupScript);
    }
  }

  /**
   * Finds the network elements the three scripts depend on and adds each one once to the caller's
   * list. It does nothing when no network is set, and it may create the interpreter only to drive
   * DependencyFinder, with the network bound under NETWORK_KEY.
   */
  public void getElementDependencies(List<Element> dependencies, Element excludes) {
    if (this._network == null) {
      return;
    }

    if (interpreter == null) {
      interpreter = createInitializedInterpreter();
    }
    DependencyFinder finder = new DependencyFinder(interpreter);
    finder.bindObject(StateVariable.NETWORK_KEY, this._network);
    try // attempt to build dependencies
    {
      // The init, main and cleanup scripts are analysed together. A DependencyException only
      // prints a warning and leaves the list with whatever was already in it.
      DependencySet depSet = DependencySet.build(new String[] { this.getInitScript(), this.getScript(), this.getCleanupScript()}, finder);

      addElemDep(dependencies, depSet.getPrimaryDependencies());
      addElemDep(dependencies, depSet.getSecondaryDependencies());
    } catch (DependencyException e) // could not build dependencies
    {
      this.getSystem().printWarningMessage(
          "failed to build dependency set for ScriptedOpRule (" + this.getName() + ")");
    }

  }

  /**
   * Keeps only relevant dependencies and looks each one up by its time-series reference's name in
   * the network list that matches its type.
   */
  private void addElemDep(List<Element> dps, Collection<Dependency> deps) {
    if (deps == null) {
      return;
    }
    for (Iterator<Dependency> dpItor = deps.iterator(); dpItor.hasNext();) {
      Dependency d = dpItor.next();
      if (d.isRelevant()) {
        String name = this.getDependencyName(d);
        String type = this.getDependencyType(d);
        Element e = null;
        // Type strings other than the four listed are skipped, as are names the network does not
        // find.
        switch (type) // add to junctions, reservoirs, diversions, reaches
        {
          case "Junction":
            e = this._network.findJunction(name);
            break;
          case "Reservoir":
            e = this._network.findReservoir(name);
            break;
          case "Reach":
            e = this._network.findReach(name);
            break;
          case "Diversion":
            e = this._network.findDiversion(name);
            break;
          default:
            break;
        }
        if (e != null) {
          // A contains check keeps the caller's list free of duplicates, even across the primary
          // and secondary sets.
          if (!dps.contains(e)) {
            dps.add(e);
          }
        }
      }
    }
  }

  /**
   * Returns an empty string when the dependency has no reference or no time-series reference.
   */
  private String getDependencyName(Dependency d) {
    String name = "";
    DependencyRef dref = d.getDependencyRef();
    TsRef tsref = null;
    if (dref != null) {
      tsref = dref.getTsRef();
      if (tsref != null) {
        name = tsref.getName();
      }
    }
    return name;

  }

  /**
   * Returns an empty string in the same cases as getDependencyName, which the switch in addElemDep
   * sends to its default branch.
   */
  private String getDependencyType(Dependency d) {
    String Type = "";
    DependencyRef dref = d.getDependencyRef();
    TsRef tsref = null;
    if (dref != null) {
      tsref = dref.getTsRef();
      if (tsref != null) {
        Type = tsref.getType();
      }
    }
    return Type;

  }

}
