/*
 * Lets the user map each active observed station of a set to an element in each of several
 * networks, keeping one list of station nodes per network so that edits made under one network
 * survive switching to another. fillPanel takes the set and reads each station's stored network
 * references, loading any referenced network into the caches keyed by network index and by network
 * object. Picking a network in the combo box runs setSelectedNetwork, and fillTable then shows
 * that network's nodes. The chooser dialog or fill-with-nearest changes a node's element.
 * savePanel clears every station's references and rewrites them from the nodes of all cached
 * networks.
 */
package hec.rss.wq.client.observeddataset;

import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.clientapp.model.StreamAlignment;
import hec.io.Identifier;
import hec.model.StreamElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ObsDatasetManager;
import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsStationSet;
import hec.wqengineimpl.observed.WQObsStation;
import hec.wqengineimpl.observed.WQObsStationNetworkElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAConst;

/**
 * Panel that allows user to map {@code ObsStation}s to {@code Element}s in one or more networks.
 * 
 */
final class ObsStationMappingsPanel extends RmaJPanel
{
	/**
	 * the current plugin context
	 */
	private final ManagerProxyListContainer _context;

	private RmaJTable _mappingTable;
	private JButton _chooserButton;
	/**
	 * Network whose nodes the table currently shows and that fill-with-nearest and the chooser
	 * work on; fillNetworks first sets it to the first proxy's network.
	 */
	private RssSystem _selectedNetwork;
	/**
	 * Created on the first chooser click and reused after that.
	 */
	private ObsStationMappingSelectionDialog _chooserDialog;
	private RmaJComboBox<ManagerProxy> _networkComboBox;
	private RmaJButton _fillWithNearestButton;
	/**
	 * map of network indices to network objects
	 */
	private final Map<Integer, RssSystem> _networkMap = new HashMap<Integer, RssSystem>();
	/**
	 * map of network objects to lists of observation stations
	 */
	private final Map<RssSystem, List<ObservedStationNode>> _networkToStationRefMap 
		= new HashMap<RssSystem, List<ObservedStationNode>>();
	/**
	 * Set passed to the last fillPanel call; station nodes are built from its active stations, so
	 * it must be set before any network's nodes are first needed.
	 */
	private ObsStationSet _obsStationSet;
	/**
	 * map used to track cached result of {@link ObsDatasetManager#getElementsIncludingDescendants} calls
	 */
	private Map<RssSystem, Set<Element>> _networkToElementsMap = new HashMap<RssSystem, Set<Element>>();
	/**
	 * Set to true when the network or the set changes, so that the chooser dialog reloads its
	 * element table on its next opening rather than on every opening.
	 */
	private boolean _chooserNeedsRefresh = false;
	/**
	 * Message naming unknown networks from the last fillPanel call, or null when every network was
	 * found; it is passed to the enclosing dialog when this panel gets a parent.
	 */
	private String _errorMsg;
	
	/**
	 * Creates new form ObsStationMappingsPanel
	 * @param context the current plugin context
	 */
	ObsStationMappingsPanel(ManagerProxyListContainer context) 
	{	
		super(new GridBagLayout());	
		_context = context;
		buildComponents();
		// Selects the first network in the combo box while no listeners are attached yet, so this
		// programmatic selection runs no handler.
		fillNetworks();
		addListeners(); // must add listeners last!
	}

    private void addListeners() 
    {
        // Any change of the combo selection, including a reselection of the same item, goes
        // through setSelectedNetwork.
        _networkComboBox.addActionListener(e -> setSelectedNetwork(
            (ManagerProxy) _networkComboBox.getSelectedItem()));	
        
        // This button is the cell editor of column 2, so a click acts on the table's selected row.
        _chooserButton.addActionListener(e -> chooserButtonClicked());
        
        _fillWithNearestButton.addActionListener(e -> fillWithNearest());
        
        // Only an event whose flags equal PARENT_CHANGED alone is handled; the error from
        // fillPanel is then shown by the window once the panel sits inside an
        // ObservedStationSetDialog.
        addHierarchyListener(e -> {
            if ( e.getChangeFlags() == HierarchyEvent.PARENT_CHANGED )
            {
                Window w = SwingUtilities.windowForComponent(this);
    
                if ( w instanceof ObservedStationSetDialog )
                {
                    ((ObservedStationSetDialog) w).setErrorMessage(_errorMsg);
                }
            }
        });
    }

