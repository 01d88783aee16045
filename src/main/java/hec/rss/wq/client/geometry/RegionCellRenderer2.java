/*
 * Renders each WQRegion in a list as its name by passing the name string to one shared
 * DefaultListCellRenderer. Selection and focus colours therefore come from the default renderer.
 * getListCellRendererComponent casts the list value to WQRegion and delegates to renderRegion.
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
public final class RegionCellRenderer2 implements ListCellRenderer
{
	/**
	 * Reused for every cell; each call reconfigures the same default renderer for the cell being
	 * drawn.
	 */
	private DefaultListCellRenderer defaultRenderer;

	/**
	 * Constructor. Creates the default renderer used to render the region names.
	 */
	public RegionCellRenderer2()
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
	 * @param isSelected True if the cell is selected.
	 * @param cellHasFocus Indicates if the focus is on this cell.
	 */
	public final Component renderRegion(JList<? extends WQRegion> list, WQRegion region, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		// Only the name reaches the default renderer, so toString is never shown; a null region
		// throws NullPointerException at getName.
		Component comp;

		// get a default rendering for the line
		comp = defaultRenderer.getListCellRendererComponent(list, region.getName(), index, isSelected, cellHasFocus);

		return comp;
	}

	/**
	 * Returns the appropriate component to render the indicated line.
	 * 
	 * @param list The list being rendered.
	 * @param obj Object containing the region data.
	 * @param index The cell index.
	 * @param isSelected True if the cell is selected.
	 * @param cellHasFocus Indicates if the focus is on this cell.
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		// The cast throws ClassCastException for list values that are not WQRegion.
		return renderRegion(list, (WQRegion) obj, index, isSelected, cellHasFocus);
	}
}
