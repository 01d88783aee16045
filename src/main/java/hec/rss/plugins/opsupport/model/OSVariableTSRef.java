/*
 * Holds one plotted time series in the operations support view and ties it to the data it shows.
 * That data can come from a model-variable record proxy, an external series, a state variable, a
 * global variable, observed element data, or per-time-step release, diversion or elevation
 * override tables kept by the run. read and write persist the source selection as "Key:value"
 * lines. initCompute then picks a source from the owning model variable's varType and this
 * reference's tsType. It fills either tsRecord/tsContainer or the override trio hecMinutes,
 * releaseValues and overrideValues. getValue, setValue, the editing helpers and saveData work on
 * whichever store was set up, and refreshData reruns initCompute with the saved run and config.
 */
package hec.rss.plugins.opsupport.model;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.GVDataSet;
import hec.rss.model.IndependentVariable;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReleaseOverrides;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.RssTSLocation;
import hec.rss.model.RssTSLocationObject;
import hec.rss.model.RssTSRecordImpl;
import hec.rss.model.StateVariable;
import hec.rss.model.Storage;
import hec.rss.model.globalvariable.AltTimeSeriesGlobalData;
import hec.rss.model.globalvariable.GlobalVariable;
import hec.rss.model.globalvariable.GlobalVariableData;
import hec.rss.model.globalvariable.GlobalVariableType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import rma.lang.Modifiable;
import rma.lang.RmaMath;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * As an RssTSLocation this reference can hand out its own record proxy for an external series,
 * built lazily in getActiveTSProxies and returned by getTSRecordProxy.
 */
