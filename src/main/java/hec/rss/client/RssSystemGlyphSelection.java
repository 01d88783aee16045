/*
 * The network's entry in the map's layer list (the map makes it for an RssSystemGlyph by the
 * glyph's class name followed by "Selection"): a legend of the network's symbols (reservoir,
 * reach, junction, diversion, in the shared draw data's colours) and the network draw properties
 * dialog as the layer's options dialog.
 */
package hec.rss.client;

import hec.map.JLayerSelectionParent;
import hec.map.LayerSymbol;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ManagerGlyphSelection;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class RssSystemGlyphSelection extends ManagerGlyphSelection {

	private RssSystemDrawPropDlg _drawPropDlg;

	public RssSystemGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel,
			MapGlyph glyph) {
		super(parent, parentFrame, mapPanel, glyph, null);
		RssSystemGlyph.initIcons();
		_extraPanel.setLayout(new BoxLayout(_extraPanel, BoxLayout.Y_AXIS));
		_extraPanel.add(new JLabel("Reservoir", new SymbolIcon(new ReservoirTriangleSymbol()), JLabel.LEFT));
		_extraPanel.add(new JLabel("Reach", new SymbolIcon(new ReachLegendSymbol()), JLabel.LEFT));
		_extraPanel.add(new JLabel("Junction", new SymbolIcon(new JunctionSymbol()), JLabel.LEFT));
		_extraPanel.add(new JLabel("Diversion", new SymbolIcon(new RssDiversionSymbol()), JLabel.LEFT));
	}

	@Override
	public boolean hasLegend() {
		return true;
	}

	@Override
	public boolean hasOptionDialog() {
		return true;
	}

	/** Opens the network draw properties dialog. */
	@Override
	public void showOptionDialog() {
		if (_drawPropDlg == null) {
			_drawPropDlg = new RssSystemDrawPropDlg(_parentFrame, false);
		}
		_drawPropDlg.setVisible(true);
	}

	@Override
	public void closeOptionDialog() {
		if (_drawPropDlg != null) {
			_drawPropDlg.setVisible(false);
		}
	}

	/** A legend symbol as an icon (the symbols take their colours from the shared draw data). */
	private static final class SymbolIcon implements Icon {

		private final LayerSymbol.LayerSymbolShape _symbol;

		SymbolIcon(LayerSymbol.LayerSymbolShape symbol) {
			_symbol = symbol;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (_symbol instanceof ReachLegendSymbol) {
				// the bar is drawn from its upper left corner, 20 by 4 pixels
				_symbol.draw(g, x + 2, y + 6, 12, null, null);
			} else if (_symbol instanceof JunctionSymbol) {
				((JunctionSymbol) _symbol).draw(g, x + 12, y + 8, 12, null, null, false);
			} else {
				_symbol.draw(g, x + 12, y + 8, 12, null, null);
			}
		}

		@Override
		public int getIconWidth() {
			return 24;
		}

		@Override
		public int getIconHeight() {
			return 16;
		}
	}
}