	/**
     * This is called when fill with nearest button is clicked
     * it: 
     * -prompt user if any non empty fields would be overwritten
     * -goes through all stations in current selected network and finds the nearest element
     * 
     */
    private void fillWithNearest() {
        // With no mapped node in the selected network there is nothing to lose, so no prompt is
        // shown.
        boolean fill=true;
        // if has field to overwrite, prompt user
        if (hasValuesToOverwrite()) {
            int response=JOptionPane.showConfirmDialog(this, WqMessages.getMessages("ObsData.Mappings.FillWithNearest.Confirm.msg").getText(), WqMessages.getMessages("ObsData.Mappings.FillWithNearest.Confirm.title").getText(), JOptionPane.YES_NO_OPTION);
            if (response!=JOptionPane.YES_OPTION) {
                fill=false;
            }
        }
        if (fill) {
            List<ObservedStationNode> nodes = _networkToStationRefMap.get(_selectedNetwork);

            for (ObservedStationNode node : nodes) {
                // Every node is overwritten, and a node whose nearest element cannot be found gets
                // null, which removes its earlier mapping.
                node.setElement(findNearestElement(node));
            }
            fillTable(_selectedNetwork);
            // fillTable restores the modified flag it found, so the change is marked only after
            // the table has been rebuilt.
            setModified(true);
        }
    }
    
    
    /**
     * Goes through all rss elements and finds nearest element to specified obsStationNode
     * @param node
     * @return element that obStation node should be mapped to
     */
    private Element findNearestElement(ObservedStationNode node) {
        // Picks the first element of the alignment that is a stream whose name matches the
        // station's stream name, ignoring case; returns null when the station has no stream name
        // or no stream matches.
        Element nearestRss = null;
        StreamAlignment alignTool = _selectedNetwork.getAlignment();
        StreamElement selectedStream = null;
        if (node.station.getStreamName() != null) {
            // find the specified stream by name
            selectedStream = (StreamElement) alignTool.getElementVector().stream().filter(e -> {
                if (e instanceof StreamElement) {
                    if (((StreamElement) e).getName().equalsIgnoreCase(node.station.getStreamName())) {
                        return true;
                    }
                }
                return false;
            }).findFirst().orElse(null);
        }
        if (selectedStream != null) {
            nearestRss = findNearestElement(alignTool, selectedStream, node.station);
        }
        return nearestRss;
    }
    
    
    /**
     * Scans the cached elements of the selected network and keeps the reach, junction or reservoir
     * with the smallest absolute valid distance along the alignment from the station; because the
     * test is strictly less-than, the first element found wins a tie.
     */
    private Element findNearestElement(StreamAlignment alignTool, StreamElement selectedStream, WQObsStation obsStation) {
        Element nearestRss = null;
        double nearestDist = Double.MAX_VALUE;
        // Turns the station's stream station into a coordinate on the matched stream so that it
        // can be compared with node coordinates.
        double selectedCoord = selectedStream.getCoordByStation(obsStation.getStreamStation());

        // go through all elements in selected network
        for (Element element : _networkToElementsMap.get(_selectedNetwork)) {
            // find the element that is on the selected stream and most close to obs station
            if ((element instanceof ReachElement) || (element instanceof JunctionElement) || (element instanceof ReservoirElement)) {
                // Elements are placed by their downstream node; an element without one, or whose
                // node lies on no stream, is skipped.
                RssNode node = element.getDownstreamNode();
                if (node != null) {
                    StreamElement stream = node.getStream();
                    if (stream != null) {
                        double coord = node.getStreamCoord();

                        // for reaches, use middle point as coordinate
                        if (element instanceof ReachElement) {
                            // For example, with the downstream node at coordinate 10 and the
                            // upstream node at 20 on the same stream, the reach is placed at 15;
                            // when the ends lie on different streams, the downstream coordinate is
                            // used alone.
                            RssNode upstreamNode = element.getUpstreamNode();
                            StreamElement upstreamStream = upstreamNode.getStream();
                            if (upstreamStream == stream) {
                                coord = 0.5 * (coord + upstreamNode.getStreamCoord());
                            }
                        }

                        // Find the distance, but in both directions. If the
                        // distance
                        // is valid in one direction use this value. Otherwise,
                        // use
                        // the value for the other direction (may have failed due
                        // to
                        // different reaches). If both directions return invalid
                        // 'distance', continue the search.
                        double dist = alignTool.findDistanceBetween(selectedStream, selectedCoord, stream, coord);
                        if (!RMAConst.isValidValue(dist)) {
                            dist = alignTool.findDistanceBetween(stream, coord, selectedStream, selectedCoord);
                        }

                        if (RMAConst.isValidValue(dist)) {
                            // The absolute value is compared because the distance may come back
                            // signed, depending on which direction was measured.
                            if (Math.abs(dist) < nearestDist) {
                                nearestRss = element;
                                nearestDist = Math.abs(dist);
                            }
                        }
                    }
                }
            }
        }
        // Null when no candidate element gave a valid distance in either direction.
        return nearestRss;
    }

