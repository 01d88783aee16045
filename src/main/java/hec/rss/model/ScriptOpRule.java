/*
 * Computes a reservoir operations rule whose per-step value comes either from a user Java class
 * implementing ScriptedRuleJavaInfc or from a Jython script that defines runRuleScript.
 * initializeCompute must run before any evaluation: it loads and instantiates the Java class, or
 * builds the interpreter and compiles the script with fixed one-line call snippets, then runs the
 * optional initRuleScript. On each step, evaluateLimits runs the chosen path, writes the returned
 * OpValue's value into the inherited values array at the step index and remembers its type, which
 * getOpValue reads back. Scripts can keep state between steps through a per-rule variable map and
 * named local time series. The script text itself goes through a TextFileReference whose filename
 * is derived from the rule and parent names, and the text is parsed to find the network elements
 * it depends on.
 */
package hec.rss.model;

import com.google.common.flogger.FluentLogger;

import hec.io.TextFileReference;
import hec.io.TimeSeriesContainer;
import hec.lang.annotation.Scriptable;
import hec.model.RunTimeStep;
import hec.model.TSRecord;
import hec.rss.model.dependencies.Dependency;
import hec.rss.model.dependencies.DependencyException;
import hec.rss.model.dependencies.DependencyFinder;
import hec.rss.model.dependencies.DependencyRef;
import hec.rss.model.dependencies.DependencySet;
import hec.rss.model.dependencies.TsRef;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyStringMap;
import org.python.util.PythonInterpreter;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This class implements the {@link hec.rss.model.OpRule} class for ScriptedRules.
 */
public class ScriptOpRule extends OpRule
{
   /**
    * Used only to dump the failing script and its call snippet when the run's log level is 7 or
    * higher.
    */
   private static final FluentLogger log = FluentLogger.forEnclosingClass();

   /**
    * Chooses between the Java-class path and the Jython path in both initializeCompute and
    * evaluateLimits, so changing it takes effect at the next initializeCompute.
    */
   private boolean _useJavaClass;
   private String _javaClassPath;
   /**
    * Created in initializeCompute. If the loaded class does not implement ScriptedRuleJavaInfc it
    * is not assigned, and evaluateLimits then only logs when it is null.
    */
   private ScriptedRuleJavaInfc _javaSRClass;
   /**
    * Created lazily by getInitializedInterpreter and then reused by every compile, execution and
    * dependency search. Its locals are replaced before each exec.
    */
   private transient PythonInterpreter interpreter = null;
   /**
    * Script text is always read through TextFileReference.getValue(_scriptRef, _scriptText) and
    * written through setValue, so use getScriptText and setScriptText rather than either field
    * directly.
    */
   private TextFileReference _scriptRef;
   private String _scriptText;

   /**
    * Set only when the interpreter is created, and true only at run log level exactly 10.
    */
   private transient boolean debugLogging;
   /**
    * ruleCode is the user's script, which defines the functions. runCode and initCode are one-line
    * snippets that call those functions and bind the result to ret. Each execution runs ruleCode
    * first so the functions exist in the fresh locals.
    */
   private transient PyCode ruleCode, initCode, runCode;

   /**
    * Created on first use by localTimeSeriesNew or localTimeSeriesGet. Nothing shown here resets
    * it in initializeCompute, unlike vars.
    */
   private transient TSRecordRegistry localTimeSeries;

   private transient int totalNumSteps;
   /**
    * Type of the most recently returned OpValue. getOpValue applies this single type to whatever
    * step it reads.
    */
   private transient int valueType;
   /**
    * Reset to null at every initializeCompute, so script variables last for one compute. Insertion
    * order is kept because varPut creates a LinkedHashMap.
    */
   private transient Map<String, Object> vars;

   /**
    * Only stored and returned by its accessors in this class.
    */
   private transient boolean evalRule = true;

   // compute iteration this rule is being computed for
   private transient int computeIteration = 0;

   /**
    * Both totals are reset in initializeCompute. Init time accumulates in initializeScript.
    * Compute time accumulates only on the Jython path, so Java-class evaluations are not timed.
    */
   long _totalComputeInitTime;
   long _totalComputeTime;

   // Observer for scripted rules
   private transient ScriptOpRuleObserver observer;

   /**
    * Default constructor.
    */
   public ScriptOpRule()
   {
      super();
      // Every constructor must register the observer and create the script reference. The
      // reference receives a callback that runs useTextFileReferences, which derives the filename
      // from the rule name and stores the text again.
      observer = new ScriptOpRuleObserver(this);
      this.addObserver(observer);
      _scriptRef = new TextFileReference(()->useTextFileReferences());
   }

