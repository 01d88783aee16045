/*
 * Shows a two-column table of sub domain names and cell lengths, backed by a CellLengthTableModel
 * that this panel fills. fillPanel clears the table, then adds either one SubDomain and zooms the
 * map to it, or every sub domain from the parent dialog's selector when the chosen wrapper holds
 * the id -1 entry. The zoom uses the geometry stored by setGeometry, so that call has to come
 * before fillPanel for the zoom to see the current geometry. savePanel has nothing to write back
 * and always reports success.
 */
package hec.rss.wq.client.geometry;

import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.model.Element;
import hec.rss.model.ReachElement;
import hec.rss.model.RssSystem;
import hec.rss.wq.client.WqMapUtils;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQGeoSubDomain;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class ShowTableCellLengthsPanel extends AbstractEditorPanel
{
	//table with only relevant columns displayed
	RmaJTable _cellsTable;
	/**
	 * Parent dialog; its selector panel supplies the list that fillAllReaches walks.
	 */
	private ShowTableCellLengthsDlg _parent;
	/**
	 * Geometry handed to the map zoom; it stays null until setGeometry is called.
	 */
	WqGeometry _selectedGeo;
	JLabel _noCrossSectionsLabel;
	String[] _headers;
	private CellLengthTableModel _tableModel;

	public ShowTableCellLengthsPanel(ShowTableCellLengthsDlg parent)
	{
		super(new GridBagLayout());
		_parent = parent;
		buildControls();
	}

	protected void buildControls()
	{
		// These headers are read once, when the table is built next, so later message changes do
		// not reach an existing table.
		_headers = new String[]
		{ WqMessages.getMessages("Geo.ShowTablesPanel.Table.ReachXsection").getText(),
				WqMessages.getMessages("Geo.ShowTablesPanel.Length").getText() };
		_cellsTable = new RmaJTable(this, _headers);

		// The custom model replaces the table's own model, so the column settings below apply to
		// the model this panel fills.
		_tableModel = new CellLengthTableModel(this);
		_cellsTable.setModel(_tableModel);
		// The name column is given -1 rather than a parameter id, while the length column is tied
		// to the length parameter that the units header renderer set next draws on.
		_cellsTable.setColumnParameters(new int[]
		{ -1, Parameter.PARAMID_LENGTH });
		_cellsTable.setUnitsHeaderRenderer();
		// Only column 1, the length, gets a double editor; the name column keeps the default.
		_cellsTable.setDoubleCellEditor(1);
		// Widths are in the same order as the headers, so the name column gets 420 and the length
		// column 130.
		_cellsTable.setColumnWidths(new int[]
		{ 420, 130 });

		GridBagConstraints gbc;
		(gbc = new GridBagConstraints()).gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_cellsTable.getScrollPane(), gbc);

		_noCrossSectionsLabel = new JLabel("No Cross Section Information available");
		_noCrossSectionsLabel.setSize(_noCrossSectionsLabel.getPreferredSize());
	}

	@Override
	public String getTabname()
	{
		return WqMessages.getMessages("Geo.ShowTablesPanel.TabName").getText();
	}

	/**
	 * Fill the panel with either an individual set of cells or all of the cells in the model
	 */
	public void fillPanel(NamedType namedType)
	{
		// Any other NamedType is ignored and the table keeps its current rows.
		if (namedType instanceof ShowTableCellLengthsDlg.SubDomainWrapper)
		{
			// Cleared first because both branches below only append rows; without this the
			// previous selection's rows would remain.
			_cellsTable.deleteCells();
			// get the SubDomain we want to fill the table with
			SubDomain subDomain = ((ShowTableCellLengthsDlg.SubDomainWrapper) namedType).getSubDomain();

			// check if we are adding all domains in the geometry
			if (subDomain.getId() == -1)
			{
				// The return skips the zoom, so choosing all domains leaves the map view
				// unchanged.
				fillAllReaches();
				return;
			}
			else
			{
				addSubDomainToTable(subDomain);
				// Zooms only after the rows are added; with no geometry set, _selectedGeo is
				// passed as null.
				WqMapUtils.zoomToSubDomain(subDomain, _selectedGeo);
			}
		}
	}

	private void addSubDomainToTable(SubDomain subDomain)
	{
		_tableModel.addSubDomain(subDomain);
	}

	/**
	 * Looks the element up by the sub domain's element id and returns it only when it is a
	 * ReachElement; a missing element or one of another type gives null.
	 */
	public ReachElement getReachElement(RssSystem network, WQGeoSubDomain subDomain)
	{
		ReachElement reachElement;
		int id;
		Element element;

		reachElement = null;
		id = subDomain.getElementId();
		if ((element = network.getElement(id)) instanceof ReachElement)
		{
			reachElement = (ReachElement) element;
		}

		return reachElement;
	}

	private void fillAllReaches()
	{
		List selItems = _parent.getSelectorPanel().getSelectorItems();
		// Starts at index 1, so the first selector item is never added; every later item is cast
		// to SubDomainWrapper, and any other type throws ClassCastException.
		for (int i = 1; i < selItems.size(); i++)
		{
			addSubDomainToTable(((ShowTableCellLengthsDlg.SubDomainWrapper) selItems.get(i)).getSubDomain());
		}
	}

	@Override
	public boolean savePanel(NamedType namedType)
	{
		// Nothing in the table is written back, so saving always succeeds.
		return true;

	}

	public void setGeometry(WqGeometry geo)
	{
		// Only stored here; the next single-domain fillPanel uses it for the zoom.
		_selectedGeo = geo;
	}

}
