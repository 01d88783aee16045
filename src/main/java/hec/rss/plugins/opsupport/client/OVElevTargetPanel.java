/*
 * Card for the elevation-target type on a reservoir: the grid edits the elevation overrides of the
 * reservoir's storage, so the card only names that storage for the chosen element. A variable of
 * this type keeps no observed data of its own; storeForm clears it, as the release card does.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

class OVElevTargetPanel extends RmaJPanel {

	final RmaJTextField _seriesTextFld = new RmaJTextField();
	final OpSupportVariableEditor editor;

	OVElevTargetPanel(OpSupportVariableEditor editor) {
		this(editor, "Elevation Target of:");
	}

	OVElevTargetPanel(OpSupportVariableEditor editor, String label) {
		super(new GridBagLayout());
		this.editor = editor;
		add(new JLabel(label), new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		_seriesTextFld.setEditable(false);
		add(_seriesTextFld, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
	}

	/** the name of the series the grid edits for the element; null when it has none */
	String seriesName(Element e) {
		if (!(e instanceof ReservoirElement)) {
			return null;
		}
		ReservoirElement re = (ReservoirElement) e;
		return re.getSystem().getNameForKeyString(re.getKeyStringForObject(re.getStorageFunction()));
	}

	public void elemChoiceChanged(Element e) {
		_seriesTextFld.setText(seriesName(e));
	}

	void fillForm(OpSupportModelVariable osmv) {
		elemChoiceChanged(osmv.getElement());
	}

	void storeForm(OpSupportModelVariable osmv) {
		osmv.setObsProxy(null);
	}

	public void clearForm() {
		_seriesTextFld.setText("");
	}
}