   public ScriptOpRule(String name)
   {
      // Same setup as the default constructor, with the rule name passed to the parent.
      super(name);
      observer = new ScriptOpRuleObserver(this);
      this.addObserver(observer);
      _scriptRef = new TextFileReference(()->useTextFileReferences());
   }

   public ScriptOpRule(OpController controller, String name)
   {
      // Same setup again, with the controller and name passed to the parent.
      super(controller, name);
      observer = new ScriptOpRuleObserver(this);
      this.addObserver(observer);
      _scriptRef = new TextFileReference(()->useTextFileReferences());
   }

   /**
    * This method evaluates the rule for the given RunTimeStep
    * 
    * @param step the RunTimeStep to evaluate the rule for.
    * @param computeIteration the compute iteration.
    */
   @Override
   public void evaluateLimits(RunTimeStep step, int computeIteration)
   {
      // Stays null when the Java class is missing, in which case nothing is written to values for
      // this step.
      Object ret = null;
      long start = System.currentTimeMillis();
      totalNumSteps = step.getTotalNumSteps();
      // Kept so a script can read the current iteration back through getComputeIteration during
      // its own run.
      this.computeIteration = computeIteration;
      if (debugLogging)
      {
         getSystem().printLogMessage("evaluateRule(" + getName() + ")");
      }
      if (_useJavaClass)
      {
         if (_javaSRClass != null)
         {
            // The Java path receives the same three objects that the script receives as locals,
            // but is not timed.
            ret = _javaSRClass.runRuleScript(this, getSystem(), step);
         }
         else
         {
            getSystem().printLogMessage("Java class for scripted rule " + getName() + " is null.");
         }
      }
      else
      {

         /*
          * Create a local namespace in which to execute the Rule code.
          */
         PyStringMap ruleLocals = new PyStringMap();
         // A new namespace is built on every step, so names the script sets do not carry over
         // between steps. Use varPut or the local time series for that.
         ruleLocals.__setitem__("currentRule", Py.java2py(this));
         ruleLocals.__setitem__("currentRuntimestep", Py.java2py(step));
         ruleLocals.__setitem__("network", Py.java2py(getSystem()));
         interpreter.setLocals(ruleLocals);

         /*
          * Get return value from the local namespace, set when script executes
          */

         try
         {
            // Order matters: ruleCode redefines runRuleScript in the new locals, then runCode
            // calls it with the three bound names and stores the result as ret.
            interpreter.exec(ruleCode);
            interpreter.exec(runCode);
            PyObject locals = interpreter.getLocals();
            // Reads the ret name set by runCode and converts it to an OpValue for the instanceof
            // check below.
            ret = Py.tojava(((PyStringMap) locals).__getitem__(new PyString("ret")), "hec.rss.model.OpValue");
         }
         catch (Exception e)
         {
            getSystem().printErrorMessage("Exception running Rule Script " + getName() + " for Reservoir "
                  + getOperationsElement() + " Error:" + e);
            System.out.println("evaluteRule: Exception running Rule Script " + getName() + " for Reservoir "
                  + getOperationsElement() + " Error:" + e);
            // At log level 7 or higher, the full script and the call snippet are written both to
            // the logger and to the network log.
            if (this.getNetwork().getRssRun().getLogLevel() >= 7)
            {
               String scriptBuffer = TextFileReference.getValue(_scriptRef, _scriptText);
               log.atInfo().log("ScriptOpRule Script is:");
               log.atInfo().log("==========================================");
               log.atInfo().log(scriptBuffer);
               log.atInfo().log("ret=runRuleScript(currentRule, network, currentRuntimestep)\n");
               log.atInfo().log("==========================================");

               this.getNetwork().printLogMessage("ScriptOpRule Script is:");
               this.getNetwork().printLogMessage("==========================================");
               this.getNetwork().printLogMessage(scriptBuffer);
               this.getNetwork().printLogMessage("ret=runRuleScript(currentRule, network, currentRuntimestep)\n");
               this.getNetwork().printLogMessage("==========================================");
            }
            e.printStackTrace(System.out);
            // The water quality run is finalized before rethrowing, so it is closed out when the
            // exception ends the compute.
            boolean shouldRunWQ = this.getSystem().getAlternative().getWaterQualityOptions().shouldRunWq();
            if (shouldRunWQ)
            {
               this.getSystem().getRssRun().getWQRun().finalizeCompute();
            }
            // Wrapped as unchecked, so any script failure propagates out of evaluateLimits instead
            // of leaving a stale value.
            throw new RuntimeException(e);
         }
         finally
         {
            // Runs even when the script throws, so time spent on failed steps still counts toward
            // getTotalComputeMs.
            long end = System.currentTimeMillis();
            long delta = end - start;
            _totalComputeTime += delta;
            if (debugLogging)
            {
               getSystem().printLogMessage("evaluteRule " + getName() + " took:" + delta + " ms.");
            }
         }
      }

      /*
       * Store the returned value (invalid values become -Float.MAX_VALUE) and remember its type.
       */
      if (ret instanceof OpValue)
      {
         if (debugLogging)
         {
            getSystem().printLogMessage("evaluteRule(" + getName() + " returning OpValue " + ret);
         }
         OpValue retOV = (OpValue) ret;
         valueType = retOV.type;
         // Mutates the returned OpValue itself. For example, an invalid value becomes
         // -Float.MAX_VALUE both in that object and in values.
         retOV.value = (RMAConst.isValidValue(retOV.value)) ? retOV.value : -Float.MAX_VALUE;
         // The value is recorded only when the inherited values array exists.
         if (values != null)
         {
            // Indexed by step.step, so the array must have at least step.step + 1 slots.
            values.array[step.step] = ((OpValue) ret).value;
         }
      }

      if (debugLogging)
      {
         getSystem().printLogMessage("evaluteRule(" + getName() + ") returning null");
      }

   }

