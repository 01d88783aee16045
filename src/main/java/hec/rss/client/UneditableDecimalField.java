/*
 * A decimal field (with units) that shows a summary value and cannot be typed in.
 */
package hec.rss.client;

import rma.swing.RmaJDecimalField;

public class UneditableDecimalField extends RmaJDecimalField
{
	public UneditableDecimalField()
	{
		setEditable(false);
	}
}
