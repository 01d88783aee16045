/*
 * Edits, for each reach of a water quality geometry, the upstream and downstream cross sections
 * that form its connections. fillPanel loads the geometry from a manager proxy and builds one
 * table row per reach showing its current connections. It then starts a background loader that
 * fills the cross-section drop-downs. savePanel validates the rows and writes them back into the
 * geometry's ConnectionSet. Selecting a row zooms the map to that reach, and the popup menu starts
 * a worker that picks default cross sections from a navigation shape map, which getAiShapeMap
 * loads lazily and caches until the next fillPanel.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.client.ClientApp;
import hec.gui.AbstractEditorPanel;
import hec.io.FilePath;
import hec.lang.NamedType;
import hec.map.MapIdentifier;
import hec.map.aishape.AiShapeMap;
import hec.rss.plugins.waterquality.model.Connection;
import hec.rss.plugins.waterquality.model.ConnectionSet;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.WqMapUtils;
import hec.rss.wq.map.CrossSectionManagerGlyph;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.CrossSectionManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.util.AnimatedWaitGlassPane;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import mil.army.usace.hec.rmi.io.HecFileImpl;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * The ConnectionsPanel class lets the user set the upstream and downstream
 * cross sections of each reach of the geometry.
 *
 * The backing model is the ConnectionSet.
 *
 * @see SubDomain
 * @see ConnectionSet
 */
public class ConnectionsPanel extends AbstractEditorPanel implements GeometryEditorTab {

    /**
     * Editor whose glass pane is replaced while default cross sections are being picked.
     */
    GeometryEditor _editor;
    private String _tabName;
    /**
     * Column 0 holds the reach as a SubDomain; columns 1 and 2 hold CrossSectionKey values for
     * upstream and downstream, or null.
     */
    RmaJTable _reachTable;
    /**
     * Kept from the last fillPanel that received a ManagerProxyWrapper; savePanel uses it when it
     * is not given a WqGeometry.
     */
    WqGeometry _currentGeo;
    /**
     * Compared by identity in savePanel: a cell holding this exact object is treated like an empty
     * cell and is not written.
     */
    CrossSectionKey _emptyRrs;
    File _shapeFile;

    /**
     * Cache for getAiShapeMap; cleared by fillPanel and set back to null when loading fails.
     */
    private AiShapeMap _map;
    SortedSet<CrossSectionKey> _columnValues;
    final ReentrantLock _mapLock = new ReentrantLock();

    public ConnectionsPanel(GeometryEditor editor) {
        super(new GridBagLayout());
        _editor = editor;
        buildControls();
        addListeners();
    }

    private void buildControls() {
        _tabName = WqMessages.getMessages("Geo.Connections.TabName").getText();
        String[] headers = new String[3];
        headers[0] = WqMessages.getMessages("Geo.Connections.Table.Reach").getText();
        headers[1] = WqMessages.getMessages("Geo.Connections.Table.UpstreamXsection").getText();
        headers[2] = WqMessages.getMessages("Geo.Connections.Table.DownstreamXSection").getText();
        // Column 0 is read-only because savePanel and isValidPanel cast it to SubDomain to find
        // the reach to update.
        _reachTable = new RmaJTable(this, headers) {
            @Override
            public boolean isCellEditable(int row, int column) {
                //the reach cell is for reference only, so it's read only
                return column != 0;
            }
        };

        _reachTable.setRowHeight(_reachTable.getRowHeight() + 5);
        
        //dynamically configure these columns using value sorted sets...
        _reachTable.setComboBoxEditor(1, new Object[0]);
        _reachTable.setComboBoxEditor(2, new Object[0]);
        
        // Removing the row insert/delete, sum and fill entries keeps exactly one row per reach, as
        // fillPanel built them.
        _reachTable.removePopupMenuRowEditingOptions();
        _reachTable.removePopupMenuSumOptions();
        _reachTable.removePopuMenuFillOptions();
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        add(_reachTable.getScrollPane(), gridBagConstraints);
    }

