/*
 * Lets the pointer tool pan the map by dragging and offers a right-click menu on empty map space.
 * A left press stores the anchor pixel in _oldPoint. Each drag converts the old and new pixels to
 * world coordinates and shifts the map origin by their difference, and the release repaints and
 * clears _panning. While _panning is set, object selection and the superclass release handling are
 * skipped. Saved views are ZoomSetting objects in _zoomSettings; the popup lists them, and
 * choosing one applies it later through the event queue.
 */
package hec.rss.map;

import hec.clientapp.client.ClientApp;
import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.PointerMouseAdapter;
import hec.map.WorldPt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.RmaJObjectMenuItem;

/**
 * Pointer mouse adapter for the map that pans the map while dragging and
 * offers a popup menu with map properties, zoom to all and saved zoom settings.
 */
public class ResSimPointerMouseAdapter extends PointerMouseAdapter implements ActionListener {
	
	/** The old point. */
	private LocalPt _oldPoint = new LocalPt();
	
	/** The new point. */
	private LocalPt _newPoint = new LocalPt();
	
	/** The new world point. */
	private WorldPt _newWorldPoint = new WorldPt();
	
	/** The old world point. */
	private WorldPt _oldWorldPoint = new WorldPt();
	
	/** The new origin. */
	private WorldPt _newOrigin = new WorldPt();
	
	/** The panning. */
	private boolean _panning;  //if true do not select anything
	
	/** The zoom settings. */
	List<ZoomSetting> _zoomSettings = new ArrayList<ZoomSetting>();
	
