/*
 * Provides a tree node for an element that carries a water control device. The node is labeled
 * with the device's name and is tied to the panel name WaterControlDevicePanel. Its display name,
 * type name and renaming all go through the device taken from the inherited element, and renaming
 * writes straight to that device.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.WaterControlDevice;

import javax.swing.tree.TreeNode;

//===========================================================================
//WaterControlDeviceNode
//===========================================================================

/**
* Defines a water control device node.
*/
public class WaterControlDeviceNode extends AbstractElementTreeNode {
	// -----------------------------------NODE
	// CONSTRUCTOR----------------------------------------

	/**
	 * <i>WaterControlDeviceNode</i> constructor.
	 */
	public WaterControlDeviceNode() {
		super();
	} // end NODE CONSTRUCTOR

	// -----------------------------------NODE CONSTRUCTOR-----------------------------------------------

	/**
	 * <i>WaterControlDeviceNode</i> constructor.
	 * @param parent parent
	 * @param theElement element
	 */
	public WaterControlDeviceNode(TreeNode parent, Element theElement) {
		super(parent, theElement);
	} // end NODE CONSTRUCTOR

	// -----------------------------------toString-----------------------------

	/**
	 * Returns name of node.
	 * @return node name
	 */
	@Override
	public String toString() {
		// An element with no device gives an empty label; element is dereferenced here without the
		// null check that setNameAndDescription makes.
		WaterControlDevice watershed = element.getWaterControlDevice();
		return (watershed != null ? watershed.getName() : "");
	} // end toString

	// --------------------------
	// setNameAndDescription-------------------
	/**
	* @see AbstractElementTreeNode#setNameAndDescription
	* Note: Description is not supported.
	*/
	@Override
	public boolean setNameAndDescription(String name, String dontCare) {
		// Returns false and changes nothing when the element or its device is missing; the
		// description argument is never used.
		if (element == null)
			return false;
		WaterControlDevice wcd = element.getWaterControlDevice();
		if (wcd == null)
			return false;
		wcd.setName(name);
		return true;
	} // setNameAndDescription

	// ------------------------------getPanelName-----------------------------

	/**
	 * Returns [ElementPanel] to display.
	 */
	@Override
	public String getPanelName() {
		// Every device node returns this same fixed name, whatever its element.
		return "WaterControlDevicePanel";
	} // end getPanelName

	// ------------------------------getTypeName-----------------------------

	/**
	 * Returns the type name, which here is the node's name.
	 */
	@Override
	public String getTypeName() {
		// The type name equals the display name, so a device named X reports X, and an element
		// without a device reports an empty string.
		return toString();
	} // end getTypeName

} // end WaterControlDeviceNode CLASS
