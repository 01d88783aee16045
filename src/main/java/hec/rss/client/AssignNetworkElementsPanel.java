/*
 * Fourth step of the import wizard ("AssignElements"): pairs each selected element of the network
 * receiving the import (column 0) with the element of the same kind in the network imported from
 * (column 2, a choice headed by a blank, preset to the element of the same name). A reservoir's
 * row is followed by a row (a NetworkRow) for each of its dams and diverted outlets, whose choices
 * are the parts of the reservoir chosen above it (ReservoirRowChangeListener). Rows with an element
 * chosen make the import list, the others the list of elements not imported.
 */
package hec.rss.client;

import hec.clientapp.client.ClientWorkspace;
import hec.gui.WizardPanel;
import hec.lang.NamedType;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.ElementBinding;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class AssignNetworkElementsPanel extends WizardPanel
{
	public static final String PANEL_NAME = "AssignElements";

	/** Columns: the element imported into (or a NetworkRow), its type, the element imported from. */
	RmaJTable _networkTable;
	private final RmaJTextField _watershedNameTxt = new RmaJTextField();
	private final ReservoirRowChangeListener _reservoirListener = new ReservoirRowChangeListener(this);
	private NamedType[] _selectedElements = new NamedType[0];
	private RssSystem _importFromNetwork;
	private RssSystem _importInToNetwork;

	public AssignNetworkElementsPanel()
	{
		super(new GridBagLayout());
		setPanelTitle("Assign the Elements to Import Properties from");
		add(new JLabel("Watershed:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0));
		_watershedNameTxt.setEditable(false);
		add(_watershedNameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
		_networkTable = new RmaJTable(this, new String[] {"Current Network\nElement", "\nType",
				"Import from\nNetwork Element"});
		_networkTable.setMlHeaderRenderer();
		_networkTable.setAddRemoveEnabled(false);
		_networkTable.setColumnEnabled(false, 0);
		_networkTable.setColumnEnabled(false, 1);
		add(_networkTable.getScrollPane(), new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5555, 0, 0));
	}

	@Override
	public String getPanelName()
	{
		return PANEL_NAME;
	}

	public void setWorkspace(ClientWorkspace workspace)
	{
		_watershedNameTxt.setText(workspace == null ? "" : workspace.getTitleName());
	}

	public void setImportInToNetwork(RssSystem network)
	{
		_importInToNetwork = network;
	}

	/** Lists the selected elements (reservoirs followed by their dams and diverted outlets). */
	public void setSelectedElements(NamedType[] selected)
	{
		_selectedElements = selected == null ? new NamedType[0] : selected;
		fillTable();
	}

	/** Offers the elements of this network as the ones to import from, preset by name. */
	public void setImportFromNetwork(RssSystem network)
	{
		_importFromNetwork = network;
		fillTable();
	}

	private void fillTable()
	{
		_networkTable.getModel().removeTableModelListener(_reservoirListener);
		_networkTable.deleteCells();
		_networkTable.clearAllComboBoxRowEditorValues(2);
		for (NamedType type : _selectedElements)
		{
			Element element = (Element) type;
			_networkTable.appendRow(new Vector<>(Arrays.asList(element, element.getElementType(), null)));
			if (element instanceof ReservoirElement)
			{
				for (Element part : element.getAllElements(null))
				{
					if (part instanceof ReservoirDamElement || part instanceof DivertedOutletElement)
					{
						_networkTable.appendRow(new Vector<>(Arrays.asList(new NetworkRow((ReservoirElement) element, part),
								part.getElementType(), null)));
						_networkTable.setCellEnabled(false, _networkTable.getRowCount() - 1, 2);
					}
				}
			}
		}
		_networkTable.getModel().addTableModelListener(_reservoirListener);
		if (_importFromNetwork == null)
		{
			return;
		}
		for (int i = 0; i < _networkTable.getRowCount(); i++)
		{
			Object value = _networkTable.getValueAt(i, 0);
			if (!(value instanceof Element))
			{
				continue;
			}
			Element element = (Element) value;
			Vector<Object> candidates = new Vector<>();
			for (Element other : _importFromNetwork.getElementVector())
			{
				if (other.getClass() == element.getClass())
				{
					candidates.add(other);
				}
			}
			candidates.sort(Comparator.comparing(Object::toString, String.CASE_INSENSITIVE_ORDER));
			candidates.add(0, "");
			_networkTable.setComboBoxRowEditor(i, 2, candidates);
			Object preset = "";
			for (Object candidate : candidates)
			{
				if (candidate instanceof Element && ((Element) candidate).getName().equalsIgnoreCase(element.getName()))
				{
					preset = candidate;
					break;
				}
			}
			// a reservoir's choice sets up the choices of its dam and outlet rows (the listener)
			_networkTable.setValueAt(preset, i, 2);
		}
	}

	/** The element of this network a row stands for. */
	private Element rowElement(int row)
	{
		Object value = _networkTable.getValueAt(row, 0);
		return value instanceof NetworkRow ? ((NetworkRow) value).element : (Element) value;
	}

	private List<ElementBinding> bindings(boolean imported)
	{
		_networkTable.commitEdit(true);
		List<ElementBinding> list = new ArrayList<>();
		for (int i = 0; i < _networkTable.getRowCount(); i++)
		{
			Object source = _networkTable.getValueAt(i, 2);
			if ((source instanceof Element) == imported)
			{
				list.add(new ElementBinding(rowElement(i), source instanceof Element ? (Element) source : null));
			}
		}
		return list;
	}

	/** The elements paired with an element to import from. */
	public List<ElementBinding> getImportList()
	{
		return bindings(true);
	}

	/** The elements left without an element to import from (their source is null). */
	public List<ElementBinding> getNotImportedList()
	{
		return bindings(false);
	}

	/** The number of elements listed (with the reservoirs' dams and diverted outlets). */
	public int getElementCount()
	{
		return _networkTable.getRowCount();
	}
}
