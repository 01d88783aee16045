/*
 * Card for the diversion type: the grid edits the diversion overrides, kept by the downstream node
 * of the element whose function controls the diversion; the card names that node.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.Function;

class OVDiversionPanel extends OVElevTargetPanel {

	OVDiversionPanel(OpSupportVariableEditor editor) {
		super(editor, "Diversion to:");
	}

	@Override
	String seriesName(Element e) {
		Function control = e instanceof DiversionElement ? ((DiversionElement) e).getControlElement() : null;
		if (control == null || control.getElement() == null) {
			return null;
		}
		return e.getSystem().getNameForKeyString(e.getKeyStringForObject(control.getElement().getDownstreamNode()));
	}
}
