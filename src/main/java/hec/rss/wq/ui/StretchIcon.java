/*
 * An image icon that paints its image stretched over the whole component it is painted on; its
 * default size is the image's own.
 */
package hec.rss.wq.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class StretchIcon extends ImageIcon
{
	public StretchIcon(Image image)
	{
		super(image);
	}

	public int getDefaultIconWidth()
	{
		return super.getIconWidth();
	}

	public int getDefaultIconHeight()
	{
		return super.getIconHeight();
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y)
	{
		Image image = getImage();
		if (image == null)
		{
			return;
		}
		Insets insets = c instanceof JComponent ? ((JComponent) c).getInsets() : new Insets(0, 0, 0, 0);
		int w = c.getWidth() - insets.left - insets.right;
		int h = c.getHeight() - insets.top - insets.bottom;
		g.drawImage(image, insets.left, insets.top, w, h, getImageObserver() != null ? getImageObserver() : c);
	}

}