   public void setEvalRule(boolean evalRule)
   {
      this.evalRule = evalRule;
   }

   public boolean getEvalRule()
   {
      return evalRule;
   }

   /**
    * Get the compute iteration this rule was last evaluated for.
    * @return the compute iteration
    */
   public int getComputeIteration()
   {
      return computeIteration;
   }

   /**
    * This method returns the OpValue for the given RunTimeStep #step.
    * 
    * @param step the RunTimeStep value to get the OpValue for.
    * @return the OpValue for the given RunTimeStep.
    */
   @Override
   public OpValue getOpValue(RunTimeStep step)
   {

      // Reads the slot written by evaluateLimits for the same step. An invalid stored value yields
      // null rather than an OpValue.
      if (!RMAConst.isValidValue(values.array[step.step]))
      {
         return null;
      }

      OpValue opValue = new OpValue();
      // Every step gets the type of the last evaluated OpValue, not necessarily the type returned
      // at this step.
      opValue.type = this.valueType;
      opValue.value = values.array[step.step];
      return opValue;
   }


   public void setUseJavaClass(boolean flag)
   {
      _useJavaClass = flag;
   }

   public void setJavaClassPath(String classPath)
   {
      // Resolved with Class.forName at initializeCompute, so it must be a fully qualified class
      // name.
      _javaClassPath = classPath;
   }

   /**
    * This method returns true if the rule will be evaluated using the a Java class and not a script.
    * 
    * @return true if the rule is to be evaluated using a Java class.
    */
   public boolean useJavaClass()
   {
      return _useJavaClass;
   }

   /**
    * This method gets the Java class that will be used to evaluate the rule.
    * 
    * @return the class of the java object.
    */
   public String getJavaClassPath()
   {
      return _javaClassPath;
   }


   public void setScriptText(String scriptText)
   {
      // setValue decides what text is kept in _scriptText, and getScriptText reads it back through
      // the same reference.
      _scriptText = TextFileReference.setValue(_scriptRef, scriptText);
   }

   /**
    * This method returns the script.
    * 
    * @return the script as a String object.
    */
   public String getScriptText()
   {
      return TextFileReference.getValue(_scriptRef, _scriptText);
   }


   /**
    * This method is used to retrieve the function that needs to be defined in your Python script.
    */
   public static String getRuleSignature()
   {
      // runCode calls runRuleScript with exactly these argument names, so the script's function
      // must accept three positional arguments in this order.
      return "OpValue runRuleScript(OpRule currentRule, RssSystem network, RunTimeStep currentRuntimestep)";
   }

   
   public static int getMaxScriptLength()
   {
     // initializeCompute uses this limit to recognise a compile failure caused by an oversized
     // script.
     return StateVariable.getMaxScriptLength();
   }

   /**
    * This method is used to retrieve the limit type of the rule.
    *
    * @return the limit type of the rule.
    */
   @Override
   public int getRuleLimitType()
   {
      return 1;
   }