    private void addListeners() {
        // Fires on every selection change; a change that leaves no row selected gives row -1,
        // which selectElementInMapWindow ignores.
        _reachTable.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            selectElementInMapWindow();
        });
        addMouseListener(new ConnectionsPanelPopupListener(this));
    }

    /**
     * Displays Popup Menu at the given point
     *
     * @param point
     */
    protected void displayPopupMenu(Point point) {
        // A new menu is built for each request, holding one item that runs
        // selectDefaultCrossSections.
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem menuItem;

        menuItem = WqMessages.getMessages("Geo.Connections.Menu.SetCrossSections").createMenuItem();
        menuItem.addActionListener((ActionEvent e) -> {
            selectDefaultCrossSections();
        });
        popupMenu.add(menuItem);        

        popupMenu.show(this, point.x, point.y);
    }
    
    protected void selectElementInMapWindow() {

        // getSelectedRow returns -1 when nothing is selected, so the method stops before reading
        // any cell.
        int row = _reachTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        Object valueAt = _reachTable.getValueAt(row, 0);
        
        SubDomain subDomain;
        if (valueAt instanceof SubDomain) {
            subDomain = (SubDomain) valueAt;
            WqMapUtils.zoomToSubDomain(subDomain, _currentGeo);
        }
        
        // Finds the cross section manager glyph on the main map panel; the result is null when
        // that layer is not on the map.
        CrossSectionManagerGlyph xsecManagerGlyph = (CrossSectionManagerGlyph) ClientApp.frame().getMapPanel().findGlyphOfClass(CrossSectionManagerGlyph.class.getName());
        if (xsecManagerGlyph != null) {
            AiShapeMap nodeMap = (AiShapeMap) xsecManagerGlyph.getMap();
            CrossSectionKey upStream = (CrossSectionKey) _reachTable.getValueAt(row, 1);
            CrossSectionKey downStream = (CrossSectionKey) _reachTable.getValueAt(row, 1);           
        }
    }

    @Override
    public String getTabname() {
        return _tabName;
    }

    public void fillPanel(NamedType contents) {
        // Clearing the rows and the cached map first means that a missing geometry leaves an empty
        // table. It also makes getAiShapeMap reload for the new geometry.
        _reachTable.deleteCells();
        _map = null;
        
        // Any other kind of contents keeps the previously loaded geometry.
        if (contents instanceof ManagerProxyWrapper) {
            ManagerProxyWrapper wrapper = (ManagerProxyWrapper) contents;
            _currentGeo = (WqGeometry) wrapper.getManagerProxy().loadManager(null, null);
        }
        if (_currentGeo == null) {
            return;
        }
        
        RssWQGeometry rssWqGeo = _currentGeo.getRssWqGeometry();
        if (rssWqGeo != null) {
            Collection<SubDomain> reaches = rssWqGeo.getReaches();
            // One row per reach, in the order getReaches returns them; a reach with no connection
            // gets a null cell.
            for (SubDomain subDomain : reaches) {
                Vector rowData = new Vector(3);
                rowData.add(subDomain);
                rowData.add(getCrossSection(rssWqGeo, subDomain, true));
                rowData.add(getCrossSection(rssWqGeo, subDomain, false));
                _reachTable.appendRow(rowData);
            }
        }
        
        CrossSectionManager crossSectionMgr = _currentGeo.getCrossSectionManager();
        // Without a cross-section manager there is nothing to offer in the drop-downs, so the rows
        // are shown without choices.
        if (crossSectionMgr == null) {
            return;
        }
        //always fill the drop down lists for selection of cross sections
        ConnectionsColumnLoader loader = new ConnectionsColumnLoader(this, crossSectionMgr.getRasFile(), crossSectionMgr.getRiverColumn(), crossSectionMgr.getReachColumn(), crossSectionMgr.getStationColumn());
        Thread loadThread = new Thread(loader);
        loadThread.start();
    }

    /**
     * Gets the connection for the provided subdomain
     *
     * @param rssWqGeo geometry to return connections for
     * @param subDomain reach to return the connections for
     * @param isUpstream if true, will return the upstream connection for the
     * provided subdomain, else returns the downstream connection
     * @return the connection for the provided subdomain, or null if there is none
     */
    private CrossSectionKey getCrossSection(RssWQGeometry rssWqGeo, SubDomain subDomain, boolean isUpstream) {
        ConnectionSet connectionSet = rssWqGeo.getConnectionSet();
        // The ConnectionSet is keyed by the reach's ref, which must be a WQSubDomainRef for this
        // cast.
        WQSubDomainRef subDomainRef = (WQSubDomainRef) subDomain.getRef();
        Connection connection;
        if (isUpstream) {
            connection = connectionSet.getUpstream(subDomainRef);
        } else {
            connection = connectionSet.getDownstream(subDomainRef);
        }
        if (connection != null) {
            // Builds the key from the same three values, river, reach and station, that savePanel
            // uses to rebuild a Connection.
            return new CrossSectionKey(connection.getRiver(), connection.getReach(), connection.getStation());
        } else {
            return null;
        }
    }

    @Override
    public boolean savePanel(NamedType contents) {
        // A WqGeometry passed in takes precedence over the loaded one; with neither, there is
        // nothing to save and the call counts as success.
        WqGeometry geo = _currentGeo;
        if (contents instanceof WqGeometry) {
            geo = (WqGeometry) contents;
        }
        if (geo == null) {
            return true;
        }

        if (geo != null) {

            //before saving, make sure the user isn't trying to use cross-sections on different rivers (not valid...)
            if (isValidPanel() == false) {
                // Validation runs before any row is written, so a failed check leaves the
                // connection set unchanged.
                return false;
            }

            RssWQGeometry geometry = geo.getRssWqGeometry();
            ConnectionSet connSet = geometry.getConnectionSet();
            int rowCount = _reachTable.getRowCount();
            for (int rowId = 0; rowId < rowCount; rowId++) {
                SubDomain subDomain = (SubDomain) _reachTable.getValueAt(rowId, 0);
                CrossSectionKey upstream = (CrossSectionKey) _reachTable.getValueAt(rowId, 1);
                CrossSectionKey downstream = (CrossSectionKey) _reachTable.getValueAt(rowId, 2);

                // Empty cells and the _emptyRrs sentinel skip the setter, so this method leaves
                // the connection set's existing value for that side of the reach as it was.
                if (upstream != null && upstream != _emptyRrs) {
                    Connection up = new Connection(upstream.getRiver(), upstream.getReach(), upstream.getStation());
                    connSet.setUpstream((WQSubDomainRef)subDomain.getRef(), up);
                }
                if (downstream != null && downstream != _emptyRrs) {
                    Connection down = new Connection(downstream.getRiver(), downstream.getReach(), downstream.getStation());
                    connSet.setDownstream((WQSubDomainRef)subDomain.getRef(), down);
                }
            }
        }
        // Marks the geometry as modified and clears the panel's own flag, even when no row changed
        // a connection.
        geo.setModified(true);
        setModified(false);

        return true;
    }
    
    public AiShapeMap getAiShapeMap() {
        // Returns the map from an earlier successful load; after a failed load _map is null again,
        // so the next call retries.
        if (_map != null) {
            return _map;
        }   
        if (_shapeFile != null && _shapeFile.exists() == true) {
            _map = new AiShapeMap();
            // The absolute path names the MapIdentifier and also, through FilePath and
            // HecFileImpl, locates the file the map loads.
            String path = _shapeFile.getAbsolutePath();
            FilePath filePath = new FilePath(path);
            HecFileImpl file = new HecFileImpl(filePath);
            _map.setMapIdentifier(new MapIdentifier(path, file));
            try {
                _map.load();
            } catch (IOException ex) {
                // A load failure reaches callers only as a null map.
                _map = null;
            }
            return _map;
        }
        return null;
    }
    
    private boolean isValidPanel() {
        int rowCount = _reachTable.getRowCount();
        // Collects reaches whose upstream and downstream keys name different rivers; rows with
        // either cell empty are not checked.
        List<SubDomain> invalidPairs = new ArrayList();
        for (int rowId = 0; rowId < rowCount; rowId++) {
            SubDomain subDomain = (SubDomain) _reachTable.getValueAt(rowId, 0);
            CrossSectionKey upstream = (CrossSectionKey) _reachTable.getValueAt(rowId, 1);
            CrossSectionKey downstream = (CrossSectionKey) _reachTable.getValueAt(rowId, 2);
            //invalid if both are set and they do not use the same river
            if (upstream != null && downstream != null) {
                if (upstream.getRiver().equals(downstream.getRiver()) == false) {
                    invalidPairs.add(subDomain);
                }
            }
        }
        if (invalidPairs.isEmpty() == false) {
            String firstPart = "The following reaches have cross sections that upstream and downstream aren't on the same river.";
            // Puts one reach on each line. For reaches R1 and R2, toString gives "[R1, R2]",
            // removing the brackets gives "R1, R2", and replacing the comma gives "R1", a newline
            // and " R2".
            String reaches = invalidPairs.toString();
            reaches = RMAIO.removeChar(reaches, '[');
            reaches = RMAIO.removeChar(reaches, ']');
            reaches = reaches.replace(',', '\n');
            String fullMessage = firstPart.concat("\n").concat(reaches);
            JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(this), fullMessage, "River mismatch", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    public int getTabMnemonic() {
        return WqMessages.getMessages("Geo.Connections.TabName").getMnemonic();
    }
    
    /**
     * Sets up the default cross sections of the reaches from the navigation layer in a
     * background worker while a wait glass pane is shown over the editor.
     */
    public void selectDefaultCrossSections() {
        // Loads or reuses the navigation map; without it the method returns before any wait pane
        // is shown.
        AiShapeMap map = getAiShapeMap();
        
        if (map == null) { //no navigation layer available
            return;
        }
        
        AnimatedWaitGlassPane gPane = new AnimatedWaitGlassPane();
        gPane.setColor(Color.BLACK);
        
        // The current glass pane is saved before it is replaced and is handed to the worker
        // together with the wait pane.
        Component originalGlassPane = _editor.getGlassPane();
        gPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        _editor.setGlassPane(gPane);
        gPane.setVisible(true);
        gPane.setActive(true);
        
        CrossSectionSelectWorker worker = new CrossSectionSelectWorker(this, map, originalGlassPane, gPane);
        // execute runs the worker in the background, so this method returns at once while the wait
        // pane still covers the editor.
        worker.execute();
    }
}
