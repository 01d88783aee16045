/*
 * List cell renderer that shows a WQRegion by its name. It hands the name string, not the region,
 * to a single DefaultListCellRenderer, so the label shows the name rather than the object's string
 * form. A null value shows as empty text.
 */
package hec.rss.wq.client.geometry;

import hec.wqengineimpl.region.WQRegion;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer that shows region names.
 *
 */
final class RegionCellRenderer extends Object implements ListCellRenderer {

    /**
     * A single delegate reused for every cell, so the component it returns is reconfigured on each
     * call.
     */
    private DefaultListCellRenderer defaultRenderer;

    RegionCellRenderer() {
        super();
        defaultRenderer = new DefaultListCellRenderer();
    }

    /**
     * Renders the name of the region.
     */
    public final Component renderRegion(JList<? extends WQRegion> list, WQRegion value, int index, boolean isSelected, boolean cellHasFocus) {
        String regionName = value != null ? value.getName() : "";
        return defaultRenderer.getListCellRendererComponent(list, regionName, index, isSelected, cellHasFocus);
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // List items must be WQRegion or null; anything else makes the cast throw.
        return renderRegion(list, (WQRegion)value, index, isSelected, cellHasFocus);
    }
}
