/* Stand-in for the maker's class rma.swing.RmaInsets (not obtainable): ready-made Insets. Own code,
 * written from the callers: each constant INSETSabcd is Insets(a, b, c, d) read digit by digit. */
package rma.swing;

import java.awt.Insets;

public final class RmaInsets
{
	// Shared by many layouts: GridBagLayout copies the insets of the constraints it is given, so
	// callers must not change these objects.
	public static final Insets INSETS0000 = new Insets(0, 0, 0, 0);
	public static final Insets INSETS0500 = new Insets(0, 5, 0, 0);
	public static final Insets INSETS0505 = new Insets(0, 5, 0, 5);
	public static final Insets INSETS5500 = new Insets(5, 5, 0, 0);
	public static final Insets INSETS5505 = new Insets(5, 5, 0, 5);
	public static final Insets INSETS5550 = new Insets(5, 5, 5, 0);
	public static final Insets INSETS5555 = new Insets(5, 5, 5, 5);

	private RmaInsets()
	{
	}

	/** A new Insets(top, left, bottom, right). */
	public static Insets insets(int top, int left, int bottom, int right)
	{
		return new Insets(top, left, bottom, right);
	}
}
