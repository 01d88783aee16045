/*
 * Re-lays out a FloatingWaterAccountDialog's slider container whenever the watched component is
 * resized, so the slider follows the new geometry.
 */
package hec.rss.client;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class SliderContainerResizeAdapter extends ComponentAdapter
{
	private FloatingWaterAccountDialog dialog;

    SliderContainerResizeAdapter( FloatingWaterAccountDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void componentResized( ComponentEvent e )
    {
        // Resizes that arrive before the container exists are ignored.
        if ( dialog._sliderContainer != null )
        {
            dialog._sliderContainer.doLayout();
        }
    }
}
