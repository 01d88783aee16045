/*
 * Holds a named map zoom and origin saved from the pointer adapter, and applies them by posting a
 * ZoomSettingApplier to the AWT event queue.
 */
package hec.rss.map;

import hec.map.WorldPt;

import java.awt.EventQueue;

/**
 * A named zoom level and origin of the map.
 */
public final class ZoomSetting {
	
	/** The name. */
	String name;
	
	/** The origin. */
	WorldPt origin;
	
	/** The zoom. */
	double zoom;
	
	/** The owner. */
	final ResSimPointerMouseAdapter owner;
	
	/**
	 * Instantiates a new zoom setting.
	 *
	 * @param owner the owner
	 * @param name the name
	 * @param zoom the zoom
	 * @param origin the origin
	 */
	public ZoomSetting(ResSimPointerMouseAdapter owner, String name, double zoom, WorldPt origin) {
		this.owner = owner;
		this.name = name;
		this.zoom = zoom;
		// The origin is copied, so later changes to the caller's WorldPt do not alter the saved
		// view.
		this.origin = new WorldPt(origin);
	}
	
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
	public final String toString() {

		return name;
	}
    
    /**
     * Apply on event queue.
     */
    public final void applyOnEventQueue() {
    	// invokeLater runs the change on the event dispatch thread after the current event has
    	// finished.
    	EventQueue.invokeLater(new ZoomSettingApplier(this));
    }

}