	/**
	 * Instantiates a new res sim pointer mouse adapter.
	 *
	 * @param mapPanel the map panel
	 * @param mapCanvas the map canvas
	 */
	public ResSimPointerMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel,mapCanvas);
	}
	
	/**
	 * Handle empty right click.
	 *
	 * @param e the mouse event
	 */
	protected void handleEmptyRightClick(MouseEvent e) {
		// The menu is rebuilt on every right click, so the Zoom to submenu always shows the
		// current contents and order of _zoomSettings.
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem("Map Window Properties...");
		item.setActionCommand("windowProperties");
		item.addActionListener(this);
		menu.add(item);
		item = new JMenuItem("Zoom to All");
		item.setActionCommand("zoomToAll");
		item.addActionListener(this);
		menu.add(item);
		JMenu subMenu = new JMenu("Zoom to");
		menu.add(subMenu);
		// Each saved view becomes an object menu item that carries its ZoomSetting, which
		// actionPerformed reads back with getObject. Items follow list order, and the most
		// recently applied view is first.
		for(int i = 0; i < _zoomSettings.size(); i++) {
			ZoomSetting setting = _zoomSettings.get(i);
			RmaJObjectMenuItem oitem = new RmaJObjectMenuItem(setting.name,setting);
			oitem.setActionCommand("zoomToSetting");
			oitem.addActionListener(this);
			subMenu.add(oitem);
		}
		if(_zoomSettings.size() > 0) {
			subMenu.addSeparator();
		}
		item = new JMenuItem("Save Zoom Settings");
		item.setActionCommand("saveZoomSettings");
		item.addActionListener(this);
		subMenu.add(item);
		menu.addSeparator();
		menu.show(_mapCanvas, e.getX(), e.getY());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object oSource = e.getSource();
		//A JMenuItem was selected from the popup menu.
		if(oSource instanceof JMenuItem) {
			JMenuItem jMenuItem = (JMenuItem)oSource;
			if("windowProperties".equals(jMenuItem.getActionCommand())) {
				//Open the dialog that shows the geo-referencing properties of the map panel.
				ClientApp.frame().menuItemGeoDialog_Action(null);
			} else if("zoomToAll".equalsIgnoreCase(jMenuItem.getActionCommand())) {
				//Zoom to the bounds of all the elements in the model.
				_mapPanel.showAll();
			} else if("saveZoomSettings".equalsIgnoreCase(jMenuItem.getActionCommand())) {
				saveZoomSettings();
			} else if("zoomToSetting".equalsIgnoreCase(jMenuItem.getActionCommand())) {
				// Only the items made in the saved-view loop carry this command, which is why the
				// cast to RmaJObjectMenuItem holds.
				RmaJObjectMenuItem oitem = (RmaJObjectMenuItem)jMenuItem;
				ZoomSetting setting = (ZoomSetting)oitem.getObject();
				// The zoom does not change here; the change is posted to the event queue, and it
				// also moves this setting to the front of the list.
				setting.applyOnEventQueue();

			}
		}		
	}
	
	/**
	 * Save zoom settings.
	 */
	private void saveZoomSettings() {
		// A cancelled dialog yields null and an empty entry yields an empty string, and both leave
		// the list unchanged. Names are not checked for duplicates, so saving twice under one name
		// adds two entries.
		String name = JOptionPane.showInputDialog(_mapPanel,"Enter Name for View:");
		if((name == null) || name.isEmpty()){
			return;
		}
		MapScale scale = _mapPanel.scale();
		WorldPt origin = scale.getOrigin();
		double zoom = scale.getZoom();
		// ZoomSetting copies the origin, so the stored view stays fixed when the map is panned
		// later.
		ZoomSetting setting =new ZoomSetting(this,name,zoom,origin);
		_zoomSettings.add(setting);
	}
	
	/* (non-Javadoc)
	 * @see hec.map.PointerMouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		// Every press sets the anchor point that the following drag steps measure from.
		if (_mapCanvas != null && _mapPanel != null) {
			_oldPoint.x = e.getX();
			_oldPoint.y = e.getY();
		}
		if(SwingUtilities.isLeftMouseButton(e)) {
			if (_mapCanvas != null && _mapPanel != null) {
				_mapCanvas.setCursor(getCursor());
			}
		}
	}

	/* (non-Javadoc)
	 * @see hec.map.PointerMouseAdapter#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
        if (_mapCanvas != null && _mapPanel != null) {
            // A release that ends a pan resets the scrollbars, repaints and returns before
            // super.mouseReleased, so the superclass release handling does not run for a pan.
            if (_panning) {
                _mapCanvas.setCursor(getCursor());
                _mapPanel.resetScrollbars();
                _mapPanel.paintMap();
                _panning = false;
                return;
            }
		}
        _panning = false;
        super.mouseReleased(e);
	}
	
	/* (non-Javadoc)
	 * @see hec.map.PointerMouseAdapter#objectSelect(java.util.List, hec.map.LocalPt, int)
	 */
	protected void objectSelect(List objects, LocalPt pt, int buttonIndex) {
        // Dragging sets _panning, so a selection requested during or at the end of a pan is
        // dropped.
        if (_panning) {
            //do nothing, objects should not be selected;
            return;
        }
        super.objectSelect(objects,pt,buttonIndex);
	}

	/* (non-Javadoc)
	 * @see hec.map.PointerMouseAdapter#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        _panning = true; //we are dragging so we are panning.
        if (_mapCanvas != null && _mapPanel != null && _panning) {
            _newPoint.x = e.getX();
            _newPoint.y = e.getY();
            // Points outside the canvas are ignored without updating _oldPoint, so the next drag
            // inside the canvas measures from the last point that was inside.
            if (!_mapCanvas.contains(_newPoint.x, _newPoint.y)) {
                return;
            }
			MapScale scale = _mapPanel.scale();
			WorldPt origin = scale.getOrigin();                       
            scale.lp2wp(_newPoint, _newWorldPoint);
            scale.lp2wp(_oldPoint, _oldWorldPoint);
            // The origin moves opposite to the cursor's world motion so that the content follows
            // the pointer. With origin east 500 and the cursor moving from east 1000 to 1040, the
            // new origin east is 500 - 40 = 460.
            _newOrigin.e = origin.e - (_newWorldPoint.e -
                                       _oldWorldPoint.e);
            _newOrigin.n = origin.n - (_newWorldPoint.n -
                                       _oldWorldPoint.n);
            _mapPanel.setOrigin(_newOrigin, false);
            // Advancing the anchor makes each step use only the movement since the previous event;
            // without it, the shift would keep growing from the press point.
            _oldPoint.x = _newPoint.x;
            _oldPoint.y = _newPoint.y;
        }
	}

}
