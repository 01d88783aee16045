/*
 * Adds a water-quality mode to the host client frame: map tools, a toolbar row of manager
 * selectors, and menus that open the WQ editors. It tracks one current geometry, meteorological
 * dataset, observed dataset and mass-injection set, plus the network derived from the geometry.
 * Each combo selection is resolved to a loaded manager by mgrComboActionPerformed and stored in a
 * field. updateManagerMaps then rebuilds the map panel's manager list, but only while this is the
 * frame's current mode. resetWorkspace must run once a workspace exists before the create, rename,
 * save-as and delete helpers, because it builds the combo list models those helpers add to and
 * remove from. Those helpers build a file path under rss/wq, register the manager through the
 * client workspace and select its proxy in the matching combo; most editor displays are forwarded
 * to the WaterQualityEditors instance.
 */
package hec.rss.wq.client;

import com.vividsolutions.jts.geom.Geometry;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.client.HecClientFrame;
import hec.clientapp.client.ManagerChooser;
import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.StreamAlignment;
import hec.event.ModifiableListener;
import hec.gui.NameDialog;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.map.ButtonGifStrings;
import hec.map.LocalPt;
import hec.map.MapGlyphFactory;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;
import hec.model.DataStruct;
import hec.rss.client.AlternativeEditor;
import hec.rss.client.RSS;
import hec.rss.client.ResSimAdvancedOptionsPanel;
import hec.rss.map.ResSimPointerMouseAdapter;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.wq.client.boundarycondition.BoundaryConditionEditorDialog;
import hec.rss.wq.client.constituentSet.ConstituentSetEditor;
import hec.rss.wq.client.dispersionCoeff.client.DispersionCoefEditor;
import hec.rss.wq.client.geometry.ReachCellsMapObject;
import hec.rss.wq.client.geometry.GeometryEditor;
import hec.rss.wq.client.geometry.GeometryMapGlyph;
import hec.rss.wq.client.initialcondition.InitialConditionsEditor;
import hec.rss.wq.client.massinjection.MassInjectionEditor;
import hec.rss.wq.client.massinjection.MassInjectionSiteMenu;
import hec.rss.wq.client.metstation.MetStationSetDialog;
import hec.rss.wq.client.metstation.MetStationSetMapTool;
import hec.rss.wq.client.metstation.NewMetStationSetPanel;
import hec.rss.wq.client.observeddataset.ObservedStationPopup;
import hec.rss.wq.client.observeddataset.NewObsStationSetPanel;
import hec.rss.wq.client.observeddataset.ObservedStationNamedType;
import hec.rss.wq.client.observeddataset.ObservedStationSetDialog;
import hec.rss.wq.client.wqParameters.ParameterSetEditor;
import hec.rss.wq.map.CrossSectionManagerGlyph;
import hec.rss.wq.map.MassInjectionManagerGlyph;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.CrossSectionManager;
import hec.rss.wq.model.InitialConditionSetManager;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.model.MetData;
import hec.rss.wq.model.ObsDatasetManager;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.rss.wq.model.wqParameters.ParameterSetManager;
import hec.rss.wq.ui.OkCancelDialog;
import hec.watershed.map.StationMouseTool;
import hec.watershed.model.Station;
import hec.watershed.model.StationSetDataList;
import hec.watershed.model.StationSetDataObject;
import hec.wqenginecore.ConstituentSet;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.observed.WQObsStation;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.swing.RmaValidComponent;
import rma.swing.event.ReflectMultiListener;
import rma.swing.list.RmaListModel;
import rma.swing.text.FilenameDocument;
import rma.util.RMAIO;

/**
 * Registers one modified-state listener on the current geometry and the current mass-injection set
 * when each becomes current, and removes it from the one being replaced.
 */
public class WaterQualityMode extends ClientMode implements WqClientMode {

    /**
     * Static placeholder put at index 0 of every manager combo; mgrComboActionPerformed compares
     * it with == and maps it to null, so the combo entries must be this exact instance.
     */
    private static hec.clientapp.model.ManagerProxy _noManagerProxy;

    public static final Logger logger = Logger.getLogger(WaterQualityMode.class.getName());
    /**
     * Model key passed to every workspace call and also the first folder under the workspace path,
     * which puts WQ files under rss/wq.
     */
    public static final String MODELNAME = "rss";

    private JMenu _wqMenu;
    private JMenu _injectionsMenu;
    private JMenu _obsDataMenu;

    /**
     * Menu items are bound through this listener by method-name strings, so renaming one of the
     * display methods also requires changing its string in createModeMenu.
     */
    private ReflectMultiListener _listener;
    private JCheckBoxMenuItem _editConfigMenuItem;
    private AlternativeEditor _alternativeEditor;
    /**
     * Gets the button model of _editConfigMenuItem in createFrameToolBar, so the toolbar toggle
     * and the menu item show the same selected and enabled state.
     */
    private JToggleButton _networkLockButton;

    // network field
    private JLabel _networkLabel;
    private RmaJTextField _networkFld;

    // geometry field
    private JLabel _geometryLabel;
    private RmaJComboBox<ManagerProxy> _geometryCombo;
    private RmaListModel<ManagerProxy> _geometryComboListModel;

    // meteorologic data field
    private JLabel _metDataSetLabel;
    private RmaJComboBox<ManagerProxy> _metDataSetCombo;
    private RmaListModel<ManagerProxy> _metDataSetComboListModel;

    // obs data field
    private JLabel _obsDataSetLabel;
    private RmaJComboBox<ManagerProxy> _obsDataSetCombo;
    private RmaListModel<ManagerProxy> _obsDataSetComboListModel;

    // mass injection field
    private JLabel _massInjectLabel;
    private RmaJComboBox<ManagerProxy> _massInjectCombo;

    /**
     * Workspace stream alignment, cleared in resetWorkspace, reopened or created by
     * openStreamAlignment and put first in the map list by addManagerMaps.
     */
    protected StreamAlignment _alignment;

    /**
     * Not chosen directly: setGeometry looks it up from the current geometry's network id, and it
     * is shown read-only in _networkFld.
     */
    private RssSystem _network;
    private WqGeometry _geometry;
    /**
     * Rebuilt from each non-null geometry in setGeometry and cleared in resetWorkspace.
     */
    private ReachCellsMapObject _wqCells;

    private MetData _metData;
    private ObsDatasetManager _observedDatasetManager;

    /**
     * One shared listener instance, so the same object can be removed from the outgoing manager
     * and added to the incoming one in setGeometry and setMassInjectionSet.
     */
    private ModifiableListener _modifiableListener;

    private ResSimAdvancedOptionsPanel _advancedOptionsPanel;
    private ConstituentSetEditor _constituentSetEditor;
    private GeometryEditor _geoEditor;
    private MetStationSetDialog _metStationSetDialog;
    private ParameterSetEditor _parameterSetEditor;
    private DispersionCoefEditor _dispersionSetEditor;
    private InitialConditionsEditor _initCondEditor;
    private BoundaryConditionEditorDialog _boundaryConditionsEditor;
    /**
     * Owns the editor dialogs; most display methods here forward to it, and its editors are reset
     * when the mode closes or is refreshed.
     */
    private WaterQualityEditors _editorLaucher;

    /**
     * Single workspace-wide mass-injection site manager, opened or created in resetWorkspace and
     * included in the map list.
     */
    private MassInjectionManager _massInjectionMgr;
    /**
     * The set chosen in the mass-injection combo; it is not put in the map list but handed to
     * MassInjectionManagerGlyph.
     */
    private MassInjectionSetManager _massInjectionSet;
    
    /**
     * Localized mode name, used as the menu name and returned by getScriptableName.
     */
    private final String _modeName;

    /**
     * Replaced on every resetWorkspace by fillManagerCombo.
     */
    private RmaListModel<ManagerProxy> _massInjectComboListModel;
    
    /**
     * Builds menus and toolbars once; the combo contents, alignment and mass-injection manager
     * depend on a workspace and are loaded later by resetWorkspace.
     */
    public WaterQualityMode(HecClientFrame frame) {

        super(frame);

        // Maps each manager class to the glyph class that draws it, so the managers passed to
        // resetManagerMaps in addManagerMaps get these glyphs.
        MapGlyphFactory.addMapping(CrossSectionManager.class.getName(), CrossSectionManagerGlyph.class.getName());
        MapGlyphFactory.addMapping(MassInjectionManager.class.getName(), MassInjectionManagerGlyph.class.getName());
        MapGlyphFactory.addMapping(WqGeometry.class.getName(), GeometryMapGlyph.class.getName());
        
        // Placeholder proxy built on an identifier with an explicitly set name; fillManagerCombo
        // inserts it first so the user can choose no manager.
        Identifier noManagerId = new Identifier();
        noManagerId.setName("");
        _noManagerProxy = new ManagerProxy(noManagerId);
        
        _constituentSetEditor = null;
        // Must exist before createFrameToolBar, which gives its button model to the network lock
        // button.
        _editConfigMenuItem = new JCheckBoxMenuItem();
        
        _modeName = WqMessages.getMessages("WqModule.Name").getText();
        setMenuName(_modeName);
        // Created before createModeMenu, which binds every menu item through it.
        _listener = new ReflectMultiListener();
        
        // Routes modified-flag changes to mgrModifiedStateChanged, which redraws the matching
        // field with or without an asterisk.
        _modifiableListener = this::mgrModifiedStateChanged;

        createModeMenu();
        createModeToolbar();
        createFrameToolBar();
        // Created last; nothing in the menu or toolbar setup calls it until an action fires.
        _editorLaucher = new WaterQualityEditors();
    }
    
    @Override
    public WaterQualityEditors getEditorLaucher() {
        return _editorLaucher;
    }
    
    /**
     * create the wq mode menu
     */
    private void createModeMenu() {
        
        // the wqModel menu
        _wqMenu = WqMessages.getMessages("WqModule.Name").createMenu();
        addMenu(_wqMenu);
                
        JMenuItem mi = WqMessages.getMessages("WqModule.MenuItem.Geometry").createMenuItem();
        // Each item is bound by method name; choosing Geometry, for example, calls
        // displayGeometryEditor with no arguments.
        mi.addActionListener(_listener.add(this, mi, "displayGeometryEditor"));
        _wqMenu.add(mi);
        
        _wqMenu.addSeparator();
        
        mi = WqMessages.getMessages("WqModule.Menu.Constituents").createMenuItem();
        mi.addActionListener(_listener.add(this, mi, "displayWqConstituentsEditor"));
        _wqMenu.add(mi);
        
        mi = WqMessages.getMessages("WqModule.Menu.WqParameters").createMenuItem();
        mi.addActionListener(_listener.add(this, mi, "displayWqParameterEditor"));
        _wqMenu.add(mi);
        
        _wqMenu.addSeparator();
        
        mi = WqMessages.getMessages("WqModule.Menu.MetData").createMenuItem();
        mi.addActionListener(_listener.add(this, mi, "displayMetDataSetEditor"));
        _wqMenu.add(mi);
        
        mi = WqMessages.getMessages("WqModule.Menu.ObjData").createMenuItem();
        mi.addActionListener(_listener.add(this, mi, "displayObservedDataSetEditor"));
        _wqMenu.add(mi);
        
        _wqMenu.addSeparator();
        
        mi = WqMessages.getMessages("WqModule.Menu.BC").createMenuItem();
        mi.addActionListener(_listener.add(this, mi, "displayBoundaryConditionEditor"));
        _wqMenu.add(mi);
        
        mi = WqMessages.getMessages("WqModule.Menu.IC").createMenuItem();
        mi.addActionListener(_listener.add(this, mi, "displayInitialConditionsEditor"));
        _wqMenu.add(mi);
        
        mi = WqMessages.getMessages("WqModule.Menu.MassInjections").createMenuItem();
        mi.addActionListener(_listener.add(this, mi, "displayMassInjectionsEditor"));
        _wqMenu.add(mi);
        
        _wqMenu.addSeparator();
        
        mi = WqMessages.getMessages("WqModule.Menu.DispParameters").createMenuItem();
        mi.addActionListener(_listener.add(this, mi, "displayDispersionCoeffEditor"));
        _wqMenu.add(mi);
        
        _wqMenu.addSeparator();
        
        mi = WqMessages.getMessages("WqModel.MenuItem.WqTsTable").createMenuItem();
        // Component name lets the item be looked up by name regardless of its localized label.
        mi.setName("WQ Inputs Viewer");
        mi.addActionListener(_listener.add(this, mi, "displayWqInputsDialog"));
        _wqMenu.add(mi);
        
        
        // the Alternative menu
        JMenu menu = WqMessages.getMessages("WqModule.Menu.Alternative").createMenu();
        mi = WqMessages.getMessages("WqModule.Menu.Edit").createMenuItem();
        // Named like the inputs viewer item so it can be found by component name.
        mi.setName("Sim_Alternative");
        mi.addActionListener(_listener.add(this, mi, "displayAlternativeEditor"));
        menu.add(mi);
        addMenu(menu);
    }
    
