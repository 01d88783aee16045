/*
 * Models a reservoir dam as a container of child elements: slot 0 holds a tailwater Junction, slot
 * 1 an L&O Dam, and further outlet elements are appended after them. buildDefaultElements creates
 * those two children and wires nodes so flow runs from the parent reservoir's storage element into
 * each outlet and from each outlet into the tailwater. addNode and addChildElement keep that
 * wiring as nodes and elements are added later. Because addChildElement reads the tailwater at
 * index 0, the default children must exist before other outlets are added. The getters find
 * children by fixed index and function type, tailwater and leakage queries delegate to those child
 * functions, and outputReport writes the input report as JDOM content.
 */
package hec.rss.model;

import hec.model.PairedValuesExt;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportSettings;
import hec.rss.model.reports.ReportNode;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * <p>
 * The purpose of this class is to be the parent element for all outlet element types.
 * At a minimum it contains two element children, the tailwater and L&amp;O elements
 * </p>
 */
public class ReservoirDamElement extends ReservoirOutletElement
	implements TailElevContainer, AltInputReportInfc {
	
	/** the index into child elements that holds the tailwater element */
	public static final int TAILWATER_INDEX = 0;
	/** the index into child elements that holds the L&O element */
	public static final int DAM_INDEX = 1;
	
	/**
	 * Not kept with serialized state; it only holds the result of the last getCompositeRelease
	 * call.
	 */
	private transient PairedValuesExt compositeRelease;
	
	/** Creates a new instance of ReservoirDamElement */
	public ReservoirDamElement() {
	}
	
	/** Creates a new instance of ReservoirDamElement in the given system */
	public ReservoirDamElement(RssSystem system, int numComp) {
		super(system, numComp);
	}
	
	/**
	 * @see hec.rss.model.TailElevContainer#getTailwaterElevation
	 */
	@Override
	public TailwaterElevation getTailwaterElevation() {
		// Delegates to the Junction at TAILWATER_INDEX and yields null when that slot is missing
		// or holds no Junction.
		Junction junctFunc = getTailwaterFunction();
		if (junctFunc == null) {
			return null;
		}		
		return (junctFunc.getTailwaterElevation());
	}
	
	/** @see hec.rss.model.TailElevContainer#setHasTailElev */
	@Override
	public void setHasTailElev(boolean flag) {
		// Silently does nothing when there is no tailwater Junction.
		Junction func = getTailwaterFunction();
		if (func == null) {
			return;
		}
		func.setHasTailElev(flag);
	}
	
	/** @see hec.rss.model.TailElevContainer#hasTailElev 
	 */
	@Override
	public boolean hasTailElev() {
		Junction func = getTailwaterFunction();
		if (func == null) {
			return false;
		}
		return(func.hasTailElev());
		
	}
	
	/** Return <code>true</code> if this particular ReservoirOutletElement has a powerplant
	 * associated with it */
	public boolean hasPowerPlant() {
		// Returns true at the first element whose function reports a power plant, and false when
		// none do, including when the list is empty. The cast requires every returned element's
		// function to be an AdjustableFlow.
		Vector outletElems =
			getElementsByClass(AdjustableFlow.class, null);
		for (int i=0; i < outletElems.size(); i++) {
			Element elem = (Element)outletElems.elementAt(i);
			AdjustableFlow func = (AdjustableFlow) elem.getFunction();
			if (func.hasPowerPlant()) {
				return(true);
			}
		}
		return(false);
	}

	/** Whether the Dam function computes leakage */
	public boolean getComputesLeakage() {
		// Yields false when there is no Dam at DAM_INDEX.
		Dam damFunc = getDamFunction();
		if (damFunc != null) {
			return(damFunc.getComputesLeakage());
		} else {
			return(false);
		}
	}
	
	/**
	 * Does nothing without a Dam at DAM_INDEX, so the flag is not kept anywhere else.
	 */
	public void setComputesLeakage(boolean computesLeakage) {
		Dam damFunc = getDamFunction();		
		if (damFunc != null) {
			damFunc.setComputesLeakage(computesLeakage);
		}
	}
	
	
	public PairedValuesExt getCompositeRelease() {
		// Rebuilt on every call, so the result always reflects the current children rather than a
		// cached value.
		compositeRelease = CompositeReleaseBuilder.build(this);
		return compositeRelease;
	}
	
	/**
	 * buildDefaultElements -- 
	 * @see hec.rss.model.Element#buildDefaultElements
	 */
	public void buildDefaultElements() {
		// Clearing first keeps repeated calls from stacking extra tailwater and L&O children. Add
		// order matters because TAILWATER_INDEX 0 and DAM_INDEX 1 depend on it.
		removeAllChildElements();

		// define and set the tailwater element.
		Element tailElem =
			_system.newElement(false);
		tailElem.setName(_system.getKeyStringForObject(this) + "~Tailwater");		
		tailElem.setFunction(FunctionFactory.newFunction(tailElem, "Junction"));
		// Calls the superclass method directly, bypassing this class's override. The override
		// would look for a tailwater at index 0 and add extra nodes.
		super.addChildElement(tailElem);
		
		//	define and set the Dam element.
		Element luElem =
			_system.newElement(false);
		luElem.setName(_system.getKeyStringForObject(this) + "~L&O");
		luElem.setFunction(FunctionFactory.newFunction(luElem, "Dam"));
		super.addChildElement(luElem);
		
		// Direction 0 means outgoing and 1 means incoming. This node leaves the storage element
		// and enters both this element and the L&O element.
		RssNode luINNode = _system.newNode();
		// connect the reservoir storage element to the L&O element
		Element he = _parentElement;
		// Requires the parent to be a ReservoirElement; otherwise the cast throws.
		Element stElem = ((ReservoirElement)he).getStorageElement();
		
		stElem.addNode(luINNode, 0);
		// Both default children exist by now, but direction 1 means the node is not passed on to
		// the tailwater.
		addNode(luINNode, 1);
		luElem.addNode(luINNode, 1);
		luINNode.setName(_system.getKeyStringForObject(luElem) + 
			"~" +
			"IN");

		// Carries the L&O outflow into the tailwater.
		RssNode luOUTTwNode = _system.newNode();
		luElem.addNode(luOUTTwNode, 0);
		tailElem.addNode(luOUTTwNode, 1);
	}
	
	@Override
	public void addNode(RssNode node, int direction) {
		// A node already held is ignored, so repeated wiring calls never register it twice.
		if (_nodeVector.contains(node)) {
			return;
		}
		super.addNode(node, direction);
		
		// Until both default children exist there is no tailwater to share outgoing nodes with.
		if (_elemVector.size() < 2) {
			return;
		}
				
		// an outgoing node is also added to the tailwater element
		if (direction == 0) {
			// The dam's own outgoing node is also attached to the tailwater element, so the
			// tailwater drains through the dam's downstream connection.
			Element tailElem = _elemVector.elementAt(TAILWATER_INDEX);
			tailElem.addNode(node, direction);
		} 
	}

	/**
	 *  addChildElement -- with two types of special cases.
	 * 	- If the Element added is an OutletGroupElement, then it is added
	 * 		to the collection of elements, but we do not add it to the 
	 *		common node system.
	 *  - If the Element is not an OutletGroupElement, then two nodes are
	 *		added to the system.  
	 *		1. A node is connected to the elements outlet and the
	 *			reservoir (He) storage element in.
	 *		2. A node is added that connects the outlet element to the tailwater
	 *			with flow from the outlet element first heading out and then
	 *			into the tailwater.
	 *
	 *	By not adding two nodes for OutletGroupElements, the node connectivity maintains
	 *	it's integrity, however, the sub-components will still have to be iterated to 
	 *	solve the subsystem.
	 */
	@Override
	public void addChildElement(Element elem) {
		// A null element is ignored.
		if (elem == null) {
			return;
		}
		super.addChildElement(elem);
	
		if (!(elem instanceof OutletGroupElement)) {
			// Only non-group outlets get a node from the storage element.
			RssNode elemINNode = _system.newNode();
		
			// connect the reservoir storage element to the new element
			Element he = _parentElement;
			Element stElem = ((ReservoirElement)he).getStorageElement();
			stElem.addNode(elemINNode, 0);
			// Direction 1, so this node is not passed on to the tailwater through addNode.
			addNode(elemINNode, 1);
			elem.addNode(elemINNode, 1);
			elemINNode.setName(_system.getKeyStringForObject(elem) + 
				"~" +
				"IN");
		}
		// add elemToTWNode to Element and He~TW
		Element tailElem = _elemVector.elementAt(TAILWATER_INDEX);
		RssNode elemToTWNode = _system.newNode();
		elem.addNode(elemToTWNode, 0);
		tailElem.addNode(elemToTWNode, 1);
	}	
	
	/** Get the dam function associated with this element */
	public Dam getDamFunction() {
		// Returns null when there is no second child or when that child's function is not a Dam.
		if (_elemVector.size() <= DAM_INDEX) {
			return null;
		}
		Element damElem = _elemVector.elementAt(DAM_INDEX);
		if (damElem != null && damElem.getFunction() instanceof Dam) {
			return((Dam) damElem.getFunction());
		} else {
			return(null);
		}
	}
	
	/** Get the dam element associated with this element */
	public Element getDamElement() {
		if (_elemVector.size() <= DAM_INDEX) {
			return null;
		}
		// Uses the same index and type test as getDamFunction but returns the element itself.
		Element damElem = _elemVector.get(DAM_INDEX);
		if (damElem != null && damElem.getFunction() instanceof Dam) {
			return (damElem);
		} else {
			return(null);
		}
	}
	
	public Element getTailwaterElement() {
		// Only checks for emptiness and returns the child whatever its function type, unlike
		// getTailwaterFunction.
		if (_elemVector.size() <= TAILWATER_INDEX) {
			return null;
		}
		return(_elemVector.elementAt(TAILWATER_INDEX));
	}
	
	public Junction getTailwaterFunction() {
		if (_elemVector.size() <= TAILWATER_INDEX) {
			return null;
		}
		Element tailElem = _elemVector.elementAt(TAILWATER_INDEX);
		if (tailElem != null && tailElem.getFunction() instanceof Junction) {
			return((Junction) tailElem.getFunction());
		} else {
			return(null);
		}		
	}
	
	@Override
	public Object getFieldObject(Field field) {
		// Reads the field reflectively from this object. When access is refused, the superclass
		// handles it instead.
		try {
			Object obj = this;
			return(field.get(obj));
		} catch (IllegalAccessException iae) {
			return(super.getFieldObject(field));
		} 
	}
	
	@Override
	public boolean setFieldObject(Field field, Object obj) {
		try {
			// An IllegalArgumentException from a mismatched value type is also passed on to the
			// superclass.
			field.set(this, obj);
			return(true);
		} catch (IllegalAccessException iae) {
			return(super.setFieldObject(field, obj));
		} catch (IllegalArgumentException iae2) {
			return(super.setFieldObject(field, obj));
		} 
	}
	
	/**
	 * Outputs the input report data for this element
	 * @param settings The settings for what is to be output
	 * @param itemRoot The parent jdom element
	 */
	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element itemRoot) {
		org.jdom.Element compRoot = null;
		itemRoot.setAttribute("Name", getDisplayName());
		// Create the description
		itemRoot.setAttribute("Description", this.getDescription());
		// The pulse routing attribute is written only when the default pulse flow is not in use.
		if (!getUseDefaultPulseFlow()) {
			itemRoot.setAttribute("PulseRouting",
    								Double.toString(getPulseFlow()));
		}	
		
   		// Land and Outlet fcn
   		getDamFunction().outputReport(settings, itemRoot);		
		
   		// output tailwater
   		if (settings.getNodes().get(AltInputReportEnums.RES_TAILWATER).isEnabled()) {
   			// Each optional section is gated by the enabled flag of its ReportNode in settings.
   			TailwaterElevation tail = getTailwaterElevation();
   			if (tail != null) {
   				compRoot = new org.jdom.Element("Tailwater");
   				itemRoot.addContent(compRoot);
   				tail.outputReport(settings, compRoot);
   			}
   		}
   		
   		// check forebay head loss
   		if (settings.getNodes().get(AltInputReportEnums.RES_FOREBAY_HEADLOSS).isEnabled()) {
   			if (hasForebayHeadLoss()) {
   				ForebayHeadLoss loss = getForebayHeadLoss();
   				if (loss != null) {
   					compRoot = new org.jdom.Element("ForebayHeadLoss");
   					itemRoot.addContent(compRoot);
   					loss.outputReport(settings, compRoot);
   				}
   			}
   		}
   		
   		// Leakage table
   		if (settings.getNodes().get(AltInputReportEnums.RES_LEAKAGE).isEnabled()) {
	   		Dam l_o = getDamFunction();
	   		if ((l_o != null) && l_o.getComputesLeakage()) {
	   			// The leakage table's Y values go under Leakages_Elev and its X values under
	   			// Leakage_Leakage, as two sibling elements.
	   			if (l_o._leakageValues != null) {
	   				compRoot = new org.jdom.Element("Leakages_Elev");
	   				itemRoot.addContent(compRoot);
	   				XMLUtilities.createArrayElements(compRoot, 
	   					l_o._leakageValues.getYArray());
	   			
	   				org.jdom.Element lkRoot = new org.jdom.Element("Leakage_Leakage");
	   				itemRoot.addContent(lkRoot);
	   				XMLUtilities.createArrayElements(lkRoot, 
	   					l_o._leakageValues.getXArray());
	   			}
	   		}
   		}
   		
   		Vector outletElems = this.getElementVector();
   		
   		// Walks every direct child, including the tailwater and L&O. An OutletGroupElement gets
   		// its own OutletGroup section and is then also run through the function checks below.
   		for (int i = 0; i < outletElems.size(); i++) {
   			Element elem = (Element) outletElems.get(i);
   			if (elem instanceof OutletGroupElement) {
   			 	compRoot = new org.jdom.Element("OutletGroup");
   			 	itemRoot.addContent(compRoot);
   	   			((OutletGroupElement)elem).outputReport(settings, compRoot);
   			}
   			elem.getFunction();
   			// Only the first matching branch whose report section is enabled is written. The
   			// specific types are tested before the general AdjustableFlow test.
   			if (elem.getFunction() instanceof hec.rss.model.PowerPlantFlow &&
   				settings.getNodes().get(AltInputReportEnums.RES_POWER_PLANT).isEnabled()) {
   				compRoot = new org.jdom.Element("Power_Plant");
   				itemRoot.addContent(compRoot);
   				((AdjustableFlow)elem.getFunction()).outputReport(settings, compRoot);
   			} else if (elem.getFunction() instanceof hec.rss.model.PumpFlow && 
   				settings.getNodes().get(AltInputReportEnums.RES_PUMP).isEnabled()) {
   				compRoot = new org.jdom.Element("Pump");
   				itemRoot.addContent(compRoot);
   				((AdjustableFlow)elem.getFunction()).outputReport(settings, compRoot);   				
    		} else if (elem.getFunction() instanceof hec.rss.model.Spillway
    			&& settings.getNodes().get(AltInputReportEnums.RES_UNCONTROLLED_OUTLET).isEnabled()) {
    			compRoot = new org.jdom.Element("Spillway");   			
    			itemRoot.addContent(compRoot); 
   				((Spillway)elem.getFunction()).outputReport(settings, compRoot);		
    		} else if (elem.getFunction() instanceof hec.rss.model.AdjustableFlow
    			 && settings.getNodes().get(AltInputReportEnums.RES_CONTROLLED_OUTLET).isEnabled()) {
    	   			compRoot = new org.jdom.Element("Controlled_Outlet");   			
    	   			itemRoot.addContent(compRoot); 
    		   		((AdjustableFlow)elem.getFunction()).outputReport(settings, compRoot);
    		}   		
   			
   			// Each child's forebay head loss is written regardless of the RES_FOREBAY_HEADLOSS
   			// setting.
   			if (elem._forebayHeadLoss != null) {
   				compRoot = new org.jdom.Element("Forebay");
   				itemRoot.addContent(compRoot);
   				elem._forebayHeadLoss.outputReport(settings, compRoot);		
   			}   			
   		}
	}
	
}
