/* Stand-in for the maker's class rma.swing.RmaImage (not obtainable): icons from the class path.
 * Own code, written from the callers. */
package rma.swing;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public final class RmaImage
{
	private RmaImage()
	{
	}

	/**
	 * Loads the icon named by a class-path resource name (for example "Images/Input.gif"). A
	 * missing resource gives an empty, transparent 16 x 16 icon, never null.
	 */
	public static ImageIcon getImageIcon(String name)
	{
		if (name != null)
		{
			String path = name.startsWith("/") ? name.substring(1) : name;
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL url = loader != null ? loader.getResource(path) : null;
			if (url == null)
			{
				url = RmaImage.class.getClassLoader().getResource(path);
			}
			if (url != null)
			{
				return new ImageIcon(url);
			}
		}
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
