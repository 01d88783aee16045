/*
 * Shows a master–detail editor. A view's component sits on the left of a horizontal split pane,
 * and the editor for whatever data source the view selects is shown on the right in a card panel.
 * setView makes this panel the view's selection and tree-expansion listener, so every selection
 * then runs through switchCardPanel. That method saves the outgoing editor, fills the incoming one
 * and caches it in componentMap. A boundary and a condition that point at the same boundary,
 * junction and constituent share one editor component. save and validateData act only on sources
 * cached in componentMap, and an optional header above the editor is shown or hidden by its rules
 * on each selection.
 */
package hec.rss.wq.ui;

import hec.rss.wq.client.DataEditorPanel;
import hec.rss.wq.client.boundarycondition.BoundaryConditionDataSource;
import hec.rss.wq.client.boundarycondition.BoundaryDataSource;
import hec.rss.wq.client.boundarycondition.ConditionDataSource;
import hec.rss.wq.client.metstation.MetVariableDataSource;
import hec.rss.wq.client.metstation.MetVariableDataSource2;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

import rma.util.RMAIO;

public class ViewPanel<T extends DataSource>
        extends JPanel
        implements  View.SelectionListener<T>,
        TreeExpansionListener {
    /**
     * The left side holds the view's scroll pane. The right side holds the editor card panel,
     * first inside a scroll pane and, once setDisplayHeader succeeds, inside headerContainer.
     */
    JSplitPane _splitPane;

    /**
     * Uses CardLayout. After each switch it holds only the NoEditorPanel card and the current
     * editor, because the previous and stale components are removed before the new one is added.
     */
    JPanel _editorCardPanel;



    JPanel headerContainer = null;
    JComponent _headerComponent = null;
    /**
     * Every rule must accept the selection for the header to show, so the empty default keeps the
     * header always visible.
     */
    List<ViewDisplayHeader.VisibleRule> _visibleRules = Collections.EMPTY_LIST;

    View<T, JComponent> _view = null;

    /**
     * Blank card shown whenever the selection is null.
     */
    private final JPanel noEditorPanel = new JPanel();
    /**
     * Editor component last shown for each data source, keyed by the source's equals and hashCode.
     * Its key set is also the list of sources that save and validateData visit.
     */
    Map<DataSource, JComponent> componentMap = new HashMap<>();
    /**
     * Editor shown last. It is read on the next switch so its data can be saved and it can be
     * taken out of the card panel.
     */
    private JComponent _prevComponent;
    /**
     * Last selection, kept only when it was a ConditionDataSource or BoundaryDataSource and null
     * otherwise. It decides whether an editor is shared and where saved data is written back.
     */
    private T _previousItem;
    /**
     * Scroll pane of the view set last, used to pass its scroll offsets on to the next view.
     */
    private JScrollPane _prevJsp;

    public ViewPanel(){
        initComponents();
    }

    /**
     * The right side starts as a scroll pane around the card panel, which holds only the
     * NoEditorPanel card. The divider starts 200 pixels from the left.
     */
    private void initComponents() {
        _splitPane = new JSplitPane();
        setLayout(new BorderLayout());
        add(_splitPane, BorderLayout.CENTER);
        _splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

        _editorCardPanel = new JPanel(new CardLayout());
        JScrollPane jsp = new JScrollPane(_editorCardPanel);
        _splitPane.setRightComponent(jsp);
        _editorCardPanel.add(noEditorPanel, "NoEditorPanel");

        _splitPane.setDividerLocation(200);
    }


    /**
     * Returns at once when the header or its component is null, leaving the earlier layout and
     * rules in place.
     */
    public void setDisplayHeader(ViewDisplayHeader vdh) {
        if(vdh == null) {
            return;
        }
        _headerComponent = vdh.getComponent();
        if(_headerComponent == null){
            return;
        }

        headerContainer = new JPanel();
        headerContainer.setLayout(new GridBagLayout());
        headerContainer.add(_headerComponent, new GridBagConstraints(0,0, 1,1, 1.0,0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

        // Adding the card panel here takes it out of the scroll pane made in initComponents, since
        // a Swing component has one parent. The header row has weighty 0, so the editor row takes
        // all spare height.
        headerContainer.add(_editorCardPanel, new GridBagConstraints(0,1, 1,1, 1.0,1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        _splitPane.setRightComponent(headerContainer);
        List<ViewDisplayHeader.VisibleRule> list = vdh.getVisibleRules();
        // A null rule list counts as no rules, so the header stays visible.
        _visibleRules = list != null ?  list : Collections.EMPTY_LIST;


    }

    /**
     * The view must not be null, since its component is read at once. The component is wrapped in
     * a scroll pane unless it already is one. This panel then subscribes to selection and
     * expansion events and shows the editor for the current selection, or the blank card if there
     * is none.
     */
    public void setView(View<T, JComponent> view) {
        Logger.getLogger(getClass().getName()).fine("ViewPanel: View being set");
       _view = view;
        JScrollPane p;
        JComponent component = _view.getComponent();
        if(component instanceof JScrollPane ){
            p = (JScrollPane) component;
        } else {
            p = new JScrollPane(component);
        }
        _splitPane.setLeftComponent(p);
        _view.addSelectionListener(this);
        _view.addExpansionListener(this);

        T selected = _view.getSelectedObject();
        // Read before the editor switch, so the later layout pass cannot move the divider from
        // where it was.
        final int dividerLocation = _splitPane.getDividerLocation();
        if(selected != null){
           switchCardPanel(selected);
        } else {
            CardLayout c = (CardLayout)_editorCardPanel.getLayout();
            c.show(_editorCardPanel, "NoEditorPanel");
        }
        final JScrollPane finalP = p;
        // Deferred to the event queue so it runs after the new left component is laid out. The
        // minimum width stops the divider being dragged over the view. For example, if the
        // previous view was scrolled 120 pixels down, the new one also opens 120 pixels down.
        SwingUtilities.invokeLater(() -> {
            Dimension preferredSize = finalP.getPreferredSize();
            finalP.setMinimumSize(new Dimension(preferredSize.width, 0 ));
            _splitPane.setDividerLocation(dividerLocation);
            // carry over the scroll position of the previous view
            int hPos = 0;
            int vPos = 0;
            if(_prevJsp != null){
                hPos = _prevJsp.getHorizontalScrollBar().getValue();
                vPos = _prevJsp.getVerticalScrollBar().getValue();
            }
            finalP.getHorizontalScrollBar().setValue(hPos);
            finalP.getVerticalScrollBar().setValue(vPos);
            _prevJsp = finalP;
        });
    }


    /**
     * Each selection from the view replaces the editor on the right.
     */
    @Override
    public void valueChanged(SelectionEvent<T> e) {
        switchCardPanel(e.getSelectionSource());
    }

    /**
     * Once the cache is dropped, a later save or validateData skips these sources until they are
     * shown again.
     */
    public void clearPanel(){
        componentMap.clear(); //remove cached editor components
        _editorCardPanel.removeAll();
        _editorCardPanel.add(noEditorPanel, "NoEditorPanel");
    }
    /**
     * A view must have been set first. Only met variable sources have a copy to clear; other
     * selections are left untouched.
     */
    public void clearCache()
    {
        T selected = _view.getSelectedObject();
        if(selected instanceof MetVariableDataSource)
            ((MetVariableDataSource)selected).clearDataSourcesCopy();
        if(selected instanceof MetVariableDataSource2)
            ((MetVariableDataSource2)selected).clearDataSourcesCopy();

    }

    /**
     * Order matters here. The outgoing editor is saved against the old _previousItem before that
     * field is replaced, and the incoming editor is filled only after that save, so a shared
     * boundary/condition editor shows what was just saved. A null selection just shows the blank
     * card and checks the header rules against null.
     */
    private void switchCardPanel(T selected) {
        String name;
        if (selected != null) {
            JComponent co = null;
            // Going from a boundary to its matching condition, or back, reuses the counterpart's
            // cached editor and hands it to the selected source. If no counterpart has been shown
            // yet, co stays null and the source's own editor is used below.
            if(_previousItem instanceof BoundaryDataSource && selected instanceof ConditionDataSource) {
                BoundaryConditionDataSource bds = findMatchingDataSource((ConditionDataSource) selected);
                if(bds != null) {
                    co = bds.getComponent();
                    ((ConditionDataSource) selected).setEditorPanel(co);
                }
            } else if( _previousItem instanceof ConditionDataSource && selected instanceof BoundaryDataSource ) {
                BoundaryConditionDataSource cds = findMatchingDataSource((BoundaryDataSource) selected);
                if ( cds != null  ) {
                    co = cds.getComponent();
                    ((BoundaryDataSource) selected).setEditorPanel(co);
                }
            } else{
                co = selected.getComponent();
            }

            if(co == null) {
                    co = selected.getComponent();

            }
            // Before leaving, the dataset picked in the previous editor is saved and set as the
            // selected data of the previous boundary's or condition's condition.
            if(_prevComponent instanceof DataEditorPanel){
                DataEditorPanel dep = (DataEditorPanel) _prevComponent;
                TimeSeriesDataSource selectedSource= dep.getSelectedDataSource();
                if(selectedSource != null){
                    selectedSource.saveComponent();
                    if(_previousItem instanceof ConditionDataSource){
                        ((ConditionDataSource)_previousItem).getCondition().setSelectedDataSource((Data)selectedSource.getData());
                    } else if(_previousItem instanceof BoundaryDataSource){
                        ((BoundaryDataSource)_previousItem).getCondition().setSelectedDataSource((Data)selectedSource.getData());
                    }
                }
            }
            if(selected instanceof ConditionDataSource || selected instanceof BoundaryDataSource){
                _previousItem =  selected;
            } else {
                _previousItem = null;
            }
            JComponent old = componentMap.get(selected);
            // Loads the incoming editor from the dataset it currently has selected.
            if(co instanceof DataEditorPanel){
                DataEditorPanel dep = (DataEditorPanel) co;
                TimeSeriesDataSource selectedSource= dep.getSelectedDataSource();
                if(selectedSource != null){
                    selectedSource.fillComponent();
                }
            }
            // The card name is unique per source instance; for example, a hashCode of 255 gives a
            // name ending in "@ff".
            name = selected.getClass().getName() + "@" + Integer.toHexString(selected.hashCode());
            // Removing both the stale cached component and the previous editor keeps the card
            // panel from growing by one card for every source ever selected.
            if(old != null) {
                _editorCardPanel.remove(old);
            }
            if(_prevComponent != null){
                _editorCardPanel.remove(_prevComponent);
            }

            _editorCardPanel.add(co, name);
            invalidate();
            this.revalidate();
            componentMap.put(selected, co);
            _prevComponent = co;
        } else {
            name = "NoEditorPanel";
        }

        CardLayout c = (CardLayout) _editorCardPanel.getLayout();
        c.show(_editorCardPanel, name);
        // check the rules
        boolean visible = true;
        // Stops at the first rule that rejects the selection. With no rules, the header stays
        // visible.
        for (ViewDisplayHeader.VisibleRule visibleRule : _visibleRules) {
            if(!visibleRule.isVisible(selected)) {
                visible = false;
                break;
            }
        }
        if(_headerComponent != null){
            _headerComponent.setVisible(visible);
        }
    }

    /**
     * Only sources already shown, and therefore cached, can match. A boundary matches when its id
     * and junction id equal the condition's boundary ref and its constituent id equals the
     * condition's. Returns the first match in map iteration order, or null.
     */
    private BoundaryDataSource findMatchingDataSource(ConditionDataSource selected) {
        BoundaryDataSource  bcs = null;
        Set<DataSource> componentSet = componentMap.keySet();
        for (DataSource source : componentSet) {
            if(source instanceof BoundaryDataSource){
                BoundaryDataSource boundaryDataSource = (BoundaryDataSource) source;
                SubDomainBoundary boundary = boundaryDataSource.getBoundary();
                SubDomainBoundaryRef subDomainBoundaryRef = selected.getCondition().getBoundaryRef();
                if(boundary.getId() == subDomainBoundaryRef.getId()
                        && boundary.getJnctId() == subDomainBoundaryRef.getJnctId()
                        && boundaryDataSource.getConstituent().getId() == selected.getCondition().getConstituentId()){
                    bcs = boundaryDataSource;
                    break;
                }
            }
        }
        return bcs;
    }

    /**
     * Mirrors the lookup above, searching the cached conditions for one whose boundary ref and
     * constituent id match the selected boundary. Returns null if no such condition has been
     * shown.
     */
    private ConditionDataSource findMatchingDataSource(BoundaryDataSource selected) {
        ConditionDataSource cds = null;
        Set<DataSource> componentSet = componentMap.keySet();
        for (DataSource source : componentSet) {
            if(source instanceof ConditionDataSource){
                ConditionDataSource candidate = (ConditionDataSource) source;
                SubDomainBoundaryRef boundaryRef = candidate.getCondition().getBoundaryRef();
                SubDomainBoundary boundary = selected.getBoundary();
                if(boundaryRef.getId() == boundary.getId() && boundaryRef.getJnctId() == boundary.getJnctId()
                    && selected.getConstituent().getId() == candidate.getCondition().getConstituentId()){
                    cds = candidate;
                    break;
                }
            }
        }
        return cds;

    }

    /**
     * Every cached source is validated before any is saved, so a single IOException means nothing
     * is saved and its message appears in an error dialog.
     */
    public void save() {
        try {
            validateData();
            Set<DataSource> wqSet = componentMap.keySet();
            for (DataSource ds : wqSet) {
                ds.save();
            }
        } catch (IOException e) {
            RMAIO.postError(this, e.getMessage(), "Error.");
        }
    }


    public void validateData() throws IOException {
        Set<DataSource> wqSet = componentMap.keySet();
        for (DataSource ds : wqSet) {
            ds.validateData();
        }

    }

    /**
     * Widens the divider to the tree's new preferred width so that expanded nodes are not clipped.
     * It never narrows the divider, and collapsing does nothing.
     */
    @Override
    public void treeExpanded(TreeExpansionEvent e) {
        Object s = e.getSource();
        if(s instanceof JTree){
            int prefWidth = ((JTree)s).getPreferredSize().width;
            if(prefWidth > _splitPane.getDividerLocation()){
                _splitPane.setDividerLocation(prefWidth);
            }
        }
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {

    }
}
