/*
 * Read-only tab that lists the geometry elements lying within the geometry's extent, showing each
 * element's name and type. fillPanel loads the geometry from a manager proxy and rebuilds the
 * table from getSubDomainsInExtent. Selecting a row zooms the map to that element. Nothing here is
 * edited, so savePanel always succeeds.
 */
package hec.rss.wq.client.geometry;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.WqMapUtils;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * Lists the geometry elements that lie within the geometry's extent
 */
public class ExtentsPanel extends AbstractEditorPanel implements GeometryEditorTab {

    private String _tabName;
    private RmaJTable _elemTable;
    /**
     * Kept from the last fillPanel that received a ManagerProxyWrapper, and passed along when
     * zooming to an element.
     */
    private WqGeometry _currentGeo;

    public ExtentsPanel(GeometryEditor editor) {
        super(new GridBagLayout());
        buildControls();
        addListeners();
    }

    private void buildControls() {
        _tabName = WqMessages.getMessages("Geo.Extents.TabName").getText();
        String[] headers = new String[2];
        headers[0] = WqMessages.getMessages("Geo.Extents.Table.ElemName").getText();
        headers[1] = WqMessages.getMessages("Geo.Extents.Table.ElemType").getText();
        _elemTable = new RmaJTable(this, headers);
        
        _elemTable.removePopuMenuFillOptions();
        _elemTable.removePopupMenuRowEditingOptions();
        _elemTable.removePopupMenuSumOptions();
        
        // Cells cannot be edited; the table is only for viewing and for navigating the map.
        _elemTable.setEditable(false);
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        add(_elemTable.getScrollPane(), gridBagConstraints);
    }

    private void addListeners() {
        // Every selection change zooms the map to the newly selected element.
        _elemTable.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            elemTableSelected();
        });
    }

    private void elemTableSelected() {
        int selectedRow = _elemTable.getSelectedRow();
        // -1 means no row is selected, so there is nothing to zoom to.
        if (selectedRow == -1) {
            return;
        }
        // JTable.getValueAt takes a view row index, so the right element is read even after the
        // rows are sorted.
        Object valueAt = _elemTable.getValueAt(selectedRow, 0);
        SubDomain subDomain;
        if (valueAt instanceof SubDomain) {
            subDomain = (SubDomain) valueAt;
            // The zoom uses the current geometry together with the element.
            WqMapUtils.zoomToSubDomain(subDomain, _currentGeo);
        }
    }

    @Override
    public String getTabname() {
        return _tabName;
    }

    public void fillPanel(NamedType contents) {
        // The sorter is removed before the rows are cleared and rebuilt, and a new one is attached
        // at the end over the refilled model.
        _elemTable.setRowSorter(null);
        _elemTable.deleteCells();
        if (contents instanceof ManagerProxyWrapper) {
            ManagerProxyWrapper wrapper = (ManagerProxyWrapper) contents;
            // Any other kind of contents keeps the previously loaded geometry; with no geometry at
            // all, the table stays empty.
            _currentGeo = (WqGeometry) wrapper.getManagerProxy().loadManager(null, null);
        }
        RssWQGeometry rssWqGeo = _currentGeo != null ? _currentGeo.getRssWqGeometry() : null;
        SubDomain subDomain;
        Vector rowData;

        if (rssWqGeo != null) {
            List<SubDomain> subDomainsInExtent = rssWqGeo.getSubDomainsInExtent();
            for (int ii = 0; ii < subDomainsInExtent.size(); ii++) {
                subDomain = subDomainsInExtent.get(ii);
                rowData = new Vector(2);
                rowData.add(subDomain);
                // Column 1 holds the type as text, so it sorts as a string.
                rowData.add(subDomain.getType().toString());
                _elemTable.appendRow(rowData);
            }
        }
        _elemTable.setRowSorter(new TableRowSorter(_elemTable.getModel()));
    }

    @Override
    public boolean savePanel(NamedType contents) {
        // The table is read-only, so there is never anything to write back.
        return true;
    }

    public int getTabMnemonic() {
        return WqMessages.getMessages("Geo.Extents.TabName").getMnemonic();
    }
}
