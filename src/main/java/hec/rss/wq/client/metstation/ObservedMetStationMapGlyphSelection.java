/*
 * Layer-list entry of met stations that are also observed stations: its legend
 * (SelectionGlyphIcon) draws glyphShape in the observed-station colour.
 */
package hec.rss.wq.client.metstation;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Shape;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class ObservedMetStationMapGlyphSelection extends ManagerGlyphSelection
{
	/**
	 * Uses the same shape as the met-station legend, so the two legends differ only in colour.
	 */
	static final Shape glyphShape = MetStationMapGlyphSelection.GLYPH_SHAPE;

	/**
	 * Starts at the default observed colour; nothing here reads the current scale's
	 * StationSetDrawPropData.
	 */
	Color observerdColor = StationSetDrawPropData.defaultObservedStationColor;

	public ObservedMetStationMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel,
			MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph, null);
		_layerName.setText(glyph.getName());
		JLabel label = new JLabel();
		// The legend icon is built from this selection and sits in the centre of _extraPanel.
		label.setIcon(new SelectionGlyphIcon(this));
		_extraPanel.setLayout(new BorderLayout());
		_extraPanel.add(label, BorderLayout.CENTER);
	}

	@Override
	public boolean hasLegend()
	{
		// Always true, so the layer list shows this entry's legend.
		return true;
	}
}
