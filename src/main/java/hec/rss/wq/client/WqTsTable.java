/*
 * Shows, in a non-modal dialog, the water quality input time series and the PDC records of one
 * alternative, for either the standalone set or a chosen time series variant. The constructor
 * builds the layout, wires the listeners and fills the alternative combo, then queues the first
 * table fill on the event queue. Choosing an alternative loads its RssAlt, rebuilds the variant
 * combo with the shared "Standalone" entry first, and refills both tables; choosing a variant
 * refills them again. getSelectedVariant turns that entry into null, which makes each table read
 * the alternative's base data set. The _fillingForm flag stops fillForm from re-entering itself
 * while the tables fill.
 */
package hec.rss.wq.client;

import hec.clientapp.client.HecClientFrame;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.clientapp.model.TSDataSet;
import hec.model.AbstractTSRecord;
import hec.rss.client.VariantDeleter;
import hec.rss.model.PDCDataSet;
import hec.rss.model.PDCRecord;
import hec.rss.model.RssAlt;
import hec.rss.model.TsVariant;
import hec.rss.wq.messages.WqMessages;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;

/**
 * Table of time series for the selected alternative.
 */
public class WqTsTable extends RmaJDialog
{
	private RmaJComboBox<ManagerProxy> _altCombo;
	private RmaJComboBox<TsVariant> _variantCombo;
	
	private RmaJTable _tsTable;
	private RmaJTable _pdcTable;
	
	private ButtonCmdPanel _cmdPanel;

	/**
	 * First entry of every variant model built here; getSelectedVariant compares against it by
	 * identity, so this one instance must be reused rather than recreated for each alternative.
	 */
	private TsVariant _standAloneVariant;

	/**
	 * True only while fillForm(ManagerProxy) runs; a nested call during that time returns without
	 * touching the tables.
	 */
	private boolean _fillingForm;

	private JButton _deleteBtn;

	/**
	 * Public constructor
	 * 
	 * @param parent - The parent window.
	 * @param managerList - Container of the managers.
	 */
	public WqTsTable(HecClientFrame parent, 
						ManagerProxyListContainer managerList)
	{
		super(parent, false);
		
		buildControls();
		addListeners();
		fillAltCombo(managerList);		
		
		// The event queue is FIFO, so this runs after the Standalone selection that
		// fillVariantCombo queued during fillAltCombo, and the fill sees that variant selection in
		// place.
		EventQueue.invokeLater(() -> 
		{
			if(_altCombo.getSelectedItem() != null)
			{
				fillForm((ManagerProxy)_altCombo.getSelectedItem());
			}
		});
		
		pack();
		// Replaces the packed size with a fixed 1000 by 500.
		setSize(1000, 500);
		setLocationRelativeTo(this.getParent());
	}

	/**
	 * Builds the controls of the dialog.
	 */
	private void buildControls()
	{
		_standAloneVariant = new TsVariant("Standalone");
		
		getContentPane().setLayout(new GridBagLayout());

		setTitle( WqMessages.getMessages("WqTsTable.Title").getText() );

		// One constraints object is reused for every add. A gridx and gridy of -1 mean RELATIVE,
		// so each component flows after the previous one, and any field a later add relies on must
		// be reset before that add.
		GridBagConstraints cons = new GridBagConstraints( -1, -1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5505, 0, 0 );

		JLabel label = WqMessages.getMessages("WqTsTable.Label.Alternative").createJLabel();
		getContentPane().add( label, cons );

		_altCombo = new RmaJComboBox();
		label.setLabelFor( _altCombo );
		// REMAINDER ends the row, so the combo takes the rest of the label's row and the next
		// label starts a new one.
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		getContentPane().add( _altCombo, cons );
		
		cons.gridwidth = 1;
		cons.weightx = 0;
		
		JLabel variantLabel = WqMessages.getMessages("WqTsTable.Label.Variant").createJLabel();
		getContentPane().add( variantLabel, cons );

		_variantCombo = new RmaJComboBox();
		variantLabel.setLabelFor(_variantCombo);
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		getContentPane().add( _variantCombo, cons );
		
		
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		this.add(new JSeparator(), cons);
		
		JLabel tsLabel = WqMessages.getMessages("WqTsTable.Label.TS").createJLabel();
		cons.weightx = 0;
		cons.anchor =  GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		this.add(tsLabel, cons);
		
		// Both tables use these same six headers.
		final String[] COLUMN_NAMES = 
		{
			WqMessages.getMessages("WqTsTable.Header.Index").getText(),
			WqMessages.getMessages("WqTsTable.Header.Type").getText(),
			WqMessages.getMessages("WqTsTable.Header.Name").getText(),
			WqMessages.getMessages("WqTsTable.Header.Parameter").getText(),
			WqMessages.getMessages("WqTsTable.Header.DssFile").getText(),
			WqMessages.getMessages("WqTsTable.Header.DssPath").getText()
		};
		
		// Every column reports String.class, so no cell gets a number-specific renderer; the
		// Integer index and the record object in the Name column are shown through their text
		// form.
		_tsTable = new RmaJTable(this, COLUMN_NAMES)
		{
			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				return String.class;
			}
		};
		_tsTable.removePopupMenuSumOptions();
		_tsTable.removePopupMenuRowEditingOptions();
		_tsTable.setHorizontalAlignment(0, 0);
		// There is one width for each entry in COLUMN_NAMES, so the two arrays must keep the same
		// length and order.
		final int[] tsColumnWidths = {50, 70, 240, 137, 300, 300};
		_tsTable.setColumnWidths(tsColumnWidths);

		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		// With weighty 1 here and 0.5 for the PDC table, extra height is split two to one between
		// the two tables.
		cons.weighty = 1;
		cons.anchor =  GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.BOTH;
		getContentPane().add(_tsTable.getScrollPane(), cons);