    /**
     * determines if current table contains any values that would be overwritten
     */
    private boolean hasValuesToOverwrite() {
        // True as soon as one node of the selected network already has an element.
        List<ObservedStationNode> nodes = _networkToStationRefMap.get(_selectedNetwork);
        return nodes.stream().anyMatch(n -> {
           if (n.getElement() != null) {
               return true;
           }
           return false;
        });
    }

    /**
     * Pop up chooserDialog
     */
    private void chooserButtonClicked() {
        int selectedRow = _mappingTable.getSelectedRow();

        // With no row selected, a click does nothing.
        if (selectedRow >= 0) {
            // Column 0 holds the node object itself, as fillTable stores it there.
            ObservedStationNode obsStnNode = (ObservedStationNode) _mappingTable.getValueAt(selectedRow, 0);

            // Create dialog if necessary
            if (_chooserDialog == null) {
                // The dialog reports the chosen element through observedStationChanged, which
                // updates the matching row.
                _chooserDialog = new ObsStationMappingSelectionDialog(
                    SwingUtilities.getWindowAncestor(this), this::observedStationChanged);
            }
            // The element table is reloaded only when the network or the set has changed since the
            // dialog was last shown.
            if (_chooserNeedsRefresh) {
                Set<Element> availableElements = _networkToElementsMap.get(_selectedNetwork);
                _chooserDialog.fillTable(_selectedNetwork, availableElements); // update values in table
            }
            _chooserNeedsRefresh = false;
            _chooserDialog.setObservedStation(obsStnNode);
            _chooserDialog.setVisible(true);
        }
    }
	