    private void createModeToolbar() {
        // Installs a new tool panel on the frame's map panel; the buttons below are stacked in it
        // from top to bottom.
        setMapTools(new MapToolPanel(_frame.getMapPanel()));
        ButtonGifStrings gif;
        
        GridBagConstraints gbc = new GridBagConstraints();
        // Column 0 with a RELATIVE row places each tool button below the previous one.
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        
        // weight constraints
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        
        // anchor constraints
        gbc.anchor = GridBagConstraints.NORTH;
        
        // fill constraints
        gbc.fill = GridBagConstraints.NONE;
        
        // pointer tool
        JToggleButton button = new JToggleButton();
        gif = new ButtonGifStrings();
        gif.up = "Images/Point.gif";
        gif.down = "Images/Point.gif";
        gif.over = "Images/Point.gif";
        gif.on = "Images/Point.gif";
        gif.toolTipText = "Pointer Tool";
        gif.borderPainted = true;
        // Adapters are given by class name; the pointer tool uses ResSimPointerMouseAdapter.
        gif.adapter = ResSimPointerMouseAdapter.class.getName();
        _mapTools.addToolButton(button, gif, gbc);
        
        // zoom tool
        button = new JToggleButton();
        gif = new ButtonGifStrings();
        gif.up = "Images/ZoomUp.gif";
        gif.down = "Images/ZoomDown.gif";
        gif.over = "Images/ZoomUp.gif";
        gif.on = "Images/ZoomDown.gif";
        gif.toolTipText = "Zoom Tool";
        gif.borderPainted = true;
        // Given as a plain string rather than a class literal, so a moved or renamed adapter class
        // is not caught at compile time.
        gif.adapter = "hec.map.MouseZoomAdapter";
        gif.cursorType = java.awt.Cursor.CROSSHAIR_CURSOR;
        _mapTools.addToolButton(button, gif, gbc);


        // pan tool
        if(Boolean.getBoolean("Map.HasPanMouseTool")) {
       		// Added only when the JVM system property Map.HasPanMouseTool is "true"
       		// (case-insensitive, as read by Boolean.getBoolean); otherwise no pan button exists.
       		button = new JToggleButton();
       	    gif = MousePanAdapter.buildDefaultButtonGifStrings();
       	    gbc.weighty = 0.0;
       	    _mapTools.addToolButton(button, gif, gbc);
        }
        
        // use to create/edit wq extent and region button
        gif = new ButtonGifStrings();
        gif.up = "Images/rss/wq/RegionToolYellow_dashedlines23.png";
        gif.down = "Images/rss/wq/RegionToolYellow_dashedlines23.png";
        gif.over = "Images/rss/wq/RegionToolYellow_dashedlines23.png";
        gif.on = "Images/rss/wq/RegionToolYellow_dashedlines23.png";
        gif.toolTipText = "Use to create or edit WQ Extent and Regions";
        // The region tool's mouse handling is loaded by class name from GeometryMouseAdapter.
        gif.adapter = "hec.rss.wq.client.geometry.GeometryMouseAdapter";
        gif.borderPainted = true;
        button = new JToggleButton();
        // leave a gap above the wq tools
        gbc.insets = new Insets(10,0,0,0);
        _mapTools.addToolButton(button, gif, gbc);
        
        // use to create/edit Mass Injection site 
        gif = new ButtonGifStrings();
        gif.up = "Images/rss/wq/massInjectionTool23.png";
        gif.down = "Images/rss/wq/massInjectionTool23.png";
        gif.over = "Images/rss/wq/massInjectionTool23.png";
        gif.on = "Images/rss/wq/massInjectionTool23.png";
        gif.toolTipText = "Mass Injection Tool";
        gif.adapter = "hec.rss.wq.client.geometry.MassInjectionMouseAdapter";
        gif.borderPainted = true;
        button = new JToggleButton();
        // Gap reset to zero so only the region tool is spaced from the standard tools and the
        // mass-injection tool sits directly under it.
        gbc.insets = new Insets(0,0,0,0);
        _mapTools.addToolButton(button, gif, gbc);
        
        // met station set activation tool
        StationMouseTool stationTool = new StationMouseTool();
        // A StationMouseTool replaces ButtonGifStrings for this button; only its adapter class
        // name, MetStationSetMapTool, is set here.
        stationTool.adapter = MetStationSetMapTool.class.getName();
        button = new JToggleButton();
        // last tool takes the remaining vertical space, with a gap above it
        gbc.weighty = 1.0;
        gbc.insets = new Insets(10,0,0,0);
        _mapTools.addToolButton(button, stationTool, gbc);
    }

