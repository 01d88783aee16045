/*
 * Ranks the operating rules of a set of elements at each step and publishes each rule's rank in
 * its own series. computeAt fills a flow array from reservoir elevations and asks the system to
 * build the rule stack. It then writes position plus one into the series mapped to each listed
 * rule, and -1 into every other mapped series. Either constructor runs setup, which sizes the
 * scratch arrays to the element count.
 */
package hec.rss.model.engine;

import hec.model.RunTimeStep;
import hec.rss.model.Element;
import hec.rss.model.ElementCollection;
import hec.rss.model.OpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Computes rule stack for all dispatchers.
 */
public final class RuleStackEngine extends AbstractFunction {

	/**
	 * Elements (including all dispatchers) to check for rule stack.
	 */
	private List<Element> elements;
	
	/**
	 * Reference to system.
	 */
	private RssSystem system;
  
  /** 
   * reference to array of OpRule lists in the order that elements occur.
   */
  private List<OpRule>[] ruleStacks;
   
  /**
   * reference to mapping of OpRules to indexed rule stack TS
   */
	private Map<OpRule, RSEngineTS> tsByRule;  	
	
  /** 
   * rule evaluation flows used to build the rulestack
   */
  private double[] flows;
  
	/**
	 * Constructor for function abd rule stack.
	 * @param engine Reservoir system engine.
	 * @param name RS Function instance name, normally corresponds to distribution object name
	 * @param order Index for function compute order. Computational 
	 * dependencies on computational order, most-to-least.
	 * @param elementColl Collection of reservoir elements which control a distribution 
	 * @param system RssSystem
	 * @param tsbrm map of OpRules to corresponding indexed TS containing priority
	 */
	public RuleStackEngine(ResSimEngine engine, String name, int order, 
	            ElementCollection elementColl, RssSystem system, Map<OpRule, RSEngineTS> tsbrm) {
		super(engine, name, order);
		setup(elementColl, system, tsbrm );
	}

	/**
	 * Constructor for function abd rule stack.
	 * @param engine
	 * @param name
	 * @param order
	 * @param elementColl
	 * @param system
	 * @param tsbrm map of OpRules to corresponding indexed TS containing priority
	 */
	public RuleStackEngine(ComputeGraph engine, String name, int order,
			ElementCollection elementColl, RssSystem system, Map<OpRule, RSEngineTS> tsbrm) {
		super(engine, name, order);
		setup(elementColl, system, tsbrm );
	}
	
	/** 
	 * Base setup of class
	 * @param elementColl
	 * @param inSystem
	 * @param tsbrm
	 */
	private void setup(ElementCollection elementColl, RssSystem inSystem, Map<OpRule, RSEngineTS> tsbrm ) {
		
		// store array of elements to evaluate
		elements = elementColl.getElements();
		
		// With a null or empty element list, flows and ruleStacks stay unallocated.
		if( elements != null && elements.size() > 0 ){
			// get element count
      int nelements = elements.size(); 		
      // get array to store flows for rule stack calculation temporarily
      flows = new double[nelements];   

      // initialize array of rulestacks for each element 
      ruleStacks = new ArrayList[nelements];
		}
		// The rule-to-series map is stored by reference, so later changes the caller makes to it
		// are seen here.
		system = inSystem;
		
		tsByRule = tsbrm;
  
	}

	/**
	 * Retrieve system rules and apply to engine function
	 * @param currentSimulationIndex Current time index of simulation.
	 * @return boolean if operations are a success
	 */
	@Override
    public final boolean computeAt(int currentSimulationIndex) {
		// get simulation time step
    RunTimeStep t = getEngine().createRunTimeStep(currentSimulationIndex);
		
		// Set flows for rule stacks from previous time step
    int nelements = elements.size();
    // loop over elements
	  for (int i = 0; i < nelements; ++i) { 
	  	// Only reservoir elements get a value. Other slots keep what they held, 0.0 from
	  	// allocation, since the array is not cleared between steps.
	  	Element el = elements.get(i);
        if (el instanceof ReservoirElement) {
        	// if reservoir element then set previous flow to previous elevation
        	flows[i] = 
        		((ReservoirElement)el).getStorageFunction().getPreviousElevation(t);
        }          	
      }
	  
		// compute rule stack
	  List<OpRule> elementRuleStack = system.buildSysRuleStack(t, elements, 
	  			flows, ruleStacks);

	  // 2. store rulestack at current timestep
		// Unset all OpRules TimeSeries values
	  List<RSEngineTS> ruleTSList = new ArrayList<>(this.tsByRule.values());

	  // set rule index values for each variable of current rule stack
	  for (int i = 0; i < elementRuleStack.size(); i++) {
			// The series list is a copy of the map's values, so removing from it leaves the map
			// intact. After this loop it holds only the series of rules absent from the stack.
			OpRule rulei = elementRuleStack.get(i);
			RSEngineTS thisTimeSeries = this.tsByRule.get(rulei);
			
			// Rules with no mapped series are skipped. For example, the rule at stack position 2
			// gets value 3, so ranks start at 1, and the -1 written below marks an unranked rule.
			if (thisTimeSeries != null) {
				// set output to current rule stack index
				// add one since origin is -1 here and zero for Element_Status
				thisTimeSeries.setValue(i + 1, currentSimulationIndex, this);

				// remove current timeseries from list
				ruleTSList.remove(thisTimeSeries);
			}
		}
		
		// loop over non-listed rules and set to -1
		for (RSEngineTS ts : ruleTSList) {
			// set value to -1
			ts.setValue(-1.0, currentSimulationIndex, this);
		}
		// Always reports success; nothing in this method returns false.
		return true;
	}

}
