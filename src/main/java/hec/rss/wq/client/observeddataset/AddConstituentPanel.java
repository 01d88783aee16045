/*
 * Panel behind AddConstituentDialog: a checkbox for applying changes to all stations above a table
 * of ConstituentEntry rows. fillPanel collects the library constituents and the station set's
 * user-defined variables, and ticks the ones the chosen station already records. Library
 * constituents are matched by id and user-defined ones by display name. The table model exists
 * only after fillPanel, so row access depends on it having run first.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.ObsDatasetManager;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.observed.ObsVariable;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.observed.WQObsConstituentVariable;
import hec.wqengineimpl.observed.WQObsUserVariable;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;

public class AddConstituentPanel extends JPanel
{
	private RmaJTable _constituentTable;
	/**
	 * Replaced on every fillTable call; it stays null until fillPanel runs.
	 */
	private AddConstituentTableModel _tableModel;
	private RmaJCheckBox _allStationsCheckbox;

	AddConstituentPanel()
	{
		super(new GridBagLayout());

		buildControls();
	}

	private void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_allStationsCheckbox = new RmaJCheckBox(WqMessages.getMessages("ObsData.AddConstituent.Checkbox").getText());
		add(_allStationsCheckbox, gbc);
		
		
		_constituentTable = new RmaJTable();
		_constituentTable.removePopuMenuFillOptions();
		_constituentTable.removePopupMenuRowEditingOptions();
		_constituentTable.removePopupMenuSumOptions();
		_constituentTable.setRowSelectionAllowed(true);

		_constituentTable.getTableHeader().setDefaultRenderer(new MleHeadRenderer());

		// Uses the tooltip font's family but keeps the table's own style and size.
		Font baseFont = UIManager.getFont("ToolTip.font");
		Font origFont = _constituentTable.getFont();
		origFont = new Font(baseFont.getName(), origFont.getStyle(), origFont.getSize());

		_constituentTable.setFont(origFont);		
		// Set here for the initial model and set again in fillTable after the model is replaced.
		_constituentTable.setCheckBoxCellEditor(0);
		_constituentTable.setRowHeight(_constituentTable.getRowHeight() + 5);

		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		add(_constituentTable.getScrollPane(), gbc);
	}

	RmaJTable getTable()
	{
		return _constituentTable;
	}

	/**
	 * The bounds check guards against no selection (-1) and against an index beyond the current
	 * rows.
	 */
	boolean isUserDefinedRowSelected()
	{
		int viewRow = _constituentTable.getSelectedRow();
		int row = viewRow < 0 ? -1 : _constituentTable.convertRowIndexToModel(viewRow);
		
		if(row >= 0 && row < _tableModel.getRows().size())
		{
			ConstituentEntry selectedRow = _tableModel.getRows().get(row);
			if(selectedRow.isUserDefined())
			{
				return true;
			}
		}

		return false;
	}
	
	boolean isAllStationsChecked()
	{
		return _allStationsCheckbox.isSelected();
	}

	void commitEdits()
	{
		_constituentTable.commitEdit(true);
	}

	void addUserDefinedConstituentRow()
	{
		_tableModel.addUserDefinedConstituentRow();
	}

	/**
	 * Library rows are never removed; selecting one shows an information message instead. The
	 * deletion event is fired for the same index that was removed from the rows.
	 */
	void removeUserDefinedConstituentRow()
	{
		int viewRow = _constituentTable.getSelectedRow();
		int row = viewRow < 0 ? -1 : _constituentTable.convertRowIndexToModel(viewRow);
		if(row >= 0 && row < _tableModel.getRows().size())
		{
			ConstituentEntry selectedRow = _tableModel.getRows().get(row);
			if(selectedRow.isUserDefined())
			{
				_tableModel.getRows().remove(selectedRow);
				_tableModel.fireTableRowsDeleted(row, row);
			}
			else
			{
				JOptionPane.showMessageDialog(this, "Only user defined rows can be removed.", "Unable to Remove", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Builds the whole row list in one pass, library constituents first and user-defined ones
	 * after, then swaps in a new model.
	 */
	private void fillTable(Collection<Constituent> allConstituents, List<Integer> selectedIds, List<WQObsUserVariable> selectedUserDefinedConstituentVariables, List<WQObsUserVariable> allUserDefinedConstituents)
	{
		List<ConstituentEntry> entryList = new ArrayList<>();

		for(Constituent constituent : allConstituents)
		{
			if(constituent instanceof WQConstituent)
			{
				WQConstituent baseConstituent = (WQConstituent) constituent;
				// A library row starts checked when the station already records that constituent
				// id.
				boolean selected = selectedIds.contains(baseConstituent.getId());
				entryList.add(new ConstituentEntry(selected, baseConstituent.copy()));
			}
		}
		
		for (WQObsUserVariable userConstituent : allUserDefinedConstituents)
		{
			// User-defined rows are rebuilt as WQConstituent objects tagged "User Defined", the
			// marker that AddConstituentDialog later uses to turn them back into
			// WQObsUserVariable.
			WQConstituent c = new WQConstituent();
			c.setLibraryName("User Defined");
			c.setDisplayName(userConstituent.getDisplayName());
			c.setName(userConstituent.getConstituentName());
			c.setUnit(userConstituent.getUnits());

			boolean selected = isUserVarInTheSelectedList(selectedUserDefinedConstituentVariables, userConstituent);
			entryList.add(new ConstituentEntry(selected, c));
		}

		// Drops the sorter tied to the old model before swapping, then installs one bound to the
		// new model.
		_constituentTable.setRowSorter(null);
		_tableModel = new AddConstituentTableModel(entryList);
		_constituentTable.setModel(_tableModel);
		// Reapplied because setModel rebuilds the table's columns by default, which discards the
		// earlier column-0 editor.
		_constituentTable.setCheckBoxCellEditor(0);
		_constituentTable.setRowSorter(new TableRowSorter<>(_tableModel));
		
		_constituentTable.setColumnVisible(1, false, 0);
	}

	private boolean isUserVarInTheSelectedList(List<WQObsUserVariable> selectedUserDefinedConstituentVariables, WQObsUserVariable userConstituent)
	{
		for (WQObsUserVariable selected : selectedUserDefinedConstituentVariables)
		{
			if (selected.getDisplayName().equals(userConstituent.getDisplayName()))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Must run before any other method that touches the table rows. It splits the station's
	 * variables into library constituent ids and user-defined variables to decide which rows start
	 * checked.
	 */
	@SuppressWarnings({ "unchecked" })
	public void fillPanel(ObsDatasetManager manager, ObsStationDataSource selectedStationDs)
	{
		List constituentSets = ConstituentSetManager.getConstituentSets(manager.getProxyList());
		List<Constituent> allConstituent = ConstituentSetManager.getConstituents(constituentSets);
		List<WQObsUserVariable> allUserDefinedConstituents = manager.getObsStationSet().getUserDefinedVariables();
		
		List<ObsVariable> selectedVariables = selectedStationDs.getStation().getVariables();
		List<Integer> selectedConstituentIds = new ArrayList<>(); 
		List<WQObsUserVariable> selectedUserDefinedConstituentVariables = new ArrayList<>();
		for (ObsVariable variable : selectedVariables)
		{
			if(variable instanceof WQObsConstituentVariable)
			{
				selectedConstituentIds.add(((WQObsConstituentVariable) variable).getConstituentId());
			}
			else if(variable instanceof WQObsUserVariable)
			{
				selectedUserDefinedConstituentVariables.add((WQObsUserVariable) variable);
			}
		}

		fillTable(allConstituent, selectedConstituentIds, selectedUserDefinedConstituentVariables, allUserDefinedConstituents);
	}

	/**
	 * Returns the model's own row list, so AddConstituentDialog reads the same entries that the
	 * remove action edits.
	 */
	public List<ConstituentEntry> getTableRows()
	{
		return _tableModel.getRows();
	}

}
