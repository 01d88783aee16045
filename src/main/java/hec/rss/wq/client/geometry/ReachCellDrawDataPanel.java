/*
 * Edits the ReachCellsDrawPropData of one map scale: the two cell colours, the outline colour and
 * the transparency (slider 0-100 kept in step with a 0.0-1.0 field).
 */
package hec.rss.wq.client.geometry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJDecimalField;

/**
 * Builds every control first and only then copies the data into them, so a null data object leaves
 * the controls at their initial values.
 */
public class ReachCellDrawDataPanel extends JPanel
{
	private ReachCellsDrawPropData _data;
	private final int _scale;
	private final RmaJColorComboBox _color1Combo = new RmaJColorComboBox();
	private final RmaJColorComboBox _color2Combo = new RmaJColorComboBox();
	private final RmaJColorComboBox _outlineCombo = new RmaJColorComboBox();
	JSlider _transparencySlider = new JSlider(0, 100, 0);
	RmaJDecimalField _transparencyField = new RmaJDecimalField();
	/** Set while the slider follows typed text, so the slider does not rewrite the field. */
	boolean _transparencyKeyTyped;

	public ReachCellDrawDataPanel(ReachCellsDrawPropData data, int scale)
	{
		_data = data;
		_scale = scale;
		buildControls();
		fillPanel();
	}

	private void buildControls()
	{
		setLayout(new GridBagLayout());
		addRow(0, "Cell Color 1:", _color1Combo);
		addRow(1, "Cell Color 2:", _color2Combo);
		addRow(2, "Outline Color:", _outlineCombo);
		JPanel transparency = new JPanel(new GridBagLayout());
		transparency.add(_transparencySlider, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		transparency.add(_transparencyField, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 25, 0));
		addRow(3, "Transparency(0.0-1.0)", transparency);
		_color1Combo.setModifiable(true);
		_color2Combo.setModifiable(true);
		_outlineCombo.setModifiable(true);
		_transparencyField.setMinValue(0.0);
		_transparencyField.setMaxValue(1.0);
		_transparencyField.addKeyListener(new TransparencyKeyAdapter(this));
		// The slider holds whole percent and the field a fraction, so slider 35 shows 0.35; the
		// flag skips this while typed text is moving the slider.
		_transparencySlider.addChangeListener(e -> {
			if (!_transparencyKeyTyped)
			{
				_transparencyField.setValue(_transparencySlider.getValue() / 100.0);
			}
		});
	}

	private void addRow(int row, String label, javax.swing.JComponent component)
	{
		add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		// Only the transparency row (row 3) gets a vertical weight, so the extra height collects
		// below the last row and the rows stay at the top.
		add(component, new GridBagConstraints(1, row, 1, 1, 1, row == 3 ? 1 : 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
	}

	private void fillPanel()
	{
		if (_data == null)
		{
			return;
		}
		_color1Combo.setSelectedColor(_data.getColor1());
		_color2Combo.setSelectedColor(_data.getColor2());
		_outlineCombo.setSelectedColor(_data.getOutlineColor());
		// Setting the slider fires its change listener, which writes the rounded value into the
		// field; the next line then puts back the exact value, so 0.357 sets slider 36 but the
		// field still shows 0.357.
		_transparencySlider.setValue((int) Math.round(_data.getTransparency() * 100));
		_transparencyField.setValue(_data.getTransparency());
	}

	public void fillPanel(ReachCellsDrawPropData data)
	{
		_data = data;
		fillPanel();
	}

	public void savePanel()
	{
		if (_data == null)
		{
			return;
		}
		// The combos and the transparency value go through the data's setters, which replace a
		// null colour with its default and clamp transparency to 0-1.
		_data.setColor1(_color1Combo.getSelectedColor());
		_data.setColor2(_color2Combo.getSelectedColor());
		_data.setOutlineColor(_outlineCombo.getSelectedColor());
		// The saved transparency comes from the slider, not the field, so it keeps only
		// hundredths: a field showing 0.357 beside slider 36 is saved as 0.36.
		_data.setTransparency(_transparencySlider.getValue() / 100.0);
		_data.save(_scale);
	}

	public void setToDefaults()
	{
		// Expects data to be set; the defaults go into the data object and reach the store only
		// when savePanel runs.
		_data.setDefaults();
		fillPanel();
	}

	public ReachCellsDrawPropData copyData(int scale)
	{
		// The copy takes the data object's values, not control edits that savePanel has not yet
		// written into it.
		return ReachCellsDrawPropData.copy(scale, _data);
	}
}
