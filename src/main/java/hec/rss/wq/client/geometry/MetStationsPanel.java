/*
 * Lets the user choose, for one met data set at a time, which met station each subdomain of the
 * current water-quality geometry uses. fillPanel loads the geometry from a ManagerProxyWrapper,
 * refills the data-set combo from the workspace, and builds one table row per subdomain in the
 * geometry's extent, filled in from the geometry's met assignment set. Changing the combo first
 * writes the table's choices back under the old station set's id, then loads the new MetData,
 * offers its active stations as the cell choices and rebuilds the table. savePanel replaces the
 * stored map for the current station set with the table's contents. The other tab classes read
 * _currentGeo and _currentMetStationSet through the getters.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.geometry.actions.FillNearestElementByMet;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.MetData;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.geometry.WQMetAssignmentSet;
import hec.wqengineimpl.geometry.WQSubDomainRef;
import hec.wqengineimpl.metstation.WQMetStationSet;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;

/**
 * <p>Title: MetStationsPanel </p>
 *
 * <p>Description:Edits ability to assign met station to subdomains </p>
 * 
 */
public class MetStationsPanel extends AbstractEditorPanel implements
	GeometryEditorTab
{
    private String _tabName;

    /**
     * Column GEOM_COL holds the SubDomain and column MET_COL holds its assigned MetStation, or
     * null when none is assigned.
     */
    private RmaJTable _reachResTable;

    private GeometryEditor _editor;

    private RmaJComboBox<ManagerProxy> _metCombo;

    private JButton _fillNearestBtn;

    private FillNearestElementByMet _fillNearestAction;

    /**
     * Column indexes, matching the order of tableColumnNames in buildControls.
     */
    private final static int GEOM_COL = 0;
    private final static int MET_COL = 1;
    WqGeometry _currentGeo;

    /**
     * Station set of the MetData chosen in the combo, and the key used for every assignment-set
     * read and write. It is null when nothing is selected or the data set fails to load.
     */
    private WQMetStationSet _currentMetStationSet;

	public MetStationsPanel(GeometryEditor editor)
    {
	super(new java.awt.GridBagLayout());
	_editor = editor;

	// Controls must exist before addListeners attaches listeners to them.
	buildControls();
	addListeners();
    }

    private void buildControls()
    {
	_tabName = WqMessages.getMessages("Geo.MetStation.TabName").getText();
	java.awt.GridBagConstraints constraints;

	// The first grid row is label, combo, spacer and button. The button's REMAINDER ends the row.
	// Extra width is split by weightx 1.0 to 0.4, so the combo gets about 71% and the spacer about
	// 29%. The table goes below and takes all remaining height.
	JLabel lbl = WqMessages.getMessages(
		"Geo.MetStation.Label.MetDataSet").createJLabel();
	constraints = new java.awt.GridBagConstraints();
	constraints.gridx = GridBagConstraints.RELATIVE;
	constraints.gridy = GridBagConstraints.RELATIVE;
	constraints.gridwidth = 1;
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = RmaInsets.INSETS5505;
	add(lbl, constraints);

	_metCombo = new RmaJComboBox<ManagerProxy>();
	_metCombo.setModifiable(true);
	lbl.setLabelFor(_metCombo);
	constraints = new java.awt.GridBagConstraints();
	constraints.gridx = GridBagConstraints.RELATIVE;
	constraints.gridy = GridBagConstraints.RELATIVE;
	constraints.gridwidth = 1;
	constraints.weightx = 1.0;
	constraints.weighty = 0.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.insets = RmaInsets.INSETS5505;
	add(_metCombo, constraints);

	JLabel spacer = new JLabel();
	constraints = new java.awt.GridBagConstraints();
	constraints.gridx = GridBagConstraints.RELATIVE;
	constraints.gridy = GridBagConstraints.RELATIVE;
	constraints.gridwidth = 1;
	constraints.weightx = .4;
	constraints.weighty = 0.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = RmaInsets.INSETS5505;
	add(spacer, constraints);

	_fillNearestBtn = WqMessages.getMessages(
		"Geo.MetStation.Button.FillNearest").createJButton();
	_fillNearestAction = new FillNearestElementByMet(this);
	_fillNearestBtn.setAction(_fillNearestAction);

	constraints = new java.awt.GridBagConstraints();
	constraints.gridx = GridBagConstraints.RELATIVE;
	constraints.gridy = GridBagConstraints.RELATIVE;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.weightx = 0;
	constraints.weighty = 0.0;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = RmaInsets.INSETS5505;
	add(_fillNearestBtn, constraints);

	String[] tableColumnNames =
	    	{
			WqMessages.getMessages("Geo.MetStation.Table.ReachRes")
				.getText(),
			WqMessages.getMessages("Geo.MetStation.Table.MetStation")
				.getText() };

	_reachResTable = new MetStationsTable(this, this, tableColumnNames);
	_reachResTable.removePopuMenuFillOptions();
	_reachResTable.removePopupMenuInsertAppendOnly();
	_reachResTable.removePopupMenuSumOptions();
	// Rows are 5 pixels taller than the default to make room for the combo-box cell editor.
	_reachResTable.setRowHeight(_reachResTable.getRowHeight() + 5);

	// The choices start out empty. metDataSetComboChanged replaces them with the active stations
	// of the chosen set.
	_reachResTable.setComboBoxEditor(MET_COL);

	constraints = new java.awt.GridBagConstraints();
	constraints.gridx = GridBagConstraints.RELATIVE;
	constraints.gridy = GridBagConstraints.RELATIVE;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.insets = RmaInsets.INSETS5505;
	add(_reachResTable.getScrollPane(), constraints);

    }

    private void addListeners()
    {
	_metCombo.addItemListener(new ItemListener()
	{
	    public void itemStateChanged(ItemEvent e)
	    {
		// A change of selection fires DESELECTED for the old item and SELECTED for the new one.
		// Skipping DESELECTED runs the handler once per change.
		if (ItemEvent.DESELECTED == e.getStateChange())
		    return;
		metDataSetComboChanged();
	    }
	});
	_metCombo.addMouseListener(new MetStationsPopupAdapter(this));

	_reachResTable.getSelectionModel().addListSelectionListener(
		new ListSelectionListener()
		{
		    public void valueChanged(ListSelectionEvent e)
		    {
			reachResTableSelected();
		    }
		});
	// F5, while the combo has focus, runs the refresh action bound under the "refresh" key.
	MetStationsRefreshAction refreshAction = new MetStationsRefreshAction(
		this);
	_metCombo.getActionMap().put("refresh", refreshAction);
	_metCombo.getInputMap(JComponent.WHEN_FOCUSED).put(
		KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "refresh");

    }

    /**
     * fillMetCombo sets its own selection and runs the change handler. The earlier item is then
     * selected again by object.
     */
    protected void refreshMetCombo()
    {
	Object selectedItem = _metCombo.getSelectedItem();
	fillMetCombo();
	_metCombo.setSelectedItem(selectedItem);
    }

    private void reachResTableSelected()
    {	
	// Selection was cleared (-1). Rows whose first column is not a SubDomain are ignored. A new
	// thread is started for every selection change to show the element in the map.
	int row = _reachResTable.getSelectedRow();
	if (row == -1)
	    return;
	Object obj = _reachResTable.getValueAt(row, GEOM_COL);
	if (!(obj instanceof SubDomain))
	    return;
	SubDomainDisplayThread thread = new SubDomainDisplayThread(this,
		"Select element in map", obj);
	thread.start();
    }

    /**
     * The popup holds a single Edit item and appears at the given point in the combo's own
     * coordinates.
     */
    protected void displayMetComboPopup(Point location)
    {
	JPopupMenu popup = new JPopupMenu();
	JMenuItem item = WqMessages.getMessages("WqModule.Menu.Edit")
		.createMenuItem();

	popup.add(item);
	item.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent arg0)
	    {
		displayMetStationEditor();
	    }
	});
	popup
		.show(_metCombo, (int) location.getX(), (int) location.getY());

    }

    private void displayMetStationEditor()
    {
	// The cast assumes the main frame has a WaterQualityMode registered.
	WaterQualityMode mode = (WaterQualityMode) ClientApp.frame()
		.getModeByClass(WaterQualityMode.class);
	mode.displayMetDataSetEditor();
	_metCombo.repaint();
    }

    private void metDataSetComboChanged()
    {
	// This must run before _currentMetStationSet is replaced, so the table's current choices are
	// stored under the old set's id.
	saveSelections();
	ManagerProxy proxy = (ManagerProxy) _metCombo.getSelectedItem();
	if (proxy == null)
	{
	    _reachResTable.setComboBoxEditor(MET_COL, new Vector());
	    this._currentMetStationSet = null;
	    _fillNearestBtn.setEnabled(false);
	    return;
	}

	// Both the null-proxy and null-data cases empty the editor choices, clear the station set and
	// disable the fill-nearest button.
	MetData metData = (MetData) proxy.loadManager(null, null);

	if (metData == null)
	{
	    _reachResTable.setComboBoxEditor(MET_COL, new Vector());
	    this._currentMetStationSet = null;
	    _fillNearestBtn.setEnabled(false);
	    return;
	}
	this._currentMetStationSet = metData.getMetStationSet();
	List list = _currentMetStationSet.getActiveStations();
	Vector columnData = new Vector(list);

	_reachResTable.setComboBoxEditor(MET_COL, columnData);
	// Fill-nearest is enabled only when the set has at least one active station. fillTable then
	// reads the assignments for the new set.
	_fillNearestBtn.setEnabled(!columnData.isEmpty());
	fillTable();
    }

    /**
     * Copies every non-null cell into the assignment set under the current set id. A null cell
     * leaves any existing entry untouched, unlike savePanel, which clears the map first.
     */
    private void saveSelections()
    {
	if (this._currentMetStationSet == null)
	{
	    return;
	}
	int numRows = _reachResTable.getRowCount();
	if (_currentGeo != null && _currentGeo.getRssWqGeometry() != null)
	{
	    WQMetAssignmentSet assignmentSet = _currentGeo.getRssWqGeometry()
		    .getMetAssignmentSet();

	    for (int i = 0; i < numRows; i++)
	    {
		SubDomain geom = (SubDomain) _reachResTable.getValueAt(i,
			GEOM_COL);
		MetStation station = (MetStation) _reachResTable.getValueAt(i,
			MET_COL);
		if (station != null)
		{
		    assignmentSet.setMetStationId(_currentMetStationSet.getId(),
			    (WQSubDomainRef) geom.getRef(), station.getId());
		}
	    }
	}
    }

    @Override
    public String getTabname()
    {
	return _tabName;
    }

    public void fillPanel(NamedType obj)
    {
	// Modified events stay ignored through the fill. They are re-enabled, and the modified flag
	// cleared, through invokeLater, so events that the fill itself queued on the event thread are
	// also ignored.
	setIgnoreModifiedEvents(true);
	_reachResTable.deleteCells();
	try
	{
	    fillMetCombo();
	    // If obj is not a ManagerProxyWrapper, _currentGeo keeps its previous value.
	    if (obj instanceof ManagerProxyWrapper)
	    {
		ManagerProxyWrapper wrapper = (ManagerProxyWrapper) obj;
		this._currentGeo = (WqGeometry) wrapper.getManagerProxy()
			.loadManager(null, null);
	    }
	    fillTable();
	    // fillMetCombo already ran the change handler before _currentGeo was loaded. It is run
	    // again so the table shows this geometry's assignments for the selected set.
	    if (_metCombo.getSelectedIndex() != -1)
		metDataSetComboChanged();
	}
	finally
	{
	    EventQueue.invokeLater(new Runnable()
	    {
		public void run()
		{
		    setIgnoreModifiedEvents(false);
		}
	    });
	}
	EventQueue.invokeLater(new Runnable()
	{
	    public void run()
	    {
		setModified(false);
	    }
	});

    }

    /**
     * Selects the first combo entry whose proxy index equals metStationIndex and returns false if
     * none matches. A null argument throws on unboxing.
     */
    private boolean selectMetStation(Integer metStationIndex)
    {
	int numItems = _metCombo.getItemCount();
	for (int i = 0; i < numItems; i++)
	{
	    ManagerProxy proxy = _metCombo.getItemAt(i);
	    if (metStationIndex.intValue() == proxy.getIndex())
	    {
		_metCombo.setSelectedIndex(i);
		return true;
	    }
	}
	return false;
    }

    private void fillTable()
    {
	setIgnoreModifiedEvents(true);
	try
	{
	    // The sorter is detached while rows are deleted and appended, then a new one is attached.
	    // Any earlier sort order is lost on each rebuild.
	    _reachResTable.setRowSorter(null);
	    _reachResTable.deleteCells();
	    if (_currentGeo != null)
	    {
		RssSystem wqGeometry = _currentGeo.getNetwork();
		RssWQGeometry rssGeo = _currentGeo.getRssWqGeometry();
		if (rssGeo != null)
		{
		    List lst = rssGeo.getSubDomainsInExtent();
		    for (int i = 0; i < lst.size(); i++)
		    {

			SubDomain geoComponent = (SubDomain) lst.get(i);
			// Each row is [subdomain, assigned station or null].
			Vector row = new Vector(2);
			row.add(geoComponent);
			row.add(getMetStationSelection(geoComponent, wqGeometry));
			_reachResTable.appendRow(row);
		    }
		}
	    }

	    TableRowSorter<TableModel> rowSorter = new TableRowSorter<TableModel>(
		    _reachResTable.getModel());
	    _reachResTable.setRowSorter(rowSorter);
	}
	finally
	{
	    setIgnoreModifiedEvents(false);
	}
    }

    /**
     * Returns null when there is no geometry or station set, no assignment for the subdomain, or
     * no station with the assigned id. The id is matched against getStations rather than
     * getActiveStations, so a cell can hold a station that is not among the editor's choices.
     * Example: if the assignment gives id 7 and the stations have ids 3 and 7, station 7 is
     * returned.
     */
    private MetStation getMetStationSelection(SubDomain subDomain,
	    RssSystem wqGeometry)
    {
	if (this._currentGeo != null && this._currentMetStationSet != null)
	{
	    WQMetAssignmentSet assignmentSet = _currentGeo.getRssWqGeometry()
		    .getMetAssignmentSet();

	    Integer sId = assignmentSet.getMetStationId(_currentMetStationSet
		    .getId(), subDomain.getRef());
	    if (sId == null)
	    {
		return null;
	    }
	    List<MetStation> stations = _currentMetStationSet.getStations(metStation ->
	    {
		if (metStation.getId() == sId.intValue())
		{
		    return true;
		}
		return false;
	    });
	    if (stations != null && stations.size() > 0)
	    {
		return stations.get(0);
	    }
	}
	return null;
    }

    private void fillMetCombo()
    {
	// Lists the workspace's MetData proxies under "rss". The combo is selected automatically only
	// when exactly one exists, and left with no selection otherwise.
	Vector listInfo = _editor.getWorkSpace().getManagerProxyList("rss",
		MetData.class.getName());

	RmaListModel model = new RmaListModel(true,listInfo);
	_metCombo.setModel(model);
	if (model.getSize() == 1)
	    _metCombo.setSelectedIndex(0);
	else
	    _metCombo.setSelectedIndex(-1);
	// Called directly so the editor choices and button state follow the new model even when
	// setting the selection fires no item event.
	metDataSetComboChanged();
    }

    @Override
    public boolean savePanel(NamedType cookie)
    {

	WqGeometry geometry = this._currentGeo;
	// A WqGeometry cookie only decides whether there is anything to save. The assignments written
	// below are read from _currentGeo.
	if (cookie instanceof WqGeometry)
	    geometry = (WqGeometry) cookie;

	if (geometry == null || _currentGeo == null)
	    return true;

	// Commits any cell edit in progress so it is included in the rows read below.
	_reachResTable.commitEdit(true);

	int rowCount = _reachResTable.getRowCount();

	RssWQGeometry rssGeo = _currentGeo.getRssWqGeometry();
	if (rssGeo == null)
	    return true;
	WQMetAssignmentSet metAssignmentSet = rssGeo.getMetAssignmentSet();

	WQMetStationSet ss = _currentMetStationSet;
	if (ss != null)
	{
	    // The map for this station set is replaced with an empty one, so a row cleared to null
	    // loses its stored assignment. Only non-null cells are written back. With no station set,
	    // nothing is written, and the method still returns true.
	    metAssignmentSet.setMetStationMap(ss.getId(),
		    new HashMap<WQSubDomainRef, Integer>());

	    for (int i = 0; i < rowCount; i++)
	    {
		SubDomain geoComponent = (SubDomain) _reachResTable.getValueAt(
			i, GEOM_COL);
		MetStation metStation = (MetStation) _reachResTable.getValueAt(
			i, MET_COL);

		if (metStation != null)
		{
		    WQSubDomainRef wqSdRef = (WQSubDomainRef) geoComponent
			    .getRef();
		    metAssignmentSet.setMetStationId(ss.getId(), wqSdRef,
			    metStation.getId());
		}

	    }
	}
	return true;
    }

    public int getTabMnemonic()
    {
	return WqMessages.getMessages("Geo.MetStation.TabName").getMnemonic();
    }

    /**
     * Returns a new empty list when there is no geometry or no RssWQGeometry.
     */
    public List<SubDomain> getSubdomainElements()
    {
	if (this._currentGeo != null)
	{
	    RssWQGeometry geom = _currentGeo.getRssWqGeometry();
	    if (geom != null)
	    {
		return geom.getSubDomainsInExtent();
	    }
	}
	return new ArrayList<SubDomain>();
    }

    public WQMetStationSet getSelectedMetStationSet()
    {
	return _currentMetStationSet;
    }

    public WqGeometry getGeometry()
    {
	return _currentGeo;
    }

    /**
     * Matches rows by identity (==), so only the same SubDomain instance shown in the table is
     * updated. Every matching row is set.
     */
    public void setMetStationFor(SubDomain geoComponent, MetStation geoStation)
    {
	int rowCount = _reachResTable.getRowCount();
	for (int i = 0; i < rowCount; ++i)
	{
	    SubDomain rowSubdomain = (SubDomain) _reachResTable.getValueAt(i,
		    GEOM_COL);
	    if (rowSubdomain == geoComponent)
	    {
		_reachResTable.setValueAt(geoStation, i, MET_COL);
	    }
	}
    }

    @Override
    public void setEnabled(boolean enable)
    {
	super.setEnabled(enable);
	// Re-enabling runs the change handler again, which stores the table's choices and rebuilds the
	// table from the assignment set.
	if (enable)
	    metDataSetComboChanged();
    }

    @Override
    public void setModified(boolean modified)
    {
	super.setModified(modified);
	
    }

    /**
     * Null clears the combo selection. Otherwise setSelectedItem fires the item listener, which
     * runs metDataSetComboChanged.
     */
    void selectMetStationSet(ManagerProxy modelStationSet)
    {
	if (modelStationSet == null)
	{
	    _metCombo.setSelectedIndex(-1);
	    metDataSetComboChanged();
	    return;
	}
	_metCombo.setSelectedItem(modelStationSet);	
    }

}
