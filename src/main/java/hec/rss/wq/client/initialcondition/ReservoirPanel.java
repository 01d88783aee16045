/*
 * The page of a reservoir node of the initial conditions editor: the reservoir's name over a
 * read-only table of its constituents (in display-name order) with the data source chosen for
 * each one's initial profile (edited on the constituent pages below the reservoir). Nothing is
 * entered here, so validateData and savePanel do nothing; the modified flag is the panel's own,
 * and setting it reports the change to the enclosing editor.
 */
package hec.rss.wq.client.initialcondition;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.initialCondition.InitialConditionsSourceSelection;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;
import hec.wqengineimpl.initialCondition.WQMap;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.lang.Modifiable;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class ReservoirPanel extends JPanel implements Modifiable
{
	private final JLabel _nameLabel = new JLabel();
	private final RmaJTable _table;
	private boolean _modified;

	public ReservoirPanel()
	{
		super(new GridBagLayout());
		_table = new RmaJTable(this, new String[] {"Constituent", "Initial Profile Source"});
		_table.setEditable(false);
		_table.removePopuMenuFillOptions();
		_table.removePopupMenuRowEditingOptions();
		_table.removePopupMenuSumOptions();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(_nameLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_table.getScrollPane(), gbc);
	}

	/**
	 * Shows the reservoir's constituents with their chosen initial profile sources.
	 */
	public void fillPanel(SubDomain reservoir, WQInitialConditionSet2 icSet, WQConstituentSet constituentSet)
	{
		_table.deleteCells();
		_nameLabel.setText(reservoir.getName());
		if (constituentSet == null)
		{
			return;
		}
		List<Constituent> constituents = new ArrayList<>(constituentSet.getConstituentList());
		constituents.sort(new ConstituentNameComparator());
		WQMap byConstituent = icSet != null ? icSet.getReservoirSourcesMap() : null;
		for (Constituent constituent : constituents)
		{
			Data selected = null;
			Object byReservoir = byConstituent != null ? byConstituent.get(constituent.getId()) : null;
			if (byReservoir instanceof WQMap)
			{
				Object selection = ((WQMap) byReservoir).get(reservoir.getRef());
				if (selection instanceof InitialConditionsSourceSelection)
				{
					selected = ((InitialConditionsSourceSelection) selection).getSelected();
				}
			}
			Vector<Object> row = new Vector<>(2);
			row.add(constituent.getDisplayName());
			row.add(selected != null ? selected.getName() : "");
			_table.appendRow(row);
		}
		setModified(false);
	}

	public void validateData() throws IOException
	{
	}

	public void savePanel()
	{
		setModified(false);
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
		if (modified)
		{
			for (Component p = getParent(); p != null; p = p.getParent())
			{
				if (p instanceof Modifiable)
				{
					((Modifiable) p).setModified(true);
					return;
				}
			}
		}
	}
}