		JLabel pdcLabel = WqMessages.getMessages("WqTsTable.Label.PDC").createJLabel();
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor =  GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		this.add(pdcLabel, cons);
		
		_pdcTable = new RmaJTable(this, COLUMN_NAMES)
		{
			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				return String.class;
			}
		};
		_pdcTable.removePopupMenuSumOptions();
		_pdcTable.removePopupMenuRowEditingOptions();
		_pdcTable.setHorizontalAlignment(0, 0);
		final int[] pdcColumnWidths = {50, 70, 240, 137, 300, 300};
		_pdcTable.setColumnWidths(pdcColumnWidths);

		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		cons.weighty = 0.5;
		cons.anchor =  GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.BOTH;
		getContentPane().add(_pdcTable.getScrollPane(), cons);

		_deleteBtn = new JButton("Delete Variant");
		_deleteBtn.setEnabled(false);
		cons.gridwidth = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.SOUTHWEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = RmaInsets.INSETS5555;
		this.add(_deleteBtn, cons);
		

		_cmdPanel = new ButtonCmdPanel( 256 );
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		cons.weighty = 0.0;
		cons.anchor = GridBagConstraints.SOUTHWEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = RmaInsets.INSETS5555;
		getContentPane().add( _cmdPanel, cons );

	}

	/**
	 * Adds listeners to the dialog's components.
	 */
	private void addListeners()
	{
		_altCombo.addItemListener((evt) -> 
		{
			alternativeSelected(evt);
		});

		_variantCombo.addItemListener((evt) -> 
		{
			variantSelected(evt);
		});

		_cmdPanel.addCmdPanelListener(new WqTsTableButtonListener(this));
		
		_deleteBtn.addActionListener((evt) -> deleteVariantAction());
		
	}

	/**
	 * Action for deleting the currently selected variant.
	 */
	private void deleteVariantAction()
	{
		TsVariant selectedVariant = getSelectedVariant();
		VariantDeleter deleter = new VariantDeleter(getSelectedAlternative(), selectedVariant);
		
		// Only when the deleter reports success is the combo entry removed and both tables
		// emptied; otherwise the form is left as it was.
		if(deleter.deleteVariantWithConfirm(this, true))
		{
			_variantCombo.removeItem(selectedVariant);
			_tsTable.deleteCells();
			_pdcTable.deleteCells();
		}
	}
	
	/**
	 * Retrieves the currently selected alternative.
	 */
	private RssAlt getSelectedAlternative()
	{
		ManagerProxy selectedItem = (ManagerProxy) _altCombo.getSelectedItem();
		// The cast holds because fillAltCombo lists only proxies registered under RssAlt's class
		// name.
		return (RssAlt)selectedItem.loadManager(null, null);
	}

	/**
	 * Occurs when the variant is selected.
	 * @param event
	 */
	private void variantSelected(ItemEvent event)
	{
		TsVariant selectedVariant = getSelectedVariant();
		// The Standalone entry maps to null, so delete is disabled while it, or nothing, is
		// selected.
		_deleteBtn.setEnabled(selectedVariant != null);
		// Unlike alternativeSelected, this runs for deselect events as well as select events.
		fillForm((ManagerProxy)_altCombo.getSelectedItem());
	}

	/**
	 * Occurs when the alternative is selected.
	 * @param event
	 */
	private void alternativeSelected(ItemEvent event)
	{
		// Skipping the deselect event means that switching alternatives loads the new one once,
		// instead of reacting to both halves of the change.
		if(ItemEvent.DESELECTED == event.getStateChange())
		{
			return;
		}
		
		ManagerProxy selectedItem = (ManagerProxy) _altCombo.getSelectedItem();
		
		RssAlt alt = (RssAlt)selectedItem.loadManager(null, null);
		// The variant combo is rebuilt first, so the tables below are read with variants that
		// belong to the new alternative.
		fillVariantCombo(alt);
		fillForm(selectedItem);
	}

	/**
	 * Fills the alternatives combobox with the alternative in the managerList.
	 * @param managerList
	 */
	private void fillAltCombo(ManagerProxyListContainer managerList)
	{
		// Asks the container for the proxies under "rss" whose manager class is RssAlt.
		Vector altMgrProxyList = 
					managerList.getManagerProxyList(
											"rss",
											RssAlt.class.getName());
		
		RmaListModel<ManagerProxy> altModel = new RmaListModel<>(true, altMgrProxyList);
		_altCombo.setModel(altModel);
		ManagerProxy selectedItem = (ManagerProxy) _altCombo.getSelectedItem();
		
		// With no alternatives the variant combo keeps its default model, and the constructor's
		// queued fill does nothing.
		if(selectedItem != null)
		{
			RssAlt alt = (RssAlt)selectedItem.loadManager(null, null);
			fillVariantCombo(alt);
		}
	}
	
	/**
	 * Fills the form.
	 * @param altMgrProxy
	 */
	private void fillForm(ManagerProxy altMgrProxy)
	{
		if(_fillingForm)
		{
			return;
		}
		
		_fillingForm = true;
		
		try
		{
			RssAlt alt = (RssAlt)altMgrProxy.loadManager(null, null);
			fillTsTable(alt);
			fillPdcTable(alt);
		}
		finally
		{
			// Cleared in finally, so an exception while loading or filling does not block every
			// later fill.
			_fillingForm = false;
		}
		
	}
	
	/**
	 * Fills the variant combobox with variants from the alternative.
	 * @param alt
	 */
	private void fillVariantCombo(RssAlt alt)
	{
		if(alt == null)
		{
			// A null alternative leaves an empty variant list with no Standalone entry.
			RmaListModel<TsVariant> variantModel = new RmaListModel<>(false);
			_variantCombo.setModel(variantModel);
		}
		else
		{
			List inputTSVariants = alt.getInputTSVariants();
			// Copied so that inserting the Standalone entry at index 0 does not change the
			// alternative's own list.
			List<TsVariant> variantList = new ArrayList<TsVariant>(inputTSVariants);
			variantList.add(0, _standAloneVariant);
			RmaListModel<TsVariant> variantModel = new RmaListModel<TsVariant>(false, variantList);
			_variantCombo.setModel(variantModel);
			// The selection is queued rather than set now; when it runs, selecting the Standalone
			// entry fires variantSelected, which refills both tables.
			EventQueue.invokeLater(() -> 
			{
				if(variantModel.size() > 0)
				{
					_variantCombo.setSelectedItem(_standAloneVariant);
				}
			});
		}
	}

	/**
	 * Fills the form.
	 * @param alt
	 */
	private void fillForm(RssAlt alt)
	{
		// Empties only the time series table, then selects the proxy whose loaded manager is alt;
		// the selection is cleared when alt is null or has no proxy in the combo.
		_tsTable.deleteCells();
		
		if(alt == null)
		{
			_altCombo.setSelectedIndex(-1);
		}
		else
		{
			ManagerProxy proxyForAlt = getProxyForAlt(alt);
			
			if(proxyForAlt != null)
			{
				_altCombo.setSelectedItem(proxyForAlt);
			}
			else
			{
				_altCombo.setSelectedIndex(-1);
			}
		}
	}

	/**
	 * Gets the proxy object for the specified alternative.
	 * @param alt The alternative to get the proxy for.
	 * @return the proxy object, null if none is found.
	 */
	private ManagerProxy getProxyForAlt(RssAlt alt)
	{
		int itemCount = _altCombo.getItemCount();
		
		for (int i = 0; i < itemCount; i++)
		{
			ManagerProxy item = _altCombo.getItemAt(i);
			
			// Compared by identity, so only the proxy holding this exact manager instance matches.
			if(item.getManager() == alt)
			{
				return item;
			}
		}
		
		return null;
	}

	/**
	 * Fills the table with time series records from the selected compute alternative.
	 * @param alt The selected alternative.
	 */
	private void fillTsTable(RssAlt alt)
	{
		_tsTable.deleteCells();
		// The sorter is detached while the rows are rebuilt and a new one is attached at the end,
		// so any previous sort order is dropped on every refill.
		_tsTable.setRowSorter(null);
		
		TsVariant variant = getSelectedVariant();
		TSDataSet tsDataSet;
		
		// Null stands for the Standalone entry, so the alternative's base data set is used instead
		// of a variant's.
		if(variant == null)
		{
			tsDataSet = alt.getInputWQTSDataSet();
		}
		else
		{
			tsDataSet = alt.getInputWQTSDataSet(variant);
		}
		
		if(tsDataSet != null)
		{			
			Vector tsRecords = tsDataSet.getTSRecords();

			for(int index = 0; index < tsRecords.size(); ++index)
			{
				AbstractTSRecord tsRecord = (AbstractTSRecord)tsRecords.get(index);
				Vector<Object> row = new Vector<Object>();
				
				// The index is one-based: the first record shows 1.
				row.add(index + 1);
				String description = tsRecord.getDescription();
				
				// The Type column comes from the description prefix: "Met" gives "Met Data",
				// "SubDomain" gives "BC Data", "MassInject" gives "MI Data", and anything else is
				// blank; for example, "SubDomain 2" becomes "BC Data".
				if(description.startsWith("Met"))
				{
					row.add("Met Data");
				}
				else if(description.startsWith("SubDomain"))
				{
					row.add("BC Data");
				}
				else if(description.startsWith("MassInject"))
				{
					row.add("MI Data");
				}
				else
				{
					row.add("");
				}
				
				// The record itself, not a copy of its name, is stored in the Name column.
				row.add(tsRecord);
				row.add(tsRecord.getParamName());
				row.add(tsRecord.getDSSFilename());
				row.add(tsRecord.getDSSPathname());

				_tsTable.appendRow(row);
			}
			
		}

		TableModel model = _tsTable.getModel();
		_tsTable.setRowSorter(new TableRowSorter<>(model));
	}

	/**
	 * Gets the selected variant from the variant combo.
	 * @return The selected variant, null if the variant is stand alone.
	 */
	private TsVariant getSelectedVariant()
	{
		TsVariant selectedItem = (TsVariant) _variantCombo.getSelectedItem();
		
		// Identity comparison against the shared Standalone instance.
		if(selectedItem == _standAloneVariant)
		{
			return null;
		}
		
		return selectedItem;
	}

	/**
	 * Fills the input pdc table with the records in the selected alternative.
	 * @param alt - The selected alternative.
	 */
	private void fillPdcTable(RssAlt alt)
	{
		_pdcTable.deleteCells();
		_pdcTable.setRowSorter(null);
		
		TsVariant variant = getSelectedVariant();
		PDCDataSet pdcDataSet;
		
		if(variant == null)
		{
			pdcDataSet = alt.getInputWQPDCDataSet();
		}
		else
		{
			pdcDataSet = alt.getInputWQPDCDataSet(variant);
		}
		
		if(pdcDataSet != null)
		{			
			final List pdcRecords = pdcDataSet.getAll();

			for(int index = 0; index < pdcRecords.size(); ++index)
			{
				PDCRecord pdcRecord = (PDCRecord)pdcRecords.get(index);
				
				Vector<Object> row = new Vector<>();
				
				row.add(index + 1);
				pdcRecord.getDescription();
				// Every PDC row gets the fixed type "IC", whatever its description.
				row.add("IC");
				row.add(pdcRecord);
				row.add(pdcRecord.getParamName());
				row.add(pdcRecord.getDSSFilename());
				row.add(pdcRecord.getDSSPathname());
				_pdcTable.appendRow(row);
			}
			
		}

		TableModel model = _pdcTable.getModel();
		_pdcTable.setRowSorter(new TableRowSorter<>(model));
	}
}
