/*
 * The editor of a water control device of one type (WaterControlDevicePanelFactory makes the panel
 * of a type): fillForm shows a device, saveForm writes the edits into it.
 */
package hec.rss.client;

import hec.rss.model.WaterControlDevice;

import java.awt.LayoutManager;

import rma.swing.RmaJPanel;

public abstract class WaterControlDevicePanel<T extends WaterControlDevice> extends RmaJPanel
{
	protected WaterControlDevicePanel(LayoutManager layout)
	{
		super(layout);
	}

	protected abstract void fillForm(T device);

	protected abstract void saveForm(T device);

	/** shows the device, which must be of the panel's type */
	@SuppressWarnings("unchecked")
	final void fill(WaterControlDevice device)
	{
		fillForm((T) device);
	}

	/** writes the edits into the device, which must be of the panel's type */
	@SuppressWarnings("unchecked")
	final void save(WaterControlDevice device)
	{
		saveForm((T) device);
	}
}