   /**
    * This method is used to initialize the rule if any initialization is required before it is
    * evaluated.
    */
   @Override
   public boolean initializeCompute()
   {
      
      // Timing totals start from zero at each compute.
      _totalComputeInitTime = 0;
      _totalComputeTime = 0;
      // The parent result is returned at the end unless a later step returns false first.
      boolean ret = super.initializeCompute();
      // Clears script variables left over from the previous compute.
      vars = null;
      /*
       * Compile the script
       */

      if (_useJavaClass)
      {
         Class<?> tempJavaClass;
         try
         {
            tempJavaClass = Class.forName(_javaClassPath);
         }
         catch (ClassNotFoundException ex)
         {
            System.out
                  .println("ERROR: Can't find class " + _javaClassPath + " to use for the Scripted Rule " + getName());
            return false;
         }
         try
         {
            // Requires an accessible no-argument constructor. Otherwise one of the two catch
            // blocks below logs the error and initialization returns false.
            Object tempObj = tempJavaClass.newInstance();
            if (tempObj instanceof ScriptedRuleJavaInfc)
            {
               _javaSRClass = (ScriptedRuleJavaInfc) tempObj;
               // initRuleScript is called once here, before any evaluateLimits call, with this
               // rule and the system.
               _javaSRClass.initRuleScript(this, getSystem());
             }
         }
         catch (InstantiationException ex1)
         {
            System.out.println(
                  "Error retrieving user specified Java class for Scripted Rule " + getName() + " failed " + ex1);
            getSystem().printErrorMessage(
                  "Error retrieving user specified Java class for Scripted Rule " + getName() + " failed " + ex1);
            ex1.printStackTrace();
            return false;
         }
         catch (IllegalAccessException ex2)
         {
            System.out.println(
                  "Error retrieving user specified Java class for Scripted Rule " + getName() + " failed " + ex2);
            getSystem().printErrorMessage(
                  "Error retrieving user specified Java class for Scripted Rule " + getName() + " failed " + ex2);
            ex2.printStackTrace();
            return false;
         }

      }
      else
      {
         // The interpreter survives between computes, so debugLogging is decided only when it is
         // first created.
         if (interpreter == null)
         {
            interpreter = getInitializedInterpreter();
         }
         try
         {
            // Compiles the user's script through its reference. Any failure stops initialization
            // with false.
            ruleCode = compileScript(_scriptRef, _scriptText);
         }
         catch (Exception e)
         {
            // An error text containing "Mark invalid" together with a script longer than
            // getMaxScriptLength is reported as too long to compile. Every other error gets the
            // generic message.
            if (e.toString().contains("Mark invalid") 
                  && _scriptRef.getValue().length() > getMaxScriptLength())
            {
               getSystem().printErrorMessage("Failed to compile Scripted Rule " + getName()
                     + "'s Script. It contains too many characters for Jython to compile.");
            }
            else
            {
               System.out.println("Python Compilation Error of Scripted Rule " + getName() + " Script failed " + e);
               getSystem()
                     .printErrorMessage("Python Compilation Error of Scripted Rule " + getName() + " failed");
            }
            return false;
         }
         // The snippet has no file reference, so it is compiled with a null file path.
         runCode = compileScript(null, "ret=runRuleScript(currentRule, network, currentRuntimestep)\n");
         // initRuleScript runs only if an uncommented line mentions it. For example, "# def
         // initRuleScript" is ignored, but "x = 1  # initRuleScript" counts, because only a
         // leading # is checked.
         if (hasInitializeScript())
         {
            initCode = compileScript(null, "ret=initRuleScript(currentRule, network)\n");
            // A false return from the script's init fails initialization. An exception inside it
            // propagates instead of returning false.
            if (!initializeScript())
            {
               getSystem().printErrorMessage("Initialization of Scripted Operations Rule " + getName() + " failed.");
               return false;
            }
         }
      }
      return ret;
   }


   /**
    * Creates a Python interpreter and sets it up for running this rule's script.
    */
   private PythonInterpreter getInitializedInterpreter()
   {
      long startTime = System.currentTimeMillis();

      RssRun run = getSystem().getRssRun();
      if (run != null)
      {
         // Only a log level of exactly 10 turns debug logging on. When the run is null, the
         // previous value is kept.
         debugLogging = run.getLogLevel() == 10;
      }

      // Shared Python support is initialized before the interpreter is created and then configured
      // with the system's file manager.
      PythonScriptSupport.initialize();
      PythonInterpreter interpreter = new PythonInterpreter();
      PythonScriptSupport.setupInterpreter(interpreter, getSystem().getFileManager());
      if (debugLogging)
      {
         getSystem().printLogMessage("getInitializedInterpreter: creating interpreter took "
               + (System.currentTimeMillis() - startTime) + " ms");
      }

      return interpreter;
   }


