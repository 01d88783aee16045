/*
 * Stand-in for the maker's class hec.gfx2d.G2dLabel (not obtainable). Own code, written from the
 * callers: a label of a plot (its title or an axis label), drawn with its G2dLabelDrawProp; a
 * line break in the text starts a new line; a vertical label reads upwards.
 */
package hec.gfx2d;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class G2dLabel extends JComponent {

	private G2dLabelDrawProp _properties;
	private final boolean _vertical;

	public G2dLabel(G2dLabelDrawProp properties, boolean vertical) {
		_properties = properties != null ? properties : new G2dLabelDrawProp();
		_vertical = vertical;
	}

	public G2dLabelDrawProp getProperties() {
		return _properties;
	}

	public void setProperties(G2dLabelDrawProp properties) {
		if (properties != null) {
			_properties = properties;
			revalidate();
			repaint();
		}
	}

	public void setText(String text) {
		_properties.setLabel(text);
		revalidate();
		repaint();
	}

	private String[] lines() {
		String text = _properties.getLabel();
		return _properties.isDrawn() && text != null && !text.isEmpty() ? text.split("\n") : new String[0];
	}

	private Font labelFont() {
		Font font = getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 12);
		return font.deriveFont((float) _properties.getDrawnFontSize());
	}

	@Override
	public Dimension getPreferredSize() {
		String[] lines = lines();
		if (lines.length == 0) {
			return new Dimension(0, 0);
		}
		FontMetrics fm = getFontMetrics(labelFont());
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, fm.stringWidth(line));
		}
		int height = lines.length * fm.getHeight() + 4;
		return _vertical ? new Dimension(height, width + 4) : new Dimension(width + 4, height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		String[] lines = lines();
		if (lines.length == 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(labelFont());
		g2.setColor(getForeground());
		FontMetrics fm = g2.getFontMetrics();
		int along = _vertical ? getHeight() : getWidth();
		int across = _vertical ? getWidth() : getHeight();
		if (_vertical) {
			g2.translate(0, getHeight());
			g2.rotate(-Math.PI / 2);
		}
		int top = (across - lines.length * fm.getHeight()) / 2;
		for (int i = 0; i < lines.length; i++) {
			g2.drawString(lines[i], (along - fm.stringWidth(lines[i])) / 2, top + i * fm.getHeight() + fm.getAscent());
		}
		g2.dispose();
	}
}
