/* Stand-in for the maker's class rma.util.RMAUtil (not obtainable): component-tree and window
 * utilities. Own code, written from the callers. */
package rma.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;

import rma.lang.Modifiable;

public final class RMAUtil
{
	private RMAUtil()
	{
	}

	/** True when a component inside container (at any depth) is a Modifiable that is modified. */
	public static boolean isChildrenModified(Container container)
	{
		for (Component child : container.getComponents())
		{
			if (child instanceof Modifiable && ((Modifiable) child).isModified())
			{
				return true;
			}
			if (child instanceof Container && isChildrenModified((Container) child))
			{
				return true;
			}
		}
		return false;
	}

	/** Clears the modified flag of every Modifiable inside container (at any depth). */
	public static void setChildrenUnmodified(Container container)
	{
		for (Component child : container.getComponents())
		{
			if (child instanceof Modifiable)
			{
				((Modifiable) child).setModified(false);
			}
			if (child instanceof Container)
			{
				setChildrenUnmodified((Container) child);
			}
		}
	}

	/** Marks modified the nearest Modifiable that contains component (not component itself). */
	public static void setParentModified(Component component)
	{
		for (Container parent = component.getParent(); parent != null; parent = parent.getParent())
		{
			if (parent instanceof Modifiable)
			{
				((Modifiable) parent).setModified(true);
				return;
			}
		}
	}

	public static void setWindowAlwaysOnTop(Window window, boolean onTop)
	{
		window.setAlwaysOnTop(onTop);
	}

	/** The font as "name-STYLE-size" (STYLE PLAIN, BOLD, ITALIC or BOLDITALIC), which Font.decode reads back. */
	public static String getFontString(Font font)
	{
		String style;
		if (font.isBold() && font.isItalic())
		{
			style = "BOLDITALIC";
		}
		else if (font.isBold())
		{
			style = "BOLD";
		}
		else if (font.isItalic())
		{
			style = "ITALIC";
		}
		else
		{
			style = "PLAIN";
		}
		return font.getName() + "-" + style + "-" + font.getSize();
	}
}
