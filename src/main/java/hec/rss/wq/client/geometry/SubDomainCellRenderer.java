/*
 * Renders each SubDomain in a list by its name, sending the name string to one shared
 * DefaultListCellRenderer. The default renderer therefore supplies selection and focus colours.
 * getListCellRendererComponent casts the list value to SubDomain and delegates to renderSubDomain.
 * Only this package can create it.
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
final class SubDomainCellRenderer implements ListCellRenderer
{
	/**
	 * The default renderer which is utilized by this cell renderer.
	 */
	private DefaultListCellRenderer defaultRenderer;

	/**
	 * Constructor. Initialize this cell renderer.
	 */
	SubDomainCellRenderer()
	{
		// A single default renderer is created once and reconfigured for every cell.
		super();

		// Create an instance of the default cell renderer.
		defaultRenderer = new DefaultListCellRenderer();
	}

	/**
	 * Returns the appropriate component to render the indicated line.
	 * 
	 * @param list The list being rendered.
	 * @param subDomain Contains the element in the list.
	 * @param index Contains the index of the element in the list.
	 * @param isSelected Contains true if this element is selected.
	 * @param cellHasFocus Contains true if this element has the focus.
	 */
	public final Component renderSubDomain(JList<? extends SubDomain> list, SubDomain subDomain, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		// The label text is getName rather than toString; a null value throws NullPointerException
		// when getName is called.
		Component comp;

		// Get a default rendering for the cell.
		comp = defaultRenderer.getListCellRendererComponent(list, subDomain.getName(), index, isSelected, cellHasFocus);

		return comp;
	}

	/**
	 * Returns the appropriate component to render the indicated line.
	 * 
	 * @param list The list being rendered.
	 * @param element Contains the element in the list.
	 * @param index Contains the index of the element in the list.
	 * @param isSelected Contains true if this element is selected.
	 * @param cellHasFocus Contains true if this element has the focus.
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object element, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		// Throws ClassCastException when the list holds an element that is not a SubDomain.
		return renderSubDomain(list, (SubDomain) element, index, isSelected, cellHasFocus);
	}
}
