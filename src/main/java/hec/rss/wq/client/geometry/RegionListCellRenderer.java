/*
 * Renders each WQRegion in a list as its name by passing the name string to one shared
 * DefaultListCellRenderer. Selection and focus colours therefore come from the default renderer.
 * getListCellRendererComponent casts the list value to WQRegion and hands it to renderRegion, so
 * the list must hold only regions.
 */
package hec.rss.wq.client.geometry;

import hec.wqengineimpl.region.WQRegion;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This is a list cell renderer for regions. It renders each region by its name using a default list cell renderer.
 */
public final class RegionListCellRenderer implements ListCellRenderer
{
	/**
	 * One default renderer serves every cell, and each call reconfigures it for the cell being
	 * drawn.
	 */
	private DefaultListCellRenderer defaultRenderer;

	/**
	 * Constructor. Creates the default renderer used to render the region names.
	 */
	public RegionListCellRenderer()
	{
		super();
		defaultRenderer = new DefaultListCellRenderer();
	}

	/**
	 * Returns the appropriate component to render the indicated line.
	 * 
	 * @param list The list being rendered.
	 * @param region Object containing the region data.
	 * @param index The cell index.
	 * @param selected True if the cell is selected.
	 * @param cellHasFocus Indicates if the focus is on this cell.
	 */
	public final Component renderRegion(JList<? extends WQRegion> list, WQRegion region, int index, boolean selected,
			boolean cellHasFocus)
	{
		// Passing the name rather than the region makes the label show the name, never the
		// region's toString; a null region throws NullPointerException at getName.
		Component comp;

		// get a default rendering for the line
		comp = defaultRenderer.getListCellRendererComponent(list, region.getName(), index, selected, cellHasFocus);

		return comp;
	}

	/**
	 * Returns the appropriate component to render the indicated line.
	 * 
	 * @param list The list being rendered.
	 * @param obj Object containing the region data.
	 * @param index The cell index.
	 * @param selected True if the cell is selected.
	 * @param cellHasFocus Indicates if the focus is on this cell.
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object obj, int index, boolean selected,
			boolean cellHasFocus)
	{
		// The cast throws ClassCastException if the list holds anything other than a WQRegion.
		return renderRegion(list, (WQRegion) obj, index, selected, cellHasFocus);
	}
}
