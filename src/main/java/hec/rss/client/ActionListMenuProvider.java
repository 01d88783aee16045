/*
 * Menu item provider that hands back the action list it was built with.
 */
package hec.rss.client;

import java.util.List;

import javax.swing.Action;

/**
 * Menu provider that wraps a list of actions.
 */
final class ActionListMenuProvider implements MenuItemProvider
{
	private List<Action> menuItems;
	
	public ActionListMenuProvider(List<Action> actions)
	{
		// The list is kept by reference, so later changes to it show up in getMenuItems.
		this.menuItems = actions;
	}

        @Override
	public final List<Action> getMenuItems() {
		return this.menuItems;
	}
}
