/*
 * Edits the color drawn outside the extent. A single color combo box shows the color held by an
 * ExtentDrawPropData, and savePanel writes the chosen color back and saves it for the panel's
 * scale. fillPanel(ExtentDrawPropData) swaps in another data object, setToDefaults resets the
 * current one, and copyData copies it for a given scale.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.messages.WqMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJColorComboBox;

/**
 *
 * Panel that allows edits to the ExtentDrawPropData
 */
public class ExtentDrawPropDataPanel extends JPanel {

    private ExtentDrawPropData _extentDrawPropData;
    /**
     * Fixed at construction and passed to save; copyData takes its own scale argument instead.
     */
    private final int _scale;
    RmaJColorComboBox _extentColorComboBox;

    public ExtentDrawPropDataPanel(ExtentDrawPropData extentDrawPropData, int scale) {
        this._scale = scale;
        this._extentDrawPropData = extentDrawPropData;
        buildControls();
        fillPanel();
    }

    private void buildControls() {
        setLayout(new GridBagLayout());

        add(new JLabel(WqMessages.getMessages("WqDrawingPropertiesEditor.Tab.Extent.Label.OutsideExtentColor").getText()), new GridBagConstraints(0, 0, 1, 1, 0.0d, 1.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

        _extentColorComboBox = new RmaJColorComboBox();
        _extentColorComboBox.setModifiable(true);
        GridBagConstraints gridBagConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
        add(_extentColorComboBox, gridBagConstraints);
    }

    private void fillPanel() {
        // With no data object the combo box keeps whatever color it already shows.
        if(this._extentDrawPropData == null){
            return;
        }
        this._extentColorComboBox.setSelectedColor(this._extentDrawPropData.getColor());
    }

    public void savePanel() {
        // With no data object there is nothing to write, and nothing is saved.
        if(this._extentDrawPropData == null){
            return;
        }
        // The color is set on the data object before save is called, so the saved values include
        // the new choice.
        this._extentDrawPropData.setColor(this._extentColorComboBox.getSelectedColor());
        this._extentDrawPropData.save(_scale);
    }

    public void setToDefaults() {
        // Resets the data object and then refreshes the combo box so it shows the default color.
        if(this._extentDrawPropData == null){
            return;
        }
        this._extentDrawPropData.setDefaults();
        fillPanel();
    }

    public ExtentDrawPropData copyData(int scale) {
        return ExtentDrawPropData.copy(scale, _extentDrawPropData);
    }

    public void fillPanel(ExtentDrawPropData extentDrawPropData) {
        this._extentDrawPropData = extentDrawPropData;
        fillPanel();
    }
}
