/*
 * Removes a variant from its alternative, optionally after a yes/no dialog, and reports whether
 * the removal happened.
 */
package hec.rss.client;

import hec.rss.model.RssAlt;
import hec.rss.model.TsVariant;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Handle deleting a variant.
 *
 */
public final class VariantDeleter {

	private final RssAlt alternative;
	private final TsVariant variant;
	
	/**
	 * Constructor
	 * @param alternative the Alternative whose Variant we want to delete
	 * @param variant the Variant we want to delete
	 */
	public VariantDeleter(RssAlt alternative, TsVariant variant)
	{
		this.alternative = alternative;
		this.variant = variant;
	}
	
	/**
	 * Delete the Variant after user confirmation
	 * @return true if Variant successfully deleted
	 */
	public final boolean deleteVariantWithConfirm(Component parent, boolean confirmFirst)
	{
		// If either reference is null there is nothing to delete, so false is returned and no
		// dialog is shown.
		if(alternative == null || variant == null)
		{
			return false;
		}
		// 0 equals JOptionPane.YES_OPTION, so when confirmFirst is false the check below passes
		// straight through to deletion.
		int value = 0;
		if(confirmFirst)
		{
			value = JOptionPane.showConfirmDialog(parent,
					"<html>Do you want to delete Alternative <b>" + alternative.getName() + 
					"</b>'s Variant <b>" + variant.getName() + 
					"</b>?<br><br>This will delete all data associated with this Variant.</html>", 
					"Confirm Deletion",
					JOptionPane.YES_NO_OPTION);
		}
		// Choosing No, closing the dialog or any other answer returns false without touching the
		// alternative.
		if(value != JOptionPane.YES_OPTION)
		{
			return false;
		}
		return alternative.deleteVariant(variant);
	}
}