	private void buildComponents()
	{
		this.setLayout(new GridBagLayout());
		
		_networkComboBox = new RmaJComboBox<ManagerProxy>();
		
		// Three columns: the station node, the mapped element's display name, and the chooser
		// button.
		_mappingTable = new RmaJTable(this, new String [] {
				WqMessages.getMessages("ObsData.Mappings.TableColumn.ObsStation").getText(), 
				WqMessages.getMessages("ObsData.Mappings.TableColumn.NetworkElem").getText(), ""})
		{
			@Override
			public Object getValueAt(int i, int j)
			{
				Object result = super.getValueAt(i, j);

				// Column 2 always shows the button label, whatever value is stored in it.
				if (j == 2)
				{
					result = WqMessages.getMessages("ObsData.Mappings.Table.Button.Chooser").getText();
				}
				return result;
			}
		};
		
		_mappingTable.removePopupMenuSumOptions();
		_chooserButton = _mappingTable.setButtonCellEditor(2);
		_chooserButton.setToolTipText(WqMessages.getMessages("ObsData.Mappings.Table.Button.Chooser.Tooltip").getText());
		
		// Columns 0 and 1 are read-only, so mappings change only through the chooser or
		// fill-with-nearest.
		_mappingTable.setColumnEnabled(false, 0);
		_mappingTable.setColumnEnabled(false, 1);
		_mappingTable.setColumnWidth(2, 30);
		
		_mappingTable.getTableHeader().setDefaultRenderer(new MleHeadRenderer());
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel networkPanel = new RmaJPanel(new GridBagLayout());		
		c.gridx	= GridBagConstraints.RELATIVE;
		c.gridy		= GridBagConstraints.RELATIVE;
		c.gridwidth	= GridBagConstraints.RELATIVE;
		c.weightx	= 0;
		c.weighty	= 0;
		c.anchor	= GridBagConstraints.WEST;
		c.fill		= GridBagConstraints.NONE;
		c.insets	= RmaInsets.INSETS5505;
		networkPanel.add(new JLabel(WqMessages.getMessages("ObsData.Mappings.Network.Label").getText()), c);

		// A prototype proxy fixes the width of the combo box from its name, so no network has to
		// be loaded to size it.
		ManagerProxy pt = new ManagerProxy();
		Identifier id = new Identifier();
		id.setName("XXXXXXXXXXXXXXXXXXXXXXXXXXXX"); // col width for sample actual
		pt.setId(id);
		_networkComboBox.setPrototypeDisplayValue(pt);
		c.gridx		= GridBagConstraints.RELATIVE;
		c.gridy		= GridBagConstraints.RELATIVE;
		c.gridwidth	= GridBagConstraints.REMAINDER;
		c.weightx	= 0.001;
		c.weighty	= 0;
		c.anchor	= GridBagConstraints.WEST;
		c.fill		= GridBagConstraints.NONE;
		c.insets	= RmaInsets.INSETS5505;
		networkPanel.add(_networkComboBox, c);
		
		c.gridx		= GridBagConstraints.RELATIVE;
		c.gridy		= GridBagConstraints.RELATIVE;
		c.gridwidth	= GridBagConstraints.RELATIVE;
		c.weightx	= 0.5;
		c.weighty	= 0;
		c.anchor	= GridBagConstraints.WEST;
		c.fill		= GridBagConstraints.HORIZONTAL;
		c.insets	= RmaInsets.INSETS0000;
		// The network label and combo box take the first row up to its last cell; the
		// fill-with-nearest button takes the rest of that row at the east, and the table takes the
		// next row and fills both directions.
		add(networkPanel, c);
		
		_fillWithNearestButton=new RmaJButton(WqMessages.getMessages("ObsData.Mappings.FillWithNearest.Label").getText());
        c.gridx     = GridBagConstraints.RELATIVE;
        c.gridy     = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx   = 0.5;
        c.weighty   = 0;
        c.anchor    = GridBagConstraints.EAST;
        c.fill      = GridBagConstraints.NONE;
        c.insets    = RmaInsets.INSETS5505;
        add(_fillWithNearestButton, c);

		c.gridx		= GridBagConstraints.RELATIVE;
		c.gridy		= GridBagConstraints.RELATIVE;
		c.gridwidth	= GridBagConstraints.REMAINDER;
		c.weightx	= 0.001;
		c.weighty	= 0.001;
		c.anchor	= GridBagConstraints.WEST;
		c.fill		= GridBagConstraints.BOTH;
		c.insets	= RmaInsets.INSETS5555;		
		add(_mappingTable.getScrollPane(), c);	
	}

	private void fillNetworks()
	{
		// Clears all three caches so that no network or node from earlier remains.
		_networkMap.clear();
		_networkToStationRefMap.clear();
		_networkToElementsMap.clear();
		List<ManagerProxy> proxies	= _context.getManagerProxyList("rss", RssSystem.class.getName());
		RmaListModel model			= new RmaListModel();	
		
		model.addAll(proxies);
		_networkComboBox.setModel(model);

		if (!proxies.isEmpty())
		{
			// Only the first network is loaded here; the others are loaded when they are selected,
			// and station nodes for this one are built later by fillTable.
			RssSystem ntw = (RssSystem) proxies.get(0).loadManager(null, null);
					
			_networkMap.put(ntw.getIndex(), ntw);
			_networkToElementsMap.put(ntw, ObsDatasetManager.getElementsIncludingDescendants(ntw));
			_selectedNetwork = ntw;
			_networkComboBox.setSelectedItem(proxies.get(0));
		}
	}