   /**
    * Compiles the script text, read through the given reference if there is one.
    *
    * @param ref the reference to the script file, may be null.
    * @param scriptText the script text.
    */
   private PyCode compileScript(TextFileReference ref, String scriptText)
   {
      // Per this method's contract, the text is read through ref when one is given. With a null
      // ref the text passed in is compiled, and the file path below is null.
      scriptText = TextFileReference.getValue(ref, scriptText);
      return PythonScriptSupport.compile(scriptText, getScriptFilepath(ref));
   }

   /**
    * Runs the user's initRuleScript function.
    * 
    * @return the Boolean returned by the script, or true if it returned something else.
    */
   private boolean initializeScript()
   {
      // Mirrors evaluateLimits, but without a time step, and converts the result to Boolean
      // instead of OpValue.
      long start = System.currentTimeMillis();

      /*
       * Create a local namespace in which to execute the Rule code.
       */
      PyStringMap initRuleLocals = new PyStringMap();
      // Only two locals are bound, because the init call snippet passes only currentRule and
      // network.
      initRuleLocals.__setitem__("currentRule", Py.java2py(this));
      initRuleLocals.__setitem__("network", Py.java2py(getSystem()));
      interpreter.setLocals(initRuleLocals);

      Object booleanRet = null;
      /*
       * Get return value from the local namespace, set when script executes
       */

      try
      {
         if (debugLogging)
         {
            getSystem().printLogMessage("initializeScript(" + getName() + ")");
         }
         // ruleCode runs first so initRuleScript is defined in these fresh locals before initCode
         // calls it.
         interpreter.exec(ruleCode);
         interpreter.exec(initCode);
         PyObject locals = interpreter.getLocals();
         booleanRet = Py.tojava(((PyStringMap) locals).__getitem__(new PyString("ret")), Boolean.class.getName());

         /*
          * If the script did not return a Boolean return true, else return that value.
          */
         if (!(booleanRet instanceof Boolean))
         {
            // Anything other than a Boolean counts as success. For example, an init function with
            // no return value yields true, so only an explicit False fails initialization.
            return true;
         }
         else
         {
            if (debugLogging)
            {
               getSystem().printLogMessage("initializeScript(" + getName() + ") returning " + booleanRet);
            }
            return (boolean) booleanRet;
         }
      }
      catch (Exception e)
      {
         getSystem().printErrorMessage(
               "Exception running Rule init Script " + getName() + " for Reservoir " + getOperationsElement() +
                     " Error:" + e);
         log.atInfo().log("initializeScript: Exception running Rule init Script %s for Reservoir %s Error:%s", getName(),
               getOperationsElement(), e);

         if (this.getNetwork().getRssRun().getLogLevel() >= 7)
         {
            String scriptBuffer = TextFileReference.getValue(_scriptRef, _scriptText);
            log.atInfo().log("Initialization Script is:");
            log.atInfo().log("==========================================");
            log.atInfo().log(scriptBuffer);
            log.atInfo().log("ret=initRuleScript(currentRule, network)\n");
            log.atInfo().log("==========================================");

            this.getNetwork().printLogMessage("Initialization Script is:");
            this.getNetwork().printLogMessage("==========================================");
            this.getNetwork().printLogMessage(scriptBuffer);
            this.getNetwork().printLogMessage("ret=initRuleScript(currentRule, network)\n");
            this.getNetwork().printLogMessage("==========================================");
         }

         e.printStackTrace(System.out);
         // Thrown as unchecked, so a script exception escapes initializeCompute instead of making
         // it return false.
         throw new RuntimeException(e);
      }
      finally
      {
         long end = System.currentTimeMillis();
         long delta = end - start;
         if (debugLogging)
         {
            getSystem().printLogMessage("initializeScript " + getName() + " took:" + delta + " ms.");
         }
         // Added in the finally block, so failed init runs are also timed.
         _totalComputeInitTime += delta;
      }
   }

   /**
    * This method is used to evaluate the rule for the given runTimeStep.
    * 
    * @param timeStep the timeStep to evaluate the rule for.
    * @return the OpValue for the given timeStep.
    */
   @Override
   public OpValue evaluateRule(RunTimeStep timeStep, double value, int computeIteration, boolean evaluatingDiversion)
   {
      // value and evaluatingDiversion are not used. The given iteration is passed on, so
      // getComputeIteration reads it after this call.
      evaluateLimits(timeStep, computeIteration);
      return getOpValue(timeStep);
   }

   /**
    * This method returns whether or not the script has a user defined initRuleScript method.
    * 
    * @return whether or not the script has an uncommented line containing "initRuleScript".
    */
   private boolean hasInitializeScript()
   {
      // A plain text scan of the script, not a parse, so a mention inside a string literal also
      // counts.
      return hasSourceLineWith(getScriptText(), "initRuleScript");
   }

