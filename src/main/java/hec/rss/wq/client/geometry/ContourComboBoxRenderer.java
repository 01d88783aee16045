/*
 * Shows each ColorContour of the regions' colour-ramp combo as a gradient swatch from its minimum
 * to its maximum colour.
 */
package hec.rss.wq.client.geometry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import rma.util.ColorContour;

/**
 * A single instance serves every cell: getListCellRendererComponent stores the cell's contour and
 * returns this, and paintComponent draws from that stored field.
 */
public class ContourComboBoxRenderer extends JPanel implements ListCellRenderer<Object>
{
	private ColorContour contour;

	public ContourComboBoxRenderer(RegionsDrawDataPanel panel)
	{
		setPreferredSize(new Dimension(100, 16));
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		// Values that are not ColorContours leave the field null, so only the background is
		// painted.
		contour = value instanceof ColorContour ? (ColorContour) value : null;
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setToolTipText(contour == null ? null : contour.getClass().getSimpleName());
		return this;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (contour == null)
		{
			return;
		}
		int w = getWidth() - 4;
		int h = getHeight() - 4;
		double min = contour.getMinValue();
		double max = contour.getMaxValue();
		for (int x = 0; x < w; x++)
		{
			// A 100-pixel-wide cell gives w = 96, with a 2-pixel inset on each side. Column x gets
			// min + (max-min)*x/95, so column 0 shows the minimum colour and column 95 the
			// maximum. Math.max keeps the divisor at least 1 when w is 1.
			g.setColor(contour.getColor(min + (max - min) * x / Math.max(1, w - 1)));
			g.drawLine(2 + x, 2, 2 + x, 2 + h);
		}
	}
}
