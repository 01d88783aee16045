/*
 * Paints a 16 by 16 icon: a white square with the shared diamond glyph drawn on top in the
 * observed-station colour. The colour comes from the draw properties for the current key when they
 * exist, and otherwise from the selection object's own colour.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.client.WaterQualityDPData;
import hec.rss.wq.client.metstation.StationSetDrawPropData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

final class StationGlyphIcon implements Icon {

	private Color color;	
	private ObsStationMapGlyphSelection selection;
	
	StationGlyphIcon(ObsStationMapGlyphSelection selection) {
		this.selection = selection;
		this.color = Color.WHITE;
	}
	
	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		// The key is looked up on every paint, so a change of the current key shows at the next
		// repaint.
		StationSetDrawPropData dp = StationSetDrawPropData.forKey(WaterQualityDPData.getCurrentKey());
		Color color;
		if (null != dp) {
			color = dp.getObservedStationColor();
		} else {
			color = this.selection.observerdColor;
		}
		
		// The field holds the white background colour, while the local variable holds the glyph
		// colour.
		g.setColor(this.color);
		g.fillRect(x, y, this.getIconWidth(), this.getIconHeight());
		g.setColor(color);
		g.translate(x, y);
		((Graphics2D) g).fill(ObsStationMapGlyphSelection.diamondGlyph);
		g.translate(-x, -y);
	}

	@Override
	public final int getIconWidth() {
		return 16;
	}

	@Override
	public final int getIconHeight() {
		return 16;
	}

}