   /**
    * Returns true if the script has a line containing the test string that is not commented out.
    *
    * @return true if such a line exists.
    */
   private boolean hasSourceLineWith(String script, String test)
   {
      // if there is no script or a script is not included->leave.
      if (script == null || script.isEmpty())
      {
         return false;
      }
      //--- start parsing by lines
      boolean hasIt = false;
      // StringTokenizer skips empty lines. A trailing carriage return stays in the line, but trim
      // removes it before the # check.
      StringTokenizer tk = new StringTokenizer(script, "\n");
      while (tk.hasMoreTokens())
      {
         String line = tk.nextToken();
         if (line.indexOf(test) >= 0)
         {
            // Only a # at the very start of the trimmed line marks it as a comment. For example, "
            // # initRuleScript()" is skipped.
            String trimmed = line.trim();
            // we might have a commented line. we can check for that
            if (!trimmed.startsWith("#"))
            {
               hasIt = true;
               break;
            }
         }
      }
      return hasIt;
   }


   //         ======================================================                  
   //          -- Local Time Series HashMap API --
   //         ======================================================
   @Scriptable
   public TSRecord localTimeSeriesNew(String name)
   {
      // Records created without a default get negative infinity as their default value.
      return localTimeSeriesNew(name, Double.NEGATIVE_INFINITY);
   }

   @Scriptable
   public TSRecord localTimeSeriesNew(String name, double defaultValue)
   {
      if (localTimeSeries == null)
      {
         localTimeSeries = new TSRecordRegistry();
      }

      // Each new record gets one slot per step, matching the length of the inherited values array,
      // so values must already exist.
      return localTimeSeries.addRecord(name, defaultValue, values.array.length);
   }

   @Scriptable
   public TSRecord localTimeSeriesNew(String name, TimeSeriesContainer container)
   {
      if (localTimeSeries == null)
      {
         localTimeSeries = new TSRecordRegistry();
      }
      // Unlike the other overloads, the record's length is taken from the container rather than
      // from values.
      return localTimeSeries.addRecordFromContainer(name, container);
   }

   @Scriptable
   public int localTimeSeriesSize()
   {
      if (localTimeSeries == null)
      {
         // A registry that was never created reports zero without being created.
         return 0;
      }
      return localTimeSeries.size();
   }

   @Scriptable
   public int localTimeSeriesClear()
   {
      if (localTimeSeries == null)
      {
         return 0;
      }
      return localTimeSeries.clear();
   }

   /**
    * Return the list of names in script readable format;
    * @return the list of Keys for the embedded map
    */
   @Scriptable
   public List<String> localTimeSeriesListKeys()
   {
      if (localTimeSeries == null)
      {
         // A new empty list is returned on each call when there is no registry.
         return new ArrayList<String>(0);
      }
      return localTimeSeries.getNames();
   }
   
   /**
    * Return the list of values in script readable format;
    * @return the list of Values for the embedded map
    */
   @Scriptable
   public List<TSRecord> localTimeSeriesList()
   {
      if (localTimeSeries == null)
      {
         return new ArrayList<TSRecord>(0);
      }
      return localTimeSeries.getRecords();
   }


   @Scriptable
   public TSRecord localTimeSeriesGet(String name)
   {
      if (localTimeSeries == null)
      {
         // Unlike Exists and Size, lookup creates the registry when it is missing.
         localTimeSeries = new TSRecordRegistry();
      }
      return localTimeSeries.getRecord(name);
   }

   @Scriptable
   public boolean localTimeSeriesExists(String name)
   {
      if (localTimeSeries == null)
      {
         return false;
      }
      return localTimeSeries.containsRecord(name);
   }

   /**
    * Check for existence of a variable.
    * @param varName the variable name.
    * @return <code>true</code> if the variable exists, <code>false</code> if it does not. 
    */
   @Scriptable
   public boolean varExists(String varName)
   {
      // A null name, or no variables yet, reports false without creating the map.
      if (varName == null || vars == null)
      {
         return false;
      }
      return vars.containsKey(varName);
   }
   
   
   

   /**
    * Add or replace a variable. if value == null -> no add 
    * @param varName the variable name.
    * @param value the new variable value
    */
   @Scriptable
   public void varPut(String varName, Object value)
   {
      // Null names and null values are never stored, so varGet returning null and varExists
      // returning false agree for an absent name.
      if (varName == null || value == null)
      {
         return;
      }

      if (vars == null)
      {
         // Created lazily on the first put after initializeCompute resets vars to null.
         vars = new LinkedHashMap<>();
      }
      // Replacing an existing key keeps its original position in the LinkedHashMap order.
      vars.put(varName, value);
   }

