/*
 * Tree node for a model Element. It derives its children from the element's feature flags and
 * child elements, and it edits the model when nodes are added or removed. rebuildChildren rebuilds
 * the child list from scratch. addChildAt turns a menu index into a model change, rebuilds, and
 * returns the new node. accepts undoes such a change for a node that is being removed. The model,
 * not the node list, is the source of truth, so every change ends with rebuildChildren.
 */
package hec.rss.client;

import hec.rss.model.AdjustableFlow;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.FunctionFactory;
import hec.rss.model.GatedIntakeControlDevice;
import hec.rss.model.OutletGroupElement;
import hec.rss.model.PowerPlantContainer;
import hec.rss.model.PowerPlantFlow;
import hec.rss.model.PumpFlow;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReversiblePumpFlow;
import hec.rss.model.Spillway;
import hec.rss.model.Storage;
import hec.rss.model.TailElevContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

public class ElementTreeNode extends AbstractElementTreeNode {

	public ElementTreeNode() {
		super();
	}

	/**
	 * Children are built as soon as the node is made. Each child ElementTreeNode does the same, so
	 * the whole subtree below is built here.
	 */
	public ElementTreeNode(TreeNode parent, hec.rss.model.Element e) {
		super(parent, e);
		rebuildChildren();
	}

	@Override
	public Element getElement() {
		return element;
	}

	@Override
	public String getPanelName() {
		// The checks run in this order, so a ReservoirDamElement whose function is a Storage maps
		// to StoragePanel. An empty string means that no panel matches.
		if (element.getFunction() instanceof Storage) {
			return "StoragePanel";
		}
		if (element instanceof ReservoirDamElement) {
			return "DamPanel";
		}
		if (element.getFunction() instanceof AdjustableFlow) {
			return "OutletPanel";
		}
		if (element.getFunction() instanceof Spillway) {
			return "SpillPanel";
		}
		return "";
	}

	/**
	 * Returns true after turning off the dropped node's feature, or after removing its element
	 * from this element, and then rebuilds the children. An unlisted node type, or a type whose
	 * condition fails (for example EvaporationTreeNode on a function that is not a Storage),
	 * returns false and changes nothing.
	 */
	@Override
	public boolean accepts(Object o) {

		boolean accepted = false;

		if (o instanceof EvaporationTreeNode) {
			Function function = element.getFunction();
			if (function instanceof Storage) {
				((Storage) function).setComputesEvaporation(false);
				accepted = true;
			}
		}
		else if (o instanceof SeepageTreeNode) {
			Function function = element.getFunction();
			if (function instanceof Storage) {
				((Storage) function).setComputesSeepage(false);
				accepted = true;
			}
		}
		else if (o instanceof LeakagePanel) {
			if (element instanceof ReservoirDamElement) {
				((ReservoirDamElement) element).setComputesLeakage(false);
				accepted = true;
			}
		}
		else if (o instanceof PowerPlantTreeNode) {
			hec.rss.model.Element p = ((PowerPlantTreeNode) o).getElement();
			element.removeChild(p);
			accepted = true;
		}
		else if (o instanceof PumpTreeNode) {
			hec.rss.model.Element p = ((PumpTreeNode) o).getElement();
			element.removeChild(p);
			accepted = true;
		}
		else if (o instanceof ReversiblePlantNode) {
			hec.rss.model.Element p = ((ReversiblePlantNode) o).getElement();
			element.removeChild(p);
			accepted = true;
		}
		else if (o instanceof TailwaterElevPanel) {
			// The tail elevation flag may sit on the element itself or on its function; the
			// element is checked first.
			if (element instanceof TailElevContainer) {
				((TailElevContainer) element).setHasTailElev(false);
				accepted = true;
			}
			else if (element.getFunction() instanceof TailElevContainer) {
				TailElevContainer container = (TailElevContainer) element.getFunction();
				container.setHasTailElev(false);
				accepted = true;
			}
		}
		else if (o instanceof ForebayHeadLossPanel) {
			element.setHasForebayHeadLoss(false);
			accepted = true;
		}
		else if (o instanceof WaterControlDeviceNode) {
			element.setWaterControlDevice(null);
			accepted = true;
		}
		else if(o instanceof ElementTreeNode) {
			Element chNode = ((ElementTreeNode) o).getElement();
			element.removeChild(chNode);
			accepted = true;
		}

		if (accepted) {
			rebuildChildren();
		}

		return accepted;
	}

