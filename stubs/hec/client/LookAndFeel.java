/* Stand-in for the maker's class hec.client.LookAndFeel (not obtainable): installs the program's
 * look and feel. Own code, written from the callers: the system look and feel. */
package hec.client;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public final class LookAndFeel
{
	private LookAndFeel()
	{
	}

	public static void setLookAndFeel() throws ReflectiveOperationException, UnsupportedLookAndFeelException
	{
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
}