   /**
    * Read a variable.
    * @param varName the variable name.
    * @return the variable value, or <code>null</code> if it does not exist
    */
   @Scriptable
   public Object varGet(String varName)
   {
      if (vars == null)
      {
         return null;
      }
      return vars.get(varName);
   }
   
   /**
    * Clear the vars.
    * @return the number removed.
    */
   @Scriptable
   public int varsClear()
   {
      if (vars == null)
      {
         return 0;
      }
      // The count is taken before clearing, so the return value is the number of entries removed.
      int size = vars.size();
      vars.clear();
      return size;
   }

   /**
    * Report the vars size.
    * @return the number defined.
    */
   
   @Scriptable
   public int varsSize()
   {
      if (vars == null)
      {
         return 0;
      }
      return vars.size();
   }

   /**
    * get the list of values in script readable format;
    * @return the list of Values for the embedded map
    */

   @Scriptable
   public List<Object> varsList()
   {
      if (vars == null)
      {
         return new ArrayList<Object>(0);
      }
      
      // The values are copied into a new list, so changes the script makes to that list do not
      // affect the map.
      Collection<Object> cx = vars.values();
      List<Object> next = new ArrayList<Object>();
      next.addAll(cx);
      return next;
   }
   
   /**
    * Return the list of keys in script readable format;
    * @return the list of Keys for the embedded map
    */
   @Scriptable
   public List<String> varsListKeys()
   {
      // Keys are copied in insertion order into a new list, which stays empty when no variables
      // exist.
      List<String> next = new ArrayList<String>();
      if (vars == null)
      {
         return next;
      }
      Set<String> keys = vars.keySet();
      for (String key: keys)
      {
         next.add(key);
      }
      return next;
   }
   
   /**
    * Remove a variable
    * @param varName the variable name.
    * @return the old value or <code>null</code> if it does not exist.
    */
   @Scriptable
   public Object varRemove(String varName)
   {
      if (vars == null)
      {
         return null;
      }
      // Returns the removed value, or null when the name was absent.
      return vars.remove(varName);
   }

   /*  -----   Getters and setters have to work for Jython  ---------  */

   // Template method called by default getter and setter to retrieve a field object from this rule.
   @Override
   public Object getFieldObject(Field field)
   {
      // Reflection access from this class is tried first. Only an IllegalAccessException falls
      // through to the parent's lookup.
      try
      {
         // TODO Should findField be used from SubComponent here to get access to the private field?
         return field.get(this);
      }
      catch (IllegalAccessException ex)
      {
      }
      return super.getFieldObject(field);
   }
 
   // Template method called by default getter and setter to set a field object on this rule.
   @Override
   public boolean setFieldObject(Field field, Object objValue)
   {
      // A refused access or an argument the field cannot take falls back to the parent's setter
      // instead of failing.
      try
      {
         // TODO Should findField be used from SubComponent here to get access to the private field?
         field.set(this, objValue);
         return true;
      }
      catch (IllegalAccessException | IllegalArgumentException ex)
      {
      }
      return super.setFieldObject(field, objValue);
   }
   
   @Override
   public void outputReport(AltInputReportSettings settings, org.jdom.Element elem)
   {
      super.outputReport(settings, elem);

      // Always marks the element as scripted, whatever the report settings.
      elem.setAttribute("Rule", "Scripted");
      
      // output script data only if it is enabled for output
      boolean outputScript = settings.getNodes().get(AltInputReportEnums.RES_SCRIPT_DATA).isEnabled();

      // do script and use java class and java class path if enabled
      if (outputScript)
      {
         // The script text, the Java-class flag and the class path are written only when the
         // RES_SCRIPT_DATA report node is enabled.
         elem.setAttribute("Script", getScriptText());
         elem.setAttribute("UseJavaClass", Boolean.toString(_useJavaClass));

         // java class path is output any time script and use java class are available
         if (_javaClassPath != null)
         {
            // The class path is written whenever one is set, even if UseJavaClass is false.
            elem.setAttribute("JavaClassPath", _javaClassPath);
         }
      }
   }

   public long getTotalComputeInitMs()
   {
      return _totalComputeInitTime;
   }

   public long getTotalComputeMs()
   {
      return _totalComputeTime;
   }
   
   /**
    * Called when the name changes. The filename is updated first, then the text is stored again so
    * it goes through the reference under the new name.
    */
   protected void nameChanged()
   {
      if (_scriptRef != null)
      {
         _scriptRef.setFilename(getScriptFilename());
      }
      if (_scriptText != null)
      {
         this.setScriptText(_scriptText);
      }
   }

