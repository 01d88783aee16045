/*
 * Supplies the actions of a popup or menu; a null entry stands for a separator.
 */
package hec.rss.client;

import java.util.List;

import javax.swing.Action;

public interface MenuItemProvider
{
	List<Action> getMenuItems();
}
