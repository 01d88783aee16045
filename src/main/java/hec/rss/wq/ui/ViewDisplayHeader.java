/*
 * A header shown above a ViewPanel's editors (e.g. the filter of a station set), with the rules
 * that decide which nodes of the view are shown.
 */
package hec.rss.wq.ui;

import java.util.List;

import javax.swing.JComponent;

public interface ViewDisplayHeader
{
	/** Decides whether a node of the view is shown. */
	interface VisibleRule<T>
	{
		boolean isVisible(T object);
	}

	JComponent getComponent();

	List<VisibleRule> getVisibleRules();
}
