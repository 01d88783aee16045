/*
 * Dialog base that owns a RoutingPanel and a menu bar holding a Routing menu with New, Copy and
 * Delete items built by RoutingMenuItems. Field initializers create the panel and menus before the
 * constructor body runs, so buildMenuBar can pass _routingPanel to the item factories. Subclasses
 * can hide or restore the Routing menu and insert their own menus at chosen positions.
 */
package hec.rss.server.routing;

import hec.rss.server.RoutingPanel;

import java.awt.Frame;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import rma.swing.RmaJDialog;

/**
 * Parent dialog for RoutingPanel
 */
public class RoutingDialogParent extends RmaJDialog {
	
	/** GUI Components **/
	private JMenu _routingMenu = new JMenu("Routing");
	private JMenuItem _addRoutingMenuItem;
    private JMenuItem _deleteRoutingMenuItem;
    private JMenuItem _copyRoutingMenuItem;
    /**
     * Shared with every menu item, which reads its selection and adds or deletes routing time
     * steps on it.
     */
    protected RoutingPanel _routingPanel = new RoutingPanel();
    private JMenuBar _menuBar = new JMenuBar();
	
	public RoutingDialogParent(Frame parent, boolean modal) {
		super(parent, modal);
		
		buildMenuBar();
	}
	
	/**
	 ********************************************************* GUI Building Methods **************************************************************
	 */
	 
	/**
	 * Build the menu bar
	 */
	 private void buildMenuBar() {
	 	buildRoutingMenu();
	 	addRoutingMenu();
	 	
	 	this.setJMenuBar(_menuBar);
	 }
	 
	 /**
      * Adds the Routing menu to the frame
      */
     protected void addRoutingMenu() {
         // The check keeps the same menu from being added twice when this is called repeatedly.
         if (!menuBarContains(_routingMenu)) {
             _menuBar.add( _routingMenu );
             this.repaint();
         }
     }
     
     /**
      * Returns true if the menu bar contains the given menu
      *
      * @param menu The menu to check
      * @return true if the menu is present
      */
     private boolean menuBarContains( JMenu menu ) {
         int tot = _menuBar.getMenuCount();
         boolean present = false;
    
         for (int i = 0; i < tot; i++) {
             // Identity comparison, so a different JMenu instance with the same text does not
             // count as present.
             if (_menuBar.getMenu(i) == menu) {
                 present = true;
                 break;
             }
         }
    
         return present;
     }
     
    /**
     * Removes the Routing menu from the frame
     */
    protected void removeRoutingMenu() {
        // Removing only when present makes repeated calls harmless.
        if (menuBarContains(_routingMenu)){
            _menuBar.remove(_routingMenu);
            this.repaint();
        }

    }

    /**
     * Adds the menu to the menu bar at the specified position; passing in -1 results in placing the menu at the end
     *
     * @param menu The menu to add
     * @param position The position to add the menu in
     */
    protected void addMenu(JMenu menu, int position) {
    	// JMenuBar inherits Container.add, where an index of -1 appends; any other index must lie
    	// within the current menu count or the call throws.
    	_menuBar.add(menu, position);

    }
    
    /**
     * Builds the Routing menu
     */
    private void buildRoutingMenu() {
    	_addRoutingMenuItem = RoutingMenuItems.createNewItem(this, _routingPanel);
    	_routingMenu.add(_addRoutingMenuItem);
    	
    	_copyRoutingMenuItem = RoutingMenuItems.createCopyItem(this, _routingPanel);
    	_routingMenu.add(_copyRoutingMenuItem);
    	
    	_deleteRoutingMenuItem = RoutingMenuItems.createDeleteItem(this, _routingPanel);
    	_routingMenu.add(_deleteRoutingMenuItem);
    	// Delete starts disabled and is enabled only by a TimeStepProperty event from the routing
    	// panel, while Copy starts enabled.
    	_deleteRoutingMenuItem.setEnabled(false); // Default to false
    	
        _routingMenu.setMnemonic('O');
    }    	
}