   private String getScriptFilename()
   {
      // The name is built as rule file name plus .py, prefixed with the parent's file name and an
      // underscore when there is a parent, then placed under the scripts folder. For example, rule
      // "R1" under parent "ResA" gives "ResA_R1.py" inside "scripts", assuming userNameToFileName
      // leaves both names unchanged.
      String filename = RMAIO.userNameToFileName(getName()) + ".py";
      OperationsElement parent = getOperationsElement();
      if (parent != null)
      {
         String parentName = RMAIO.userNameToFileName(parent.toString());
         filename = parentName + "_" + filename;
      }
      filename = RMAIO.concatPath("scripts", filename);
      return filename;
   }
   
   private String getScriptFilepath(TextFileReference ref)
   {
      String filepath = null;
      // A null reference, or one without a filename, gives a null path. This is the case for the
      // call snippets.
      String filename = (ref != null) ? ref.getFilename() : null;
      if (filename != null)
      {
         String basedir = getSystem().getBaseDirectory();
         // The reference filename is relative and is resolved against the system's base directory.
         filepath = RMAIO.concatPath(basedir, filename);
      }
      return filepath;
   }
   
   public void useTextFileReferences()
   {
      // Creates a reference if none exists, then delegates to nameChanged, which already stores
      // the text again. The later setScriptText call stores it a second time.
      if (_scriptRef == null)
      {
         _scriptRef = new TextFileReference();
      }
      this.nameChanged();
      
      if (_scriptText != null)
      {
         this.setScriptText(_scriptText);
      }
   }
   
   @Override
   public void getElementDependencies(List list)
   {
      
      // Without a network there is nothing to resolve, so the list is left unchanged.
      if (super.network == null)
      {
         return;
      }
      
      // An interpreter is created here if needed, even for rules that run through a Java class.
      if (interpreter == null)
      {
         interpreter = getInitializedInterpreter();
      }
      
      DependencyFinder finder = new DependencyFinder(interpreter);
      // Binds the name "network" so the finder can resolve references the script makes through
      // that variable.
      finder.addVariable("network", network);
      
      try
      {
         // Only the script text is parsed, so a Java-class rule's dependencies come from its
         // script text, if any.
         DependencySet set = DependencySet.parse(new String[] { this.getScriptText() }, finder);
         this.addElemDep(list, set.getTsDependencies());
         this.addElemDep(list, set.getOtherDependencies());
      }
      catch (DependencyException ex)
      {
         // A parse failure only logs a warning, and this rule adds nothing to the list.
         this.getSystem().printWarningMessage("failed to build dependency set for ScriptedOpRule (" + this.getName() + ")");
         return;
      }
      
      return;
   }
   
   private void addElemDep(List<Element> list, Collection<Dependency> dependencies)
   {
      if (dependencies == null)
      {
         return;
      }
      
      for (Dependency dep : dependencies)
      {
         // Unresolved dependencies are skipped. Resolved ones are looked up by the type and name
         // taken from their time series reference.
         if (dep.isResolved())
         {
            String depName = this.getDependencyName(dep);
            String depType = this.getDependencyType(dep);
            Element elem = null;
            
            // Matched case-sensitively. An empty type or any other type string leaves elem null,
            // so nothing is added.
            switch (depType)
            {
               case "Junction":
                  elem = super.network.findJunction(depName);
                  break;
               case "Reservoir":
                  elem = super.network.findReservoir(depName);
                  break;
               case "Reach":
                  elem = super.network.findReach(depName);
                  break;
               case "Diversion":
                  elem = super.network.findDiversion(depName);
                  break;
               default:
                  break;
            }
            
            if (elem != null)
            {
               // The list can already hold elements, so each element is added once regardless of
               // how many dependencies name it.
               if (!list.contains(elem))
               {
                  list.add(elem);
               }
            }
         }
      }
      
   }
   
   private String getDependencyName(Dependency dep)
   {
      // Empty when the dependency has no ref or no time series ref, which leads to an empty name
      // being passed to the network lookup.
      String name = "";
      DependencyRef ref;
      TsRef tsRef;
      
      if ((ref = dep.getRef()) != null)
      {
         if ((tsRef = ref.getTsRef()) != null)
         {
            name = tsRef.getName();
         }
      }
      
      return name;
   }
   
   private String getDependencyType(Dependency dep)
   {
      // Returns an empty type under the same conditions, which makes addElemDep skip the
      // dependency.
      String type = "";
      DependencyRef ref;
      TsRef tsRef;
      
      if ((ref = dep.getRef()) != null)
      {
         if ((tsRef = ref.getTsRef()) != null)
         {
            type = tsRef.getType();
         }
      }
      
      return type;
   }
   
}
