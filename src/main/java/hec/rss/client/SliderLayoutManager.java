/*
 * Positions a FloatingWaterAccountDialog's slider so it spans the horizontal range of the first
 * plot viewport. The container's size comes from the plot panel's axis tics. Each layout pass
 * recomputes the slider bounds from current window coordinates, so it is only correct once the
 * viewports have been laid out.
 */
package hec.rss.client;

import hec.gfx2d.Viewport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

final class SliderLayoutManager implements LayoutManager
{
	private FloatingWaterAccountDialog dialog;

    SliderLayoutManager( FloatingWaterAccountDialog dialog )
    {
        this.dialog = dialog;
    }

    /**
     * Components are not tracked here; layoutContainer reaches the slider through the dialog
     * instead.
     */
    @Override
    public final void addLayoutComponent( String s, Component component )
    {
    }

    @Override
    public final void removeLayoutComponent( Component component )
    {
    }

    @Override
    public final Dimension preferredLayoutSize( Container container )
    {
        return dialog._plotPanel.getAxisTics( 0 ).getPreferredSize();
    }

    @Override
    public final Dimension minimumLayoutSize( Container container )
    {
        return preferredLayoutSize( container );
    }

    @Override
    public final void layoutContainer( Container container )
    {
        Dimension dimension = dialog._slider.getPreferredSize();
        Viewport viewports[] = dialog._plotPanel.getViewports();
        // With no viewports there is nothing to align to, so the slider keeps its previous bounds.
        if ( viewports == null || viewports.length == 0 )
        {
            return;
        }
        Rectangle containerBounds = new Rectangle();
        // The height is the slider's own preferred height, and the slider sits at the top of the
        // container.
        containerBounds.height = dimension.height;
        containerBounds.y = 0;
        // Both points are converted into window coordinates so that their x values can be
        // subtracted.
        Point viewportPoint = SwingUtilities.convertPoint(
                viewports[0].getParent(), viewports[0].getLocation(),
                SwingUtilities.windowForComponent( viewports[0] ) );
        Point sliderPoint = SwingUtilities.convertPoint(
                dialog._slider.getParent(), 0, 0,
                SwingUtilities.windowForComponent( dialog._slider ) );
        // align the slider with the first viewport, widened by 5 pixels on each side
        containerBounds.x = viewportPoint.x - sliderPoint.x;
        containerBounds.x -= 5;
        // Example: a viewport 400 pixels wide at window x 120, with the slider reference at x 20,
        // gives x 95 and width 410.
        containerBounds.width = viewports[0].getWidth() + 10;
        dialog._slider.setBounds( containerBounds );
    }
}
