/*
 * First step of the import wizard ("SelectElements"): the reservoirs, reaches, junctions and
 * diversions of the network receiving the import, each with a check box (column 0); the checked
 * ones are the elements whose properties are imported. The button checks or clears them all.
 */
package hec.rss.client;

import hec.gui.WizardPanel;
import hec.lang.NamedType;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class SelectElementsWizardPanel extends WizardPanel
{
	public static final String PANEL_NAME = "SelectElements";

	/** The toggle's labels: [0] clears every row, [1] checks every row. */
	static final String[] SELECT_BUTTON_LABELS = {"Clear All", "Select All"};

	/** Kinds of element offered, in the order they are listed. */
	private static final Class<?>[] KINDS = {ReservoirElement.class, ReachElement.class, JunctionElement.class,
			DiversionElement.class};

	RmaJTable _networkTable;
	JButton _selectButton;

	public SelectElementsWizardPanel()
	{
		super(new GridBagLayout());
		setPanelTitle("Select the Elements to Import Properties into");
		add(new JLabel("Elements of the current Network:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
		_networkTable = new RmaJTable(this, new String[] {"Import", "Element", "Type"});
		_networkTable.setCheckBoxCellEditor(0);
		_networkTable.setColumnEnabled(false, 1);
		_networkTable.setColumnEnabled(false, 2);
		_networkTable.setAddRemoveEnabled(false);
		add(_networkTable.getScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));
		_selectButton = new JButton(SELECT_BUTTON_LABELS[1]);
		_selectButton.addActionListener(new SelectAllToggleListener(this));
		add(_selectButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));
	}

	@Override
	public String getPanelName()
	{
		return PANEL_NAME;
	}

	/** Lists the elements of the network receiving the import, none checked. */
	public void setImportIntoNetwork(RssSystem network)
	{
		_networkTable.deleteCells();
		if (network == null)
		{
			return;
		}
		for (Class<?> kind : KINDS)
		{
			List<Element> elements = new ArrayList<>();
			for (Element element : network.getElementVector())
			{
				if (kind.isInstance(element))
				{
					elements.add(element);
				}
			}
			elements.sort(Comparator.comparing(Element::getName, String.CASE_INSENSITIVE_ORDER));
			for (Element element : elements)
			{
				_networkTable.appendRow(new Vector<>(Arrays.asList(Boolean.FALSE, element, element.getElementType())));
			}
		}
		_selectButton.setText(SELECT_BUTTON_LABELS[1]);
	}

	/** Checks exactly these elements (null or empty clears every row). */
	public void setSelectedElements(NamedType[] selected)
	{
		List<NamedType> list = selected == null ? new ArrayList<>() : Arrays.asList(selected);
		for (int i = 0; i < _networkTable.getRowCount(); i++)
		{
			_networkTable.setValueAt(list.contains(_networkTable.getValueAt(i, 1)), i, 0);
		}
		_networkTable.repaint();
	}

	/** The checked elements, in the order listed. */
	public NamedType[] getSelectedElements()
	{
		_networkTable.commitEdit(true);
		List<NamedType> selected = new ArrayList<>();
		for (int i = 0; i < _networkTable.getRowCount(); i++)
		{
			if (Boolean.TRUE.equals(_networkTable.getValueAt(i, 0)))
			{
				selected.add((NamedType) _networkTable.getValueAt(i, 1));
			}
		}
		return selected.toArray(new NamedType[0]);
	}

	/** At least one element must be checked to go on. */
	@Override
	public boolean isValidPanel()
	{
		if (getSelectedElements().length == 0)
		{
			JOptionPane.showMessageDialog(this, "Select at least one Element to import into.", "No Elements Selected",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
