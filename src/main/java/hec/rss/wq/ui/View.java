/*
 * A view of data objects (a tree of data sources) shown by a ViewPanel: its component, the
 * object selected in it, and listeners told of selections and tree expansion.
 */
package hec.rss.wq.ui;

import javax.swing.event.TreeExpansionListener;

public interface View<T, C>
{
	/** Told of each selection in a view. */
	interface SelectionListener<T>
	{
		void valueChanged(SelectionEvent<T> event);
	}

	C getComponent();

	T getSelectedObject();

	void addSelectionListener(SelectionListener selectionListener);

	void addExpansionListener(TreeExpansionListener treeExpansionListener);
}
