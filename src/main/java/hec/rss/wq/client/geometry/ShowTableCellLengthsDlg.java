/*
 * Selector dialog for viewing cell-length tables of a geometry's reaches. setGeometry passes the
 * geometry to ShowTableCellLengthsPanel and lists every reach, each wrapped in SubDomainWrapper,
 * plus an extra "All Reaches" subdomain placed first. Its single button only hides the dialog.
 */
package hec.rss.wq.client.geometry;

import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQGeoSubDomain;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;


public class ShowTableCellLengthsDlg extends SelectorPanelEditor {

    private ShowTableCellLengthsPanel _panel;
    private WqGeometry _selectedGeo;
    private WQGeoSubDomain _allReaches;

    public ShowTableCellLengthsDlg(GeometryEditor parent) {
        super(parent, false);
        setTitle(WqMessages.getMessages("Geo.ShowTablesEditor.Title").getText());
        createControls();
        setSize(600, 400);
    }

    private void createControls() {
        _panel = new ShowTableCellLengthsPanel(this);
        addPanel(_panel);
    }

    @Override
    protected int getButtonCmdPanelButtons() {
        return 256;
    }

    @Override
    protected void handleButtonCmdActionPerformed(ActionEvent e) {
        // only hide the dialog; nothing is saved
        this.setVisible(false);
    }

    public void setGeometry(WqGeometry selectedGeo) {
        _selectedGeo = selectedGeo;
        _panel.setGeometry(_selectedGeo);
        if (_selectedGeo != null) {
            RssWQGeometry rssWqGeometry = _selectedGeo.getRssWqGeometry();
            Collection reaches = rssWqGeometry.getReaches();
            List<SubDomain> items = new ArrayList<>(reaches);
            // The reach list is set first and the All Reaches item inserted at index 0 afterwards.
            // That way the item heads the list and is not dropped when setSelectionList replaces
            // the items.
            List<SubDomainWrapper> wrapper = items.stream().map(r -> new SubDomainWrapper(this, r)).collect(Collectors.toList());
            setSelectionList(wrapper);
            // A new All Reaches subdomain is built on every call, tied to the current geometry.
            this._allReaches = new WQGeoSubDomain(-1, "All Reaches", _selectedGeo.getRssWqGeometry(), -1);
            SubDomainWrapper allReachesWrapper = new SubDomainWrapper(this, _allReaches);
            getSelectorPanel().addSelectionItem(allReachesWrapper, true, 0);
        } else {
            // A null geometry empties the selector, while _allReaches keeps whatever the previous
            // call built.
            setSelectionList(new ArrayList<SubDomainWrapper>());
        }



    }


    /**
     * A selector item of the dialog: one sub-domain (or the "All Reaches" entry), shown by its
     * name. Made with the dialog it belongs to.
     */
    public static class SubDomainWrapper implements NamedType {
        private final SubDomain _subDomain;

        public SubDomainWrapper(ShowTableCellLengthsDlg dialog, SubDomain subDomain) {
            _subDomain = subDomain;
        }

        public SubDomain getSubDomain() {
            return _subDomain;
        }

        @Override
        public String getName() {
            return _subDomain.getName();
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