    private void createFrameToolBar() {
        // Create network UI
        JPanel panel = new JPanel(new GridBagLayout());
        // The panel goes into the frame toolbar and holds two GridBag rows: network and geometry
        // first, then met data, observed data and mass injection.
        addToolBarComponent(panel);
        
        java.awt.GridBagConstraints gbc;
        
        // Same localized none text that updateMgrField writes for a null manager, so the initial
        // field matches the cleared state.
        final String none = WqMessages.getMessages("WqModule.Text.None").getText();
        // network field
        _networkLabel = WqMessages.getMessages("WqModule.Label.Network").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0505;
        panel.add(_networkLabel, gbc);
        _networkFld = new RmaJTextField(none);
        // Read-only, because the network follows the selected geometry.
        _networkFld.setEditable(false);
        Dimension d = _networkFld.getPreferredSize();
        // A fixed 125-pixel minimum and preferred width keeps the field from collapsing in a
        // narrow toolbar; the height stays at the component's own preferred value.
        d.width = 125;
        _networkFld.setMinimumSize(d);
        _networkFld.setPreferredSize(d);
        final String noNetwork = WqMessages.getMessages("WqModule.ToolTip.NoNetwork").getText();
        final String toolTip = noNetwork;
        // Starts with the no-network tooltip; updateUpdateNetworkFieldTipListener later replaces
        // it with the network name or clears it.
        _networkFld.setToolTipText(toolTip);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        // weightx 1.0 lets the field share extra width with the combos, while the labels keep
        // weight 0.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0505;
        panel.add(_networkFld, gbc);
        
        
        // geometry: combo box
        _geometryLabel = WqMessages.getMessages("WqModule.Label.Geometry").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0505;
        panel.add(_geometryLabel, gbc);
        _geometryCombo = new RmaJComboBox<>();
        d = _geometryCombo.getPreferredSize();
        d.width = 125;
        _geometryCombo.setMinimumSize(d);
        _geometryCombo.setPreferredSize(d);
        int gridWidthEnd = 1;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = gridWidthEnd;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0505;
        panel.add(_geometryCombo, gbc);
        // Selection is routed through setGeometry, which keeps the current geometry when
        // checkAndSaveManagerChanges returns zero or less.
        _geometryCombo.addActionListener(e -> geometryComboActionPerformed());


        // Empty label with REMAINDER width closes the first row, so the met data label starts the
        // second row.
        JLabel emptyComponent = new JLabel("");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0505;
        panel.add(emptyComponent, gbc);

        // met data set: combo box
        _metDataSetLabel = WqMessages.getMessages("WqModule.Label.MetDataSet").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_metDataSetLabel, gbc);
        _metDataSetCombo = new RmaJComboBox<>();
        d = _metDataSetCombo.getPreferredSize();
        d.width = 125;
        _metDataSetCombo.setMinimumSize(d);
        _metDataSetCombo.setPreferredSize(d);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_metDataSetCombo, gbc);
        // The met combo only changes _metData and redraws the map; there is no save check as there
        // is for geometry.
        _metDataSetCombo.addActionListener(e -> metDataSetComboActionPerformed());

        // obs data set: combo box
        _obsDataSetLabel = WqMessages.getMessages("WqModule.Label.ObsDataSet").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_obsDataSetLabel, gbc);
        _obsDataSetCombo = new RmaJComboBox<>();
        d = _obsDataSetCombo.getPreferredSize();
        d.width = 125;
        _obsDataSetCombo.setMinimumSize(d);
        _obsDataSetCombo.setPreferredSize(d);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_obsDataSetCombo, gbc);
        _obsDataSetCombo.addActionListener(e -> obsDataSetComboActionPerformed());

        
       // mass injection set: combo box
        _massInjectLabel = WqMessages.getMessages("WqModule.Label.MassInjection").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_massInjectLabel, gbc);
        _massInjectCombo = new RmaJComboBox<>();
        d = _massInjectCombo.getPreferredSize();
        d.width = 125;
        _massInjectCombo.setMinimumSize(d);
        _massInjectCombo.setPreferredSize(d);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER makes the mass-injection combo the last cell of the second row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_massInjectCombo, gbc);
        _massInjectCombo.addActionListener(e -> massInjectionSetComboActionPerformed());
        
        // network locked: button
        _networkLockButton = new JToggleButton(_unlockIcon);
        Insets insets = RmaInsets.insets(0, 0, 0, 0);
        _networkLockButton.setMargin(insets);
        _networkLockButton.setSelectedIcon(_lockIcon);
        _networkLockButton.setToolTipText("Reservoir Network Locked Status");
        // Because the models are shared, updateManagerMaps drives this button through
        // _editConfigMenuItem.setSelected and setEnabled.
        _networkLockButton.setModel(_editConfigMenuItem.getModel());


        // Each combo gets a second listener that shows the selected entry in bold HTML as its
        // tooltip; the geometry combo also refreshes the network field's tooltip.
        _geometryCombo.addActionListener(event -> {
            updateManagerComboBoxToolTipListener((JComboBox)event.getSource());
        });
        _geometryCombo.addActionListener(event -> {updateUpdateNetworkFieldTipListener((JComboBox)event.getSource());});
        _metDataSetCombo.addActionListener(event -> {updateManagerComboBoxToolTipListener((JComboBox)event.getSource());});
        _obsDataSetCombo.addActionListener(event -> {updateManagerComboBoxToolTipListener((JComboBox)event.getSource());});
        _massInjectCombo.addActionListener(e -> {updateManagerComboBoxToolTipListener((JComboBox)e.getSource());});
        
    }
    
    /**
     * Ignores its argument and re-reads _geometryCombo; resolving the selection may open the
     * geometry through the workspace. The tooltip is cleared first, so a null geometry or one
     * without a network leaves it empty rather than stale.
     */
    private void updateUpdateNetworkFieldTipListener(JComboBox combo) {
        WqGeometry geometry = (WqGeometry) mgrComboActionPerformed(_geometryCombo);
        _networkFld.setToolTipText("");
        if (geometry == null) {
            return;
        }
        RssSystem network = geometry.getNetwork();
        if (network == null) {
            return;
        }
        // Example: a network named Main gives the tooltip <html><b>Main</b></html>.
        String toolTip = String.format("<html><b>%s</b></html>", network.getName());
        _networkFld.setToolTipText(toolTip);
    }
    
     /**
      * A null selection, as after setSelectedIndex(-1), clears the tooltip; otherwise the entry's
      * toString is shown in bold.
      */
     private void updateManagerComboBoxToolTipListener(JComboBox combo) {
        Object selectedItem;
        if ((selectedItem = combo.getSelectedItem()) == null) {
            combo.setToolTipText("");
            return;
        }

        combo.setToolTipText(
                String.format("<html><b>%s</b></html>", selectedItem.toString()));
    }

    /**
     * Matches the source by identity against _network, _geometry and _metData; changes from any
     * other manager, including the mass-injection set this listener is also registered on, update
     * nothing here.
     */
    private void mgrModifiedStateChanged(Modifiable modifiable, boolean modified) {
        if (modifiable == null) {
            return;
        }
        if (modifiable == _network) {
            updateMgrField(_network, _networkFld, modified);
            return;
        }
        if (modifiable == _geometry) {
            updateMgrField(_geometry, _geometryCombo, modified);
            return;
        }
        if (modifiable == _metData) {
            updateMgrField(_metData, _metDataSetCombo, modified);
            return;
        }
    }

    /**
     * Text-field form: null shows the localized none text; otherwise the name is shown with an
     * asterisk when modified, so network Base shows as Base*.
     */
    private static void updateMgrField(Manager manager, RmaJTextField field, boolean modified) {
        if (manager == null) {
            field.setText(WqMessages.getMessages("WqModule.Text.None").getText());
            return;
        }
        field.setText(manager.getName() + (modified ? "*" : ""));
    }

    /**
     * Combo form: null clears the selection; otherwise it makes sure the manager's workspace proxy
     * is in the list and selected.
     */
    private static void updateMgrField(Manager manager, RmaJComboBox<ManagerProxy> combo, boolean modified) {
        if (manager == null) {
            // Setting index -1 fires the combo's action listeners, so the combo handler runs with
            // a null selection.
            combo.setSelectedIndex(-1);
            return;
        }
        ClientWorkspace workspace = ClientApp.Workspace();
        // The proxy comes from the workspace by the manager's identifier, so the combo holds the
        // workspace's own proxy object.
        ManagerProxy proxy = workspace.getManagerProxy(MODELNAME, manager.getIdentifier());
        // The cast needs an RmaListModel, which holds for every combo filled by fillManagerCombo.
        RmaListModel<ManagerProxy> model = (RmaListModel<ManagerProxy>) combo.getModel();
        // Adds the proxy when the manager was created or opened without passing through this
        // combo.
        if (!model.contains(proxy)) {
            combo.addItem(proxy);
        }
        // JComboBox.setSelectedItem fires action listeners even for an unchanged item, so skipping
        // it when the proxy is already selected avoids re-entering the combo handler.
        if (combo.getSelectedItem() == null || !combo.getSelectedItem().equals(proxy)) {
            combo.setSelectedItem(proxy);
        }
    }

    /**
     * Asks for a name, description and station choice, then creates, saves and selects a new
     * observed dataset; returns null when the dialog is not confirmed or creation fails. Needs
     * _obsDataSetComboListModel, which resetWorkspace creates.
     */
    ObsDatasetManager obsDatasetNew(java.awt.Window parent) {
        ObsDatasetManager observedData = null;
    	String typeName = WqMessages.getMessages("ObsData.Type").getText();
    	String title = WqMessages.getMessages("ObsData.Title.New").getText();
        
        // Stations come only from the first object of the workspace's StationSet data list; with
        // no station set, nothing is created and null is returned.
        StationSetDataList dataList = (StationSetDataList) ClientApp.Workspace().getDataListContainer()
                .getDataList("hec.watershed.model.StationSet");
        DataStruct[] stationSetObjects = dataList.getObjectArray();
        if (stationSetObjects.length == 0) {
            return null;
        }
        StationSetDataObject stationSetObject = (StationSetDataObject) stationSetObjects[0];

        // Keeps only observed stations and sorts them by name for the picker.
        List<Station> list = stationSetObject.getStationSet().getFeatures(Station::isObservedStation).stream()
                .sorted(Comparator.comparing(Station::getName))
                .collect(Collectors.toList());
        
        NewObsStationSetPanel setContentPanel = new NewObsStationSetPanel();
        setContentPanel.setStations(list);
        
        // Application-modal, so setVisible below blocks until the dialog closes and the return
        // status is ready.
        OkCancelDialog dialog = new OkCancelDialog(parent, setContentPanel, Dialog.ModalityType.APPLICATION_MODAL);
        
        dialog.setTitle(title);
        dialog.setSize(470, 410);
        dialog.setDefaultSize(470, 410);
        dialog.setMinimumSize(new Dimension(470, 410));
        dialog.setLocationRelativeTo(ClientApp.frame());
        // Each failed rule throws an IOException carrying its localized message. Names are
        // compared case-insensitively against both observed and meteorological datasets, so Lake
        // is refused when a met dataset named lake exists.
        dialog.addValidator(() -> {
            String str = setContentPanel.getName();
            if (str == null || str.isEmpty()) {
                throw new java.io.IOException(WqMessages.getMessages("ObsData.Editor.Error.New.Name.Empty").getText());
            }
            if (hasManagerWithName(str, ObsDatasetManager.class.getName())) {
                throw new IOException(WqMessages.getMessages("ObsData.Editor.Error.New.Name.Repeat").getText());
            }

            if (hasManagerWithName(str, hec.rss.wq.model.MetData.class.getName())) {
                throw new java.io.IOException(WqMessages.getMessages("MetData.Menu.RepeatName").getText());
            }

            // some station must be selected
            List selectedStations = setContentPanel.getSelectedStations();
            if (selectedStations == null || selectedStations.isEmpty()) {
                throw new java.io.IOException(WqMessages.getMessages("ObsData.Editor.Error.New.Station.None").getText());
            }
        });
        dialog.setVisible(true);
        // Only a return status of 1 continues; any other status returns null and creates nothing.
        int status = dialog.getReturnStatus();
        
        // check return
        if (status != 1) {
            return observedData;
        }

        String name = setContentPanel.getName();
        String description = setContentPanel.getDescription();
        
        // Selected stations become active members of the new set and the remaining available
        // stations inactive members.
        List selectedStations = setContentPanel.getSelectedStations(); 
        List availableStations = setContentPanel.getAvailableStations();

        // File goes to <workspace>/rss/wq/<converted name>.obs; RMAIO.userNameToFileName converts
        // the name for the file while the identifier keeps the name as typed.
        String fileName = RMAIO.userNameToFileName(name);
        File root = new File(ClientApp.Workspace().getWorkspacePath());
        File file = new File(root, MODELNAME);
        file = new File(file, "wq");
        file = new File(file, fileName + ".obs");

        Identifier identifier = new Identifier(file.getAbsolutePath());
        identifier.setName(name);
        identifier.setClassName(ObsDatasetManager.class.getName());
        identifier.setDescription(description);

        // A null manager from the workspace ends creation before any station ids are consumed.
        observedData = (ObsDatasetManager) ClientApp.Workspace().newManager(MODELNAME, ObsDatasetManager.class.getName());
        if (observedData == null) {
            return null;
        }

        // resets Id so I can treat as a new Station
        Preferences prefs = Preferences.userNodeForPackage(WQObsStation.class);
        // Station ids come from a per-user preferences counter that survives sessions. Example:
        // stored 5 with two selected and three available stations gives ids 5 and 6 (active), then
        // 7, 8 and 9 (inactive), and 10 is stored.
        int id = prefs.getInt("NextObsStationId", 0);
        id = addWQObsStations(selectedStations, true, observedData, id);
        id = addWQObsStations(availableStations, false, observedData, id);
        prefs.putInt("NextObsStationId", id);

        // Name and description are copied from the identifier so the manager and its identifier
        // agree before saving.
        observedData.setIdentifier(identifier);
        observedData.setName(identifier.getName());
        observedData.setDescription(identifier.getDescription());

        ClientWorkspace workspace = ClientApp.Workspace();
        if (workspace == null) {
            return null;
        }
        // saveManagerAs registers and writes the manager under the identifier; false posts a
        // localized error and returns null, with the id counter already advanced.
        boolean is_inserted = ClientApp.Workspace().saveManagerAs(MODELNAME, observedData, identifier);
        if (is_inserted == false) {
            String failure = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr").format(typeName);
            String failureTitle = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr.Title").getText();
            ClientApp.app().postError(failure, failureTitle);
            return null;
        }
        // Becomes the current dataset; selecting its proxy fires obsDataSetComboActionPerformed,
        // which resolves the proxy to this manager and redraws the map.
        _observedDatasetManager = observedData;
        ManagerProxy proxy = _observedDatasetManager.getProxyList().getManager(_observedDatasetManager.getIdentifier());
        _obsDataSetComboListModel.addElement(proxy);
        _obsDataSetCombo.setSelectedItem(proxy);

        // The workspace is saved after the new manager has been added and selected.
        ClientApp.Workspace().saveWorkspace();
        
        return observedData;
    }
    
    /**
     * Adds a copy of each station to the manager's observed station set.
     *
     * @return the next unused station id
     */
    private int addWQObsStations(List<Station> list, boolean isActive, ObsDatasetManager manager, int id) {
        // Copies each watershed Station into a new WQObsStation with consecutive ids. Example:
        // start 7 with three stations gives ids 7, 8 and 9 and returns 10; an empty list returns
        // the start unchanged.
        for (Station station:list) {
                WQObsStation wqStation = new WQObsStation();
                    wqStation.setId(id++);
                    wqStation.setActive(isActive);
                    wqStation.setName(station.getName());
                    wqStation.setDescription(station.getDescription());
                    // Geometry is cloned so the WQ station does not share the watershed station's
                    // geometry object.
                    wqStation.setGeometry((Geometry) station.getGeometry().clone());
                    wqStation.setStationIconLocation(station.getStationIconLocation());
                    wqStation.setIsProfileStation(station.isProfileStation());
                    wqStation.setStreamStation(station.getStreamStation());
                    wqStation.setNearestMeridian(station.getNearestMeridian());
                    wqStation.setLatitude(station.getLatitude());
                    wqStation.setLongitude(station.getLongitude());
                    wqStation.setReferenceElevation(station.getElevation());
                    wqStation.setIsMetStation(station.isMetStation());
                    wqStation.setIsObserved(station.isObservedStation());
                    wqStation.setStreamName(station.getStreamName());
                    // Appended to the manager's station list, so stations keep the order of the
                    // given list.
                    manager.getObsStationSet().getStations().add(wqStation);
            }
        return id;
    }

    /**
     * Same flow as obsDatasetNew for meteorological stations, with checks in
     * NewMetStationValidator and ids from the NextMetStationId preference; needs
     * _metDataSetComboListModel from resetWorkspace.
     */
    hec.rss.wq.model.MetData metDataSetNew(java.awt.Window parent) {
        hec.rss.wq.model.MetData metData = null;
        String typeName = WqMessages.getMessages("MetData.Type").getText();
        String title = WqMessages.getMessages("MetData.Title.New").getText();
                
        StationSetDataList dataList = (StationSetDataList) ClientApp.Workspace().getDataListContainer()
                .getDataList("hec.watershed.model.StationSet");
        DataStruct[] stationSetObjects = dataList.getObjectArray();
        if (stationSetObjects.length == 0) {
            return null;
        }
        StationSetDataObject stationSetObject = (StationSetDataObject) stationSetObjects[0];

        // Keeps only met stations; they are then sorted by StationNameComparator.
        List<Station> stationList = stationSetObject.getStationSet().getFeatures(station -> station.isMetStation()).stream()
                .collect(Collectors.toList());
        stationList.sort(new StationNameComparator());
        
        NewMetStationSetPanel setContentPanel = new NewMetStationSetPanel();
        
        setContentPanel.setStations(stationList);
        
        OkCancelDialog dialog = new OkCancelDialog(parent, setContentPanel, Dialog.ModalityType.APPLICATION_MODAL);
        
        dialog.setTitle(title);
        dialog.setSize(470, 410);
        dialog.setDefaultSize(470, 410);
        dialog.setMinimumSize(new Dimension(470, 410));
        dialog.setLocationRelativeTo(ClientApp.frame());
        // The validator receives this mode and the panel instead of an inline lambda.
        dialog.addValidator(new NewMetStationValidator(this, setContentPanel));
        dialog.setVisible(true);
        int status = dialog.getReturnStatus();
        
        // look at return
        if (status != 1) {
            return metData;
        }

        String name = setContentPanel.getName();
        String description = setContentPanel.getDescription();
        List selectedStations = setContentPanel.getSelectedStations();
        List availableStations = setContentPanel.getAvailableStations();

        String fileName = RMAIO.userNameToFileName(name);
        File root = new File(ClientApp.Workspace().getWorkspacePath());
        File file = new File(root, MODELNAME);
        file = new File(file, "wq");
        String extension = ".met";
        // Normalizes the extension: .met is used as is, and a bare met would become .met.
        String suffix = extension.length() > 0 && extension.charAt(0) == '.' ? extension : "." + extension;
        file = new File(file, fileName + suffix);

        Identifier identifier = new Identifier(file.getAbsolutePath());
        identifier.setName(name);
        identifier.setClassName(hec.rss.wq.model.MetData.class.getName());
        identifier.setDescription(description);

        metData = (hec.rss.wq.model.MetData) ClientApp.Workspace().newManager(MODELNAME, hec.rss.wq.model.MetData.class.getName());
        if (metData == null) {
            return null;
        }

        Preferences prefs = Preferences.userNodeForPackage(WQMetStation.class);
        // A separate counter from the observed one, stored under WQMetStation's package node with
        // the key NextMetStationId.
        int id = prefs.getInt("NextMetStationId", 0);

        // Selected stations are active and available ones inactive; fewer fields are copied than
        // for observed stations, with no icon location, profile flag, stream station or stream
        // name.
        for (Station station: (List<Station>) selectedStations) {
            WQMetStation wqStation = new WQMetStation();
            wqStation.setId(id++);
            wqStation.setActive(true);
            wqStation.setName(station.getName());
            wqStation.setDescription(station.getDescription());
            wqStation.setGeometry((Geometry) station.getGeometry().clone());
            wqStation.setNearestMeridian(station.getNearestMeridian());
            wqStation.setLatitude(station.getLatitude());
            wqStation.setLongitude(station.getLongitude());
            wqStation.setReferenceElevation(station.getElevation());
            wqStation.setIsMetStation(station.isMetStation());
            wqStation.setIsObserved(station.isObservedStation());
            metData.getMetStationSet().getStations().add(wqStation);
        }
        for (Station station: (List<Station>) availableStations) {
            WQMetStation wqStation = new WQMetStation();
            wqStation.setActive(false);
            wqStation.setId(id++);
            wqStation.setName(station.getName());
            wqStation.setDescription(station.getDescription());
            wqStation.setGeometry((Geometry) station.getGeometry().clone());
            wqStation.setNearestMeridian(station.getNearestMeridian());
            wqStation.setLatitude(station.getLatitude());
            wqStation.setLongitude(station.getLongitude());
            wqStation.setReferenceElevation(station.getElevation());
            wqStation.setIsMetStation(station.isMetStation());
            wqStation.setIsObserved(station.isObservedStation());
            metData.getMetStationSet().getStations().add(wqStation);
        }
        // The counter is stored before the manager is saved, so ids are consumed even if saving
        // fails below.
        prefs.putInt("NextMetStationId", id);


        metData.setIdentifier(identifier);
        metData.setName(identifier.getName());
        metData.setDescription(identifier.getDescription());

        ClientWorkspace workspace = ClientApp.Workspace();
        if (workspace == null) {
            return null;
        }

        boolean is_inserted = ClientApp.Workspace().saveManagerAs(MODELNAME, metData, identifier);
        if (is_inserted == false) {
            String failure = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr").format(typeName);
            String failureTitle = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr.Title").getText();
            ClientApp.app().postError(failure, failureTitle);
            return null;
        }
        // Selecting the proxy makes it current through metDataSetComboActionPerformed, which also
        // redraws the map.
        _metData = metData;
        ManagerProxy proxy = _metData.getProxyList().getManager(_metData.getIdentifier());
        _metDataSetComboListModel.addElement(proxy);
        _metDataSetCombo.setSelectedItem(proxy);

        ClientApp.Workspace().saveWorkspace();
        
        return metData;
    }
    
    /**
     * Names of all managers of the type, skipping entries that are not Identifiers; a null id list
     * gives an empty list.
     */
    public List<String> getExistingNames(String managerType) {
        Vector list = ClientApp.Workspace().getManagerIDList(MODELNAME, managerType);
        List<Identifier> listOfIdentifiers = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof Identifier) {
                    Identifier id = (Identifier) item;
                    listOfIdentifiers.add(id);
                }
            }
        }
        return listOfIdentifiers.stream().map(NamedType::getName).collect(Collectors.toList());
    }
    
    /**
     * Case-insensitive name match across the type's managers; a null id list means no match.
     * Example: an existing Base makes both BASE and base report true.
     */
    public boolean hasManagerWithName(String name, String managerType) {
        boolean isAlreadyInWorkspace = false;
        Vector identifiers = ClientApp.Workspace().getManagerIDList(MODELNAME, managerType);

        if (identifiers != null) {
            for (Object item : identifiers) {
                Identifier i = (Identifier) item;
                if (name.equalsIgnoreCase(i.getName())) {
                    isAlreadyInWorkspace = true;
                    break;
                }
            }
        }
        return isAlreadyInWorkspace;
    }
    
    /**
     * Opens the editor on the current observed dataset, which may be null.
     */
    public ObservedStationSetDialog displayObservedDataSetEditor() {
        return displayObservedDataSetEditor(_observedDatasetManager);
    }

    public ObservedStationSetDialog displayObservedDataSetEditor(ObsDatasetManager manager) {
        return displayObservedDataSetEditor(manager, null);
    }

    public ObservedStationSetDialog displayObservedDataSetEditor(ObsDatasetManager manager,
            WQObsStation hilitedObservedStation) {
        // hilitedObservedStation is passed straight through and is null from the shorter
        // overloads.
        return _editorLaucher.displayObservedDataSetEditor(manager, hilitedObservedStation);
    }

    public MetStationSetDialog displayMetDataSetEditor() {
        // Opens the editor on the current met dataset, which may be null.
        return displayMetDataSetEditor(_metData);
    }

    @Override
    public MetStationSetDialog displayMetDataSetEditor(hec.rss.wq.model.MetData metData) {
        return _editorLaucher.displayMetDataSetEditor(metData);
    }
    
    @Override
    public ObsDatasetManager getSelectedObsDataSet() {
        return _observedDatasetManager;
    }
    

    /**
     * Uses the set chosen in the mass-injection combo, which may be null.
     */
    public MassInjectionEditor displayMassInjectionsEditor() {
       return _editorLaucher.displayMassInjectionEditor(_massInjectionSet);
    }

    @Override
    public MassInjectionEditor displayMassInjectionEditor(WQMassInjectionSite site) {
        // Same editor as displayMassInjectionsEditor, with a site passed as well.
        return _editorLaucher.displayMassInjectionEditor(_massInjectionSet, site);
    }
    

    /**
     * After a yes answer, deletes every observed dataset whose name equals this one exactly
     * (case-sensitive, unlike hasManagerWithName), then removes the matching combo entries.
     * Returns the deleted names, or an immutable empty list when declined.
     */
    List<String> obsDatasetDelete(Window parent, ObsDatasetManager manager) {
        // confirm delete
        MessageFormat mf = new MessageFormat("<html><body>Ok to delete Observed Dataset "
                + "<b>{0}</bold>?</b></body></html>");
        // MessageFormat puts the dataset name in place of {0} in the HTML prompt.
        int confirm = RMAIO.postYesNoMessage(parent, mf.format(new String[]{manager.getName()}),
                "Confirm Delete");
        if (confirm != JOptionPane.YES_OPTION) {
            return Collections.EMPTY_LIST;
        }

        ClientWorkspace workspace = ClientApp.Workspace();
        // Identifiers are collected by name rather than taken from the manager, so all datasets
        // with that exact name are deleted.
        Vector list = workspace.getManagerIDList(MODELNAME, ObsDatasetManager.class.getName());
        List<Identifier> identifiers = (List<Identifier>) list.stream()
                .filter(i -> ((Identifier) i).getName().equals(manager.getName()))
                .collect(Collectors.toList());

        List<Identifier> deletedIDs = new ArrayList<>();
        for (int i = 0; i < identifiers.size(); i++) {
            Identifier identifier = identifiers.get(i);
            // A failed delete is printed to stdout and skipped; the remaining identifiers are
            // still tried.
            boolean isSuccessful = workspace.deleteManager(MODELNAME, identifier, true);
            if (!isSuccessful) {
                System.out.println("Unable to delete specified Observed Dataset " + identifier.getPath());
            } else {
                deletedIDs.add(identifier);
            }
        }

        List<String> names = new ArrayList<>();
        List<ManagerProxy> proxies = new ArrayList<>();

        // For each deleted name, removes the combo proxies with that name; if the selected proxy
        // was among them, the selection moves to index 0 (the placeholder after fillManagerCombo)
        // or to -1 when the list is empty.
        for (Identifier ID : deletedIDs) {
            names.add(ID.getName());
            List<ManagerProxy> l = (List<ManagerProxy>) (List) _obsDataSetComboListModel.getList();
            for (ManagerProxy mp : l) {
                if (mp.getName().equals(ID.getName())) {
                    proxies.add(mp);
                }
            }
            boolean isActiveFile = false;
            for (ManagerProxy mp : proxies) {
                // Identity test against the model's selection records whether the open dataset is
                // being removed.
                if (mp == _obsDataSetComboListModel.getSelectedItem()) {
                    isActiveFile = true;
                }
                _obsDataSetComboListModel.removeElement(mp);
            }
            if (isActiveFile) {
                // Changing the index fires the combo handler, so _observedDatasetManager and the
                // map follow the new selection.
                int index = (_obsDataSetCombo.getItemCount() > 0) ? 0 : -1;
                _obsDataSetCombo.setSelectedIndex(index);
            }
        }

        return names;
    }
    
    /**
     * Same steps as obsDatasetDelete, applied to meteorological datasets and the met combo.
     */
    public List<String> metDatasetDelete(Window parent, hec.rss.wq.model.MetData metData) {
        // confirm delete
        MessageFormat mf = new MessageFormat("<html><body>Ok to delete Meteorological Dataset "
                + "<b>{0}</bold>?</b></body></html>");
        int confirm = RMAIO.postYesNoMessage(parent, mf.format(new String[]{metData.getName()}),
                "Confirm Delete");
        if (confirm != JOptionPane.YES_OPTION) {
            return Collections.EMPTY_LIST;
        }

        ClientWorkspace workspace = ClientApp.Workspace();
        Vector list = workspace.getManagerIDList(MODELNAME, hec.rss.wq.model.MetData.class.getName());
        // Exact, case-sensitive name match, so every met dataset sharing the name is deleted.
        List<Identifier> identifiers = (List<Identifier>) list.stream()
                .filter(i -> ((Identifier) i).getName().equals(metData.getName()))
                .collect(Collectors.toList());

        List<Identifier> deletedIDs = new ArrayList<>();
        for (int i = 0; i < identifiers.size(); i++) {
            Identifier identifier = identifiers.get(i);
            boolean isSuccessful = workspace.deleteManager(MODELNAME, identifier, true);
            if (!isSuccessful) {
                System.out.println("Unable to delete specified Meteorological Dataset " + identifier.getPath());
            } else {
                deletedIDs.add(identifier);
            }
        }

        List<String> names = new ArrayList<>();
        List<ManagerProxy> proxies = new ArrayList<>();

        for (Identifier ID : deletedIDs) {
            names.add(ID.getName());
            List<ManagerProxy> l = (List<ManagerProxy>) (List) _metDataSetComboListModel.getList();
            for (ManagerProxy mp : l) {
                if (mp.getName().equals(ID.getName())) {
                    proxies.add(mp);
                }
            }
            boolean isActiveFile = false;
            for (ManagerProxy mp : proxies) {
                if (mp == _metDataSetComboListModel.getSelectedItem()) {
                    isActiveFile = true;
                }
                _metDataSetComboListModel.removeElement(mp);
            }
            // Moving the selection fires metDataSetComboActionPerformed, so _metData is recomputed
            // from the new selection.
            if (isActiveFile) {
                int index = (_metDataSetCombo.getItemCount() > 0) ? 0 : -1;
                _metDataSetCombo.setSelectedIndex(index);
            }
        }

        return names;
    }
    

    /**
     * Prompts for a new name and description, creates the new .obs file through the remote file
     * manager, then has the workspace rename the manager onto it. Returns the renamed manager, or
     * null for null input, cancel or any failure.
     */
    ObsDatasetManager obsDataSetRename(Window parent,
            ObsDatasetManager selectedObsDataSet,
            String selectedName, String selectedDescription) {
        if (selectedObsDataSet == null) {
            return null;
        }
        // prompt for name and description
        NameDialog dlg;
        String title = WqMessages.getMessages("ObsData.Editor.Rename.Title").getText();
        // NameDialog is built from either a JFrame or a JDialog parent; a parent that is neither
        // fails the cast.
        if (parent instanceof JFrame) {
            dlg = new NameDialog((JFrame) parent, title, true, 2);
        } else {
            dlg = new NameDialog((JDialog) parent, title, true, 2);
        }
        dlg.setName(selectedName);
        dlg.setDescription(selectedDescription);
        dlg.setLocationRelativeTo(ClientApp.frame());
        // Existing observed-dataset names are handed to the dialog along with the prefilled name
        // and description.
        addExistingNames(dlg, ObsDatasetManager.class.getName());
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return null;
        }

        String newName = dlg.getName();
        String wqSubDir = MODELNAME + java.io.File.separator + "wq";
        // Identifier for the new name under rss/wq with the .obs extension; the file itself is not
        // created yet.
        Identifier newIdentifier = ClientApp.Workspace().getManagerIdentifier(wqSubDir, ObsDatasetManager.class.getName(), newName, ".obs");
        newIdentifier.setDescription(dlg.getDescription());

        // The description is applied to the manager before the file step, so it stays changed even
        // if the rename fails later.
        selectedObsDataSet.setDescription(dlg.getDescription());// at this point I have not created a file yet, so we can check if it exists
    	RmiFileManager rmiFileManager = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
        Identifier id;
		try {
			// newFile returns null when it cannot create the file; a RemoteException aborts the
			// rename.
			id = rmiFileManager.newFile( ClientApp.app().getUser(), newIdentifier);
		} catch (RemoteException e) {
            System.out.println("rename Observed Data: RemoteException " +e);
			e.printStackTrace();
			return null;
		}
        // Null result: an existing file at the target path stops the rename with one error;
        // otherwise a generic open failure is reported. Both return null.
        if (id == null) {
        	try {
				if( rmiFileManager.fileExists(newIdentifier.getPath())) {
					// file already exists  abort rename
					System.out.println("renameObservedData: found exising meterological data file " +newIdentifier.getPath()+ ". So stopped rename process");
					ClientApp.app().postError("Renaming of meteorological data failed.\n"
							+ "An existing meteorological data file named "+newIdentifier.getPath() +" was found."
							, "Rename Failed");
					return null;
				}
			} catch (RemoteException e) {
	            System.out.println("renameObservedData: RemoteException " +e);
				e.printStackTrace();
				return null;
			}
            System.out.println("renameObservedData: failed to open file " +newIdentifier.getPath());
            	ClientApp.app().postError("Renaming of meteorological data failed.\n"
            			+ "Failed to open file" +newIdentifier.getPath()
							, "Rename Failed");
            	return null;
    	}

        try {
            // The wait cursor covers the workspace rename; finally restores the default cursor on
            // every return path.
            _frame.setWaitCursor();

            // When renameManager returns false, the method returns null with no message.
            if (!ClientApp.Workspace().renameManager(MODELNAME, selectedObsDataSet, id)) {
                return null;
            }
            // The proxy is looked up under the new identifier and selected, which runs
            // obsDataSetComboActionPerformed.
            ManagerProxy proxy = ClientApp.Workspace().getManagerProxy(MODELNAME, id);
            _obsDataSetCombo.setSelectedItem(proxy);
            _obsDataSetCombo.repaint();
            return (ObsDatasetManager) proxy.getManager();
        } finally {
            _frame.setDefaultCursor();
        }
    }

    /**
     * Meteorological counterpart of obsDataSetRename, using .met files and the met combo.
     */
    public MetData metDataSetRename(Window parent,
            MetData selectedMetData,
            String selectedName, String selectedDescription) {
        if (selectedMetData == null) {
            return null;
        }
        // prompt for name and description
        NameDialog dlg;
        if (parent instanceof JFrame) {
            dlg = new NameDialog((JFrame) parent, "Rename Meteorological Dataset", true, 2);
        } else {
            dlg = new NameDialog((JDialog) parent, "Rename Meteorological Dataset", true, 2);
        }
        dlg.setName(selectedName);
        dlg.setDescription(selectedDescription);
        dlg.setLocationRelativeTo(ClientApp.frame());
        addExistingNames(dlg, hec.rss.wq.model.MetData.class.getName());
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return null;
        }

        String newName = dlg.getName();
        String wqSubDir = MODELNAME + java.io.File.separator + "wq";
        // Identifier for the new name under rss/wq with the .met extension.
        Identifier newIdentifier = ClientApp.Workspace().getManagerIdentifier(wqSubDir, MetData.class.getName(), newName, ".met");
        newIdentifier.setDescription(dlg.getDescription());

        selectedMetData.setDescription(dlg.getDescription());// at this point I have not created a file yet, so we can check if it exists
    	RmiFileManager rmiFileManager = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
        Identifier id;
		try {
			id = rmiFileManager.newFile( ClientApp.app().getUser(), newIdentifier);
		} catch (RemoteException e) {
            System.out.println("renameMeteoroligical Data: RemoteException " +e);
			e.printStackTrace();
			return null;
		}
        // Same handling as the observed rename: an existing file or an open failure each post an
        // error and return null.
        if (id == null) {
        	try {
				if( rmiFileManager.fileExists(newIdentifier.getPath())) {
					// file already exists  abort rename
					System.out.println("renameMeterologicalData: found exising meterological data file " +newIdentifier.getPath()+ ". So stopped rename process");
					ClientApp.app().postError("Renaming of meteorological data failed.\n"
							+ "An existing meteorological data file named "+newIdentifier.getPath() +" was found."
							, "Rename Failed");
					return null;
				}
			} catch (RemoteException e) {
	            System.out.println("renameMeterologicalData: RemoteException " +e);
				e.printStackTrace();
				return null;
			}
            System.out.println("renameMeterologicalData: failed to open file " +newIdentifier.getPath());
            	ClientApp.app().postError("Renaming of meteorological data failed.\n"
            			+ "Failed to open file" +newIdentifier.getPath()
							, "Rename Failed");
            	return null;
    	}

        try {
            _frame.setWaitCursor();

            // When renameManager returns false, the method returns null with no message.
            if (!ClientApp.Workspace().renameManager(MODELNAME, selectedMetData, id)) {
                return null;
            }
            ManagerProxy proxy = ClientApp.Workspace().getManagerProxy(MODELNAME, id);
            _metDataSetCombo.setSelectedItem(proxy);
            _metDataSetCombo.repaint();
            return (MetData) proxy.getManager();
        } finally {
            _frame.setDefaultCursor();
        }

    }

    /**
     * Copies the selected observed dataset under a new name: prompts, gets a file for the new
     * identifier, creates a new manager that saveManagerAs fills from the selected one, then
     * selects it. Returns null for null input, cancel or failure.
     */
    ObsDatasetManager obsDataSetSaveAs(Window parent,
            ObsDatasetManager selectedObsDataSet,
            String selectedName, String selectedDescription) {
        if (selectedObsDataSet != null) {
        	String title = WqMessages.getMessages("ObsData.Editor.SaveAs.Title").getText();
            NameDialog dlg;
            if (parent instanceof JFrame) {
                dlg = new NameDialog((JFrame) parent, title, true, 2);
            } else {
                dlg = new NameDialog((JDialog) parent, title, true, 2);
            }
            dlg.setName(selectedName);
            dlg.setDescription(selectedDescription);
            dlg.setLocationRelativeTo(ClientApp.frame());
            addExistingNames(dlg, ObsDatasetManager.class.getName());
            dlg.setVisible(true);
            if (dlg.isCanceled()) {
                return null;
            }

            try {
                ClientWorkspace workspace = ClientApp.Workspace();
                String description = dlg.getDescription();
                String newName = dlg.getName();

                // need new file name
                String wqSubDir = MODELNAME + java.io.File.separator + "wq";
                // getManagerIdentifier builds the rss/wq path for the new name with the .obs
                // extension.
                Identifier identifier = workspace.getManagerIdentifier(wqSubDir, ObsDatasetManager.class.getName(), newName, ".obs");
                // When createFile returns null, the same path is opened with openFile(..., false)
                // instead.
                Identifier id = workspace.createFile(new Identifier(identifier.getPath()));
                if (id == null) {
                    id = workspace.openFile(new Identifier(identifier.getPath()), false);
                }
                // Only the file handle is taken from the created or opened identifier; name and
                // description stay those of identifier.
                identifier.setFile(id.getFile());

                identifier.setDescription(description);
                // The lookup by the selected manager's index only checks that a proxy exists; a
                // missing proxy returns null.
                ManagerProxy selectedProxy = workspace.getManagerProxy(MODELNAME, ObsDatasetManager.class.getName(), selectedObsDataSet.getIndex());
                if (selectedProxy == null) {
                    System.out.println("saveAsNetwork: failed to find ManagerProxy for " + selectedObsDataSet.getName());
                    return null;
                }
                ObsDatasetManager newMgr = (ObsDatasetManager) workspace.newManager(MODELNAME, ObsDatasetManager.class.getName());
                if (newMgr == null) {
                    JOptionPane.showMessageDialog(parent, "Failed to create new Observed Dataset", "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
                newMgr.setIdentifier(identifier);
                newMgr.setName(identifier.getName());
                newMgr.setDescription(identifier.getDescription());

                // Here saveManagerAs gets a source and a target manager, unlike the
                // manager-and-identifier form used when creating.
                workspace.saveManagerAs(MODELNAME, selectedObsDataSet, newMgr);

                // Identity is set again after saveManagerAs and the copy is marked unmodified, so
                // the new manager ends with the chosen name, description and file whatever
                // saveManagerAs left on it.
                ManagerProxy proxy = workspace.getManagerProxy(MODELNAME, ObsDatasetManager.class.getName(), newMgr.getIndex());
                newMgr.setIdentifier(identifier);
                newMgr.setName(identifier.getName());
                newMgr.setDescription(identifier.getDescription());
                newMgr.setModified(false);
                // The new proxy is appended rather than inserted in sorted order; the next
                // fillManagerCombo sorts it.
                _obsDataSetComboListModel.addElement(proxy);
                _obsDataSetCombo.setSelectedItem(proxy);
                
                return newMgr;
            } finally {
                _frame.setDefaultCursor();
            }
        }
        return null;
    }
    
    /**
     * Meteorological counterpart of obsDataSetSaveAs, using .met files and the met combo.
     */
    public hec.rss.wq.model.MetData metDataSetSaveAs(Window parent,
            hec.rss.wq.model.MetData selectedMetData,
            String selectedName, String selectedDescription) {
        if (selectedMetData != null) {
            NameDialog dlg;
            if (parent instanceof JFrame) {
                dlg = new NameDialog((JFrame) parent, "Save As Meteorological Dataset", true, 2);
            } else {
                dlg = new NameDialog((JDialog) parent, "Save As Meteorological Dataset", true, 2);
            }
            dlg.setName(selectedName);
            dlg.setDescription(selectedDescription);
            dlg.setLocationRelativeTo(ClientApp.frame());
            addExistingNames(dlg, hec.rss.wq.model.MetData.class.getName());
            dlg.setVisible(true);
            if (dlg.isCanceled()) {
                return null;
            }

            try {
                ClientWorkspace workspace = ClientApp.Workspace();
                String description = dlg.getDescription();
                String newName = dlg.getName();

                // need new file name
                String wqSubDir = MODELNAME + java.io.File.separator + "wq";
                Identifier identifier = workspace.getManagerIdentifier(wqSubDir, hec.rss.wq.model.MetData.class.getName(), newName, ".met");
                // When createFile returns null, the existing path is opened instead.
                Identifier id = workspace.createFile(new Identifier(identifier.getPath()));
                if (id == null) {
                    id = workspace.openFile(new Identifier(identifier.getPath()), false);
                }
                identifier.setFile(id.getFile());

                identifier.setDescription(description);
                ManagerProxy selectedProxy = workspace.getManagerProxy(MODELNAME, hec.rss.wq.model.MetData.class.getName(), selectedMetData.getIndex());
                if (selectedProxy == null) {
                    System.out.println("saveAsNetwork: failed to find ManagerProxy for " + selectedMetData.getName());
                    return null;
                }
                hec.rss.wq.model.MetData newMgr = (hec.rss.wq.model.MetData) workspace.newManager(MODELNAME, hec.rss.wq.model.MetData.class.getName());
                if (newMgr == null) {
                    JOptionPane.showMessageDialog(parent, "Failed to create new Meterological Dataset", "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
                newMgr.setIdentifier(identifier);
                newMgr.setName(identifier.getName());
                newMgr.setDescription(identifier.getDescription());

                workspace.saveManagerAs(MODELNAME, selectedMetData, newMgr);

                ManagerProxy proxy = workspace.getManagerProxy(MODELNAME, hec.rss.wq.model.MetData.class.getName(), newMgr.getIndex());
                newMgr.setIdentifier(identifier);
                newMgr.setName(identifier.getName());
                newMgr.setDescription(identifier.getDescription());
                // Marked unmodified so the fresh copy does not count as having unsaved changes.
                newMgr.setModified(false);
                _metDataSetComboListModel.addElement(proxy);
                _metDataSetCombo.setSelectedItem(proxy);
                
                return newMgr;
            } finally {
                _frame.setDefaultCursor();
            }
        }
        return null;
    }
    
    /**
     * Opens the geometry editor on the current geometry, which may be null.
     */
    public GeometryEditor displayGeometryEditor() {
        return _editorLaucher.displayGeometryEditor(_geometry);
    }

    /**
     * Sets the current WQ geometry.
     *
     * @param geometry
     */
    public void setGeometry(WqGeometry geometry) {
        // Identity check: choosing the current geometry again does nothing, not even a save check.
        if (geometry != _geometry) {
            String typeName = WqMessages.getMessages("Geometry.Type").getText();
            // The base class checks the outgoing geometry for unsaved changes; a result of zero or
            // less keeps the current geometry and skips every step below.
            if(checkAndSaveManagerChanges(MODELNAME,
                    _geometry, WqGeometry.class.getName(), typeName, false) <=0 ) {
                return;
            }
            // The listener moves from the outgoing geometry to the incoming one, so only the
            // current geometry reports changes.
            if (_geometry != null) {
                _geometry.removeModifiableListener(_modifiableListener);
            }
            _geometry = geometry;
            if (_geometry != null) {
                // The network is looked up by the geometry's network id; an unknown id, like a
                // null geometry, leaves no network.
                int networkId = _geometry.getNetworkId();
                ManagerProxy proxy = ClientApp.Workspace().getManagerProxy(MODELNAME, RssSystem.class.getName(), networkId);
                if (proxy != null) {
                    // loadManager(null, null) loads the network manager from its proxy.
                    _network = (RssSystem) proxy.loadManager(null, null);
                } else {
                    _network = null;
                }
            } else {
                _network = null;
            }
            // The map list is rebuilt with the new geometry and network before the geometry combo
            // is updated.
            updateManagerMaps();
            if (_geometry != null) {
                // The modified flag is cleared on switching, then the listener is attached, so
                // only later edits report changes.
                _geometry.setModified(false);
                // Keeps the combo in step when setGeometry is called from code rather than from
                // the combo.
                updateMgrField(_geometry, _geometryCombo, _geometry.isModified());
                _geometry.addModifiableListener(_modifiableListener);
                // The cells map object is rebuilt for each non-null geometry.
                _wqCells = new ReachCellsMapObject(_geometry);
            }
        }
    }
    
    public WqGeometry getGeometry() {
        return _geometry;
    }
    
     /**
     * Sets the Mass Injection Site Set
     *
     * @param miSet
     */
    public void setMassInjectionSet( MassInjectionSetManager miSet) {
        // Follows setGeometry's steps for the mass-injection set: save check on the outgoing set,
        // listener moved, glyph told, maps rebuilt, flag cleared.
        if (miSet != _massInjectionSet) {
            String typeName = WqMessages.getMessages("MI.Type").getText();
            // A result of zero or less from the save check keeps the current set.
            if(checkAndSaveManagerChanges(MODELNAME,
                    _massInjectionSet, MassInjectionSetManager.class.getName(), typeName) <=0 ) {
                return;
            }
            if (_massInjectionSet != null) {
                _massInjectionSet.removeModifiableListener(_modifiableListener);
            }
            _massInjectionSet = miSet;
            // The glyph is told the new set at once; addManagerMaps repeats this later through
            // updateMassInjectionGlyph after the map panel's managers are reset.
            MassInjectionManagerGlyph glyph = (MassInjectionManagerGlyph) _frame.getMapPanel().findGlyphOfClass(MassInjectionManagerGlyph.class.getName());
            if (glyph != null) {
                glyph.setSelectedMassInjectionSetManager(_massInjectionSet);
            }
            updateManagerMaps();
            if (_massInjectionSet != null) {
                _massInjectionSet.setModified(false);
                updateMgrField( _massInjectionSet, _massInjectCombo, _massInjectionSet.isModified());
                _massInjectionSet.addModifiableListener(_modifiableListener);

            }
        }
    }
    
    /**
     * Lets the user pick a geometry and makes it current. On cancel, openManager returns the
     * current geometry, so setGeometry sees the same object and does nothing.
     */
    public WqGeometry geometryOpen() {
        String typeName = WqMessages.getMessages("Geometry.Type").getText();
        String title = WqMessages.getMessages("Geometry.Title.Open").getText();

        WqGeometry geometry = (WqGeometry) openManager(_geometry,
                WqGeometry.class.getName(), typeName, title, ".geometry");
        setGeometry(geometry);
        return geometry;
        
    }
    
    /**
     * Deletes the managers picked in a multi-select chooser and returns the identifiers deleted.
     * The name filter accepts names of at least two characters whose first character is #, _, a
     * letter or a digit and whose second is not a colon.
     */
    public List<Identifier> deleteManager(Window window, String className, String displayName,
            String extension, String title) {
    	ManagerChooser chooser = new ManagerChooser(window, true, 2, 1L);
    	chooser.setMultipleSelectionsAllowed(true);
    	chooser.setTitle(title);
    	String filter = "^[#_a-zA-Z0-9][^:].*";
    	chooser.setNameFilter(filter);
    	chooser.setManagerType(MODELNAME,
    			className, displayName, extension);
    	chooser.setVisible(true);
    	// Cancel, or confirming with nothing selected, gives an immutable empty list.
    	if (!chooser.ok()) {
    		return Collections.emptyList();
    	}
    	Vector identifiers = chooser.getIdentifierList();
    	int cnt = identifiers.size();
    	if (cnt == 0) {
    		System.out.println("No " +displayName+ " selected to delete");
    		return Collections.emptyList();
    	}
        List<Identifier> deleteIdList = new ArrayList<>();
        
    	for (int i = 0; i < cnt; i++) {
    		Identifier identifier = (Identifier) identifiers.get(i);
    		boolean isSuccessful = ClientApp.Workspace().deleteManager(MODELNAME, identifier, true);
    		if (!isSuccessful) {
    			System.out.println("Unable to delete specified " +displayName+ " " + identifier.getPath());
    			// Stops at the first failure and returns only the identifiers deleted before it;
    			// later selections are not tried.
    			return deleteIdList;
    		}
                deleteIdList.add(identifier);
    	}

        return deleteIdList;
    }
    
    /**
     * These editors get no manager from this mode; WaterQualityEditors decides what they show.
     */
    public InitialConditionsEditor displayInitialConditionsEditor() {
        return _editorLaucher.displayInitialConditionsEditor();
    }
    
    public BoundaryConditionEditorDialog displayBoundaryConditionEditor() {
        return _editorLaucher.displayBoundaryConditionEditor();
    }
    
    public DispersionCoefEditor displayDispersionCoeffEditor() {
        return _editorLaucher.displayDispersionCoeffEditor();
    }
    
    @Override
    public void modeClosing() {
        // Editors are reset before the base class closes the mode.
        _editorLaucher.resetEditors();
        super.modeClosing();
    }

    /**
     * Resets the editor instances only; selections and maps are left as they are.
     */
    public void refreshMode() {
        _editorLaucher.resetEditors();
    }

    // updating workspace
    /**
     * updateWorkspace method updates base class managers list and calls
     * updateManagerMaps method
     */
    @Override
    public void updateWorkspace() {
        // The base class refreshes its manager lists first, then the map is rebuilt from the
        // current fields.
        super.updateWorkspace();
        updateManagerMaps();
    }

    /**
     * The current observed dataset follows the combo; the placeholder or an empty selection gives
     * null, which drops it from the map.
     */
    private void obsDataSetComboActionPerformed() {
        // Cleared first, so the field stays null if resolving the selection throws.
        _observedDatasetManager = null;
        _observedDatasetManager = (ObsDatasetManager) mgrComboActionPerformed(_obsDataSetCombo);
        updateManagerMaps();
    }

    /**
     * Same pattern as the observed combo: the placeholder gives a null _metData, which drops it
     * from the map.
     */
    private void metDataSetComboActionPerformed() {
        _metData = null;
        _metData = (MetData) mgrComboActionPerformed(_metDataSetCombo);
        updateManagerMaps();
    }

    /**
     * Goes through setGeometry so the save check, listener move and network lookup apply; the
     * extra updateManagerMaps also redraws when setGeometry returned early.
     */
    private void geometryComboActionPerformed() {
        setGeometry((WqGeometry) mgrComboActionPerformed(_geometryCombo));
        updateManagerMaps();
    }
    
    /**
     * Only repaints afterwards, because the set is not in the map list; setMassInjectionSet
     * rebuilds the maps itself when the set actually changes.
     */
    private void massInjectionSetComboActionPerformed() {
        setMassInjectionSet( (MassInjectionSetManager) mgrComboActionPerformed(_massInjectCombo));
        _frame.getMapPanel().paintMap();
    }

    /**
     * Resolves a combo selection to a manager: null for no selection or the placeholder, the
     * proxy's loaded manager if there is one, otherwise the manager the workspace opens, which may
     * be null.
     */
    private static Manager mgrComboActionPerformed(RmaJComboBox<ManagerProxy> combo) {
        ManagerProxy proxy = (ManagerProxy) combo.getSelectedItem();
        // The == test works because fillManagerCombo inserts this exact placeholder instance.
        if (proxy == null || proxy == _noManagerProxy) {
            return null;
        }
        // ensure that manager is open
        Manager manager = proxy.getManager();
        if (manager == null) {
            ClientWorkspace workspace = ClientApp.Workspace();
            manager = workspace.openManager(MODELNAME, proxy.getId());
        }
        return manager;
    }

    /**
     * Rebuilds all workspace-dependent state: clears the current managers, reopens the stream
     * alignment and mass-injection manager, closes the met station dialog and refills every combo.
     * Returns early with no workspace, or when the alignment cannot be opened, and the combos then
     * keep their previous models.
     */
    @Override
    public void resetWorkspace() {
        super.resetWorkspace();
        _networkFld.setEditable(false);

        ClientWorkspace workspace = ClientApp.Workspace();
        if (workspace == null) {
            return;
        }

        // Fields are set directly rather than through setGeometry, so no save prompt is shown and
        // no listener is moved.
        _network = null;
        updateMgrField(_network, _networkFld, false);
        _geometry = null;
        _wqCells = null;
        _alignment = null;
        if (!openStreamAlignment(false)) {
            return;
        }

        // Cleared before reopening, so a failed open of a registered manager leaves null rather
        // than the previous workspace's manager.
        _massInjectionMgr = null;
        openMassInjectionManager();

        // An open met station dialog is hidden, disposed and dropped before the met combo is
        // refilled.
        if (_metStationSetDialog != null) {
            _metStationSetDialog.setVisible(false);
            _metStationSetDialog.dispose();
            _metStationSetDialog = null;
        }
        _metData = null;
        // Each returned model is kept because the new, delete and save-as helpers add to and
        // remove from these models directly.
        _metDataSetComboListModel = fillManagerCombo(hec.rss.wq.model.MetData.class.getName(), _metDataSetCombo);
        
        _geometryComboListModel = fillManagerCombo(WqGeometry.class.getName(), _geometryCombo);

        _observedDatasetManager = null;
        _obsDataSetComboListModel = fillManagerCombo(ObsDatasetManager.class.getName(), _obsDataSetCombo);
        if (_massInjectionSet != null) {
            _massInjectionSet.removeModifiableListener(_modifiableListener);
        }
        _massInjectionSet = null;
        _massInjectComboListModel = fillManagerCombo(MassInjectionSetManager.class.getName(), _massInjectCombo);

        super.resetWorkspace();

        updateManagerMaps();
        // The editors get the new workspace last, after the maps are rebuilt.
        _editorLaucher.setWorkspace(workspace);
    }

    /**
     * Loads the workspace proxies of a class, sorts them by name and puts _noManagerProxy at index
     * 0. Example: proxies C, A and B give [placeholder, A, B, C].
     */
    private static RmaListModel<ManagerProxy> fillManagerCombo(String className, RmaJComboBox<ManagerProxy> combo) {
        ClientWorkspace workspace = ClientApp.Workspace();
        Vector<ManagerProxy> list = workspace.getManagerProxyList(MODELNAME, className);
        list.sort(Comparator.comparing(ManagerProxy::getName));
        RmaListModel<ManagerProxy> model = new RmaListModel(false, list);
        model.add(0, _noManagerProxy);
        combo.setModel(model);
        return model;
    }

    @Override
    public void updateManagerMaps() {
        // Does nothing while another mode is current, so changes made in the background do not
        // redraw that mode's map.
        if (_frame.getCurrentMode() != this) {
            return;
        }
        // With a network, the network item and the lock button are selected and enabled; without
        // one they are disabled but keep their selected state.
        if (_network != null) {
            updateMgrField(_network, _networkFld, _network.isModified());
            _editConfigMenuItem.setSelected(true);
            _editConfigMenuItem.setEnabled(true);
        } else {
            updateMgrField(_network, _networkFld, false);
            _editConfigMenuItem.setEnabled(false);
        }

        addManagerMaps();
        _frame.getMapPanel().paintMap();
    }

    /**
     * Map list order is alignment, network, geometry, met data, observed data, then the
     * mass-injection manager; null fields are skipped. The selected mass-injection set is not in
     * the list and reaches the map only through its glyph.
     */
    public void addManagerMaps() {
        Vector maps = new Vector<>();
        if (_alignment != null) {
            maps.addElement(_alignment);
        }
        if (_network != null) {
            maps.addElement(_network);
        }
        if (_geometry != null) {
            maps.addElement(_geometry);
        }
        if (_metData != null) {
            maps.addElement(_metData);
        }
        if (_observedDatasetManager != null) {
            maps.addElement(_observedDatasetManager);
        }
        if (_massInjectionMgr != null) {
            maps.addElement(_massInjectionMgr);
        }
        _frame.getMapPanel().resetManagerMaps(maps);
        // Reapplies the toolbar's glyph state to the map after its managers were reset.
        _frame.setGlyphStateFromToolbar();

        // Deferred to a later pass of the event queue, after this method and the caller's paint
        // request have returned.
        EventQueue.invokeLater(() ->{ 
            updateMassInjectionGlyph();
        });
    }
        
    /**
     * Does nothing when the map panel has no MassInjectionManagerGlyph.
     */
    private void updateMassInjectionGlyph() {
        MassInjectionManagerGlyph mpGlyph = (MassInjectionManagerGlyph) _frame.getMapPanel().findGlyphOfClass(MassInjectionManagerGlyph.class.getName());
        if (mpGlyph != null) {
            mpGlyph.setSelectedMassInjectionSetManager(_massInjectionSet);
        }
    } 
    
    /**
     * Create a new manager in the model directory.
     *
     * @param className Class name of the new manager.
     * @param title The dialog's window title.
     */
    protected Manager createNewManager(Manager currentManager, String className,
            String typeName, String title, String filterExt) {
        // Short form: no subdirectory, no accessory panel and the frame as parent, so the file
        // goes directly under rss.
        return createNewManager(currentManager, className, typeName, title, filterExt, "", null, _frame);
        
    }

    /**
     * Asks to save the current manager, lets the user name a new one in a chooser, creates and
     * saves it under rss/<subdirectory>, then unloads the previous manager. Every cancel or
     * failure returns currentManager unchanged, so callers can compare the result with what they
     * passed in.
     */
    protected Manager createNewManager(Manager currentManager, final String className, 
            String typeName, String title, String filterExt, String subdirectory,
            RmaValidComponent accessory, Window parent) {
        
        // A result of zero or less from the save check keeps the current manager without showing
        // the chooser.
        if(checkAndSaveManagerChanges(MODELNAME,
                currentManager, className, typeName) <=0 ) {
                    return currentManager;
        }
        // open panel to get name and descripion
        ManagerChooser chooser = new ManagerChooser(parent, true, 3, 1L) {
            // The accessory panel, when present, must validate before super.ok() is consulted; the
            // same override also runs at the chooser.ok() check below, so an invalid accessory
            // stops creation there too.
            @Override
            public boolean ok() {
                if (accessory != null && !accessory.validateComponent()) {
                    return false;
                }
                return super.ok();
            }
        };
        if (accessory != null) {
            chooser.setAccessoryPanel((javax.swing.JPanel) accessory);
        }
        // Same name rule as deleteManager, with a FilenameDocument on the name field.
        chooser.setNameFilter("^[#_a-zA-Z0-9][^:].*");
        chooser.setNameDocument(new FilenameDocument());
        chooser.setTitle(title);
        chooser.setManagerType(MODELNAME,
                className, typeName, filterExt);
        chooser.pack();
        chooser.setVisible(true);
        if (!chooser.ok()) {
            return currentManager;
        }
        Identifier selectedId = chooser.getIdentifier();
        if (selectedId == null) {
            return currentManager;
        }

        // add extension if missing
        String fileName = selectedId.getName().trim();
        // The trimmed name is converted for the file name and also used as the identifier's name.
        String gwName = RMAIO.userNameToFileName(fileName);
        File rootDir = new File(ClientApp.Workspace().getWorkspacePath());
        File modelDir = new File(rootDir, MODELNAME);
        if (subdirectory != null && !subdirectory.isEmpty()) {
            modelDir = new File(modelDir, subdirectory);
        }
        // Example: subdirectory wq and filterExt geometry give <workspace>/rss/wq/<converted
        // name>.geometry; .geometry is used as is, and an empty filterExt yields a bare dot.
        File file = new File(modelDir, gwName +
                (filterExt.length() > 0 && filterExt.charAt(0) == '.' ? filterExt : "." + filterExt));
        Identifier identifier = new Identifier(file.getAbsolutePath());
        identifier.setName(fileName);
        identifier.setClassName(className);
        identifier.setDescription(selectedId.getDescription());

        Manager newManager = ClientApp.Workspace().newManager(MODELNAME, className);
        if (newManager == null) {
            return currentManager;
        }
        newManager.setIdentifier(identifier);
        // The manager's name comes from the chooser identifier as entered, while the file
        // identifier holds the trimmed name.
        newManager.setName(selectedId.getName());
        newManager.setDescription(selectedId.getDescription());
        ClientWorkspace workspace = ClientApp.Workspace();
        if (workspace == null) {
            return currentManager;
        }
        boolean is_inserted = ClientApp.Workspace().saveManagerAs(MODELNAME, newManager, identifier);
        
        // A failed save posts a localized error naming the type and keeps the current manager
        // loaded.
        if (is_inserted == false) {
            String failure = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr").format(typeName);      
            String failureTitle = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr.Title").getText();
            ClientApp.app().postError(failure, failureTitle);
            return currentManager;
        }

        // unload the previously current manager
        if (currentManager != null) {
            // The outgoing manager is unloaded through RSS.Workspace() only after the new one has
            // been saved.
            RSS.Workspace().unloadManager(MODELNAME, currentManager.getIdentifier());
        }

        return newManager;
    }

    /**
     * Open a manager chosen by the user.
     *
     * @param className Class name of the manager.
     * @param displayName The manager's type name.
     * @param title The dialog's window title.
     * @param defaultFilter Default chooser filter.
     */
    protected Manager openManager(Manager currentManager,
            String className,
            String displayName, String title,
            String defaultFilter) {
        
        if(checkAndSaveManagerChanges(MODELNAME,
                currentManager, className, displayName) <=0 ) {
                   return currentManager;
        }
        
        // The wait cursor and updateMenus are handled in finally, so they run on every return
        // path.
        _frame.setWaitCursor();
        try {
            // prompt for manager identifier
            ManagerChooser chooser = new ManagerChooser(_frame, true, 4, 1L);
            chooser.setTitle(title);
            chooser.setManagerType(MODELNAME,
                    className, displayName, defaultFilter);
            chooser.setVisible(true);
            if (!chooser.ok()) {
                return currentManager;
            }

            Identifier identifier = chooser.getIdentifier();
            if (identifier == null) {
                return currentManager;
            }

            // Delegates to openManager(Identifier, String), which posts the error; a null result
            // falls through to return currentManager.
            Manager manager = openManager(identifier, displayName);
            if (manager != null) {
                return manager;
            }
        } finally {
            _frame.setDefaultCursor();
            updateMenus();
        }
        return currentManager;
    }

    /**
     * Opens through the workspace and posts a localized error naming the type when that returns
     * null.
     */
    public  Manager openManager(Identifier identifier, String typeName){
        Manager manager = ClientApp.Workspace().openManager(MODELNAME, identifier);
        if (manager == null) {
               String  msg = WqMessages.getMessages("WqModule.Msg.FailedOpenMgr").format(typeName);
               String title = WqMessages.getMessages("WqModule.Msg.FailedOpenMgr.Title").getText();
               ClientApp.app().postError(msg, title);
            return null;
        }
        return manager;
    }
    
    /**
     * Hook called after every openManager chooser; empty here.
     */
    protected void updateMenus() {
    }
    
    // stream alignment
    /**
     * openStreamAlignment method opens the workspace StreamAlignment. When none
     * exists a new one is created, reading an existing stream.align file from
     * the server if one is found.
     *
     * @param psss
     */
    protected boolean openStreamAlignment(boolean psss) {
        // Returns false with no workspace or when a registered alignment cannot be opened;
        // creating a new alignment does not fail here.
        ClientWorkspace workspace = ClientApp.Workspace();
        if (workspace == null) {
            return false;
        }

        Vector list = workspace.getManagerIDList(StreamAlignment.class.getName());
        // No alignment is registered: a new manager with path stream.align is created, filled from
        // a stream.align file at the workspace root if the server opens one, and saved either way.
        if (list.size() <= 0) {
            // no stream alignment exists, create an new stream.align manager
            _alignment = (StreamAlignment) workspace.newManager(StreamAlignment.class.getName());
            Identifier identifier = _alignment.getIdentifier();
            identifier.setPath("stream.align");
            RmiFileManager remoteFileMgr =
                    (RmiFileManager) ClientApp.app().getFileManager().getRemote();
            // The absolute path for the server call is built with a slash, separate from the
            // relative path stored on the identifier.
            Identifier fileIdentifier = new Identifier(
                    ClientApp.Workspace().getWorkspacePath() + "/" + "stream.align");
            Identifier id = null;
            try {
                // A null id means the server opened no file, and the new alignment stays empty; a
                // RemoteException is printed and also leaves it empty.
                id = remoteFileMgr.openFile(ClientApp.app().getUser(), fileIdentifier);
                if (id != null) {
                    System.out.println("openStreamAlignment:found existing stream.align file.");
                    _alignment.readFile(id);
                    // The identifier takes its name and description from the file just read.
                    identifier.setName(_alignment.getName());
                    identifier.setDescription(_alignment.getDescription());
                }
            } catch (RemoteException e) {
                System.out.println("openStreamAlignment: Exception opening stream.align file. RemoteException " + e);
            }
            workspace.saveManager(_alignment);
        } else {
            // set the stream alignment manager
            Identifier id = (Identifier) list.elementAt(0);
            // Only the first registered alignment is used; a null first entry leaves _alignment
            // unchanged and still returns true.
            if (id != null) {
                _alignment = (StreamAlignment) workspace.openManager(id);
                if (_alignment == null) {
                    String error = WqMessages.getMessages("WqModule.Msg.FailedOpenAlignment").getText();
                    ClientApp.app().postMessage(error, "", JOptionPane.DEFAULT_OPTION);
                    return false;
                }
            }
        }
        return true;
    }

    public ParameterSetEditor displayWqParameterEditor() {
        return _editorLaucher.displayWqParameterEditor();
    }

    public ConstituentSetEditor displayWqConstituentsEditor() {
        return _editorLaucher.displayWqConstituentsEditor();
    }

    /**
     * After a yes answer, deletes only this manager's own identifier; returns a list holding it on
     * success, otherwise an empty list.
     */
    List<Identifier> constituentSetDelete(HecClientFrame parent, ConstituentSetManager manager) {
        List<Identifier> deletedList = new ArrayList<>();
        int confirm = JOptionPane.showConfirmDialog(parent, 
                WqMessages.getMessages("Constituent.Delete").format(manager.getName()),
                WqMessages.getMessages("Constituent.Delete.Title").getText(), 
                JOptionPane.YES_NO_OPTION);
        if (confirm != JOptionPane.YES_OPTION) {
            return deletedList;
        }
        Identifier identifier = manager.getIdentifier();
        boolean isSuccessful = ClientApp.Workspace().deleteManager(MODELNAME, identifier, true);
        if (isSuccessful == true) {
            deletedList.add(identifier);
        }

        return deletedList;
    }
    
    /**
     * Vector implements List, so this cast only fixes the element type; every entry is taken to be
     * an Identifier.
     */
    public static void addExistingNames(NameDialog namedlg, String className) {
        java.util.Vector list = ClientApp.Workspace().getManagerIDList(MODELNAME, className);
        namedlg.setExistingNames(((java.util.List<Identifier>) list).stream()
                .map(i -> i.getName())
                .collect(Collectors.toList()));
    }

    /**
     * Saves pending edits before prompting so the renamed manager keeps them; the dialog is
     * prefilled from the constituent set, and a manager without a set returns null without
     * prompting.
     */
    ConstituentSetManager constituentSetRename(HecClientFrame parent, ConstituentSetManager manager) {
        ConstituentSetManager _constituentManager = null;
        if (manager == null) {
            return _constituentManager;
        }

        if (manager.isModified()) {
            ClientApp.Workspace().saveManager(MODELNAME, manager);
        }

        NameDialog dlg = new NameDialog(parent,
                WqMessages.getMessages("Constituent.Rename.Title").getText(),
                true, 2);
        addExistingNames(dlg, ConstituentSetManager.class.getName());

        ConstituentSet cs = null;
        if (manager != null) {
            cs = manager.getSet();
        }

        if (cs != null) {
            dlg.setName(cs.getName());
            dlg.setDescription(cs.getDescription());
            dlg.setVisible(true);
            if (dlg.isCanceled()) {
                return _constituentManager;
            }
            // The file and workspace steps are done by the static overload.
            _constituentManager = constituentSetRename(manager, dlg.getName(), dlg.getDescription());
        }
        return _constituentManager;
    }

    /**
     * Creates the new file at the path from getManagerPath, then renames the manager onto it;
     * returns the manager on success and null on any failure.
     */
    private static ConstituentSetManager constituentSetRename(ConstituentSetManager manager, String name, String description) {
        ConstituentSetManager _constituentManager = null;
        
        Identifier newIdentifier = ClientApp.Workspace().getManagerIdentifier(MODELNAME, ConstituentSetManager.class.getName(), name, ".constituentSet");
        
        newIdentifier.setDescription(description);
        // Replaces the path from getManagerIdentifier with getManagerPath's absolute
        // rss/wq/<converted name>.constituentSet path.
        newIdentifier.setPath(getManagerPath(name, "wq/", ".constituentSet"));

        RmiFileManager rmiFileManager = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
        Identifier id;
        try {
            // A null id reports an existing file as a name clash and anything else as an open
            // failure, each returning null; a RemoteException is logged as a warning.
            id = rmiFileManager.newFile(ClientApp.app().getUser(), newIdentifier);
            if (id == null) {
                if (rmiFileManager.fileExists(newIdentifier.getPath())) {
                    String msg = WqMessages.getMessages("Constituent.Rename.Exists").format(newIdentifier.getPath());
                    ClientApp.app().postError(msg, WqMessages.getMessages("Constituent.Rename.Error.Title").getText());
                    return _constituentManager;
                }
                String msg = WqMessages.getMessages("Constituent.Rename.Open").format(newIdentifier.getPath());
                ClientApp.app().postError(msg, WqMessages.getMessages("Constituent.Rename.Error.Title").getText());
                return _constituentManager;
            }
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "rename: RemoteException ", e);
            return _constituentManager;
        }

        // The manager's name is taken from the created file's identifier before renameManager
        // runs.
        manager.setName(id.getName());
        manager.setDescription(description);
        if (ClientApp.Workspace().renameManager(MODELNAME, manager, id)) {
            _constituentManager = manager;
        }
        return _constituentManager;
    }

    /**
     * Saves pending edits, prompts for a name, then copies the constituent set into a new manager
     * stored at rss/wq/<converted name>.constituentSet. Returns the new manager, or null on
     * cancel, an empty name or failure.
     */
    ConstituentSetManager constituentSetSaveAs(Frame parent, ConstituentSetManager manager) {
        ConstituentSetManager constituentManager = null;

        if (manager != null) {
           if (manager.isModified()) {
                ClientApp.Workspace().saveManager(MODELNAME, manager);
            }

            String title = WqMessages.getMessages("Constituent.SaveAs.Title").format(manager.getName());
            NameDialog dlg = new NameDialog(parent, title, true, 2);
            dlg.setName(manager.getName());
            dlg.setDescription(manager.getDescription());
            dlg.setLocationRelativeTo(ClientApp.frame());
            addExistingNames(dlg, ConstituentSetManager.class.getName());

            dlg.setVisible(true);
            if (dlg.isCanceled()) {
                return constituentManager;
            }

            ClientWorkspace workspace = ClientApp.Workspace();

            String description = dlg.getDescription();
            String newName = dlg.getName();
            // Only a zero-length name is refused here; a name made only of spaces passes this
            // check.
            if(newName.length() == 0) {
                JOptionPane.showMessageDialog(parent, WqMessages.getMessages("Constituent.SaveAs.InvalidName").getText());
                return constituentManager;
            }
            Identifier identifier = workspace.getManagerIdentifier(MODELNAME, ConstituentSetManager.class.getName(), newName, ".constituentSet");
            // Path overridden exactly as in the rename, so both end under rss/wq.
            identifier.setPath(getManagerPath(newName, "wq/", ".constituentSet"));

            // When createFile returns null, the path is opened instead.
            Identifier id = workspace.createFile(new Identifier(identifier.getPath()));
            if (id == null) {
                id = workspace.openFile(new Identifier(identifier.getPath()), false);
            }
            identifier.setFile(id.getFile());

            identifier.setDescription(description);
            // The lookup by index only checks that the source manager has a proxy; a missing one
            // is logged and returns null.
            ManagerProxy selectedProxy = workspace.getManagerProxy(MODELNAME, ConstituentSetManager.class.getName(), manager.getIndex());
            if (selectedProxy == null) {
                logger.log(Level.WARNING, "saveAs: failed to find ManagerProxy for {0}", manager.getName());
                return constituentManager;
            }
            ConstituentSetManager newMgr = (ConstituentSetManager) workspace.newManager(MODELNAME, ConstituentSetManager.class.getName());
            
            if (newMgr == null) {
                JOptionPane.showMessageDialog(parent, "Failed to create new Constituent Set", "Error", JOptionPane.ERROR_MESSAGE);
                return constituentManager;
            }
            
            int index = newMgr.getIndex(); // keep the new manager's index across saveManagerAs
            newMgr.setIdentifier(identifier);
            newMgr.setName(identifier.getName());
            newMgr.setDescription(identifier.getDescription());
            workspace.saveManagerAs(MODELNAME, manager, newMgr);
            
            newMgr.setIndex(index);
            newMgr.setIdentifier(identifier);
            newMgr.setName(identifier.getName());
            newMgr.setDescription(identifier.getDescription());
            // A second explicit save writes the new manager after its identity was restored; a
            // failure is only logged, and the new manager is still returned.
            if (!workspace.saveManager(MODELNAME, newMgr)) {            
                logger.log(Level.WARNING,"saveAs: Failed to save new Constituent Set:{0}", newMgr.getName());                
            }
            // The workspace is saved so the new set's registration is kept.
            workspace.saveWorkspace();
            constituentManager = newMgr;
        }
        return constituentManager;
    }

    ConstituentSetManager constituentSetNew(Frame frame) {
        NameDialog dlg = new NameDialog(frame,
                WqMessages.getMessages("Constituent.New.Title").getText(),
                true, 2);
        // Existing constituent-set names are given to the dialog before it is shown.
        List<String> names = getExistingNames(ConstituentSetManager.class.getName());
        dlg.setExistingNames(names);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return null;
        }
        return constituentSetNew(dlg.getName(), dlg.getDescription());
    }

    private ConstituentSetManager constituentSetNew(String name, String description) {
        // Case-insensitive duplicate check; a clash returns null without a message.
        if (hasManagerWithName(name, ConstituentSetManager.class.getName())) {
            return null;
        }

        ClientWorkspace workspace = ClientApp.Workspace();
        ConstituentSetManager manager;
        manager = (ConstituentSetManager) workspace.newManager(MODELNAME, ConstituentSetManager.class.getName());
        // The new set carries the name and description; the identifier then takes the manager's
        // name after setSet.
        ConstituentSet cs = new WQConstituentSet(name, description);
        manager.setSet(cs);

        Identifier identifier = manager.getIdentifier();
        identifier.setName(manager.getName());
        identifier.setDescription(cs.getDescription());
        // Path is rss/wq/<converted name>.constituentSet, made absolute against the workspace.
        identifier.setPath(getManagerPath(manager.getName(), "wq/", ".constituentSet"));
        boolean is_inserted = ClientApp.Workspace().saveManagerAs(MODELNAME, manager, identifier);
        if (is_inserted == false) {
            String typeName = WqMessages.getMessages("Constituent.Type").getText();
            String failure = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr").format(typeName);
            String failureTitle = WqMessages.getMessages("WqModule.Msg.FailedCreateMgr.Title").getText();
            ClientApp.app().postError(failure, failureTitle);
            return null;
        }
        return manager;
    }
                
    /**
     * Builds an absolute path from a user name, a folder under rss and a suffix passed as the
     * third argument. Example: ("Base", "wq/", ".constituentSet") gives
     * <workspace>/rss/wq/<converted Base>.constituentSet.
     */
    public static String getManagerPath(String userName, String submodelPath, String className) {
        String fileName = RMAIO.userNameToFileName(userName);
        String path = submodelPath.concat(fileName).concat(className);
        path = RMAIO.concatPath(MODELNAME, path);
        return ClientApp.Workspace().makeAbsolutePath(path);
    }

    /**
     * Displays the AlternativeEditor.
     *
     * @return AlternativeEditor.
     */
    public AlternativeEditor displayAlternativeEditor() {
        return displayAlternativeEditor(null);
    }

    /**
     * Displays the AlternativeEditor with the given alternative selected.
     *
     * @param alt The rssAlt object.
     * @return AlternativeEditor
     */
    public AlternativeEditor displayAlternativeEditor(RssAlt alt) {
        // Needs at least one network manager; otherwise it warns and returns null. The editor is
        // created once and reused, and is refilled from the workspace on each call.
        ClientWorkspace workspace = ClientApp.Workspace();
        Vector list = workspace.getManagerIDList(MODELNAME, RssSystem.class.getName());
        if (list.size() <= 0) {
            String text = WqMessages.getMessages("WqModule.Msg.CreateNetwork").getText();
            String title = WqMessages.getMessages("WqModule.Msg.CreateNetwork.Title").getText();
            ClientApp.app().postWarning(text, title);
            return null;
        }
        try {
            _frame.setWaitCursor();
            if (_alternativeEditor == null) {
                _alternativeEditor = new AlternativeEditor(_frame, false);
                _alternativeEditor.setLocationByPlatform(true);
                // First placement is offset by a quarter of the frame's size. Example: a frame at
                // x=100 with width 800 puts the editor at x=300.
                _alternativeEditor.setLocation(
                        _frame.getX() + _frame.getWidth() / 4,
                        _frame.getY() + _frame.getHeight() / 4);
            }
            _alternativeEditor.fillForm(
                    ClientApp.Workspace());
            if (alt != null) {
                // The alternative is selected by name; null clears any selection left from an
                // earlier call.
                _alternativeEditor.setSelectedAlternative(alt.getName());
            } else {
                _alternativeEditor.setSelectedAlternative(null);
            }
            _alternativeEditor.setVisible(true);
            // Briefly always-on-top, then toFront and focus, then not on top again, which raises
            // the editor above other windows without keeping it pinned there.
            _alternativeEditor.setAlwaysOnTop(true);
            _alternativeEditor.toFront();
            _alternativeEditor.requestFocus();
            _alternativeEditor.setAlwaysOnTop(false);
        } finally {
            _frame.setDefaultCursor();
        }
        return _alternativeEditor;
    }

// get options Panel
    @Override
    public DefaultJPanel[] getModuleOptionsPanels() {
        // Appends the advanced options panel to the base class's panels. Example: two base panels
        // give an array of three with the advanced panel at index 2; null from the base class
        // gives a one-element array.
        DefaultJPanel[] moduleOptionsPanels = super.getModuleOptionsPanels();
        int len = (moduleOptionsPanels != null) ? moduleOptionsPanels.length : 0;

        DefaultJPanel[] p = new DefaultJPanel[len + 1];
        for (int i = 0; i < len; i++) {
            p[i] = moduleOptionsPanels[i];
        }
        // Created once and reused on later calls.
        if (_advancedOptionsPanel == null) {
            _advancedOptionsPanel = new ResSimAdvancedOptionsPanel();
        }
        p[p.length - 1] = _advancedOptionsPanel;
        return p;
    }
    
    /**
     * Refreshes wqModel menu field:Geometry combo
     */
    public void refreshGeometryField() {
        if (_geometry == null) {
            return;
        }
        // Deferred to the event queue; _geometry is read when the task runs, so a geometry
        // switched in the meantime is the one shown.
        EventQueue.invokeLater(() -> {
            updateMgrField(_geometry, _geometryCombo, _geometry.isModified());
        });

    }

    /**
     * Removes a deleted geometry's proxy from the geometry combo; null is ignored.
     */
    public void geometryDeleted(ManagerProxy proxy) {
        if (proxy == null) {
            return;
        }
         _geometryCombo.removeItem(proxy);
    }
    
    /**
     * Removes a deleted set's proxy from the mass-injection combo; null is ignored.
     */
    public void massInjectionSetDeleted(ManagerProxy proxy) {
        if (proxy == null) {
            return;
        }
         _massInjectCombo.removeItem(proxy);
    }

    
    public boolean validateManagers() {
        // Checks each WQ manager type in turn and stops at the first that returns false; only
        // after all types pass is the mass-injection site manager saved, when modified, without
        // asking.
        if (!validateManagers(MetData.class.getName(), "Meteorological Data")) {
            return false;
        }
        if (!validateManagers(WqGeometry.class.getName(), WqMessages.getMessages("Geometry.Type").getText())) {
            return false;
        }
        if (!validateManagers(InitialConditionSetManager.class.getName(), WqMessages.getMessages("IC.Type").getText())) {
            return false;
        }
        if (!validateManagers(BoundaryConditionSetManager.class.getName(), WqMessages.getMessages("BC.Type").getText())) {
            return false;
        }
        if (!validateManagers(ObsDatasetManager.class.getName(), WqMessages.getMessages("ObsData.Type").getText())) {
            return false;
        }
        if (!validateManagers(ParameterSetManager.class.getName(), WqMessages.getMessages("Parameter.Type").getText())) {
            return false;
        }
        if (!validateManagers(ConstituentSetManager.class.getName(), WqMessages.getMessages("Constituent.Type").getText())) {
            return false;
        }
        if (!validateManagers(DispersionSetManager.class.getName(), WqMessages.getMessages("Dispersion.Type").getText())) {
            return false;
        }
        if (!validateManagers(MassInjectionSetManager.class.getName(), WqMessages.getMessages("MI.Type").getText())) {
            return false;
        }
        if(_massInjectionMgr != null && _massInjectionMgr.isModified()) {
            ClientApp.Workspace().saveManager(MODELNAME, _massInjectionMgr);
        }
        return true;
    }
    
    /**
     * @param className Class name of the manager.
     * @param displayName The manager's generic Name eg Geometry, Mass injection.
     * @return true to continue thru process false if process should be stopped
     * due to errors
     */
    protected boolean validateManagers(String className, String displayName) {
        // Collects only managers that are loaded and modified, then runs
        // checkAndSaveManagerChanges on each; only a result of 0 stops the process, so any other
        // value, including negatives, continues.
        ClientWorkspace workspace = ClientApp.Workspace();
        Vector identifiers = workspace.getManagerIDList(MODELNAME, className);
        List<Manager> managers = new ArrayList<>();
        List<String> mgrNames = new ArrayList<>();
        // Each entry of the id list is cast to Identifier.
        for (Identifier id : (Vector<Identifier>) identifiers) {
            ManagerProxy proxy = workspace.getManager(MODELNAME, id);
            if (proxy != null) {
                Manager mgr = proxy.getManager();
                if (mgr != null && mgr.isModified()) {
                    managers.add(mgr);
                    mgrNames.add(displayName);
                }
            }
        }

        for (int i = 0; i < managers.size(); i++) {
            int val = checkAndSaveManagerChanges(MODELNAME,
                    managers.get(i), className, mgrNames.get(i), false);
            if (val == 0) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Works like openStreamAlignment for the single mass-injection site manager: creates one at
     * rss/wq/massInjectionSites.massInject, reading that file if the server has it, or opens the
     * first registered one.
     */
    private boolean openMassInjectionManager() {
        ClientWorkspace workspace = ClientApp.Workspace();
        if (workspace == null) {
            return false;
        }
        Vector list = workspace.getManagerIDList(MODELNAME, MassInjectionManager.class.getName());
        if (list.size() <= 0) {
            // create new manager
            _massInjectionMgr = (MassInjectionManager) workspace.newManager(MODELNAME, MassInjectionManager.class.getName());
            _massInjectionMgr.setName("Mass Injection Sites");

            Identifier id = _massInjectionMgr.getIdentifier();
            id.setName("Mass Injection Sites");
            id.setDescription("Manager to hold Watershed Mass Injection Sites");
            // The path uses slashes and a fixed file name under the workspace.
            String filename = workspace.getWorkspacePath() + "/rss/wq/massInjectionSites.massInject";
            id.setPath(filename);

            // Check if file exists
            // If exists then get data
            // if not then ignore
            try {
                RmiFileManager remoteFileMgr
                        = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
                // Reads only when the file exists and opens; the cast needs MassInjectionManager
                // to implement JsonManager, and a RemoteException is logged and leaves the manager
                // empty.
                if (remoteFileMgr.fileExists(id.getPath())) {
                    logger.log(Level.INFO, "found existing massInjections file. " + id.getPath() + " reading...");
                    Identifier openedId = remoteFileMgr.openFile(ClientApp.app().getUser(), id);
                    if (openedId != null) {
                        _massInjectionMgr.readFile(openedId);
                    }
                }
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "openMassInjectionManager: error reading " + id.getPath() + " file ", e);
            }
            // The manager and the workspace are saved whether or not a file was read.
            workspace.saveManager(MODELNAME, _massInjectionMgr);
            workspace.saveWorkspace();
        } else {
            Identifier id = (Identifier) list.elementAt(0);
            if (id != null) {
                _massInjectionMgr = (MassInjectionManager) workspace.openManager(MODELNAME, id);
                if (_massInjectionMgr == null) {
                    // An open failure shows a message and returns false; resetWorkspace ignores
                    // that result and carries on.
                    JOptionPane.showMessageDialog(_frame, "Failed to Open Mass Injection Manager");
                    return false;
                }
            }
        }

        return true;
    }
    
    /**
     * Routes popup requests by object type to the overloads below; any other type returns false.
     */
    @Override
    public boolean objectPopupMenu(NamedType obj, LocalPt pt){
        if (obj instanceof WQMassInjectionSite) {
            return objectPopupMenu((WQMassInjectionSite) obj, pt);
        }
        if (obj instanceof ObservedStationNamedType) {
            return objectPopupMenu((ObservedStationNamedType) obj, pt);
        }
        return false;
    }
    
    /**
     * A new popup is built for each request and is given this mode.
     */
    public boolean objectPopupMenu(ObservedStationNamedType obj, LocalPt pt) {
        ObservedStationPopup stationPopup = new ObservedStationPopup(this);
        return stationPopup.showPopupMenu(obj, pt);
    }
    
    public  boolean objectPopupMenu(WQMassInjectionSite site, LocalPt pt) {
        // A new site menu is built for each request; its result is returned as the handled flag.
        MassInjectionSiteMenu menu = new MassInjectionSiteMenu(this);
        return menu.showSiteMenu(site, pt);
    }

    /**
     * Returns the same field as getMassInjectionMgr.
     */
    public MassInjectionManager getMassInjectionManager() {
        return _massInjectionMgr;
    }
    
    public StreamAlignment getStreamAlignment() {
        return _alignment;
    }

    @Override
    public MassInjectionSetManager getMassInjectionSetManager() {
      return _massInjectionSet;  
    }
    
    @Override
    public MassInjectionManager getMassInjectionMgr() {
        return _massInjectionMgr;
    }
    
    /**
     * Opens the WQ time-series inputs viewer for the current workspace.
     */
    public WqTsTable displayWqInputsDialog() {
        return _editorLaucher.displayWqTsTable(ClientApp.Workspace());
    }
     
    /**
     * Returns the localized mode name set in the constructor.
     */
    public String getScriptableName() {
        return _modeName ;
    }
}