	/**
	 * Finds the row whose column 0 equals the changed node, puts the display name of its element
	 * in column 1 and marks the panel modified; it stops at the first matching row.
	 */
	private void observedStationChanged(ObservedStationNode value)
	{	
		for (int i = 0; i < _mappingTable.getRowCount(); i++)
		{
			if (_mappingTable.getValueAt(i, 0).equals(value))
			{	
				_mappingTable.setValueAt(value.getElement().getDisplayName(), i, 1);
				setModified(true);
				return;
			}
		}
	}
	
	private void setSelectedNetwork(ManagerProxy pt)
	{
		// load rss-system
		if (pt != null)
		{
			RssSystem ntw;
			
			// True when no cached network has this proxy's index, including when the cache is
			// empty; only then is the network loaded, its elements cached and its nodes built.
			if (_networkMap.keySet().stream().allMatch((i) -> i != pt.getIndex()))
			{
				ntw = (RssSystem) pt.loadManager(null, null);	
				_networkMap.put(ntw.getIndex(), ntw);
				_networkToElementsMap.put(ntw, ObsDatasetManager.getElementsIncludingDescendants(ntw));
				initializeStationRefsForNetwork(ntw);
			}
			else
			{
				ntw = _networkMap.get(pt.getIndex());
			}
			
			// Reselecting the shown network leaves the table and the chooser flag unchanged.
			if (ntw == _selectedNetwork) // have we selected the same network?
			{
				return;
			}
			
			_chooserNeedsRefresh = true;
			// fillTable works only on its argument, so _selectedNetwork can be assigned after it.
			fillTable(ntw);
			_selectedNetwork = ntw;
		}
	}

    private void fillTable(RssSystem ntw) 
    {
        // The modified flag is restored in the finally block, so rebuilding rows never counts as a
        // user edit, even if the rebuild fails.
        boolean modified = isModified();
        
        try
        {
            for (int i = _mappingTable.getRowCount() - 1; i >= 0; i--)
            {
                // delete rows backwards so delete events are tracked 
                _mappingTable.deleteRow(i);
            }
    
            List<ObservedStationNode> obsStations = _networkToStationRefMap.get(ntw);
            
            // Nodes of a network that was never initialized are built on demand from the active
            // stations of the current set.
            if (obsStations == null)
            {
                obsStations = initializeStationRefsForNetwork(ntw);
            }
            
            for (ObservedStationNode node : obsStations)
            {
                Vector<Object> vector = new Vector<Object>();
                vector.add(node);
                Element e = node.getElement();
                // An unmapped node gets a one-cell row, which leaves column 1 empty.
                if (e != null)
                {
                    vector.add(e.getDisplayName());
                }
                _mappingTable.appendRow(vector);
            }
        }
        finally
        {
            setModified(modified);
        }
    }

	/**
	 * Builds the station references for the given network, reusing existing ones where present.
	 * @param ntw
	 */
	private List<ObservedStationNode> initializeStationRefsForNetwork(RssSystem ntw)
	{
		// Rebuilds the list in the order of the active stations, reusing an existing node whenever
		// it wraps the same station object so its mapping is kept; nodes for stations that are no
		// longer active are dropped.
		List<ObservedStationNode> stationRefs = new ArrayList<>();
		List<ObsStation> stations = _obsStationSet.getActiveStations();
		List<ObservedStationNode> existingStationRefs = _networkToStationRefMap.get(ntw);
		
		for (ObsStation station : stations)
		{
			ObservedStationNode node = null;
			
			if (existingStationRefs != null)
			{
				node = existingStationRefs.stream().filter(sr -> sr.station == station).findFirst().orElse(null);
			}
			
			if (node == null)
			{
				node = new ObservedStationNode((WQObsStation) station);
			}
			
			stationRefs.add(node);
		}
		
		// Replaces any earlier list for this network.
		_networkToStationRefMap.put(ntw, stationRefs);
		return stationRefs;
	}