	/**
	 * Index meanings: 0 controlled outlet, 1 spillway outlet, 2 outlet group, 3 evaporation, 4
	 * seepage, 5 leakage, 6 power plant, 7 tailwater, 8 pump, 9 reversible pump, 10 forebay head
	 * loss, 11 water control device. Returns null when element is null, when the index is unknown,
	 * or when the addition does not apply.
	 */
	public TreeNode addChildAt(int index) {

		if (element == null) {
			return null;
		}

		// The top parent must be a ReservoirElement, or this cast throws ClassCastException; its
		// name counters supply the names of new children.
		ReservoirElement topParent = (ReservoirElement) element.getTopParent();

		boolean rebuild = false;
		// LAST means the new node is the final child after the rebuild. Features that appear as
		// named nodes set a name to look up instead.
		String childNameToFind = "LAST";
		if (index == 0) {
			Element child = element.getSystem().newElement(false);
			String newName = topParent.getNextControlledOutletName();
			child.setName(newName);
			Function f = FunctionFactory.createFunction(child, "AdjustableFlow");
			child.setFunction(f);
			element.addChildElement(child);
			rebuild = true;
		}
		else if (index == 1) {
			Element child = element.getSystem().newElement(false);
			String newName = topParent.getNextUncontrolledOutletName();
			child.setName(newName);
			Function f = FunctionFactory.createFunction(child, "Spillway");
			child.setFunction(f);
			element.addChildElement(child);
			rebuild = true;
		}
		else if (index == 2) {
			// The outlet group gets its parent set before buildDefaultElements runs, and only then
			// is it attached to this element.
			hec.rss.model.OutletGroupElement child = null;
			child = new OutletGroupElement(element.getSystem(), element
					.getSystem().nextElementIndex());
			String newName = topParent.getNextOutletGroupName();
			child.setName(newName);
			child.setParentElement(element);
			child.buildDefaultElements();
			element.addChildElement(child);
			rebuild = true;
		}
		else if (index == 3) {
			Function function = element.getFunction();
			// index 3==Evaporation
			if (function instanceof Storage) {
				((Storage) function).setComputesEvaporation(true);
				rebuild = true;
				childNameToFind = "Evaporation";
			}
		}
		else if (index == 4) {
			Function function = element.getFunction();
			// index 4==Seepage
			if (function instanceof Storage) {
				((Storage) function).setComputesSeepage(true);
				rebuild = true;
				childNameToFind = "Seepage";
			}
		}
		else if (index == 5) {
			// index 5==Leakage
			if (element instanceof ReservoirDamElement) {
				((ReservoirDamElement) element).setComputesLeakage(true);
				rebuild = true;
				childNameToFind = "Leakage";
			}
		}
		else if (index == 6) {
			Element child = element.getSystem().newElement(false);
			String newName = topParent.getNextPowerPlantName();
			child.setName(newName);
			Function f = FunctionFactory.createFunction(child, "PowerPlantFlow");
			f.setName(child.getName());
			child.setFunction(f);
			element.addChildElement(child);
			rebuild = true;
		}
		else if (index == 8) {
			Element child = element.getSystem().newElement(false);
			String newName = topParent.getNextPumpName();
			child.setName(newName);
			Function f = FunctionFactory.createFunction(child, "Pump");
			f.setName(child.getName());
			child.setFunction(f);
			element.addChildElement(child);
			rebuild = true;
		}
		else if (index == 9) {
			Element child = element.getSystem().newElement(false);
			String newName = topParent.getNextReversiblePumpName();
			child.setName(newName);
			Function f = FunctionFactory.createFunction(child, "ReversiblePump");
			f.setName(child.getName());
			child.setFunction(f);
			element.addChildElement(child);
			rebuild = true;
		}
		else if (index == 7) {
			if (element instanceof TailElevContainer) {
				TailElevContainer container = (TailElevContainer) element;
				container.setHasTailElev(true);
				rebuild = true;
				childNameToFind = "Tailwater";
			}
			else if (element.getFunction() instanceof TailElevContainer) {
				TailElevContainer container = (TailElevContainer) element.getFunction();
				container.setHasTailElev(true);
				rebuild = true;
				childNameToFind = "Tailwater";
			}
		}
		else if (index == 11) {

			//GUARD: first check to see if we can accept a water control device
			//		 i.e. you can't have a water control device if a parent or
			//		 child already has one

			//get ancestor elements
			List<Element> processedElements = new ArrayList<>();

			// A device is refused if any ancestor already has one.
			Element current = element.getParent();
			while (current != null) {
				processedElements.add(current);
				current = current.getParent();
			}

			//now get all the descendant elements
			List<Element> nextLevel = new LinkedList<>();
			// Breadth-first walk over the descendants. Each pass adds the current level to
			// nextLevel and gathers the next level from the children, skipping elements already
			// collected. Example: children A and B with grandchild C; pass 1 adds A and B and
			// finds C, and pass 2 adds C and finds nothing.
			List<Element> workList = element.getElementVector();
			while (!workList.isEmpty()) {
				List<Element> nextLevelTemp = workList.stream().map(Element::getElementVector).flatMap(Collection::stream).filter(elem -> {
					if (!nextLevel.contains(elem)) {
						return true;
					}
					return false;
				}).collect(Collectors.toList());
				for (Element elem : workList) {
					nextLevel.add(elem);
				}
				workList = nextLevelTemp;
			}
			processedElements.addAll(nextLevel);
			rebuild = true; //assume this to be the case until we find out otherwise
			// A single device anywhere among the ancestors or descendants blocks the addition.
			for(Element e : processedElements) {
				if(e.hasWaterControlDevice()) {
					rebuild = false;
				}
			}

			if(rebuild) {
				element.setWaterControlDevice(new GatedIntakeControlDevice());
				// The device name doubles as the name of the node to look up, so the returned node
				// is found by that name.
				childNameToFind = topParent.getNextWaterControlDeviceName();
				element.getWaterControlDevice().setName(childNameToFind);
			} else {
				String msg = "Unable to add a water control device to an Element\n";
				msg += "that has a parent or child element with a water control device";
				// When the device is refused, the method shows this warning and returns null.
				JOptionPane.showMessageDialog(null, msg, "Warning", JOptionPane.WARNING_MESSAGE);
			}

		}
		else if (index == 10) {
			//Set the flag to add the ForebayHeadLossPanel
			element.setHasForebayHeadLoss(true);
			rebuild = true;
			childNameToFind = "Forebay Head Loss";
		}

		TreeNode child = null;
		if (rebuild) {
			rebuildChildren();
			// This is a reference comparison. It is true only while childNameToFind still holds
			// the LAST literal set above, so a device name with the same text is still looked up
			// by name.
			if (childNameToFind == "LAST") {
				child = getLastChild();
			}
			else {
				child = getChildByName(childNameToFind);
			}
		}

		return child;
	}

