/*
 * A panel that paints an image over its whole area.
 */
package hec.rss.wq.client.geometry;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class ImageJPanel extends JPanel
{
	private Image image;

	public void setImage(Image image)
	{
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (image != null)
		{
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