	final ObsStationSet getSelectedSet()
	{
		// The summary panel compares this with a new set to decide whether fillPanel must run
		// again.
		return _obsStationSet;
	}

	final void fillPanel(ObsStationSet obsStationSet)
	{
		_obsStationSet = obsStationSet;
		for (RssSystem cached : new ArrayList<>(_networkToStationRefMap.keySet()))
		{
			initializeStationRefsForNetwork(cached);
		}
		List<ObsStation> stations = obsStationSet.getActiveStations();
		_errorMsg = null;
		// A set, so a missing network referenced by several stations is counted once.
		Set<Integer> unknownNetworks = new HashSet<Integer>();
		
		for (ObsStation o : stations)
		{
			WQObsStation station = (WQObsStation) o;
			
			for (WQObsStationNetworkElement networkRef : station.getNetworkElements())
			{
				int networkId = networkRef.getNetworkId();
				// Networks are loaded on demand for references whose network is not cached yet.
				RssSystem ntw = _networkMap.get(networkId);
				
				if (ntw == null)
				{
					// need to load the network
					ManagerProxy pt = _context.getManagerProxy("rss", RssSystem.class.getName(), networkId);
					
					if (pt != null)
					{
						ntw = (RssSystem) pt.loadManager(null, null);
						
						if (ntw != null)
						{
							_networkMap.put(networkId, ntw);
							_networkToElementsMap.put(ntw, ObsDatasetManager.getElementsIncludingDescendants(ntw));
						}
					}
					else
					{
						// Only a missing proxy is recorded as unknown; a proxy that loads null is
						// not.
						unknownNetworks.add(networkId);
					}
				}
				
				if (_networkToStationRefMap.get(ntw) == null)
				{
					initializeStationRefsForNetwork(ntw);
				}
				
				// Nodes are matched by station identity, not by equality.
				ObservedStationNode stationRef = _networkToStationRefMap.get(ntw)
					.stream()
					.filter(sr -> sr.station == station)
					.findFirst()
					.orElse(null);
				
				// The stored element id is resolved in the loaded network; a second reference to
				// the same network replaces the first.
				if (stationRef != null && ntw != null)
				{
					Element e = ntw.getElement(networkRef.getElementId());
					stationRef.setElement(e);
				}
			}
		}
		
		// The message depends only on the count: more than one unknown network gives the plural
		// message, exactly one gives the singular.
		if (unknownNetworks.size() > 1)
		{
			_errorMsg = WqMessages.getMessages("ObsData.Mappings.Msg.FailedToFindMultipleNetworks")
		        .format(obsStationSet.getName());
		}
		else if (unknownNetworks.size() == 1)
		{
			_errorMsg = WqMessages.getMessages("ObsData.Mappings.Msg.FailedToFindNetwork")
			    .format(obsStationSet.getName());
		}
		
		// The chooser and the table are refreshed for the network already selected, which
		// fillPanel does not change.
		_chooserNeedsRefresh = true;
		fillTable(_selectedNetwork);
	}
	
	final boolean savePanel()
	{
		// References of every station in the set are cleared, inactive ones included, before the
		// new ones are written.
		clearOldNetworkElements();
		
		for (Map.Entry<RssSystem, List<ObservedStationNode>> entry : _networkToStationRefMap.entrySet())
		{
			RssSystem ntw = entry.getKey();
			List<ObservedStationNode> stations = entry.getValue();
						
			for (ObservedStationNode stationRef : stations)
			{
				Element e = stationRef.getElement();
				
				if (e != null)
				{
					// Each mapped node becomes one reference holding the element's index and its
					// network's index; unmapped nodes write nothing.
					WQObsStationNetworkElement networkRef = new WQObsStationNetworkElement(stationRef.getElement().getIndex(), ntw.getIndex());
					stationRef.station.addNetworkElement(networkRef);
				}
			}
		}
		// Always returns true.
		return true;
	}

	private void clearOldNetworkElements()
	{
		for (ObsStation station : _obsStationSet.getStations())
		{
			((WQObsStation) station).clearNetworkElements();
		}
	}
}
