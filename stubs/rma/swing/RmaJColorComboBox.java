/* Stand-in for the maker's class rma.swing.RmaJColorComboBox (not obtainable): a combo box for
 * choosing a colour. Own code, written from the callers: it lists a set of standard colours,
 * shows each as a swatch, and setSelectedColor adds a colour that is not listed yet. */
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class RmaJColorComboBox extends RmaJComboBox<Color>
{
	private static final Color[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, Color.GREEN,
			Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.ORANGE, Color.PINK, Color.GRAY,
			Color.DARK_GRAY, Color.LIGHT_GRAY };

	public RmaJColorComboBox()
	{
		super(COLORS);
		setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
				setIcon(value instanceof Color ? new Swatch((Color) value) : null);
				return this;
			}
		});
		setPreferredSize(new Dimension(80, getPreferredSize().height));
	}

	/** The chosen colour, or null when none is. */
	public Color getSelectedColor()
	{
		Object item = getSelectedItem();
		return item instanceof Color ? (Color) item : null;
	}

	/** Selects color, adding it to the list when it is not there. */
	public void setSelectedColor(Color color)
	{
		if (color == null)
		{
			setSelectedIndex(-1);
			return;
		}
		boolean listed = false;
		for (int i = 0; i < getItemCount() && !listed; i++)
		{
			listed = color.equals(getItemAt(i));
		}
		if (!listed)
		{
			addItem(color);
		}
		setSelectedItem(color);
	}

	private static final class Swatch implements Icon
	{
		private final Color _color;

		Swatch(Color color)
		{
			_color = color;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			g.setColor(_color);
			g.fillRect(x, y, getIconWidth(), getIconHeight());
			g.setColor(Color.BLACK);
			g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
		}

		@Override
		public int getIconWidth()
		{
			return 40;
		}

		@Override
		public int getIconHeight()
		{
			return 12;
		}
	}
}
