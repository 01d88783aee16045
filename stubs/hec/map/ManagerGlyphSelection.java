/*
 * Stand-in for the maker's class hec.map.ManagerGlyphSelection (not obtainable). Own code, written
 * from the callers: the entry of one glyph in a map panel's layer list, a row of a check box
 * (_layerShown: whether the glyph is drawn), the layer's name (_layerName), a panel for a legend
 * (_extraPanel) and, when hasOptionDialog() says so, a button that calls showOptionDialog().
 * setName(String) also sets the shown name.
 */
package hec.map;

import hec.watershed.client.HecModelDrawingAttributeSet;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ManagerGlyphSelection extends JPanel {

	protected JLayerSelectionParent _parent;
	protected JFrame _parentFrame;
	protected MapPanel _mapPanel;
	protected MapGlyph _glyph;
	protected JCheckBox _layerShown = new JCheckBox();
	protected JLabel _layerName = new JLabel();
	protected JPanel _extraPanel = new JPanel();
	/** The drawing attributes of the layer's model, when a subclass uses them. */
	protected HecModelDrawingAttributeSet _modelDas;
	private final JButton _optionButton = new JButton("...");

	/**
	 * @param extra not used by this stand-in
	 */
	public ManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph,
			Object extra) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		_parent = parent;
		_parentFrame = parentFrame;
		_mapPanel = mapPanel;
		_glyph = glyph;
		_layerShown.setSelected(glyph == null || glyph.isVisible());
		_layerShown.addActionListener(e -> layerShownChanged());
		_layerName.setText(glyph != null ? glyph.getName() : "");
		_extraPanel.setOpaque(false);
		_optionButton.setMargin(new Insets(0, 2, 0, 2));
		_optionButton.setToolTipText("Properties");
		_optionButton.addActionListener(e -> showOptionDialog());
		add(_layerShown);
		add(_extraPanel);
		add(_layerName);
		add(_optionButton);
	}

	/** Whether the entry shows a legend in _extraPanel; not here. */
	public boolean hasLegend() {
		return false;
	}

	/** Whether the layer has an options dialog; not here. */
	public boolean hasOptionDialog() {
		return false;
	}

	public void showOptionDialog() {
	}

	public void closeOptionDialog() {
	}

	/** Names the entry and shows the name. */
	@Override
	public void setName(String name) {
		super.setName(name);
		_layerName.setText(name);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		_optionButton.setVisible(hasOptionDialog());
	}

	private void layerShownChanged() {
		if (_glyph != null) {
			_glyph.setVisible(_layerShown.isSelected());
		}
		if (_parent != null) {
			_parent.layerSelectionChanged(this);
		}
	}
}
