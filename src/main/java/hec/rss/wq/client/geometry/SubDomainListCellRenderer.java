/*
 * Renders each SubDomain in a list as its name by passing the name string to one shared
 * DefaultListCellRenderer. Selection and focus colours therefore come from the default renderer.
 * getListCellRendererComponent casts the list value to SubDomain and delegates to renderSubDomain,
 * so the list must hold only sub domains.
 */
package hec.rss.wq.client.geometry;

import hec.wqenginecore.geometry.SubDomain;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This is a list cell renderer for sub domains. It renders each sub domain by its name using a default list cell renderer.
 */
public final class SubDomainListCellRenderer implements ListCellRenderer
{
	/**
	 * Reused for every cell; each call reconfigures the same default renderer for the cell being
	 * drawn.
	 */
	private DefaultListCellRenderer defaultRenderer;

	/**
	 * Constructor. Creates the default renderer used to render the sub domain names.
	 */
	public SubDomainListCellRenderer()
	{
		super();
		defaultRenderer = new DefaultListCellRenderer();
	}

	/**
	 * Returns the appropriate component to render the indicated line.
	 * 
	 * @param list The list being rendered.
	 * @param subDomain Object containing the subdomain data.
	 * @param index The cell index.
	 * @param selected True if the cell is selected.
	 * @param cellHasFocus Indicates if the focus is on this cell.
	 */
	public final Component renderSubDomain(JList<? extends SubDomain> list, SubDomain subDomain, int index, boolean selected,
			boolean cellHasFocus)
	{
		// Only the name string reaches the default renderer, so the label text is getName and not
		// toString; a null sub domain throws NullPointerException.
		Component comp;

		// get a default rendering for the line
		comp = defaultRenderer.getListCellRendererComponent(list, subDomain.getName(), index, selected, cellHasFocus);

		return comp;
	}

	/**
	 * Returns the appropriate component to render the indicated line.
	 * 
	 * @param list The list being rendered.
	 * @param obj Object containing the subdomain data.
	 * @param index The cell index.
	 * @param selected True if the cell is selected.
	 * @param cellHasFocus Indicates if the focus is on this cell.
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object obj, int index, boolean selected,
			boolean cellHasFocus)
	{
		// Throws ClassCastException when the list value is not a SubDomain.
		return renderSubDomain(list, (SubDomain) obj, index, selected, cellHasFocus);
	}
}