	@Override
	public String toString() {
		if (element != null) {
			return element.getName();
		}
		else {
			return "ElementTreeNode";
		}
	}

	/**
	 * Clears and refills the children from the model. Feature nodes come first: evaporation,
	 * seepage, tailwater and power plant from the function, then tailwater from the element, then
	 * forebay head loss, then the water control device. After them comes one node per child
	 * element, in the element's own order.
	 */
	public void rebuildChildren() {
		if (children.size() > 0) {
			children.removeAllElements();
		}

		if (element == null) {
			return;
		}
		// a reservoir answers its pool's Storage, whose parts show under the pool
		Function function = element instanceof ReservoirElement ? null : element.getFunction();
		if (function != null) {
			if (function instanceof Storage) {
				if (((Storage) function).computesEvaporation()) {
					children.add(new EvaporationTreeNode(this, element));
				}
				if (((Storage) function).computesSeepage()) {
					children.add(new SeepageTreeNode(this, element));
				}
			}
			if (function instanceof TailElevContainer) {
				if (((TailElevContainer) function).hasTailElev()) {
					children.add(new TailwaterElevPanel(this, element));
				}
			}
			if (function instanceof PowerPlantContainer) {
				if (((PowerPlantContainer) function)
						.hasPowerPlant()) {
					children.add(new PowerPlantTreeNode(this, element));
				}
			}
		}

		if ((element instanceof TailElevContainer)) {
			if (((TailElevContainer) element).hasTailElev()) {
				children.add(new TailwaterElevPanel(this, element));
			}
		}

		if (element.hasForebayHeadLoss()) {
			children.add(new ForebayHeadLossPanel(this, element));
		}

		if (element.hasWaterControlDevice()) {
			children.add(new WaterControlDeviceNode(this, element));
		}

		if (element.getChildElementCount() > 0) {
			Enumeration e = element.children();
			while (e.hasMoreElements()) {
				Element child = (Element) e.nextElement();
				// Child kinds are tested in this order, so dam and group elements match before
				// their function is examined. Power plant, pump and reversible pump flows whose
				// flag is unset get no node. A plain AdjustableFlow becomes an OutletTreeNode, and
				// anything else becomes a nested ElementTreeNode.
				if (child instanceof ReservoirDamElement) {
					children.add(new DamTreePanel(this, child));
				}
				else if (child instanceof OutletGroupElement) {
					children.add(new OutletGroupTreeNode(this, child));
				}
				else if (child instanceof DivertedOutletElement) {
					children.add(new DivertedOutletGroupPanel(
							this, child));
				}
				else if (child.getFunction() instanceof Storage) {
					children.add(new PoolTreeNode(this, child));
				}
				else if (child.getFunction() instanceof AdjustableFlow) {
					if (child.getFunction() instanceof PowerPlantFlow) {
						if (((PowerPlantFlow) child.getFunction()).hasPowerPlant()) {
							children.add(new PowerPlantTreeNode(
									this, child));
						}
					}
					else if (child.getFunction() instanceof PumpFlow) {
						if (((PumpFlow) child.getFunction()).hasPump()) {
							children.add(new PumpTreeNode(this, child));
						}
					}
					else if (child.getFunction() instanceof ReversiblePumpFlow) {
						if (((ReversiblePumpFlow) child.getFunction()).hasReversiblePump()) {
							children.add(new ReversiblePlantNode(this, child));
						}
					}
					else {
						children.add(new OutletTreeNode(this, child));
					}
				}
				else {
					children.add(new ElementTreeNode(this, child));
				}
			}
		}
	}

	@Override
	public String getTypeName() {
		String rv = null;

		// Only spillway functions have a type name; every other element returns null.
		if(element.getFunction() instanceof Spillway) {
			rv = "Spillway";
		}

		return rv;
	}

}
