/*
 * A text field that shows a summary value and cannot be typed in.
 */
package hec.rss.client;

import rma.swing.RmaJTextField;

public class UneditableTextField extends RmaJTextField
{
	public UneditableTextField()
	{
		setEditable(false);
	}
}
