/*
 * The list of a network's elements of one kind (reservoirs, reaches, junctions or diversions):
 * name, description and the element downstream. Selecting a row selects the element on the map
 * and zooms to it; Edit (or a double click) edits its name and description and Delete removes it,
 * both only in the network mode with the network locked for editing (Delete only for the first
 * three kinds); elsewhere Edit and Delete say where the element is edited or deleted.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.gui.NameDialog;
import hec.map.MapGlyph;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class ElementListReport extends RmaJDialog
{
	static final String[] TYPE_NAMES = {"Reservoirs", "Reaches", "Junctions", "Diversions"};
	private static final Class<?>[] TYPE_CLASSES = {ReservoirElement.class, ReachElement.class, JunctionElement.class,
		DiversionElement.class};

	final int _type;
	final RmaJTable cpTable = new RmaJTable(null, new String[] {"Name", "Description", "Downstream"})
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	final JMenuItem _editMenuItem = new JMenuItem("Edit...");
	final JMenuItem _deleteMenuItem = new JMenuItem("Delete");
	private final RssSystem _system;
	private final List<Element> _elements = new ArrayList<>();

	public ElementListReport(Frame owner, RssSystem system, int type)
	{
		super(owner, TYPE_NAMES[type] + " of " + system.getName(), false);
		_system = system;
		_type = type;
		cpTable.setAddRemoveEnabled(false);
		fillTable();
		cpTable.getSelectionModel().addListSelectionListener(new ElementListSelectionListener(this));
		cpTable.addMouseListener(new ElementListDoubleClickListener(this));
		_editMenuItem.addActionListener(e -> editElement());
		_deleteMenuItem.addActionListener(e -> deleteElement());
		_editMenuItem.setEnabled(false);
		_deleteMenuItem.setEnabled(false);
		JMenu menu = new JMenu("Element");
		menu.add(_editMenuItem);
		menu.add(_deleteMenuItem);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		setJMenuBar(bar);
		getContentPane().add(cpTable.getScrollPane(), BorderLayout.CENTER);
		setSize(500, 350);
		setLocationRelativeTo(owner);
	}

	/** A menu of the element lists of the network the supplier gives (none when it gives null). */
	static JMenu createMenu(java.util.function.Supplier<RssSystem> network)
	{
		JMenu menu = new JMenu("Element Lists");
		for (int type = 0; type < TYPE_NAMES.length; type++)
		{
			int t = type;
			JMenuItem item = new JMenuItem(TYPE_NAMES[type] + "...");
			item.addActionListener(e -> {
				if (network.get() != null)
				{
					new ElementListReport(ClientApp.frame(), network.get(), t).setVisible(true);
				}
			});
			menu.add(item);
		}
		return menu;
	}

	private void fillTable()
	{
		_elements.clear();
		DefaultTableModel model = (DefaultTableModel) cpTable.getModel();
		model.setRowCount(0);
		for (Object o : _system.getElementVectorByClass(TYPE_CLASSES[_type]))
		{
			Element element = (Element) o;
			List<Element> downstream = _system.getDownstreamElements(element, false);
			_elements.add(element);
			model.addRow(new Object[] {element.getName(), element.getDescription(),
				downstream.isEmpty() ? "" : downstream.get(0).getName()});
		}
	}

	Element getSelectedElement()
	{
		int row = cpTable.getSelectedRow();
		return row < 0 ? null : _elements.get(row);
	}

	/** Whether the element may be changed: in the network mode, with this network locked for editing. */
	boolean isEditable()
	{
		Object mode = ClientApp.frame() == null ? null : ClientApp.frame().getCurrentModule();
		return mode instanceof RSimNetworkMode && ((RSimNetworkMode) mode).currentSystem == _system
			&& ((RSimNetworkMode) mode).isLocked();
	}

	/** Selects the chosen element on the map and zooms to it. */
	void updateMap(MapGlyph glyph)
	{
		ElementViewZoomer.zoomToElement(getSelectedElement(), glyph);
		ClientApp.frame().getMapPanel().repaint();
	}

	/** Edits the chosen element's name and description (a name already used is refused). */
	void editElement()
	{
		Element element = getSelectedElement();
		if (element == null)
		{
			return;
		}
		if (!isEditable())
		{
			sayWhereChanged(element, "edited");
			return;
		}
		NameDialog dialog = new NameDialog(this, "Edit " + element.getName(), true);
		dialog.setName(element.getName());
		dialog.setDescription(element.getDescription());
		dialog.setVisible(true);
		if (!dialog.isCanceled() && renameElement(element, dialog.getName(), dialog.getDescription()))
		{
			fillTable();
		}
	}

	/** Tells that the element is edited or deleted (done) in the network mode, with the network locked. */
	private void sayWhereChanged(Element element, String done)
	{
		javax.swing.JOptionPane.showMessageDialog(this, element.getName() + " can be " + done
			+ " in the Reservoir Network mode, with the network locked for editing (Edit > Lock).", getTitle(),
			javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	/** Gives the element the name and description; false (with a message) when another element has the name. */
	boolean renameElement(Element element, String name, String description)
	{
		for (Element other : _system.getAllElements())
		{
			if (other != element && other.getName().equals(name))
			{
				rma.util.RMAIO.postError(this, "An element named " + name + " is already in the network");
				return false;
			}
		}
		element.setName(name);
		element.setDescription(description);
		_system.setModified(true);
		return true;
	}

	/** Removes the chosen element from the network (where it can't be changed, says where it is deleted). */
	void deleteElement()
	{
		Element element = getSelectedElement();
		if (element != null && _type <= 2 && !isEditable())
		{
			sayWhereChanged(element, "deleted");
		}
		else if (element != null && _type <= 2
			&& rma.util.RMAIO.postYesNoMessage(this, "Delete " + element.getName() + "?", "Delete") == javax.swing.JOptionPane.YES_OPTION)
		{
			_system.removeElement(element);
			_system.setModified(true);
			fillTable();
			ClientApp.frame().getMapPanel().repaint();
		}
	}
}
