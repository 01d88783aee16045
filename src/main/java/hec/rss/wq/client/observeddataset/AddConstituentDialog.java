/*
 * Modal dialog that edits which constituents an observed station records, using an
 * AddConstituentPanel table of library and user-defined constituents. The OK path commits any open
 * cell edit, validates user-defined rows, then checks name uniqueness, and only then saves and
 * hides. Saving turns the active rows into ObsVariables and matches them by display name against
 * the selected station, or every station when the panel's checkbox is ticked. It also replaces the
 * station set's user-defined variable list. Callers read isCanceled and isAddToAllStations after
 * the dialog hides.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ObsDatasetManager;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.observed.ObsVariable;
import hec.wqengineimpl.observed.WQObsConstituentVariable;
import hec.wqengineimpl.observed.WQObsUserVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class AddConstituentDialog extends RmaJDialog
{
	private final ObsDatasetManager _manager;
	private final ObsStationDataSource _selectedStationDataSource;
	/**
	 * Every station the changes are applied to when the all-stations checkbox is ticked; only read
	 * in saveForm.
	 */
	private final List<ObsStationDataSource> _allStationDataSources;
	private AddConstituentPanel _addConstituentPanel;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * False only after a successful OK; Cancel and declined or unmodified closes set it true.
	 */
	protected boolean _canceled;
	private JButton _addConButton;
	private JButton _removeConButton;

	/**
	 * The table is filled only after pack, so the dialog's initial size is computed before any
	 * rows are loaded.
	 */
	AddConstituentDialog(RmaJDialog owner, ObsDatasetManager manager, ObsStationDataSource selectedStationDataSource, List<ObsStationDataSource> allStationDataSources)
	{
		super(owner, true);
		_allStationDataSources = allStationDataSources;
		_manager = manager;
		_selectedStationDataSource = selectedStationDataSource;

		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(owner);
		fillPanel();
		
		setTitle(WqMessages.getMessages("ObsData.AddConstituent.Title").getText());
	}

	private void buildControls()
	{
		// The close box does nothing by itself; closing goes through the
		// AddConstituentWindowListener registered in addListeners.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		_addConstituentPanel = new AddConstituentPanel();
		getContentPane().add(_addConstituentPanel, gbc);

		_addConButton = new JButton(WqMessages.getMessages("ObsData.AddConstituent.AddButton").getText());
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_addConButton, gbc);

		_removeConButton = new JButton(WqMessages.getMessages("ObsData.AddConstituent.RemoveButton").getText());
		// Starts disabled and is only enabled by tableRowSelected when a user-defined row is
		// selected.
		_removeConButton.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_removeConButton, gbc);

		_cmdPanel = new ButtonCmdPanel(12);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}
	
	boolean isAddToAllStations() 
	{
		return _addConstituentPanel.isAllStationsChecked();
	}

	private void fillPanel()
	{
		_addConstituentPanel.fillPanel(_manager, _selectedStationDataSource);
	}

	protected void addListeners()
	{
		// The listener is attached to the table's selection model before fillPanel installs a
		// table model.
		_addConstituentPanel.getTable().getSelectionModel().addListSelectionListener(e -> tableRowSelected());
		_addConButton.addActionListener(e -> _addConstituentPanel.addUserDefinedConstituentRow());
		_removeConButton.addActionListener(e -> _addConstituentPanel.removeUserDefinedConstituentRow());
		_cmdPanel.addCmdPanelListener(e ->
										{
											switch(e.getID())
											{
											case 8: // OK
												{

													// Pushes any cell still being edited into its
													// ConstituentEntry, so validation and saving see the
													// typed value.
													_addConstituentPanel.commitEdits();

													// Any failure shows an error and leaves the dialog
													// open with its edits, so the user can correct them
													// and press OK again.
													if(!validateUserDefinedRows())
													{
														String title = WqMessages.getMessages("ObsData.AddConstituent.Table.Error").getText();
														JOptionPane.showMessageDialog(_addConstituentPanel, getUserDefinedRowErrors(), title, JOptionPane.ERROR_MESSAGE);
													}
													else
													{
														if(!validateUserDefinedNameUniqueness())
														{
															String title = WqMessages.getMessages("ObsData.AddConstituent.Table.Error").getText();
															JOptionPane.showMessageDialog(_addConstituentPanel, getNamesNotUniqueErrorMessage(), title, JOptionPane.ERROR_MESSAGE);
														}
														else
														{
															saveForm();
															_canceled = false;
															setVisible(false);
														}
													}
												}
												break;

											case 4: // Cancel
												// Cancel still routes through editorClosing, which
												// may save the form if the user confirms, while
												// _canceled remains true.
												_canceled = true;
												editorClosing();
												setVisible(false);
												break;

											default:
												break;

											}
										});
										
		addWindowListener(new AddConstituentWindowListener(this));
	}

	private void tableRowSelected()
	{
		_removeConButton.setEnabled(_addConstituentPanel.isUserDefinedRowSelected());
	}

	/**
	 * Joins the error text of every invalid user-defined row, one per line; library rows are never
	 * reported, and the result is empty when all rows pass.
	 */
	private String getUserDefinedRowErrors()
	{
		List<ConstituentEntry> tableRows = _addConstituentPanel.getTableRows();
		List<String> errorMessages = new ArrayList<>();
		
		for (ConstituentEntry row : tableRows)
		{
			if(row.isUserDefined() && !row.isValid())
			{
				errorMessages.add(row.getErrorMessage());
			}
		}
		
		StringBuilder error = new StringBuilder();
		for (String msg : errorMessages)
		{
			error.append(msg).append(System.lineSeparator());
		}
		
		
		
		return error.toString();
	}
	
	/**
	 * Stops at the first invalid user-defined row; library rows are not checked here.
	 */
	private boolean validateUserDefinedRows()
	{
		boolean rowsAreValid = true;
		List<ConstituentEntry> tableRows = _addConstituentPanel.getTableRows();
				
		for (ConstituentEntry entry : tableRows)
		{
			if(entry.isUserDefined() && !entry.isValid())
			{
				rowsAreValid = false;
				break;
			}
		}
		
		return rowsAreValid;
	}
	
	/**
	 * Checks every row, library rows included, against all the others; one clash of name or
	 * display name makes the whole table fail.
	 */
	private boolean validateUserDefinedNameUniqueness()
	{
		boolean userDefinedNamesAreUnique = true;
		List<ConstituentEntry> tableRows = _addConstituentPanel.getTableRows();
		
		for (ConstituentEntry entry : tableRows)
		{
			if(!isUniqueNameInRow(entry, tableRows))
			{
				userDefinedNamesAreUnique = false;
				break;
			}
		}
		
		return userDefinedNamesAreUnique;
	}
	
	/**
	 * Only user-defined rows are listed, so a clash between two library rows yields an empty
	 * message even though uniqueness failed.
	 */
	private String getNamesNotUniqueErrorMessage()
	{
		List<ConstituentEntry> tableRows = _addConstituentPanel.getTableRows();
		StringBuilder errorMessage = new StringBuilder();
		
		for (ConstituentEntry row : tableRows)
		{
			if(row.isUserDefined() && !"".equals(getUniqueErrorMsg(row, tableRows)))
			{
				errorMessage.append(getUniqueErrorMsg(row, tableRows));
				errorMessage.append(System.lineSeparator());
			}
		}
		
		return errorMessage.toString();
	}
	
	/**
	 * Compares the row with every other row; for one row a name match wins over a display-name
	 * match, and a later clash overwrites an earlier one. For example, a row named X shown as Y
	 * against another named Z shown as Y gives the display-name message. Returns "" when nothing
	 * clashes.
	 */
	private String getUniqueErrorMsg(ConstituentEntry rowToCheck, List<ConstituentEntry> tableRows)
	{
		List<ConstituentEntry> rowsToCheckAgainst = new ArrayList<>();
		rowsToCheckAgainst.addAll(tableRows);
		// Removes the row itself so it is not compared with its own name.
		rowsToCheckAgainst.remove(rowToCheck);

		
		String errorMessageText = "";
		for (ConstituentEntry checkAgainstRow : rowsToCheckAgainst)
		{
			if (rowToCheck.getConstituent().getName().equals(checkAgainstRow.getConstituent().getName()))
			{
				errorMessageText = "User defined variable does not have a unique constituent name: " + rowToCheck.getConstituent().getName();
			}
			else if (rowToCheck.getConstituent().getDisplayName().equals(checkAgainstRow.getConstituent().getDisplayName()))
			{
				errorMessageText = "User defined variable does not have a unique display name: " + rowToCheck.getConstituent().getDisplayName();
			}
		}
		
		return errorMessageText;
	}
	
	/**
	 * Returns false on the first other row sharing either the name or the display name.
	 */
	private boolean isUniqueNameInRow(ConstituentEntry rowToCheck, List<ConstituentEntry> tableRows)
	{
		List<ConstituentEntry> rowsToCheckAgainst = new ArrayList<>();
		rowsToCheckAgainst.addAll(tableRows);
		rowsToCheckAgainst.remove(rowToCheck);

		for (ConstituentEntry checkAgainstRow : rowsToCheckAgainst)
		{
			if (rowToCheck.getConstituent().getName().equals(checkAgainstRow.getConstituent().getName())
					|| rowToCheck.getConstituent().getDisplayName().equals(checkAgainstRow.getConstituent().getDisplayName()))
			{
				return false;
			}
		}

		return true;
		
	}

	/**
	 * Asks only when the form is modified and still visible. Yes commits any open edit and saves
	 * without touching _canceled when the rows are valid and the names unique; otherwise it shows
	 * the error and, like No or an unmodified form, marks the dialog canceled. The dialog is hidden
	 * in every case.
	 */
	final void editorClosing()
	{
		if (isModified() && isVisible())
		{
			if (JOptionPane.showConfirmDialog(this, WqMessages.getMessages("Geo.Editors.Msg.DataChanged").getText(), 
					WqMessages.getMessages("Geo.Editors.Msg.DataChanged.Title").getText(),
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				_addConstituentPanel.commitEdits();
				String title = WqMessages.getMessages("ObsData.AddConstituent.Table.Error").getText();
				if(!validateUserDefinedRows())
				{
					JOptionPane.showMessageDialog(_addConstituentPanel, getUserDefinedRowErrors(), title, JOptionPane.ERROR_MESSAGE);
					_canceled = true;
				}
				else if(!validateUserDefinedNameUniqueness())
				{
					JOptionPane.showMessageDialog(_addConstituentPanel, getNamesNotUniqueErrorMessage(), title, JOptionPane.ERROR_MESSAGE);
					_canceled = true;
				}
				else
				{
					saveForm();
				}
			}
			else
			{
				_canceled = true;
			}
		}
		else
		{
			_canceled = true;
		}

		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * The variable list is built once and reused for every station; each station receives its own
	 * new instances through cloneObsVariable.
	 */
	private void saveForm()
	{
		List<ConstituentEntry> tableRows = _addConstituentPanel.getTableRows();
		List<ObsVariable> newlySelectedConstituents = createVariablesFromRows(tableRows);

		if(_addConstituentPanel.isAllStationsChecked())
		{
			for (ObsStationDataSource stationDs : _allStationDataSources)
			{
				updateStationVariables(stationDs, newlySelectedConstituents);
			}
		}
		else
		{
			updateStationVariables(_selectedStationDataSource, newlySelectedConstituents);
		}

		// Runs whether one station or all were updated, because the user-defined list belongs to
		// the station set.
		addAllUserDefinedRowsToStationSet(tableRows);
	}
	
	/**
	 * Takes every user-defined row, checked or not, and replaces the station set's list, so a
	 * variable stays defined even when no station records it.
	 */
	private void addAllUserDefinedRowsToStationSet(List<ConstituentEntry> tableRows)
	{
		List<WQObsUserVariable> allUserDefinedVars = new ArrayList<>();
		
		for (ConstituentEntry row : tableRows)
		{
			Constituent constituent = row.getConstituent();
			if("User Defined".equals(constituent.getLibraryName()))
			{
				allUserDefinedVars.add(new WQObsUserVariable(constituent.getName(), constituent.getDisplayName(), constituent.getUnit()));
			}
		}

		_manager.getObsStationSet().setUserDefinedVariables(allUserDefinedVars);		
	}

	/**
	 * Matches by display name. If a station has A and B and the table's active rows are B and C,
	 * then B is updated in place, C is added and A is removed.
	 */
	private void updateStationVariables(ObsStationDataSource stationDs, List<ObsVariable> variablesFromTable)
	{
		List<ObsVariable> stationVars = stationDs.getStation().getVariables();
		
		updateStationVarsThatStayedSelected(stationVars, variablesFromTable);

		List<ObsVariable> addedVars = getNewlyAddedConstituents(stationVars, variablesFromTable);
		for (ObsVariable varToAdd : addedVars)
		{
			stationDs.getStation().addVariable(varToAdd);
		}
		
		List<ObsVariable> removedContitutents = getOriginalConstituentsToRemove(stationVars, variablesFromTable);
		for (ObsVariable varToRemove : removedContitutents)
		{
			stationDs.getStation().removeVariable(varToRemove);
		}
	}

	/**
	 *  Copies the constituent name and units of each user-defined variable from the table
	 *  onto the station's user-defined variable with the same display name.
	 */
	private void updateStationVarsThatStayedSelected(List<ObsVariable> stationVars, List<ObsVariable> variablesFromTable)
	{
		for (ObsVariable varFromTable : variablesFromTable)
		{
			if(varFromTable instanceof WQObsUserVariable)
			{
				for (ObsVariable stationVar : stationVars)
				{
					if(stationVar.getDisplayName().equals(varFromTable.getDisplayName()) && stationVar instanceof WQObsUserVariable)
					{
						((WQObsUserVariable)stationVar).setConstituentName(((WQObsUserVariable)varFromTable).getConstituentName());
						((WQObsUserVariable)stationVar).setUnits(varFromTable.getUnits());
					}
				}
			}
		}
	}

	/**
	 * Keeps only the table variables whose display name no station variable has, each as a new
	 * instance.
	 */
	private List<ObsVariable> getNewlyAddedConstituents(List<ObsVariable> stationVars, List<ObsVariable> variablesFromTable)
	{
		List<ObsVariable> newlySelectedVars = new ArrayList<>();

		for (ObsVariable varFromTable : variablesFromTable)
		{
			boolean isNew = true;

			for (ObsVariable stationVar : stationVars)
			{
				if (stationVar.getDisplayName().equals(varFromTable.getDisplayName()))
				{
					isNew = false;
					break;
				}
			}

			if (isNew)
			{
				ObsVariable obsVar = cloneObsVariable(varFromTable);
				if (obsVar != null)
				{
					newlySelectedVars.add(obsVar);
				}
			}
		}

		return newlySelectedVars;
	}

	/**
	 * Returns null for any other ObsVariable type, and the caller skips such variables.
	 */
	private ObsVariable cloneObsVariable(ObsVariable origVar)
	{
		ObsVariable clone = null;
		if (origVar instanceof WQObsConstituentVariable)
		{
			clone = new WQObsConstituentVariable(((WQObsConstituentVariable) origVar).getConstituentId(), origVar.getDisplayName());
		}
		else if (origVar instanceof WQObsUserVariable)
		{
			clone = new WQObsUserVariable(((WQObsUserVariable) origVar).getConstituentName(), origVar.getDisplayName(), origVar.getUnits());
		}
		return clone;
	}

	/**
	 * Marks each station variable whose display name no longer appears among the active table
	 * rows.
	 */
	private List<ObsVariable> getOriginalConstituentsToRemove(List<ObsVariable> stationVars, List<ObsVariable> variablesFromTable)
	{
		List<ObsVariable> removeThese = new ArrayList<>();

		for (ObsVariable stationVar : stationVars)
		{
			boolean toRemove = true;
			for (ObsVariable varFromTable : variablesFromTable)
			{
				if (varFromTable.getDisplayName().equals(stationVar.getDisplayName()))
				{
					toRemove = false;
					break;
				}
			}
			if (toRemove)
			{
				removeThese.add(stationVar);
			}
		}

		return removeThese;
	}

	/**
	 * Only checked rows become variables; the "User Defined" library name set by
	 * AddConstituentPanel.fillTable decides which kind is built.
	 */
	private List<ObsVariable> createVariablesFromRows(List<ConstituentEntry> tableRows)
	{
		List<ObsVariable> selectedVariables = new ArrayList<>();
		for (ConstituentEntry constEntry : tableRows)
		{
			if (constEntry.getActive())
			{
				Constituent constituent = constEntry.getConstituent();
				if ("User Defined".equals(constituent.getLibraryName()))
				{
					selectedVariables.add(new WQObsUserVariable(constituent.getName(), constituent.getDisplayName(), constituent.getUnit()));
				}
				else
				{
					selectedVariables.add(new WQObsConstituentVariable(constituent.getId(), constituent.getDisplayName()));
				}
			}
		}
		return selectedVariables;
	}
}