public class OSVariableTSRef
  implements RssTSLocation, Cloneable, Modifiable
{
	// default precision for the max/min comparisons
    public static final int SIGNIFICANT_DIGITS = 100000000;
	
    /**
     * Display name; it is what toString returns and what write appends to the end record.
     */
    private String name = null;
    /**
     * Data type passed to OpSupportConfig.loadTSProxy; initTSProxy reports 0, 1 and 2 as input,
     * output and observed data.
     */
    private int tsDataType = 0;
    /**
     * Chooses the storage path: 3 routes getValue, setValue, saveData and clearTimeSeries to the
     * override tables, 6 makes the loaders work on a copied record, and 5 sends initCompute
     * straight to initComp.
     */
    private int tsType;
    /**
     * Selects the branch in initComp, getTSTextName and getAsIndependentVariable; -1 is the unset
     * value that clearData restores.
     */
    private int typeId = -1;
    /**
     * The fields from here to elementType identify the source and are the ones read and write
     * persist; the transient fields below are rebuilt by initCompute.
     */
    private int elementId = -1;
    private int modelVariableId = -1;
    private int stateVariableId = -1;
    private int globalVariableId = -1;
    private String proxyName = null;
    private String tsName = null;
    private String stateVariableName = null;
    private String globalVariableName = null;
    private String obsTsName = null; // observed time series name and parameter
    private String obsTsParam = null;
    private String elementType = null;
    /**
     * Value array that getValue, setValue and the editing helpers read and modify in place for
     * every tsType except 3.
     */
    private transient doubleArrayContainer tsContainer = null;
    private transient TSRecord tsRecord = null;
    // viewport this object is shown in
    private int viewportIndex = 0;
    
    // state used while computing
    transient private RssRun run = null;
    /**
     * Override collection taken from the run (release, diversion or elevation overrides, depending
     * on the element); setRun is called on it before use.
     */
    transient private ReleaseOverrides releaseOverrides = null;
    /**
     * Map from a time key in hecMinutes to an override value. It is the same map object registered
     * in releaseOverrides, so puts and removes here change the run's overrides directly.
     */
    transient private Hashtable<Integer, Double> releaseValues = null;
    /**
     * Time key for each index, numSteps + 1 entries from the lookback time; null until an override
     * branch of initCompute runs.
     */
    transient private Integer[] hecMinutes = null;
    /**
     * Array obtained from the config's getOverrideArray and indexed like hecMinutes; it holds
     * edits that saveData later copies into releaseValues.
     */
    transient private double[] overrideValues = null;
    /**
     * Set only by the three-argument constructor; initCompute and getOSConfig dereference it.
     */
    transient private OpSupportModelVariable modelVariable = null;
    transient private OpSupportTabConfig config = null; // used by refreshData() to reinitialize
    /**
     * Proxy created once in getActiveTSProxies and then reused.
     */
    transient private TSRecordProxy activeProxy = null;
    /**
     * Cleared after read and write; nothing in this class sets it to true.
     */
    transient private boolean modified = false;
    /**
     * Divisor applied in calcLocal; the default 1.0 leaves the outflow-minus-inflow difference
     * unchanged.
     */
    transient private double localFlowFactor = 1.0; // total local flow factor of the junction
    
    /**
     * Leaves modelVariable null and every id at -1; read can then fill the persisted fields.
     */
    public OSVariableTSRef()
    {

    }
    
    /**
     * 
     * @param var         The model variable
     * @param displayName The display name
     * @param valueType   The time series reference type
     */
    public OSVariableTSRef(OpSupportModelVariable var, String displayName, int valueType)
    {
    	modelVariable = var;
    	setName(displayName);
    	// setByIndependentVariable may later force tsType to 0 for observed element references.
    	tsType = valueType;
    }
    
    public int getViewport()
    {
    	return viewportIndex;
    }
    
    public void setViewport(int vpi)
    {
    	viewportIndex = vpi;
	}
    
    /**
     * 
     * @return OpSupportConfig requested
     */
    public OpSupportConfig getOSConfig()
    {
    	// Delegates to the owning model variable, so it needs the three-argument constructor to
    	// have been used.
    	return modelVariable.getOSConfig();
    }

    /**
     * super.clone already copies every field, transient compute state included, so the clone
     * shares tsContainer, releaseValues and the other arrays with the original. Only name gets a
     * new String object; the other assignments repeat what super.clone did.
     */
    public OSVariableTSRef clone()
    {
      try
      {
        OSVariableTSRef var = (OSVariableTSRef)super.clone();
        var.name = (name != null) ? new String(name) : null;
        var.tsDataType = tsDataType;
        var.typeId = typeId;
        var.elementId = elementId;
        var.modelVariableId = modelVariableId;
        var.stateVariableId = stateVariableId;
        var.globalVariableId = globalVariableId;
        if (proxyName != null)
          var.proxyName = proxyName;
        if (tsName != null)
          var.tsName = tsName;
        if (stateVariableName != null)
          var.stateVariableName = stateVariableName;
        if (globalVariableName != null)
          var.globalVariableName = globalVariableName;
        return var;
      }
      catch (CloneNotSupportedException e) {
        // On this path the method prints the exception and returns null.
        System.out.println("OpSupportTabConfig.clone: Error in clone " + e);
      }return null;
    }

    /**
     * Resets only the source identifiers to unset; tsType, tsDataType, name, the observed-data
     * fields and all transient compute state are left as they are.
     */
    public void clearData()
    {
      typeId = -1;
      elementId = -1;
      modelVariableId = -1;
      stateVariableId = -1;
      globalVariableId = -1;
      proxyName = null;
      tsName = null;
      stateVariableName = null;
      globalVariableName = null;
    }

    public void setTSDataType(int iTSDataType)
    {
      tsDataType = iTSDataType;
    }

    public int getTSDataType() {
      return tsDataType;
    }

    /**
     * Copies the whole source selection from the given variable; a null argument leaves this
     * reference unchanged.
     */
    public void setByIndependentVariable(OsiIndependentVariable var) {
      if (var == null)
        return;
      typeId = var.getType();
      
      // observed element references always use the input reference type
      if (typeId == OsiIndependentVariable.OBS_TYPE)
    	  tsType = 0;
      
      elementId = var.getElementId();
      modelVariableId = var.getModelVariableId();
      stateVariableId = var.getStateVariableId();
      globalVariableId = var.getGlobalVariableId();
      proxyName = var.getTSProxyName();
      tsName = var.getTimeSeriesName();
      stateVariableName = var.getStateVariableName();
      globalVariableName = var.getGlobalVariableName();
      elementType = var.getElementType();
      obsTsName = var.getObsTimeSeriesName();
      obsTsParam = var.getObsParameterName();
    }

    public String getName() {
      return name;
    }

    public void setName(String newName) {
      name = newName;
    }

    public int getTSType() {
      return tsType;
    }

    public void setTSType(int iTSType) {
      tsType = iTSType;
    }

    public int getTypeID() {
      return typeId;
    }

    public void setTypeID(int iTypeID) {
      typeId = iTypeID;
    }

    /**
     * Returns an unboxed copy of the time keys, so changes to the result do not reach the override
     * lookups; null before an override branch of initCompute has run.
     */
    public int[] getHECMinutes() {
      if (hecMinutes == null)
        return null;
      int arr[] = new int[hecMinutes.length];
      int length = arr.length;
      for (int i = 0; i < length; i++) {
        arr[i] = hecMinutes[i].intValue();
      }

      return arr;
    }

    public int getElementID() {
      return elementId;
    }

    public void setElementID(int iElementID) {
      elementId = iElementID;
    }

    public int getModelVariableID() {
      return modelVariableId;
    }
    
    public void setModelVariableID(int iModelVariableID) {
      modelVariableId = iModelVariableID;
    }

    public int getStateVariableID() {
      return stateVariableId;
    }

    public void setStateVariableID(int iStateVariableID) {
      stateVariableId = iStateVariableID;
    }

    public int getGlobalVariableID() {
      return globalVariableId;
    }

    public void setGlobalVariableID(int iGlobalVariableID) {
      globalVariableId = iGlobalVariableID;
    }

    public String getProxyName() {
      return proxyName;
    }

    public void setProxyName(String proxyName) {
      this.proxyName = proxyName;
    }

    public String getTimeSeriesName() {
      return tsName;
    }

    public void setTimeSeriesName(String timeSeriesName) {
      tsName = timeSeriesName;
    }

    public String getStateVariableName() {
      return stateVariableName;
    }

    public void setStateVariableName(String stateVariableName) {
      this.stateVariableName = stateVariableName;
    }

    public String getGlobalVariableName() {
      return globalVariableName;
    }

    public void setGlobalVariableName(String globalVariableName) {
      this.globalVariableName = globalVariableName;
    }

    /**
     * Consumes lines until an OSVariableTSRefEnd record or the end of the stream. Blank lines are
     * skipped and unknown keys are ignored, so files with extra keys still load.
     */
    public void read(BufferedReader br) throws IOException
    {
      String rec = br.readLine();
      while (rec != null)
      {
        String linetype = null;

        if (rec.length() == 0) {
          rec = br.readLine();
          continue;
        }
        linetype = RMAIO.getType(rec, ":");
        String parameter = RMAIO.getParam(rec, ":");
        if (linetype.equals("OSVariableTSRefEnd")) {
          return;
        }
        // Both the VarType and TSType keys load tsType; write only emits TSType.
        if ((linetype.equals("VarType")) || (linetype.equals("TSType"))) {
          tsType = RMAIO.parseInt(parameter);
        } else if (linetype.equals("TSDataTypeID")) {
          tsDataType = RMAIO.parseInt(parameter);
        } else if (linetype.equals("TypeID")) {
          typeId = RMAIO.parseInt(parameter);
        } else if (linetype.equals("ElementID")) {
          elementId = RMAIO.parseInt(parameter);
        } else if (linetype.equals("ModelVariableID")) {
          modelVariableId = RMAIO.parseInt(parameter);
        } else if (linetype.equals("StateVariableID")) {
          stateVariableId = RMAIO.parseInt(parameter);
        } else if (linetype.equals("GlobalVariableID")) {
          globalVariableId = RMAIO.parseInt(parameter);
        } else if (linetype.equals("ProxyName")) {
          proxyName = parameter;
        } else if (linetype.equals("TSName")) {
          tsName = parameter;
        } else if (linetype.equals("SVName")) {
          stateVariableName = parameter;
        } else if (linetype.equals("GVName")) {
          globalVariableName = parameter;
        } else if (linetype.equals("ObsTSName")) {
          obsTsName = parameter;
        } else if (linetype.equals("ObsTsParam")) {
          obsTsParam = parameter;
        } else if (linetype.equals("ObsElementType")) {
          elementType = parameter;
        } else if (linetype.equals("ViewportIndex")) {
          // Unlike the other integer keys, this one uses Integer.parseInt, which throws
          // NumberFormatException on text that is not an integer.
          viewportIndex = Integer.parseInt(parameter);
        }
        rec = br.readLine();
      }

      setModified(false);
    }

    /**
     * Writes the keys that read recognises, in a fixed order. Null strings are concatenated, so
     * they appear as the literal text "null".
     */
    public void write(BufferedWriter bw)
    {
      RMAIO.fout(bw, "TSType:" + Integer.toString(tsType));
      RMAIO.fout(bw, "TSDataTypeID:" + Integer.toString(tsDataType));
      RMAIO.fout(bw, "TypeID:" + Integer.toString(typeId));
      RMAIO.fout(bw, "ElementID:" + Integer.toString(elementId));
      RMAIO.fout(bw, "ModelVariableID:" + Integer.toString(modelVariableId));
      RMAIO.fout(bw, "StateVariableID:" + Integer.toString(stateVariableId));
      RMAIO.fout(bw, "GlobalVariableID:" + Integer.toString(globalVariableId));
      RMAIO.fout(bw, "ProxyName:" + proxyName);
      RMAIO.fout(bw, "TSName:" + tsName);
      RMAIO.fout(bw, "SVName:" + stateVariableName);
      RMAIO.fout(bw, "GVName:" + globalVariableName);
      RMAIO.fout(bw, "ObsTSName:" + obsTsName);
      RMAIO.fout(bw, "ObsTsParam:" + obsTsParam);
      RMAIO.fout(bw, "ObsElementType:" + elementType);
      RMAIO.fout(bw, "ViewportIndex:" + Integer.toString(viewportIndex));
      // The end marker carries the display name after the colon; read stops at this key without
      // using its value.
      RMAIO.fout(bw, "OSVariableTSRefEnd:" + getName());

      setModified(false);
    }

    public boolean isModified() {
      return modified;
    }

    public void setModified(boolean modified) {
      this.modified = modified;
    }

    /**
     * Must run before any value access. When rssRun is null it returns before anything is stored.
     * When the system or element is missing it returns after saving the run and config, which
     * refreshData and getSystem later rely on.
     */
    public void initCompute(RssRun rssRun, OpSupportTabConfig config, int tsDataType)
    {
    	if (rssRun == null)
    		return;
    	
        RssSystem system = rssRun.getAlternative().getSystem();
        
        run = rssRun;
        this.config = config;
        
        if (system == null)
        	return;
        
        Element element = modelVariable.getElement();
        if (element == null)
        	return;
        int varType = modelVariable.getVarType();
        // Saved so that refreshData can repeat the call with the same data type.
        this.tsDataType = tsDataType;

        // tsType 5 bypasses the varType branches entirely and resolves the source from typeId in
        // initComp.
        if (tsType == 5) {
          initComp(rssRun, config, tsDataType, system);
          return;
        }
        if (varType == 1) // hydrology
        {
          if (!(element instanceof JunctionElement))
        	  return;
          JunctionElement junction = (JunctionElement)element;

          if (tsType == 0) {
            TSRecordProxy rp = junction.getDownstreamNode().getTSRecordProxy(0);

            initTSProxy(config, system, rp, this.tsDataType);
          } else if (tsType == 2) {
        	  TSRecordProxy rp = junction.getFunction().getTSRecordProxy(65);

              initTSProxy(config, system, rp, this.tsDataType);
          } else if (tsType == 1 || tsType == 6) {
        	  // The input series of the junction's local flow node of the model variable's local
        	  // flow name is loaded.
        	  Vector nodes = junction.getNodeVector();
        	  String modelVariableLocalFlowName = modelVariable.getLocalFlowName();
        	  
        	  for (Iterator iter = nodes.iterator(); iter.hasNext(); )
        	  {
        		  RssNode node = (RssNode)iter.next();        			  
        		  TSRecordProxy rp = node.getTSRecordProxy(4);
				  
            	  if (rp != null)
            	  {
                	  // only the local flow with the model variable's name is used
            		  if (node == junction.getLocalFlowNode(modelVariableLocalFlowName)) 
            		  {
	                	  initTSProxy(config, system, rp, this.tsDataType);
            		  }
            	  }        			  
        	  }
        	  // the factor is needed to get the real local flow value
        	  localFlowFactor = ((Junction)junction.getFunction()).getTotalLocalFlowFactor(modelVariableLocalFlowName);
          }

        } else if ((varType == 2) || (varType == 6)) // release or diversion
        {
        	// name ends up as the override key used both for releaseValues and for the "rel-"
        	// override array.
        	String name = null;
			
        	NamedType md = null;
        	
        	if (element instanceof ReservoirElement) {
                releaseOverrides = rssRun.getReleaseOverrides();
                releaseOverrides.setRun(rssRun);
				
				// The model variable holds a display name; the loop below maps it to the matching
				// override key. If no key's display name matches, the display name itself is used
				// as the key.
				String releaseName = modelVariable.getReleaseName();
                if (releaseName == null || releaseName.length() <= 0)
                  return;
                
                name = releaseName;
                
                if (name != null && rssRun != null && rssRun.getAlternative().getSystem() != null)
                {
                	// Convert the display name to its key string
                	if (name != null)
                	{
                		int i;
    					RssSystem runSystem = rssRun.getAlternative().getSystem();
	                	String[] keys = releaseOverrides.getReleaseNames();
	                	for (i = 0; i < keys.length; i++)
	                	{
	                		if (name.equals(runSystem.getNameForKeyString(keys[i])))
	                		{
	        					name = keys[i];
	        					break;
	                		}
	                	}
                	}
                }
                
                md = system.getObjectForKeyString(name);
        }
        else if (element instanceof DiversionElement)
        {
        	DiversionElement diversion = (DiversionElement) element;

        	releaseOverrides = rssRun.getDiversionOverrides();
        	releaseOverrides.setRun(rssRun);
			
        	Function diversionControl = diversion.getControlElement();
			
        	// The diversion key comes from the downstream node of the element that owns the
        	// diversion's control function. It is resolved through getSystem, that is through the
        	// saved config, rather than through the local system.
        	name = getSystem().getKeyStringForObject(diversionControl.getElement().getDownstreamNode());
	        md = system.getObjectForKeyString(name);

        }
        else
        	return;

        if (tsType == 3 || tsType == 6) {
        	releaseValues = releaseOverrides.getReleaseValues(name);
      
          // A missing map is created and registered under the same key, so later setValue edits
          // are held by the run's overrides.
          if (releaseValues == null) {
            releaseValues = new Hashtable<Integer, Double>();
            
            releaseOverrides.setReleaseValues(name, releaseValues);
          }

          // Gather up the release times
          RunTimeWindow trw = rssRun.getRunTimeWindow();
          HecTime requestStartTime = trw.getLookbackTime();
          int timeStepMinutes = trw.getTimeStepMinutes();
          int startMinutes = requestStartTime.value();
          int numSteps = trw.getNumSteps();
          // For example, numSteps 24 with a 60-minute step gives 25 keys, from the lookback minute
          // value up to lookback + 1440.
          hecMinutes = new Integer[numSteps+1];
          
          // The override array is fetched under "rel-" plus the key, and every slot is then
          // overwritten from releaseValues. Earlier contents of the array are therefore replaced
          // on each initCompute.
          overrideValues = getOSConfig().getOverrideArray("rel-"+name, numSteps+1);

          
          for (int i = 0; i <= numSteps; i++) {
        	// Each key is the minute value read back from a HecTime set to the running minute
        	// count. The storage branch builds its keys the same way, so lookups in getValue,
        	// setValue and clearTimeSeries use identical Integer keys.
        	HecTime tempTime = new HecTime(1);
        	tempTime.set(startMinutes);
            hecMinutes[i] = Integer.valueOf(tempTime.value());
            startMinutes += timeStepMinutes;
            Double rVal = releaseValues.get(hecMinutes[i]);
            if (rVal == null)
            {
            	// -901.0 is stored for time steps that have no override in the map.
            	overrideValues[i] = -901.0;
            }
            else
            {
            	overrideValues[i] = rVal.doubleValue();
            }
          }

        } 
        else if (tsType == 2) {
        	
	        // The proxy chosen depends on the kind of object the key resolves to: storage
	        // function, element (its downstream node) or node.
	        if (md instanceof Storage)
	        {
	        	Storage storage = (Storage)md;
	            TSRecordProxy rp = storage.getTSRecordProxy(21);
	
	            initTSProxy(config, system, rp, tsDataType);
	        }
	        else if (md instanceof Element)
	        {
	        	Element tempElement = (Element)md;
	        	TSRecordProxy rp = tempElement.getDownstreamNode().getTSRecordProxy(0);
	        	
	            initTSProxy(config, system, rp, tsDataType);    		
	        }
	        else if (md instanceof RssNode)
	        {
	        	RssNode tempNode = (RssNode)md;
	        	TSRecordProxy rp = tempNode.getTSRecordProxy(0);
	        	
	            initTSProxy(config, system, rp, tsDataType);
	        }
          }
        } else if (varType == 4) { // storage
			// Only reservoirs take part; any other element returns before the elevation overrides
			// are touched.
			Element tempElement = null;
		
        if (element instanceof ReservoirElement) {
        	tempElement = (ReservoirElement)element;
        }

        if (!(tempElement instanceof ReservoirElement))
        	return;
        
        ReservoirElement reservoir = (ReservoirElement)tempElement;

        // The elevation overrides are keyed by the storage function's key string, and their
        // override array uses the "elev-" prefix.
        releaseOverrides = rssRun.getElevationOverrides();
        releaseOverrides.setRun(rssRun);
        
        String keyString = ((Element)reservoir).getKeyStringForObject(reservoir.getStorageFunction());
        
        Storage storage = reservoir.getStorageFunction();
        
        if (tsType == 3 || tsType == 6) {
            releaseValues = releaseOverrides.getReleaseValues(keyString);

            if (releaseValues == null) {
                releaseValues = new Hashtable<Integer, Double>();
                
                releaseOverrides.setReleaseValues(keyString, releaseValues);
            }
      
            // Gather up the release times
            RunTimeWindow trw = rssRun.getRunTimeWindow();
            HecTime requestStartTime = trw.getLookbackTime();
            int timeStepMinutes = trw.getTimeStepMinutes();
            int startMinutes = requestStartTime.value();
            int numSteps = trw.getNumSteps();
            hecMinutes = new Integer[numSteps+1];
          
            overrideValues = getOSConfig().getOverrideArray("elev-" + keyString, numSteps+1);

          
            for (int i = 0; i <= numSteps; i++) {
            	HecTime tempTime = new HecTime(1);
            	tempTime.set(startMinutes);
                hecMinutes[i] = Integer.valueOf(tempTime.value());
                startMinutes += timeStepMinutes;
                Double rVal = releaseValues.get(hecMinutes[i]);
                if (rVal == null)
                {
                	overrideValues[i] = -901.0;
                }
                else
                {
                	overrideValues[i] = rVal.doubleValue();
                }
              }
        } else if (tsType == 2) {
          // instanceof is false for null, so a reservoir without a storage function loads nothing
          // here.
          if (storage instanceof Storage)
          {
              TSRecordProxy rp = storage.getTSRecordProxy(10);

              initTSProxy(config, system, rp, tsDataType);

          }
        }
      }
        else if (varType == 7) // observed
        {
        	// loadObsData reads the run's time window, so it depends on run having been saved
        	// above.
        	loadObsData(system);
        	
        }      
        else if (varType == 3) // gate
        {
        	// Gate variables load data only for tsType 0 or 2, through initComp; other types leave
        	// no data set up.
        	if (tsType == 0 || tsType == 2)
        	{
        		initComp(rssRun, config, tsDataType, system);
        	}
        }
      }

    /**
     * Looks up the observed record by obsTsName and obsTsParam in the alternative's observed data
     * set. When it is found, the record is loaded over the run window and its container becomes
     * the value array.
     */
    public TSRecord loadObsData(RssSystem system){
    	RssAlt alt = system.getAlternative();
    	if ((tsRecord = alt.getObservedTSDataSet().getTSRecord(obsTsName, obsTsParam)) != null)
    	{
    		RunTimeWindow trw = run.getRunTimeWindow();
    		
    		String fileName = tsRecord.getDSSFilename();

    		// A relative DSS file name is resolved against the workspace only for the load, then
    		// restored at the reset line below, so the stored record keeps its relative name.
    		String fullyQualifiedFileName = fileName;
    		if (!RMAIO.isFullPath(fileName))
    			fullyQualifiedFileName = ClientApp.Workspace().makeAbsolutePath(fileName);
    		
    		tsRecord.setDSSFilename(fullyQualifiedFileName); // needs to be fully qualified to be read in
    		
    		tsRecord.loadTSData(trw.getLookbackTime(), trw.getEndTime());
    		
    		tsRecord.setDSSFilename(fileName); // reset filename at this point
    		
    		tsContainer = tsRecord.getTSContainer();
    		
    		return tsRecord;
    	}
    	return null;
    }
    
    /**
     * Loads the proxy through OpSupportConfig. Each failure logs and returns, and the fields may
     * be left with a null tsRecord or with an earlier tsContainer.
     */
    public void initTSProxy(OpSupportTabConfig config, RssSystem system, TSRecordProxy tsProxy, int tsDataType)
    {
        if (tsProxy == null)
        {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute("+getName()+"): failed to find TSRecordProxy");

            return;
        }

        tsRecord = config.getOsConfig().loadTSProxy(tsProxy, tsDataType);

        if (tsRecord == null) {
            // The warning names the location by its display name and maps the data type code to
            // readable text.
            String proxyName = system.getNameForKeyString(tsProxy.getName());
            String dataType;
            switch (tsDataType) {
                case 0:
                    dataType = "Input TS Data";
                    break;
                case 1:
                    dataType = "Output TS Data";
                    break;
                case 2:
                    dataType = "Observed TS Data";
                    break;
                default:
                    dataType = "Unknown TS Data";
                    break;
            }
            system.printWarningMessage("OpSupportModelVariable.initializeCompute("+getName()+"): failed to load TSRecordProxy. Name: " + proxyName +", Varid: " + tsProxy.getVariableId() + ", DataType: " + dataType + ". To calculate Local Inflow in the OSI, the " + proxyName + " location's observed data must be turned on.");
           return;
       }

        if (tsType == 6 && tsRecord instanceof RssTSRecordImpl)
        {
        	// local inflow works on a copy so the source record is left unchanged
        	tsRecord = copyTSRecord((RssTSRecordImpl)tsRecord);
        }
        // For tsType 6 the container comes from the copy, so later in-place edits in calcLocal or
        // setValue go to the copy.
        tsContainer = tsRecord.getTSContainer();

        if (tsContainer == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute("+getName()+"): failed to find Model Variable Time Series data for " + system.getNameForKeyString(tsProxy.getName()));

            return;
        }
    }
    
    /**
     * Builds the new record with the copy constructor, then also calls copyInto on it. A null
     * argument gives null.
     */
    private static RssTSRecordImpl copyTSRecord(RssTSRecordImpl recordToCopy)
    {
    	if (recordToCopy == null) 
    		return null;
    	
    	RssTSRecordImpl newRecord = new RssTSRecordImpl(recordToCopy);
    	
    	recordToCopy.copyInto(newRecord);
    	
    	return newRecord;
    }
    
    /**
     * Resolves the source from typeId rather than from the model variable. Each case sets tsRecord
     * and tsContainer, or logs and returns, in which case tsContainer may still hold what an
     * earlier call loaded.
     */
    public void initComp(RssRun rssRun, OpSupportTabConfig config, int tsDataType, RssSystem system)
    {
	  this.tsDataType = tsDataType;
      TSRecordProxy rp = null;
      RssTSLocationObject stateVariable = null;
      switch (typeId){
        case IndependentVariable.MODEL_VARIABLE_TYPE: { // model variable
          rp = system.getTSRecordProxy(proxyName, modelVariableId);
          if (rp == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute("+getName()+"): failed to find TSRecordProxy");

            return;
          }

          // Input proxies are always read as input data, whatever type was requested, and the
          // stored tsDataType is changed with them.
          if (rp.isInput())
            this.tsDataType = 0;
          tsRecord = config.getOsConfig().loadTSProxy(rp, this.tsDataType);
          if (tsRecord == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute("+getName()+"): failed to load TSRecordProxy");

            return;
          }

          if (tsType == 6 && tsRecord instanceof RssTSRecordImpl)
          {
        	// local inflow works on a copy so the source record is left unchanged
          	tsRecord = copyTSRecord((RssTSRecordImpl)tsRecord);
          }
          tsContainer = tsRecord.getTSContainer();

          if (tsContainer == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute("+getName()+"): failed to find Model Variable Time Series");

            return;
          }
          break;
        } 
        case IndependentVariable.TIME_SERIES_TYPE: { // external time series
          this.tsDataType = 0;
          if (tsName == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute:("+getName()+") external time series name is null");

            return;
          }

          // External series are looked up by name with variable id 85, the same id that
          // getActiveTSProxies and getTSRecordProxy use.
          rp = system.getTSRecordProxy(tsName, 85);
          if (rp == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute("+getName()+"): failed to find TSRecordProxy");

            return;
          }

          tsRecord = config.getOsConfig().loadTSProxy(rp, this.tsDataType);
          if (tsRecord == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute("+getName()+"): failed to load TSRecordProxy");

            return;
          }

          // When the record has no parameter name, one is taken from the C part of its DSS
          // pathname, the parameter field in DSS paths.
          if ((tsRecord.getParamName() == null) || (tsRecord.getParamName().length() <= 0))
          {
            DSSPathname dssPathname = new DSSPathname(tsRecord.getDSSPathname());
            tsRecord.setParamName(dssPathname.cPart());
          }

          tsContainer = tsRecord.getTSContainer();
          if (tsContainer == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute:("+getName()+") failed to find Time Series");

            return;
          }
          break;
        }
        case IndependentVariable.STATE_VARIABLE_TYPE: { // state variable
          // The numeric id is tried first; the stored name is the fallback when the id no longer
          // resolves.
          stateVariable = system.getStateVariable(stateVariableId);

          if (stateVariable == null) {
            stateVariable = system.getStateVariable(stateVariableName);
          }
          if (stateVariable == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute:("+getName()+") failed to find State Variable => " + stateVariableName);

            return;
          }
          rp = stateVariable.getTSRecordProxy(97);
          tsRecord = config.getOsConfig().loadTSProxy(rp, this.tsDataType);
          if (tsRecord == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute:("+getName()+") failed to load State Variable TSRecordProxy");

            return;
          }
          tsContainer = tsRecord.getTSContainer();
          if (tsContainer == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute:("+getName()+") failed to find State Variable Time Series");

            return;
          }

          break;
        } 
        case IndependentVariable.GLOBAL_VARIABLE_TYPE: { // global variable
          GVDataSet input = rssRun.getInputGVData();
          if (input == null) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute:("+getName()+") failed to find Global Variable Data Set");

            return;
          }

          // The id is tried first and then the name. The instanceof check below rejects both a
          // missing entry and a non-time-series one.
          GlobalVariableData data = input.getGlobalVariableData(globalVariableId, GlobalVariableType.TIME_SERIES);

          if (data == null) {
            data = input.getGlobalVariableData(globalVariableName, GlobalVariableType.TIME_SERIES);
          }

          if (!(data instanceof AltTimeSeriesGlobalData))
          {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute:("+getName()+") failed to find Time Series Global Variable => " + globalVariableName);

            return;
          }

          AltTimeSeriesGlobalData tsGVData = (AltTimeSeriesGlobalData)data;

          TimeSeriesContainer tsc = tsGVData.getTimeSeriesContainer();
          // The global variable's series is loaded over the run window only when nothing has been
          // loaded yet.
          if ((tsc == null) || (tsc.numberValues == 0))
          {
            RunTimeWindow trw = rssRun.getRunTimeWindow();
            tsGVData.loadTSData(trw.getLookbackTime(), trw.getEndTime());
          }

          tsc = tsGVData.getTimeSeriesContainer();
          if ((tsc != null) && (tsc.numberValues > 0)) {
            // The container wraps the values array of the global variable's series.
            tsContainer = new doubleArrayContainer(tsc.values);
          }
          if ((tsContainer == null) || (tsContainer.length == 0)) {
            system.printErrorMessage("OpSupportModelVariable.initializeCompute:("+getName()+") failed to find Global Variable Time Series");
            return;
          }
          // saveData and refreshData then act on the global variable data object itself.
          tsRecord = tsGVData;

          break;
        }
        // Scans the element's computed proxies for one whose name and parameter both equal the
        // observed fields. It loads it as data type 2 and stops at the first one that loads.
        case OsiIndependentVariable.OBS_TYPE:{ // observed element data
            Element element = system.getElement(elementId);
            Vector obsDataVector = element.getObsDataVector();
            if ((obsDataVector == null) || (obsDataVector.isEmpty()))
            {
            	return;
            }
        	
        	// The proxy list is updated before it is read, so the search sees the element's
        	// current proxies.
        	element.updateTSProxyList();
        	
        	Vector proxies = element.getComputedTSRecordProxies();
        	if (proxies == null)
        		return;

        	for (int i=0; i<proxies.size(); i++) {
        		
             	TSRecordProxy proxy = (TSRecordProxy)proxies.get(i);

             	// A null or non-matching proxy hits the empty statement and is skipped; only the
             	// else branch loads.
             	if ((proxy == null)
             		||
             		(!proxy.getName().equals(obsTsName)
             		||
             		!proxy.getParamName().equals(obsTsParam)
             		)
             		)
             		;
             	else {
                	tsRecord = config.getOsConfig().loadTSProxy(proxy, 2);
                 	if (tsRecord != null) {
                 		 tsContainer = tsRecord.getTSContainer();
                 		 break;
                 	}
             		
             	}
                   
          	}
        	break;
        } 
      }
    }

    /**
     * A negative index gives negative infinity. For tsType 3 the override array is read first, and
     * the releaseValues map only when the array is missing or too short; -901.0 means no override.
     * Other types read the container, and an index past its end gives negative infinity.
     */
    public double getValue(int i)
    {
        if (i < 0)
            return Double.NEGATIVE_INFINITY;
        if (tsType == 3)
        {
        	if (overrideValues != null && overrideValues.length > i)
			{
            	return overrideValues[i];
        	} 
			else if ((releaseOverrides == null) || (releaseValues == null))
			{
				return -901.0;
			}

                Integer key = hecMinutes[i];
              Double rVal = releaseValues.get(key);
			 
			if (rVal == null)
				return -901.0;
			
			return rVal.doubleValue();
        }

        if ((tsContainer == null) || (tsContainer.array == null))
          return Double.NEGATIVE_INFINITY;
        if (tsContainer.array.length > i) {
          return tsContainer.array[i];
        }
        return Double.NEGATIVE_INFINITY;
    }
    
    /**
     * For tsType 3 the value goes into both the override array and releaseValues, so the run's
     * overrides see it before saveData. Other types write into the container in place; negative or
     * out-of-range indexes are ignored.
     */
    public void setValue(int i, double value)
    {
        if (i < 0)
            return;
        if (tsType == 3)
        {
        	if (overrideValues != null && overrideValues.length > i)
        		overrideValues[i] = value;

        	if ((releaseOverrides == null) || (releaseValues == null))
				return;

			Integer key = hecMinutes[i];
			releaseValues.put(key, Double.valueOf(value));

			return;
        }

        if ((tsContainer == null) || (tsContainer.array == null))
          return;
        if (tsContainer.array.length > i) {
          tsContainer.array[i] = value;
        }
    }

    /**
     * For tsType 3 every valid override array entry is copied into releaseValues, and false is
     * returned if any override structure is missing. Other types write tsRecord back, and the
     * result is true when there is no record.
     */
    public boolean saveData() {
    	boolean ok = true;

    	if (tsType == 3) {
    		if (releaseOverrides == null || releaseValues == null || overrideValues == null)
    			return false;
    		
			double[] values = overrideValues;
    		
    		int size = values.length;
    		
    		for (int j = 0; j < size; j++)
    		{
    			// Entries that fail isValidValue are skipped, so they never remove a map entry
    			// that is already there.
    			if (RMAConst.isValidValue(values[j]))
    			{
    				Integer key = hecMinutes[j];
    				releaseValues.put(key, Double.valueOf(values[j]));
    			}
    		}
    	}
    	else if (tsRecord != null)
    	{		
    		ok = tsRecord.writeTSData();
    	}
    	
    	return ok;	
    }
    

    /**
     * Reuses the run, config and data type saved by the last initCompute, then reloads the record
     * over the lookback-to-end window and takes its container again.
     */
    public void refreshData()
    {
    	initCompute(run, config, tsDataType);
    	
       if (tsRecord != null)
       {
           RunTimeWindow trw = run.getRunTimeWindow();
           tsRecord.loadTSData(trw.getLookbackTime(), trw.getEndTime());
           
           // The copy step is repeated because the record was just reloaded, so edits again go to
           // a separate copy for tsType 6.
           if (tsType == 6 && tsRecord instanceof RssTSRecordImpl)         
           {            	   
        	 // local inflow works on a copy so the source record is left unchanged
             tsRecord = copyTSRecord((RssTSRecordImpl)tsRecord);        	   
           }
           
           tsContainer = tsRecord.getTSContainer();
       }
    }
    
    public TSRecord getTSRecord()
    {
    	return tsRecord;
    }
    
    /**
     * Builds a label from typeId. When system is null, raw key strings and ids are used instead of
     * display names. Any typeId not handled earlier, including -1, falls through to the
     * global-variable form.
     */
    public String getTSTextName(RssSystem system)
    {
        StringBuffer strBuf = new StringBuffer();

        StateVariable stateVariable = null;
        
        if (IndependentVariable.TIME_SERIES_TYPE == typeId) {   
        	strBuf.append(tsName);
        }
        else
        if (IndependentVariable.MODEL_VARIABLE_TYPE == typeId) {
          String tsLocName = "";
          if (system != null) {
            tsLocName = system.getNameForKeyString(proxyName);
          }
          strBuf.append(tsLocName);

          // A model variable label is the location's display name followed by a space and the
          // model variable's name.
          strBuf.append(" " + RssModelVariableSet.getModelVariable(modelVariableId).getName());
        }
        else if (IndependentVariable.STATE_VARIABLE_TYPE == typeId) {
          stateVariable = null;
          if (system != null) {
            stateVariable = system.getStateVariable(stateVariableId);
          }
          if (stateVariable != null)
            strBuf.append(stateVariable.getName());
          else
            strBuf.append(stateVariableName);
        }
        else if (OsiIndependentVariable.OBS_TYPE == typeId) {
	        // Observed labels take the form "(OBS) element-series parameter".
	        strBuf.append("(OBS) ");
	        
	        if (system != null) {
	       		String elementName = system.getElement(elementId).getName(); 
	       		strBuf.append(elementName);
	       		strBuf.append("-");
	        	strBuf.append(system.getNameForKeyString(obsTsName));
	        }
	        else {
	        	strBuf.append(elementId);
	        	strBuf.append("-");
	        	strBuf.append(obsTsName);
	        }
	        strBuf.append(" ");
	        strBuf.append(obsTsParam);
        }
        else {
          GlobalVariable gv = null;
          if (system != null) {
            gv = system.getGlobalVariable(globalVariableId);
          }
          if (gv != null)
            strBuf.append(gv.getName());
          else {
            strBuf.append(globalVariableName);
          }
        }
        return strBuf.toString();
    }

    /**
     * Rebuilds an OsiIndependentVariable from the stored selection, the reverse of
     * setByIndependentVariable; a typeId outside the switch gets only its type.
     */
    public OsiIndependentVariable getAsIndependentVariable(RssSystem system)
    {
        OsiIndependentVariable ov = new OsiIndependentVariable(typeId);

        switch (typeId)
        {
            case IndependentVariable.MODEL_VARIABLE_TYPE:
              TSRecordProxy tsRecordProxy = system.getTSRecordProxy(proxyName, modelVariableId);
              Element element = system.findElement(elementId);
              ov.setModalVariableInfo(tsRecordProxy, element, RssModelVariableSet.getModelVariable(modelVariableId));
              break;
            case IndependentVariable.TIME_SERIES_TYPE:
              ov.setTimeSeriesName(tsName);
              break;
            case IndependentVariable.GLOBAL_VARIABLE_TYPE:
              ov.setGlobalVariable(system.getGlobalVariable(globalVariableId));
              break;
            case IndependentVariable.STATE_VARIABLE_TYPE:
              ov.setStateVariable(system.getStateVariable(stateVariableId));
              break;
            case OsiIndependentVariable.OBS_TYPE:
              ov.setObsTimeSeriesName(obsTsName);
              ov.setObsParameterName(obsTsParam);
              ov.setElementType(elementType);
              ov.setElementId(elementId);
              break;
        }

        return ov;
    }

	/**
	 * Overwrites the values after startIndex with an exponential decay from the value at
	 * startIndex. For example, with recType 1, recValue 0.5 and a 60-minute step, each step is
	 * 0.041667 days, and 24 steps later the value is initValue times exp(-0.5), about 0.607 of it.
	 */
	public void computeRecession(int startIndex, double recValue, int recType, int timeStepMins, double maxRecDur) {
		if (tsContainer == null || tsContainer.array == null || tsContainer.array.length < startIndex - 1)
			return;

		if (startIndex < 0)
			startIndex = 0;
		double initValue = tsContainer.array[startIndex];

		int lastOvrdIdx = tsContainer.array.length; // range to apply recession over

		double recRate;
		if (recType == 1) // rate value is rate
			recRate = recValue;
		else { // rate value is coefficient
			recRate = 0.0;
			// The coefficient form sets the rate to ln(1/recValue); a coefficient of zero or less
			// gives rate 0, which holds the value constant.
			if (recValue > 0.0)
				recRate = Math.log(1.0/recValue);
		}
		double rateDayExp = timeStepMins/1440.0; // rate per day exponent
		if (RMAConst.isValidValue(maxRecDur) && rateDayExp > 0.0) {
			// For example, maxRecDur 2 days with hourly steps gives ceil(2 / 0.041667) = 48, so
			// the decay covers indices up to startIndex + 47.
			int maxBins = (int)Math.ceil(maxRecDur/rateDayExp); // max duration after initial override value
            lastOvrdIdx = Math.min(tsContainer.array.length, startIndex + maxBins); // last value where recession curve applies
        }

		if (startIndex < 0)
			startIndex = 0;

		// The value at startIndex is the anchor and stays unchanged.
		for (int i = startIndex+1; i < lastOvrdIdx; ++i) {
			double dayExp = (i-startIndex)*rateDayExp;
			double expValue = initValue*Math.exp(-recRate*dayExp);
			tsContainer.array[i] = expValue;
		}

		// past the maximum duration, hold the last recession value
		for (int i = lastOvrdIdx; i < tsContainer.array.length; ++i) {
				// After the decay loop, lastOvrdIdx - 1 holds the final decayed value, which is
				// repeated to the end of the array.
				tsContainer.array[i] = tsContainer.array[lastOvrdIdx-1];
		}
	}
	
	/**
	 * Copies observed values into this series from index 0 through toIdx inclusive, or over the
	 * whole array when toIdx is negative or past the end. Observed entries that are not valid
	 * leave the current value in place.
	 */
	public void setToObs(int toIdx, OSVariableTSRef obsRef) {
		if (obsRef == null || obsRef.getTSRecord() == null)
			return;
		
		if (tsContainer == null || tsContainer.array == null || tsContainer.array.length < toIdx - 1)
			return;

		int lastIdx = tsContainer.array.length;
		if (toIdx >= 0 && toIdx < lastIdx)
			lastIdx = toIdx + 1;

		for (int i=0; i<lastIdx; i++)
		{
			double obsValue = obsRef.getValue(i);
			if (RMAConst.isValidValue(obsValue)) {
				tsContainer.array[i] = obsValue;
			}
		}
	}

	/**
	 * Adds (outflow - inflow) / localFlowFactor to each current value from index 0 through toIdx
	 * inclusive. It adds to what is there rather than replacing it, so a second call adds again.
	 * For example, outflow 500, inflow 300 and factor 2 add 100. Steps where either flow is not
	 * valid are left unchanged.
	 */
	public void calcLocal(int toIdx, OSVariableTSRef outVar, OSVariableTSRef inVar) {
		if (outVar == null || outVar.getTSRecord() == null)
			return;
		
		if (inVar == null || inVar.getTSRecord() == null)
			return;
		
		if (tsContainer == null || tsContainer.array == null || tsContainer.array.length < toIdx - 1)
			return;

		int lastIdx = tsContainer.array.length;
		if (toIdx >= 0 && toIdx < lastIdx)
			lastIdx = toIdx + 1;
		
		double outFlow, inFlow;
		
		for (int i=0; i<lastIdx; i++)
		{
			outFlow = outVar.getValue(i);
			inFlow = inVar.getValue(i);

			if (RMAConst.isValidValue(outFlow) && RMAConst.isValidValue(inFlow))
				tsContainer.array[i] += (outFlow - inFlow)/localFlowFactor;
		}
	}
	
	// Clears values from fromIdx up to toIdx (exclusive)
	public void clearTimeSeries(int fromIdx, int toIdx) {
		
		// toIdx is exclusive here, unlike setToObs and calcLocal; for example, fromIdx 2 and toIdx
		// 5 clear indices 2, 3 and 4.
		if (fromIdx < 0)
			fromIdx = 0;
		// Override series lose their map entries, so the run's overrides forget those steps, and
		// the array slots go back to -901.0.
		if (tsType == 3)
		{
        	if (releaseOverrides != null && releaseValues != null) {
        	
        		int lastIdx = hecMinutes.length;
				if (toIdx >= 0 && toIdx < lastIdx)
					lastIdx = toIdx;
				
				Integer key;
				
				for (int i = fromIdx; i < lastIdx; i++)
				{
					key = hecMinutes[i];
					releaseValues.remove(key);	
					
					if (overrideValues != null)
						overrideValues[i] = -901.0;
				}				
			}
			
			return;
        }
        if ((tsContainer == null) || (tsContainer.array == null))
          return;
        
        if (tsContainer.array.length < fromIdx - 1)
        	return;
        
        int lastIdx = tsContainer.array.length;
		if (toIdx >= 0 && toIdx < lastIdx)
			lastIdx = toIdx;
		
        // Other series are zeroed, which gives calcLocal a base to add to.
        for (int i = fromIdx; i < lastIdx; i++) {
			tsContainer.array[i] = 0.0;
		}
	}

	/**
	 * Returns the live array, so changes made through it act like setValue on the array only, not
	 * on releaseValues.
	 */
	public double[] getOvrdValues()
	{// current override values, including unsaved edits
		return overrideValues;
	}	
	
	
	/**
	 * True when no valid value in the series is greater than Y. Both sides are rounded to the
	 * configured precision first, so values that differ only beyond that precision count as equal.
	 * tsType 3 sizes the scan from the override array, which getValue reads for those indices.
	 */
	public boolean isLargest(double Y) 
	{
		int N;
		
		if (tsType == 3)
		{
			if (overrideValues == null)
				return false;
			
			N = overrideValues.length - 1; // highest possible index
		}
		else
		{
			if (tsContainer == null)
				return false;
			
			N = tsContainer.array.length - 1; // highest possible index
		}
		
		// SIGNIFICANT_DIGITS applies when no config has been saved by initCompute.
		int sigDig = SIGNIFICANT_DIGITS;
		
		OpSupportConfig config;
		if (this.config !=null && (config = this.config.getOsConfig()) != null)
			sigDig = config.getDecimalPrecision();
		
		// round to the configured precision
		Y = RmaMath.roundToSignificantDigits(Y, sigDig);
	
		for (int i = 0; i <= N; i++) {
			if (RMAConst.isValidValue(getValue(i)))
			{
				if (Y < RmaMath.roundToSignificantDigits(getValue(i), sigDig)) {
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Mirror of isLargest: true when no valid rounded value in the series is smaller than Y.
	 */
	public boolean isSmallest(double Y) 
	{
		int N;
		
		if (tsType == 3)
		{
			if (overrideValues == null)
				return false;
			
			N = overrideValues.length - 1; // highest possible index
		}
		else
		{
			if (tsContainer == null)
				return false;
			
			N = tsContainer.array.length - 1; // highest possible index
		}
		
		int sigDig = SIGNIFICANT_DIGITS;
		
		OpSupportConfig config;
		if (this.config !=null && (config = this.config.getOsConfig()) != null)
			sigDig = config.getDecimalPrecision();

		// round to the configured precision
		Y = RmaMath.roundToSignificantDigits(Y, sigDig);
		
		for (int i = 0; i <= N; i++) {
			if (RMAConst.isValidValue(getValue(i)))
			{
				if (Y > RmaMath.roundToSignificantDigits(getValue(i), sigDig)) {
					return false;
				}
			}
		}
		
		return true;
	}	

	/**
	 * Reached through the saved tab config, so it is null until initCompute has stored one.
	 */
	public RssSystem getSystem() {
		if (config == null)
			return null;

		return config.getOsConfig().getRssSystem();
	}

    /**
     * Adds the external time series proxy of this reference to the list.
     * 
     * @param list          list the active proxies are added to
     * @param variableId    proxies are only added when this is 1
     * @param alt
     * @return the list
     */
    public Vector getActiveTSProxies(Vector list, int variableId, RssAlt alt)
    {
    	if (alt == null)
    		return list;
    	
    	RssSystem system = alt.getSystem();
    	
    	if (system == null)
    		return list;
    	
    	if (list == null)
    		list = new Vector();
    	
    	// Only external time series references (typeId 3) add a proxy, and only when the requested
    	// variable id is 1.
    	if (variableId == 1 && typeId == IndependentVariable.TIME_SERIES_TYPE) {
    	  if (tsName != null)
          {
            if (activeProxy == null)
            {
              // The proxy is created once and named with the current tsName; a later
              // setTimeSeriesName does not rename the cached proxy.
              activeProxy = RssModelVariableSet.newTSRecordProxy(system, this, 85);
              if (activeProxy != null)
                activeProxy.setName(tsName);
            }
            if (activeProxy != null)
              list.addElement(activeProxy);
          }
    	}
    	return list;
    }

    /**
     * readFlag true selects the system's input data set, false the output set; null when no system
     * is reachable through the config.
     */
    public TSDataSet getTSDataSet(boolean readFlag)
    {
      RssSystem system = getSystem();
      if (system == null)
        return null;
      if (readFlag)
        return system.getInputTSDataSet();
      return system.getOutputTSDataSet();
    }

    public TSRecordProxy getTSRecordProxy(int variableId)
    {
      // Only variable id 85 is answered, and the proxy is null until getActiveTSProxies has
      // created it.
      if (variableId == 85)
        return activeProxy;
      return null;
    }

    public String toString()
    {
      // Returns the display name, which is null if none was ever set.
      return name;
    }
}
