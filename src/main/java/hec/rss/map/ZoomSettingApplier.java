/*
 * Applies a ZoomSetting's zoom and origin to its owner's map panel on the event dispatch thread.
 */
package hec.rss.map;

/**
 * The Class ZoomSettingApplier.
 */
final class ZoomSettingApplier implements Runnable {
	
	/** The zoom setting. */
	private ZoomSetting zoomSetting;
	
	/**
	 * Instantiates a new zoom setting applier.
	 *
	 * @param zoomSetting the zoom setting
	 */
	ZoomSettingApplier(ZoomSetting zoomSetting) {
		this.zoomSetting = zoomSetting;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Removing and then reinserting at index 0 keeps one entry per setting and puts the most
		// recently used view first in the Zoom to submenu.
		zoomSetting.owner._zoomSettings.remove(zoomSetting);
		zoomSetting.owner._zoomSettings.add(0,zoomSetting);
		zoomSetting.owner._mapPanel.scale().setZoom(zoomSetting.zoom);
		zoomSetting.owner._mapPanel.scale().setOrigin(zoomSetting.origin);
		zoomSetting.owner._mapPanel.paintMap();

	}
	
}
