/*
 * Edits the state variables of one RssSystem network in a Swing dialog. A selector picks a
 * StateVariable. fillForm copies its parameter fields and its three Jython scripts
 * (initialization, main, cleanup) into the form, and saveForm writes them back and marks the
 * network modified. A fourth Dependencies tab mirrors the three scripts and, when the user leaves
 * it, may rewrite the main script. The fields _network, _stateVariable and _createdStateVariable
 * link the menu actions (new, save, rename, delete, import, export, close) to the variable on
 * show. The constructors must call buildControls before addListeners, because the listeners attach
 * to widgets that buildControls creates. Import and export share one text format split by fixed
 * section headers, and a search across all variables uses the unsaved editor text for the variable
 * being edited.
 */
package hec.rss.client;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.data.Parameter;
import hec.gui.NameDialog;
import hec.gui.SelectorPanel;
import hec.rss.RssRmiWorkspace;
import hec.rss.client.scriptsSearch.ScriptSearchCriteria;
import hec.rss.client.scriptsSearch.ScriptSearchOptions;
import hec.rss.client.scriptsSearch.ScriptSearchResult;
import hec.rss.client.scriptsSearch.ScriptsSearchListener;
import hec.rss.client.scriptsSearch.StateVariableScriptSearchResultsDlg;
import hec.rss.client.scriptsSearch.StateVariableScriptType;
import hec.rss.client.scriptsSearch.StateVariableSearchScriptsDialog;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.model.dependencies.DependencyFinder;
import hec.rss.server.RssAdvancedOptions;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mil.army.usace.hec.rmi.model.PreferencesManager;
import mil.army.usace.hec.script.gui.AbstractScriptBuilderPanel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RecordableTextAction;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.swing.text.JythonNameDocument;

public class StateVariableDialog extends RmaJDialog implements ScriptsSearchListener {
  private static final FluentLogger _logger = FluentLogger.forEnclosingClass();

  private static final String FUNC_DEF =
          "int evaluateStateVariable(RunTimeStep curStep, RssSystem network)";

  private static final String TITLE="State Variable Editor - Network: ";

  /**
   * File name to find the template script
   */
  public static final String TEMPLATE_FILE_NAME="StateVariable.template";

  /**
   * File name to find the 'init' template script
   */
  public static final String INIT_TEMPLATE_FILE_NAME="StateVariableInit.template";

  /**
   * File name of the template used when a cleanup script is empty.
   */
  public static final String CLEANUP_TEMPLATE_FILE_NAME="StateVariableCleanup.template";

  /**
   * Location to find the template script in the resources packaged with
   * the rss client jar
   */
  public static final String JAR_TEMPLATE_FILE = "hec/rss/client/" + TEMPLATE_FILE_NAME;
  /**
   * Class-path resource locations of the init and cleanup templates. fillScriptText loads from
   * these when PreferencesManager supplies no template reader.
   */
  private static final String JAR_INIT_TEMPLATE_FILE = "hec/rss/client/" + INIT_TEMPLATE_FILE_NAME;
  private static final String JAR_CLEANUP_TEMPLATE_FILE = "hec/rss/client/" + CLEANUP_TEMPLATE_FILE_NAME;

  /**
   * exportForm writes these three headers before each script and importForm splits on them, so
   * both directions depend on the exact same strings. String.split reads them as regular
   * expressions, which works because '#' and newline have no special meaning in a plain pattern.
   */
  private static final String INIT_SECTION_HEADER=
          "#####\n" +
          "##### STATE VARIABLE SCRIPT INITIALIZATION SECTION\n" +
          "#####\n\n";

  /**
   * Starts with blank lines so the init text ends before the header; an imported file must contain
   * these same newlines for the main section to be found.
   */
  private static final String MAIN_SECTION_HEADER =
          "\n\n#####\n" +
          "##### STATE VARIABLE SCRIPT COMPUTATION SECTION\n" +
          "#####\n\n";

  private static final String CLEANUP_SECTION_HEADER =
          "\n\n#####\n" +
          "##### STATE VARIABLE SCRIPT CLEANUP SECTION\n" +
          "#####\n\n";

  /**
   * These indexes follow the order in which buildControls adds the tabs (init, main, cleanup, then
   * Dependencies at index 3). setEnabledAt, setSelectedIndex and getComponent all rely on that
   * order.
   */
  private static final int INIT_TAB = 0;
  private static final int MAIN_TAB = 1;
  private static final int CLEANUP_TAB = 2;
  
  private static final String INIT_TAB_NAME = "Initialization";
  private static final String MAIN_TAB_NAME = "Main";
  private static final String CLEANUP_TAB_NAME = "CleanUp";

  /**
   * Its items are the network's StateVariable objects; search, rename and newStateVariable cast
   * each item to StateVariable to read names and scripts.
   */
  SelectorPanel _selectorPanel;
  /**
   * Holds the parameter name, type, post-process check and type radio panel; setFormEnabled
   * toggles it as a whole.
   */
  private JPanel _paramPanel;
  private RmaJTextField _paramNameTxt;
  private RmaJComboBox<String> _paramTypeCombo;
  private RmaJCheckBox _alwaysComputeCheck;
  /**
   * The three type radios share one ButtonGroup, so exactly one is selected. saveForm stores only
   * the Java class and scriptless states; a Jython script type is implied when both are false.
   */
  private RmaJRadioButton _useScriptRadio;
  private RmaJRadioButton _useJavaClassRadio;
  private RmaJRadioButton _slaveSVRadio;
  private RmaJTextField _javaClassField;

  private JMenuItem _newMenuItem;
  private JMenuItem _saveMenuItem;
  private JMenuItem _renameMenuItem;
  private JMenuItem _deleteMenuItem;
  private JMenuItem _undoMenuItem;
  private JMenuItem _cutMenuItem;
  private JMenuItem _copyMenuItem;
  private JMenuItem _pasteMenuItem;
  private JMenuItem _importMenuItem;
  private JMenuItem _exportMenuItem;

  /**
   * Set at the end of buildControls so a second call returns at once instead of adding a duplicate
   * set of widgets.
   */
  private boolean _controlsBuilt=false;
  /**
   * Menu items are bound through this listener by passing method names as strings, so the public
   * methods named in buildMenus must keep those names.
   */
  private ReflectMultiListener _listener;
  private RssSystem _network;
  /**
   * The variable shown in the form; null when nothing is selected and right after a delete.
   */
  StateVariable _stateVariable;
  /**
   * True from newStateVariable until the next save or fillForm(StateVariable). closeEditor uses it
   * to drop a new variable the user declines to save.
   */
  private boolean _createdStateVariable;

  private JTabbedPane _tabbedPane;
  private ScriptPanel _initScriptPanel;
  private ScriptPanel _mainScriptPanel;
  private ScriptPanel _cleanupScriptPanel;


  /**
   * Canonical path of the last imported or exported file; import and export share it to preselect
   * the file in the next chooser.
   */
  private String _externalFileName=null;
  /**
   * Null when there is no workspace, no "rss" child workspace, or the remote call fails. In that
   * case the Java class controls keep their default visibility, and fillForm shows Java class
   * variables as scripts.
   */
  private RssAdvancedOptions _opt = null;

  /**
   * Base title, which becomes TITLE plus the network name after fillForm(RssSystem); setModified
   * adds or drops a trailing '*' on top of it.
   */
  private String _title;
  
  private JMenuItem _findMenu;
  private JMenuItem _searchAllScriptsMenu;
  private JMenuItem _replaceMenu;
  private StateVariableSearchScriptsDialog _svSearchDlg;
  private JMenuItem _gotoLineMenu;
  /**
   * If set before the results dialog is first created, that dialog opens at this point.
   */
  protected Point _lastResultsPos;
  private StateVariableScriptSearchResultsDlg _resultsDlg;
  /**
   * Declared as DependenciesPanel but also used through ScriptPanel casts, so every tab in
   * _tabbedPane is a ScriptPanel.
   */
  private DependenciesPanel _dependenciesTabPane;

  /**
   * Creates a new state variable editor
   */
  public StateVariableDialog(Frame parent, boolean modal) {
    super(parent, modal);

    // Options are read before buildControls because buildControls uses _opt to show or hide the
    // Java class radio and field.
    _opt = getAdvancedOptions();

    // addListeners must follow buildControls: it attaches to the selector, radios, tabbed pane and
    // Search menu items that buildControls and buildMenus create.
    buildControls();
    addListeners();
  }

  public StateVariableDialog(Dialog parent, boolean modal) {
    super(parent, modal);

    // Same sequence as the Frame constructor: options first, then widgets, then listeners.
    _opt = getAdvancedOptions();

    buildControls();
    addListeners();
  }

  /**
   * Walks ClientApp's workspace to its "rss" child and asks it for options. Any missing link or a
   * RemoteException yields null, and callers treat null as having no advanced options.
   */
  private RssAdvancedOptions getAdvancedOptions() {
    RssAdvancedOptions opt = null;
    ClientWorkspace workspace = ClientApp.Workspace();
    if (workspace != null) {

      RssRmiWorkspace rssWk = (RssRmiWorkspace)workspace.getChildWorkspace("rss");

      if (rssWk != null) {
        try {
          opt = rssWk.getRssAdvancedOptions();
        }
        catch (RemoteException ex) {

        }
      }
    }
    return opt;
  }

  /**
   * Method creates controls for dialog.
   * It is broken up into distinct sections.  First a grid bag layout is
   * created, then various panels are added and finally the menus are shown.
   */
  protected void buildControls() {
    if (_controlsBuilt) {
      return;
    }

    // The window close button then does nothing by itself; hiding is left to a window listener
    // such as the one added in addListeners and to closeEditor, which can prompt to save.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    
    _listener = new ReflectMultiListener();

    _title = TITLE;
    setTitle(_title);
    getContentPane().setLayout(new GridBagLayout());

    _selectorPanel = new SelectorPanel(1);
    _selectorPanel.setNameLabel("Name:");
    _selectorPanel.setNameLabelMnemonic('N');
    // Only the width is overridden, so the combo keeps the height its look and feel computed.
    Dimension size=_selectorPanel.getComboBox().getPreferredSize();
    size.width=200;
    _selectorPanel.getComboBox().setPreferredSize(size);

    // Content pane rows are 0 selector, 1 separator, 2 parameter panel and 3 tabbed pane. The same
    // constraints object is reused, so every field a row needs is set again.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx=0;
    c.gridy=0;
    c.gridwidth=2;
    c.anchor=GridBagConstraints.NORTHWEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    c.weightx=1;
    getContentPane().add(_selectorPanel, c);

    JSeparator separator = new JSeparator();

    c.gridx=0;
    c.gridy=1;
    c.gridwidth=2;
    c.anchor=GridBagConstraints.NORTHWEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    c.weightx=1;
    getContentPane().add(separator, c);

    _paramPanel = new EnabledJPanel( new GridBagLayout() );

    c.gridx=0;
    c.gridy=2;
    c.gridwidth=2;
    c.anchor=GridBagConstraints.NORTHWEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    c.weightx=1;
    getContentPane().add(_paramPanel, c);

    // Inside _paramPanel, row 0 holds the name label and field, type label and combo, and
    // post-process check in columns 0 to 4; row 1 holds the type radio panel.
    JLabel label = new JLabel("Parameter Name:");
    label.setDisplayedMnemonic('P');
    c.gridx=0;
    c.gridy=0;
    c.gridwidth=1;
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.NONE;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    c.weightx=0;
    _paramPanel.add(label, c);

    _paramNameTxt = new RmaJTextField();
    // packed, the dialog would leave an empty field no width
    _paramNameTxt.setColumns(10);
    label.setLabelFor(_paramNameTxt);
    _paramNameTxt.setToolTipText("This becomes the DSS C Part when the Time Series is written to disk");
    
    label.setLabelFor(_paramNameTxt);
    c.gridx=1;
    c.gridy=0;
    c.gridwidth=1;
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    c.weightx=1;
    _paramPanel.add(_paramNameTxt, c);

    label = new JLabel("Parameter Type:");
    label.setDisplayedMnemonic('T');
    c.gridx=2;
    c.gridy=0;
    c.gridwidth=1;
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.NONE;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    c.weightx=0;
    _paramPanel.add(label, c);

    // The combo is modifiable, so typed parameter types are accepted too; saveForm casts the
    // selected item to String.
    _paramTypeCombo = new RmaJComboBox<>(Parameter.getAvailableParameters());
    _paramTypeCombo.setModifiable(true);
    label.setLabelFor(_paramTypeCombo);
    _paramTypeCombo.setToolTipText("This is the units used for this State Variable");
    c.gridx=3;
    c.gridy=0;
    c.gridwidth=1;
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    c.weightx=1;
    _paramPanel.add(_paramTypeCombo, c);

    _alwaysComputeCheck = new RmaJCheckBox("Compute As Post Process");
    _alwaysComputeCheck.setToolTipText(
              "<html>The State Variable will be computed even if<br>" +
              "it is not referenced by an active rule</html>");
    c.gridx=4;
    c.gridy=0;
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    c.weightx=0;
    _paramPanel.add(_alwaysComputeCheck, c);

    //Create sub-panel
    JPanel panel = new JPanel( new GridBagLayout() );
    // An empty titled border is used only to draw a frame around the type radios.
    panel.setBorder(BorderFactory.createTitledBorder(""));

    //Add State Variable Type label to panel
    label = new JLabel("State Variable Type:");
    // A fresh constraints object keeps insets and weights from the previous rows from carrying
    // over into the sub-panel.
    c = new GridBagConstraints();
    c.gridx=0;
    c.gridy=0;
    c.gridwidth=1;
    c.weightx=0;
    c.weighty=0;
    c.anchor=GridBagConstraints.NORTHWEST;
    c.fill=GridBagConstraints.NONE;
    c.insets=RmaInsets.INSETS5505;
    panel.add(label, c);

    //Add radio buttons to panel
    _useScriptRadio = new RmaJRadioButton("Jython Script");
    c = new GridBagConstraints();
    c.gridx=1;
    c.gridy=0;
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(0, 0, 0, 5);
    c.weightx=0;
    panel.add(_useScriptRadio, c); 
    _useScriptRadio.setSelected(true);

    _slaveSVRadio = new RmaJRadioButton("Scriptless");
    _slaveSVRadio.setToolTipText("<html>For compute-time efficiency, use a scriptless state variable when another state<br>" +
            "variable or scripted rule calculates the values stored to this state variable's time series. <br>" +
            "NOTE: This state variable type will be deprecated in, and eventually removed from, future <br>" +
            " versions of ResSim. Consider replacing this state variable with a Global Time Series Variable.</html>");
    c = new GridBagConstraints();
    c.gridx=2;
    c.gridy=0;
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(0, 5, 0, 0);
    panel.add(_slaveSVRadio, c);

    _useJavaClassRadio = new RmaJRadioButton("Java Class");
    c = new GridBagConstraints();
    c.gridx=3;
    c.gridy=0;
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(0, 5, 0, 5);
    c.weightx=0;
    ButtonGroup group = new ButtonGroup();
    group.add(_useScriptRadio);
    group.add(_slaveSVRadio);
    panel.add(_useJavaClassRadio, c);
    group.add(_useJavaClassRadio);

    //Hide the Java class option if it is not allowed
    if (_opt != null) {
      _useJavaClassRadio.setVisible(_opt._allowStateVarAsJavaClass);
    }
    
    //Add text field next to radio button
    _javaClassField = new RmaJTextField(10);
    c = new GridBagConstraints();
    c.gridx=4;
    c.gridy=0;
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(0, 0, 0, 0);
    c.weightx=.5;
    panel.add(_javaClassField, c);

    c = new GridBagConstraints();
    c.gridwidth=4;	
    
    if (_opt != null) {
      _javaClassField.setVisible(_opt._allowStateVarAsJavaClass);
    }
    //Add panel to dialog
    c.gridx=0;
    c.gridy=1;
    c.gridwidth=GridBagConstraints.REMAINDER;
    c.weightx=1;
    c.weighty=0;
    c.anchor=GridBagConstraints.NORTHWEST;
    c.fill=GridBagConstraints.NONE;
    c.insets=RmaInsets.INSETS5505;
    // c still carries gridwidth REMAINDER when reused for the tabbed pane below, so the tabs span
    // the whole row; weighty 1 gives them all extra vertical space.
    _paramPanel.add(panel, c);
    
    _tabbedPane = new JTabbedPane();
    c.gridx=0;
    c.gridy=3;
    c.weightx=1;
    c.weighty=1;
    c.anchor=GridBagConstraints.NORTHWEST;
    c.fill= GridBagConstraints.BOTH;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(_tabbedPane, c);

    // The three script panels must be added in INIT_TAB, MAIN_TAB, CLEANUP_TAB order to match the
    // index constants.
    _initScriptPanel = new ScriptPanel();
    _tabbedPane.addTab(INIT_TAB_NAME, _initScriptPanel);

    _mainScriptPanel = new ScriptPanel();
    _tabbedPane.addTab(MAIN_TAB_NAME, _mainScriptPanel);

    _cleanupScriptPanel = new ScriptPanel();
    _tabbedPane.addTab(CLEANUP_TAB_NAME,_cleanupScriptPanel);

    _tabbedPane.setToolTipTextAt(INIT_TAB , "The script that is run during compute initialzation.");
    _tabbedPane.setToolTipTextAt(MAIN_TAB , "The script that is run during compute.");
    _tabbedPane.setToolTipTextAt(CLEANUP_TAB , "The script that is run during compute cleanup.");
    
    // The Dependencies tab comes last at index 3 and has no tool tip. Its change listener fires on
    // every tab switch, not only when this tab is involved.
    _dependenciesTabPane = new DependenciesPanel();
    _tabbedPane.addTab("Dependencies", _dependenciesTabPane);
    _tabbedPane.addChangeListener(e -> refreshDependencyTab());
    
    // buildMenus runs after the script panels exist because it ends by calling _mainScriptPanel's
    // updateMenus.
    buildMenus();
    // pack comes before setLocationRelativeTo so centring uses the final size.
    pack();
    _controlsBuilt=true;
    setLocationRelativeTo(getParent());
    _tabbedPane.setSelectedIndex(MAIN_TAB);
  }

  /**
   * Runs on every tab change. When Dependencies becomes selected, it loads the current, possibly
   * unsaved, text of all three editors. When any other tab is selected and the Dependencies panel
   * reports shouldSaveScript, the main editor's text is passed through saveScriptText and written
   * back, so changes made in the dependency view reach the main script before it is edited or
   * saved.
   */
  public void refreshDependencyTab() {
    Component tabPane = _tabbedPane.getSelectedComponent();
    if (Objects.equals(tabPane, _dependenciesTabPane)) {
      // Draw this tab
      _dependenciesTabPane.fillScriptText(
              _initScriptPanel.getScriptPanel().getScriptText(),
              _mainScriptPanel.getScriptPanel().getScriptText(),
              _cleanupScriptPanel.getScriptPanel().getScriptText());

    } else {
      // Another tab is selected: apply dependency changes to the main script
      if (_dependenciesTabPane.shouldSaveScript()) {
        String script = _mainScriptPanel.getScriptPanel().getScriptText();
        String modScript = _dependenciesTabPane.saveScriptText(script);
        _mainScriptPanel.getScriptPanel().setScriptText(modScript);
      }
    }
  }

  /**
   * MUST be called after <code>buildControls()</code>.
   */
  protected void addListeners() {
    // The item listener on the selector and the tab change listener are separate objects that call
    // back into this dialog; the window listener receives close events, since the default close
    // does nothing.
    _selectorPanel.addItemListener(new StateVariableItemListener(this));
    addWindowListener(new StateVariableWindowListener(this));

    _tabbedPane.addChangeListener(new StateVariableTabChangeListener(this));

    // All three type radios share one handler, which reads which radio is now selected rather than
    // which one was clicked.
    _useScriptRadio.addActionListener(e -> useScriptRadioAction());

    _useJavaClassRadio.addActionListener(e -> useScriptRadioAction());

    _slaveSVRadio.addActionListener(e -> useScriptRadioAction());

    _searchAllScriptsMenu.addActionListener(e-> searchAllScriptsAction());

    _findMenu.addActionListener(e -> _searchAction());

    _replaceMenu.addActionListener(e -> replaceAction());
    
    _gotoLineMenu.addActionListener(e -> gotoLineAction());

    _alwaysComputeCheck.addActionListener(e-> alwaysComputeCheckAction());
  }

  /**
   * Compute As Post Process and Scriptless exclude each other. Checking the box switches a
   * selected Scriptless radio to Jython Script and then disables Scriptless; unchecking re-enables
   * it.
   */
  private void alwaysComputeCheckAction() {
    if (_alwaysComputeCheck.isSelected()) {
      if (_slaveSVRadio.isSelected()) {
        // doClick is used instead of setSelected so the radio's action listener runs
        // useScriptRadioAction and re-enables the main tab.
        _useScriptRadio.doClick(0);
      }
      _slaveSVRadio.setEnabled(false);
    } else {
      _slaveSVRadio.setEnabled(true);
    }
  }

  /**
   * The cast holds for every tab, Dependencies included, because all tabs are ScriptPanel
   * instances.
   */
  private void gotoLineAction() {
    ScriptPanel panel = (ScriptPanel) _tabbedPane.getSelectedComponent();
    AbstractScriptBuilderPanel scriptPanel = panel.getScriptPanel();
    scriptPanel.gotoLineAction();
  }

  private void replaceAction() {
    ScriptPanel panel = (ScriptPanel) _tabbedPane.getSelectedComponent();
    ScriptBuilderPanel scriptPanel = panel.getScriptPanel();
    scriptPanel.replaceAction();
  }

  public void _searchAction() {
    ScriptPanel panel = (ScriptPanel) _tabbedPane.getSelectedComponent();
    ScriptBuilderPanel scriptPanel = panel.getScriptPanel();
    scriptPanel.findAction();
  }

  /**
   * The search dialog is created once and reused, with this dialog registered as its listener so
   * that search receives the criteria.
   */
  private void searchAllScriptsAction() {
    if ( _svSearchDlg == null ) {
      _svSearchDlg = new StateVariableSearchScriptsDialog(this);
      _svSearchDlg.setTitle("Search All State Variables");
      _svSearchDlg.addSearchListener(this);
    }

    _svSearchDlg.setVisible(true);
  }

  /**
   * Called back by the search dialog; criteria that are not ScriptSearchOptions are ignored. It
   * walks every variable in the selector combo and searches each selected section. Results are
   * gathered in combo order, then init, main and cleanup, then line order.
   */
  @Override
  public void search(ScriptSearchCriteria crit) {
    if ( !(crit instanceof ScriptSearchOptions)) {
      return;
    }
    ScriptSearchOptions opts = (ScriptSearchOptions) crit;

    StateVariable sv;
    // The item count is read once before the loop.
    int cnt, num = _selectorPanel.getComboBox().getItemCount();

    List<ScriptSearchResult> results = new ArrayList<>();
    boolean matchCase = opts.isMatchCase();
    String text = crit.getSearchText();
    List<ScriptSearchResult> nodes;
    for (cnt = 0; cnt < num; cnt++) {
      sv= (StateVariable) (_selectorPanel.getComboBox()).getItemAt(cnt);

      String script;
      if (opts.isSearchInit()) {
        // Identity comparison picks the variable being edited, whose editor text may hold unsaved
        // changes; every other variable is searched in its stored script.
        if (sv == _stateVariable) {
          script=_initScriptPanel.getScriptPanel().getScriptText();
        } else {
          script=sv.getInitScript();
        }
        nodes = searchScript(sv, StateVariableScriptType.Init, script, text, matchCase);
        if ( nodes != null ) {
          results.addAll(nodes);
        }

        _logger.atFine().log("searchAllScriptsAction:found [" + text + 
                "] in " + sv.getName() + " init script on lines " + nodes);

      }

      if (opts.isSearchMain()) {
        if (sv == _stateVariable) {
          script=_mainScriptPanel.getScriptPanel().getScriptText();
        } else {
          script=sv.getScript();
        }
        nodes = searchScript(sv,StateVariableScriptType.Main, script, text, matchCase);
        if ( nodes != null ) {
          results.addAll(nodes);
        }
        _logger.atFine().log("searchAllScriptsAction:found [" + text + 
                "] in " + sv.getName() + " main script on lines " + nodes);

      }

      if (opts.isSearchCleanup()) {
        if (sv == _stateVariable) {
          script=_cleanupScriptPanel.getScriptPanel().getScriptText();
        } else {
          script=sv.getCleanupScript();
        }
        nodes = searchScript(sv,StateVariableScriptType.Cleanup, script, text, matchCase);
        if ( nodes != null ) {
          results.addAll(nodes);
        }
        _logger.atFine().log("searchAllScriptsAction:found [" + text + 
                "] in " + sv.getName() + " cleanup script on lines " + nodes);

      }
    }

    // An empty result shows the "not found" message only when no results window is visible. With
    // the window showing, the empty list falls through and refills it, clearing the old hits.
    if ( (_resultsDlg == null || !_resultsDlg.isVisible()) && results.isEmpty()  ){
      JOptionPane.showMessageDialog(
              this,
              "<html>String <b>"+text+"</b> not found",
              "No Matches",
              JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    // The results dialog is built once, placed at _lastResultsPos if set, and on later searches
    // only refilled.
    if ( _resultsDlg == null ) {
      _resultsDlg = new StateVariableScriptSearchResultsDlg(this, this, results, text);
      if ( _lastResultsPos != null ) {
        _resultsDlg.setLocation(_lastResultsPos);
      }
    } else {
      _resultsDlg.fillForm(results, text);
    }

    _resultsDlg.setVisible(true);


  }

  private static List<ScriptSearchResult> searchScript(StateVariable sv,
                                      StateVariableScriptType type,
                                      String script,
                                      String text,
                                      boolean matchCase) {
    List<ScriptSearchResult> results = new ArrayList<>();
    LineNumberReader rdr = new LineNumberReader(new StringReader(script));

    if ( !matchCase ) {
      text = text.toLowerCase();
    }

    try {
      String line;
      while( (line = rdr.readLine()) != null) {
        String tmp;
        if ( !matchCase ) {
          tmp = line.toLowerCase();
        } else {
          tmp = line;
        }
        if ( tmp.indexOf(text) >= 0) {
          results.add(new ScriptSearchResult(sv,type,line,rdr.getLineNumber()));
        }
      }
    } catch (IOException ex) {
      // A read error stops the scan, and the hits found so far are still returned.
      _logger.atInfo().withCause(ex).log("Error reading script during search");
    }

    return results;
  }



  /**
   * Applies the selected type to the form. Jython Script enables all three script tabs and editors
   * and disables the class field. Java Class enables the class field and disables the three script
   * tabs and editors. Scriptless disables only the main tab and editor, and clears and disables
   * Compute As Post Process. The Dependencies tab is never changed here.
   */
  private void useScriptRadioAction() {
    if(_useScriptRadio.isSelected()){ //'Use Script Text' radio button is selected
      _javaClassField.setEnabled(false);
      _tabbedPane.setEnabledAt(INIT_TAB, true);
      _tabbedPane.setEnabledAt(MAIN_TAB, true);
      _tabbedPane.setEnabledAt(CLEANUP_TAB, true);
      _initScriptPanel.getScriptPanel().setEnabled(true);
      _mainScriptPanel.getScriptPanel().setEnabled(true);
      _cleanupScriptPanel.getScriptPanel().setEnabled(true);
      _alwaysComputeCheck.setEnabled(true);
      return;
    }
    if(_useJavaClassRadio.isSelected()){ //'Use Java Class' radio button is selected
      _javaClassField.setEnabled(true);
      _javaClassField.setEditable(true);
      _tabbedPane.setEnabledAt(INIT_TAB, false);
      _tabbedPane.setEnabledAt(MAIN_TAB, false);

      _tabbedPane.setEnabledAt(CLEANUP_TAB, false);
      _initScriptPanel.getScriptPanel().setEnabled(false);
      _mainScriptPanel.getScriptPanel().setEnabled(false);
      _cleanupScriptPanel.getScriptPanel().setEnabled(false);
      _alwaysComputeCheck.setEnabled(true);
      return;
    }
    // scriptless state variable
    _javaClassField.setEnabled(false);
    _tabbedPane.setEnabledAt(INIT_TAB, true);
    _tabbedPane.setEnabledAt(MAIN_TAB,false);
    // If the main tab is showing when it becomes disabled, the view moves to the init tab (index
    // 0) so the user is not left on a disabled tab.
    if(_tabbedPane.getSelectedComponent()==_mainScriptPanel){
      _tabbedPane.setSelectedIndex(0);
    }
    _tabbedPane.setEnabledAt(CLEANUP_TAB, true);
    _initScriptPanel.getScriptPanel().setEnabled(true);
    _mainScriptPanel.getScriptPanel().setEnabled(false);
    _cleanupScriptPanel.getScriptPanel().setEnabled(true);
    _alwaysComputeCheck.setSelected(false);
    _alwaysComputeCheck.setEnabled(false);
  }
  
  /**
   * Keeps the Edit menu items in step with the editor on the newly selected tab.
   */
  protected void tabChangedAction() {
    updateEditMenu();
  }

  /**
   * Builds the StateVariable, Edit and Search menus. The first two are wired through _listener by
   * method name. The Search items get no listener here; addListeners attaches them, and it can do
   * so because buildControls has already called this method.
   */
  protected void buildMenus() {
    JMenuBar menuBar=new JMenuBar();
    JMenu menu=new JMenu("StateVariable");
    menu.setMnemonic(KeyEvent.VK_S);
    menuBar.add(menu);

    _newMenuItem = new JMenuItem("New",KeyEvent.VK_N);
    _newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,InputEvent.CTRL_MASK));
    _newMenuItem.addActionListener(_listener.add(this,_newMenuItem,"newStateVariable"));
    menu.add(_newMenuItem);

    _saveMenuItem = new JMenuItem("Save",KeyEvent.VK_S);
    _saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK));
    _saveMenuItem.addActionListener(_listener.add(this,_saveMenuItem,"saveStateVariable"));
    menu.add(_saveMenuItem);

    _renameMenuItem = new JMenuItem("Rename",KeyEvent.VK_R);
    _renameMenuItem.addActionListener(_listener.add(this,_renameMenuItem,"renameStateVariable"));
    menu.add(_renameMenuItem);

    _deleteMenuItem = new JMenuItem("Delete",KeyEvent.VK_D);
    _deleteMenuItem.addActionListener(_listener.add(this,_deleteMenuItem,"deleteStateVariable"));
    menu.add(_deleteMenuItem);

    menu.addSeparator();
    _importMenuItem=new JMenuItem("Import",KeyEvent.VK_M);
    _importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,InputEvent.CTRL_MASK));
    _importMenuItem.addActionListener(_listener.add(this,_importMenuItem,"importStateVariable"));
    menu.add(_importMenuItem);

    _exportMenuItem=new JMenuItem("Export",KeyEvent.VK_E);
    _exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.CTRL_MASK));
    _exportMenuItem.addActionListener(_listener.add(this,_exportMenuItem,"exportStateVariable"));
    menu.add(_exportMenuItem);

    menu.addSeparator();
    JMenuItem closeMenu = new JMenuItem("Close",KeyEvent.VK_C);
    closeMenu.addActionListener(_listener.add(this,closeMenu,"closeEditor"));
    menu.add(closeMenu);

    menu = new JMenu("Edit");
    menu.setMnemonic(KeyEvent.VK_E);
    menuBar.add(menu);
    menu.addMenuListener(new StateVariableEditMenuListener(this));

    _undoMenuItem = new JMenuItem("Undo",KeyEvent.VK_U);
    _undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,InputEvent.CTRL_MASK));
    _undoMenuItem.addActionListener(_listener.add(this,_undoMenuItem,"undoStateVariable"));
    menu.add(_undoMenuItem);

    menu.addSeparator();
    _cutMenuItem = new JMenuItem("Cut",'t');
    _cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK));
    _cutMenuItem.addActionListener(_listener.add(this,_cutMenuItem,"cutText"));
    menu.add(_cutMenuItem);

    _copyMenuItem = new JMenuItem("Copy",KeyEvent.VK_C);
    _copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK));
    _copyMenuItem.addActionListener(_listener.add(this,_copyMenuItem,"copyText"));
    menu.add(_copyMenuItem);

    _pasteMenuItem = new JMenuItem("Paste",KeyEvent.VK_P);
    _pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK));
    _pasteMenuItem.addActionListener(_listener.add(this,_pasteMenuItem,"pasteText"));
    menu.add(_pasteMenuItem);
    
    menu = new JMenu("Search");
    menu.setMnemonic(KeyEvent.VK_S);
    menuBar.add(menu);
    
    _findMenu = new JMenuItem("Find...",KeyEvent.VK_F);
    _findMenu.setAccelerator(KeyStroke.getKeyStroke("control F"));
    menu.add(_findMenu);
    
    _replaceMenu = new JMenuItem("Replace...",KeyEvent.VK_R);
    _replaceMenu.setAccelerator(KeyStroke.getKeyStroke("control R"));
    menu.add(_replaceMenu);

    _gotoLineMenu = new JMenuItem("Go to Line...",KeyEvent.VK_G);
    _gotoLineMenu.setAccelerator(KeyStroke.getKeyStroke("control L"));
    menu.add(_gotoLineMenu);

    _searchAllScriptsMenu =
      new JMenuItem("Search All State Variables...",KeyEvent.VK_S);
    menu.add(_searchAllScriptsMenu);
    
    setJMenuBar(menuBar);

    // Runs after the menu bar is installed so the main editor panel can update its own menu state.
    ScriptBuilderPanel scriptPanel = _mainScriptPanel.getScriptPanel();
    scriptPanel.updateMenus();
  }

  /**
   * Updates the edit menu items for the selected script tab.
   */
  protected void updateEditMenu() {
    JMenuItem menuItem;
    boolean value;
    // Only ScriptPanel tabs change the menu. Cut and copy are enabled only when the editor has a
    // selection. Paste is enabled whenever the system clipboard holds any contents, without
    // checking that they are text.
    Component tabPane = _tabbedPane.getSelectedComponent();

    if (tabPane instanceof ScriptPanel) {

      ScriptPanel panel = (ScriptPanel) tabPane;
      ScriptBuilderPanel scriptPanel = panel.getScriptPanel();

      RecordableTextAction action = null;
      if (scriptPanel != null) {

        scriptPanel.getScriptTextArea();
        // 6 is the undo action
        action = RSyntaxTextArea.getAction(6);
      }

      // setAction with null, when there is no editor panel, removes any action the undo item held.
      _undoMenuItem.setAction(action);

      value = false;
      if (scriptPanel != null) {
        value=( scriptPanel.getScriptTextArea().getSelectedText()!=null );
      }
      // Disable cut or copy if no text is selected
      menuItem=_cutMenuItem;
      menuItem.setEnabled(value);
      menuItem=_copyMenuItem;
      menuItem.setEnabled(value);

      // Check clipboard to see if it is empty
      // Disable menu item if no text on clipboard
      Toolkit toolkit = Toolkit.getDefaultToolkit ();
      Clipboard clipboard = toolkit.getSystemClipboard ();

      Transferable t = clipboard.getContents (null);

      value=(t!=null);
      menuItem=_pasteMenuItem;
      menuItem.setEnabled(value);

      if (scriptPanel != null) {
        scriptPanel.updateMenus();
      }
    }
  }

  /**
   * Cut, copy and paste act only on the editor of the selected tab; they do nothing when that tab
   * is not a ScriptPanel.
   */
  public void cutText() {
    Component tabPane = _tabbedPane.getSelectedComponent();

    if (tabPane instanceof ScriptPanel) {
      ScriptPanel panel = (ScriptPanel) tabPane;
      ScriptBuilderPanel scriptPanel = panel.getScriptPanel();

      scriptPanel.cut();
    }
  }

  public void copyText() {
    Component tabPane = _tabbedPane.getSelectedComponent();

    if (tabPane instanceof ScriptPanel) {

      ScriptPanel panel = (ScriptPanel) tabPane;
      ScriptBuilderPanel scriptPanel = panel.getScriptPanel();

      scriptPanel.copy();
    }
  }

  public void pasteText() {
    Component tabPane = _tabbedPane.getSelectedComponent();

    if (tabPane instanceof ScriptPanel) {
      ScriptPanel panel = (ScriptPanel) tabPane;
      ScriptBuilderPanel scriptPanel = panel.getScriptPanel();
      scriptPanel.paste();
    }
  }

  /**
   * Saves the current State Variable
   */
  public boolean saveStateVariable() {
    // saveForm also returns true when no variable is selected, and false when the parameter name
    // or type is missing.
    return saveForm(_stateVariable);
  }

  /**
   * Imports the current State Variable script
   */
  public boolean importStateVariable() {
    // Returns false when validation fails or the file chooser is cancelled; a successful import
    // changes only the editors until the next save.
    return importForm(_stateVariable);
  }
  /**
   * Exports the current State Variable script
   */
  public boolean exportStateVariable() {
    return exportForm(_stateVariable);
  }

  /**
   * Renames the current State Variable
   */
  public void renameStateVariable() {
    // Nothing happens with no variable on show. NameDialog receives every existing name, including
    // the current one, so it can reject duplicates.
    if (_stateVariable==null) {
      return;
    }
    NameDialog dlg=new NameDialog(this,"Rename State Variable",true);
    dlg.setNameFieldDocument(new JythonNameDocument());
    String oldName=_stateVariable.getName();
    dlg.setName(_stateVariable.getName());
    dlg.setDescription(_stateVariable.getDescription());

    // Raw lists; every selector item is cast to StateVariable to collect its name.
    List items = _selectorPanel.getSelectorItems();
    List names = new ArrayList(items.size());
    for (int index=0;index<items.size();index++) {
      names.add(((StateVariable)items.get(index)).getName());
    }
    dlg.setExistingNames(names);
    dlg.setVisible(true);
    if( dlg.isCanceled() ) {
      return;
    }

    String newName=dlg.getName();
    // Tree nodes are found by the old name, so all four editors are updated before the model is
    // renamed.
    renameStateVariableNode(_initScriptPanel, oldName, newName);
    renameStateVariableNode(_mainScriptPanel, oldName, newName);
    renameStateVariableNode(_cleanupScriptPanel, oldName, newName);
    renameStateVariableNode(_dependenciesTabPane, oldName, newName);
    _stateVariable.setName(dlg.getName());
    _stateVariable.setDescription(dlg.getDescription());

    // The same items are set again so the combo redraws the new name. Rename does not call
    // setModified.
    _selectorPanel.setSelectionList( _selectorPanel.getSelectorItems() );
  }

  /**
   * Finds the "State Variables" node in the panel's tree and renames the first child whose user
   * object equals oldName, then notifies the tree. It does nothing when there is no such node or
   * no match.
   */
  private static void renameStateVariableNode(ScriptPanel panel, String oldName, String newName) {
    DefaultMutableTreeNode svRoot = panel.getScriptPanel().findNode(
            "State Variables");
    if (svRoot != null) {
      int children = svRoot.getChildCount();
      for (int i=0; i<children; i++) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) svRoot.getChildAt(i);
        if (oldName.equals(node.getUserObject())) {
          node.setUserObject(newName);
          panel.getScriptPanel().nodeChanged(node);
          return;
        }
      }
    }
  }

  /**
   * Deletes the current State Variable
   */
  public void deleteStateVariable() {
    // Deletes from the network only after a Yes. On failure an error message is shown and the
    // form, selector and trees stay as they were.
    if (_stateVariable==null) {
      return;
    }
    int val=JOptionPane.showConfirmDialog(this,
      "<html>Ok to delete State Variable <b>"+_stateVariable.getName()+
                    "</b><br>from Network "+_network.getName()+"?","Confirm Delete",JOptionPane.YES_NO_OPTION);
    if(val==JOptionPane.YES_OPTION){
      if (_network.deleteStateVariable(_stateVariable)) { // delete from datastore
        StateVariable toRemove =_stateVariable;
        // _stateVariable is cleared before the selector removal, so code reached through the
        // selector during removal no longer treats the deleted variable as current.
        _stateVariable = null;
        _selectorPanel.removeSelectionItem(toRemove);
        String svName = toRemove.getName();
        deleteStateVariableNode(_initScriptPanel, svName);
        deleteStateVariableNode(_mainScriptPanel, svName);
        deleteStateVariableNode(_cleanupScriptPanel, svName);
        deleteStateVariableNode(_dependenciesTabPane, svName);
        // Once the last variable is gone, nothing is left to show, so the form is disabled and
        // cleared.
        if (_network.getStateVariableList().isEmpty()) {
          setFormEnabled(false);
          clearForm();
        }
      } else {
        // just inform the user that the delete failed
        JOptionPane.showMessageDialog(this,
                "Failed to delete " + _stateVariable.getName() + " from Network",
                "Delete Error",
                JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Removes the first child of "State Variables" whose user object equals svName. nodeRemoved is
   * called while the node is still a child of svRoot, and only then is the node detached.
   */
  private static void deleteStateVariableNode(ScriptPanel panel, String svName) {
    DefaultMutableTreeNode svRoot = panel.getScriptPanel().findNode(
            "State Variables");
    if (svRoot != null) {
      int children = svRoot.getChildCount();
      for (int i=0; i<children; i++) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) svRoot.getChildAt(i);
        if (svName.equals(node.getUserObject())) {
          panel.getScriptPanel().nodeRemoved(svRoot, node);
          svRoot.remove(node);

          return;
        }
      }
    }
  }

  /**
   * Creates a new State Variable
   */
  public void newStateVariable() {
    // Pending changes are offered for saving first; Cancel, or a failed save, stops the new
    // variable from being created.
    if(!askToSave()){
      return;
    }
    NameDialog dlg=new NameDialog(this,"New State Variable",true);
    dlg.setNameFieldDocument(new JythonNameDocument());
    List items = _selectorPanel.getSelectorItems();
    List names = new ArrayList(items.size());
    for (int index=0;index<items.size();index++) {
      names.add(((StateVariable)items.get(index)).getName());
    }
    dlg.setExistingNames(names);
    dlg.setVisible(true);
    if(dlg.isCanceled()) {
      return;
    }
    // The network creates the variable immediately, so it exists in the model before any save.
    StateVariable sv=_network.newStateVariable(dlg.getName());
    sv.setDescription(dlg.getDescription());
    _selectorPanel.addSelectionItem(sv,true);
    // Set after the selector is updated because fillForm(StateVariable) resets this flag to false.
    // closeEditor relies on it to remove the variable if the user declines to save.
    _createdStateVariable = true;

    // add node to scripts
    addStateVariableNode(_initScriptPanel, sv);
    addStateVariableNode(_mainScriptPanel, sv);
    addStateVariableNode(_cleanupScriptPanel, sv);
    addStateVariableNode(_dependenciesTabPane, sv);

    // Marking the form modified makes closeEditor and askToSave prompt even if nothing else is
    // typed.
    setModified(true);
  }

  /**
   * Adds the variable under the "State Variables" node and expands that node's path. The undo
   * history is cleared in every case, so the insertion cannot be undone as a text edit.
   */
  private static void addStateVariableNode(ScriptPanel panel, StateVariable sv) {
    DefaultMutableTreeNode svRoot = panel.getScriptPanel().findNode(
            "State Variables");
    if (svRoot != null) {
      JTree tree = panel.getScriptPanel().getTree();
      panel.getScriptPanel().addStateVariableNode(sv, svRoot, true);
      TreeNode[] path = ((DefaultTreeModel)tree.getModel()).getPathToRoot(svRoot);
      if (path != null) {
        tree.expandPath(new TreePath(path));
      }
    }
    panel.getScriptPanel().discardAllEdits();
  }


  /**
   * Asks user if there's a need to save the current State Variable
   */
  protected boolean askToSave() {
    int val;
    if(isModified()==true && _stateVariable!=null){
      val=JOptionPane.showConfirmDialog(this,_stateVariable.getName()+" has changed. Save Changes?",
                "Save",JOptionPane.YES_NO_CANCEL_OPTION);
      if(val==JOptionPane.YES_OPTION){
        return saveForm(_stateVariable);
      } else if(val==JOptionPane.NO_OPTION){
        return true;
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * Closes the editor. If there are no changes, the editor should simply close. If there are changes, then the user
   * should be asked to save or lose changes. If the response is yes, then the changes should be saved before closing.
   */
  public void closeEditor() {
    // Cancel keeps the dialog open, and Yes closes it only when the save passes validation. No
    // drops the edits without touching the model; a variable created since the last save is also
    // deleted from the network and the selector.
    if (isModified()==true) {
      int val = JOptionPane.showConfirmDialog(this, "Save Changes?", "Save Changes", JOptionPane.YES_NO_CANCEL_OPTION);
      if (val==JOptionPane.CANCEL_OPTION) {
        return;
      } else if (val==JOptionPane.YES_OPTION) {
        if (!saveStateVariable()) {
          return;
        }
      } else if (val==JOptionPane.NO_OPTION) {
        if (_createdStateVariable) {
          _network.deleteStateVariable(_stateVariable);
          StateVariable toremove =_stateVariable;
          _stateVariable = null;
          _selectorPanel.removeSelectionItem(toremove);
        }
        setModified(false);
      }
    }

    setVisible(false);
  }

  /**
   * Sets the modified flag
   * @param modified If true then data has been modified and not yet saved.
   */
  @Override
  public void setModified(boolean modified) {
    if (modified) {
      setTitle(_title + "*");
    } else {
      setTitle(_title);
    }

    super.setModified(modified);
  }

  /**
   * Fills the form with data in from the object
   *
   * @param network The object to get the data from
   */
  public void fillForm(RssSystem network) {
    // Options are fetched again so the Java class controls follow the current workspace setting.
    _opt = getAdvancedOptions();
    if (_opt != null) {
      _javaClassField.setVisible(_opt._allowStateVarAsJavaClass);
      _useJavaClassRadio.setVisible(_opt._allowStateVarAsJavaClass);
    }
    Object lastSelectedModel=null;

    // The previous selection is kept only when the same network instance is loaded again.
    if (network == _network) {
      lastSelectedModel = _selectorPanel.getSelectedItem();
    }
    // The script panels are cleared and refilled with the network before the selector list is set,
    // so they are ready before a variable is shown.
    clearForm();
    _initScriptPanel.clearPanel();
    _mainScriptPanel.clearPanel();
    _cleanupScriptPanel.clearPanel();
    _dependenciesTabPane.clearPanel();

    _network = network;
    _initScriptPanel.fillPanel(network);
    _mainScriptPanel.fillPanel(network);
    _cleanupScriptPanel.fillPanel(network);
    _dependenciesTabPane.fillPanel(network);
    List list = network.getStateVariableList();

    _selectorPanel.setSelectionList(list);

    if (list.isEmpty()) {
      // Disabling is queued on the event thread, so it runs after events already queued there,
      // including any raised by setSelectionList.
      EventQueue.invokeLater(() -> setFormEnabled(false));
    } else {
      if ((lastSelectedModel != null) && list.contains(lastSelectedModel)) {
        _selectorPanel.setSelectedItem(lastSelectedModel);
        // The remembered variable is filled explicitly here rather than left to a selection event.
        fillForm((StateVariable) lastSelectedModel);
      } else {
        _selectorPanel.setSelectedIndex(0);
      }
    }

    _title = TITLE + network.getName();
    setTitle(_title);
  }

  /**
   * Fills in the model specific parts of this form.
   * Assumes that other non model specific parts are already filled.
   */
  protected void fillForm(StateVariable sv) {
    _createdStateVariable = false;

    _initScriptPanel.clearPanel();
    _mainScriptPanel.clearPanel();
    _cleanupScriptPanel.clearPanel();
    _dependenciesTabPane.clearPanel();
    _javaClassField.setText("");
    _stateVariable = sv;

    if (sv == null) {
      _initScriptPanel.getScriptPanel().discardAllEdits();
      _mainScriptPanel.getScriptPanel().discardAllEdits();
      _cleanupScriptPanel.getScriptPanel().discardAllEdits();
      _dependenciesTabPane.getScriptPanel().discardAllEdits();
      setFormEnabled(false);

      return;
    }

    setFormEnabled(true);

    String script=sv.getScript();
    String initScript = sv.getInitScript();
    String cleanupScript = sv.getCleanupScript();

    // This fills all scripts with templates if the scripts are blank in the selected SV.
    fillScriptText(_initScriptPanel, initScript, JAR_INIT_TEMPLATE_FILE);
    fillScriptText(_mainScriptPanel, script, JAR_TEMPLATE_FILE);
    fillScriptText(_cleanupScriptPanel, cleanupScript, JAR_CLEANUP_TEMPLATE_FILE);

    DependencyFinder finder = _dependenciesTabPane.getDependencyFinder();
    finder.setVariable("currentVariable", sv);
    _dependenciesTabPane.fillScriptText(sv.getInitScript(), sv.getScript(), sv.getCleanupScript());

    _paramNameTxt.setText(sv.getParamName());
    _paramTypeCombo.setSelectedItem(sv.getParamType());
    _alwaysComputeCheck.setSelected(sv.getAlwaysCompute());
     
    //choose which radio button to select
    _useScriptRadio.setSelected(!sv.useJavaClass());
    _slaveSVRadio.setSelected(sv.isSlave());

    //grey out stuff if _slaveSVRadio is selected
    if (sv.isSlave()) {
      _javaClassField.setEnabled(false);
      _useJavaClassRadio.setEnabled(false);
      _alwaysComputeCheck.setEnabled(false);
    }

    // Java Class is selected only when the options allow it. Otherwise a Java class variable is
    // shown as a script, and saving would then store it as one.
    if (_opt != null) {
      if (_opt.allowStateVarsAsJavaClasses() && sv.useJavaClass()) {
        _useJavaClassRadio.setSelected(sv.useJavaClass());
        _javaClassField.setText(sv.getJavaClasspath());
      } else if (!_opt.allowStateVarsAsJavaClasses() && sv.useJavaClass()) {
        // java classes are not allowed, fall back to the script
        _useScriptRadio.setSelected(true);
      }
    }else if (_opt == null && sv.useJavaClass()) {
      // no advanced options, don't let user edit java class
      _useScriptRadio.setSelected(true);
    }

    // Applies the chosen radio to the tabs and fields; the post-process rule is queued so it runs
    // after pending events.
    useScriptRadioAction();
    EventQueue.invokeLater(() -> alwaysComputeCheckAction());

    // Reset last so the loads above do not leave the form marked unsaved.
    setModified(false);
  }

  /**
   * Null or empty script text loads a template instead. PreferencesManager is asked first, under
   * "rss/" plus the file name part of jarFilePath. Only when it returns null is jarFilePath read as a resource.
   * The class-relative lookup resolves an unslashed path inside this class's package, so the class
   * loader lookup is the one that finds the full path. Undo history is cleared at the end, so
   * loaded text cannot be undone.
   */
  private void fillScriptText(ScriptPanel scriptPanel, String script, String jarFilePath) {
    if ((script == null) || (script.length()==0)) {
      BufferedReader br;
      br = PreferencesManager.getBufferedReader("rss/" + jarFilePath.substring(jarFilePath.lastIndexOf('/') + 1));
      if (br == null) {
        InputStream is = this.getClass().getResourceAsStream(jarFilePath);
        if (is == null) {
          is = this.getClass().getClassLoader().getResourceAsStream(jarFilePath);
        }
        if (is == null) {
          _logger.atInfo().log("fillScriptText: failed to find file " + jarFilePath);
        } else {
          br = new BufferedReader(new InputStreamReader(is));
          scriptPanel.getScriptPanel().setScriptTextReader(br);

          // Make the template text the panel's initial script.
          scriptPanel.setInitialScript(scriptPanel.getScriptPanel().getScriptText());

          scriptPanel.getScriptPanel().updateLengthField();
        }
      } else {
        scriptPanel.getScriptPanel().setScriptTextReader(br);
      }
      // The reader is closed on both paths, and a failure on close is ignored.
      if (br != null) {
        try {
          br.close();
        } catch (IOException ex) {
        }
      }
    }
    else {
      scriptPanel.getScriptPanel().setScriptText(script);
    }
    scriptPanel.getScriptPanel().discardAllEdits();
  }

  @Override
  public void setEditable(boolean editable) {
    // false disables New, Save, Rename, Delete and Import but not Export. true leaves those items
    // alone and re-enables the editors by the selected radio; with Scriptless selected, neither
    // branch runs.
    super.setEditable(editable);
    //Turn off specific selector menu options
    if(editable==false){
      _newMenuItem.setEnabled(editable);
      _saveMenuItem.setEnabled(editable);
      _renameMenuItem.setEnabled(editable);
      _deleteMenuItem.setEnabled(editable);
      _importMenuItem.setEnabled(editable);
    }
    if(editable==true){
      if(_useJavaClassRadio.isSelected()==true){
        _javaClassField.setEditable(true);
        _mainScriptPanel.getScriptPanel().setEnabled(false);
        _cleanupScriptPanel.getScriptPanel().setEnabled(false);
        _dependenciesTabPane.getScriptPanel().setEnabled(false);
        _initScriptPanel.getScriptPanel().setEnabled(false);
      }
      else if(_useScriptRadio.isSelected()==true){//code uses text scripts
        _javaClassField.setEditable(false);
        _mainScriptPanel.getScriptPanel().setEnabled(true);
        _cleanupScriptPanel.getScriptPanel().setEnabled(true);
        _dependenciesTabPane.getScriptPanel().setEnabled(true);
        _initScriptPanel.getScriptPanel().setEnabled(true);
      }
    }
  }

  /**
   * Sets the editable state of this form
   */
  protected void setFormEnabled(boolean enabled) {
    // The first three tab components are toggled by index; the Dependencies tab is not.
    _selectorPanel.setEnabled(enabled);
    _paramPanel.setEnabled(enabled);
    _saveMenuItem.setEnabled(enabled);
    _renameMenuItem.setEnabled(enabled);
    _deleteMenuItem.setEnabled(enabled);
    _importMenuItem.setEnabled(enabled);
    _exportMenuItem.setEnabled(enabled);
    _tabbedPane.getComponent(INIT_TAB).setEnabled(enabled);
    _tabbedPane.getComponent(MAIN_TAB).setEnabled(enabled);
    _tabbedPane.getComponent(CLEANUP_TAB).setEnabled(enabled);

    // When enabling with a variable shown, the editors follow the variable's stored useJavaClass
    // flag, not the radio. Disabling leaves the editors as they were.
    if((_stateVariable!=null) && (enabled==true)){
      if(_stateVariable.useJavaClass()){
        _javaClassField.setEditable(true);
        _mainScriptPanel.getScriptPanel().setEnabled(false);
        _cleanupScriptPanel.getScriptPanel().setEnabled(false);
        _dependenciesTabPane.getScriptPanel().setEnabled(false);
        _initScriptPanel.getScriptPanel().setEnabled(false);
      } else {
        _javaClassField.setEditable(false);
        _mainScriptPanel.getScriptPanel().setEnabled(true);
        _cleanupScriptPanel.getScriptPanel().setEnabled(true);
        _dependenciesTabPane.getScriptPanel().setEnabled(true);
        _initScriptPanel.getScriptPanel().setEnabled(true);
      }
    }
  }

  /**
   * Fills the model with data form this form.
   * @param sv The sv to store this form into.
   * @return True if model is ok to close. False otherwise.
   */
  protected boolean saveForm(StateVariable sv){
    // A null variable counts as saved, so askToSave and closeEditor can continue.
    if(sv==null){
      return true;
    }

    // The length check only warns; the save goes on regardless.
    checkScriptLength();
    
    // Validation failures return false before anything is written to the variable.
    if( _paramNameTxt.getText().length()==0 ){
      JOptionPane.showMessageDialog(this,"Please enter a Parameter Name for StateVariable "+sv.getName(),
                "Incomplete Form",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    if( _paramTypeCombo.getSelectedItem() ==null ){
      JOptionPane.showMessageDialog(this,"Please select a Parameter Type for StateVariable "+sv.getName(),
                "Incomplete Form",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // A script the panel says should not be saved is stored as an empty string, so fillForm shows
    // the template for it next time.
    if (_mainScriptPanel.shouldSaveScript()) {
      sv.setScript( _mainScriptPanel.getScriptPanel().getScriptText() );
    } else {
      sv.setScript("");
    }
    if (_initScriptPanel.shouldSaveScript()) {
      sv.setInitScript( _initScriptPanel.getScriptPanel().getScriptText() );
    } else {
      sv.setInitScript("");
    }

    if (_cleanupScriptPanel.shouldSaveScript()) {
      sv.setCleanupScript( _cleanupScriptPanel.getScriptPanel().getScriptText() );
    } else {
      sv.setCleanupScript("");
    }

    // The dependency panel's changes are applied to the main script just stored, and the result is
    // pushed back to the main editor so the model and the editor agree.
    if (_dependenciesTabPane.shouldSaveScript()) {
      String script = sv.getScript();
      String modScript = _dependenciesTabPane.saveScriptText(script);
      sv.setScript(modScript);
      _mainScriptPanel.getScriptPanel().setScriptText(modScript);
    }

    sv.setDescription(_selectorPanel.getDescription());
    sv.setParamName( _paramNameTxt.getText() );
    sv.setParamType( (String) _paramTypeCombo.getSelectedItem() );
    sv.setAlwaysCompute( _alwaysComputeCheck.isSelected() );
    // The Java class and slave flags are stored from their radios, and the class path text is
    // stored whatever type is selected.
    sv.setUseJavaClass( _useJavaClassRadio.isSelected() );
    sv.setAsSlave(_slaveSVRadio.isSelected());
    sv.setJavaClasspath(_javaClassField.getText() );
    setModified(false);
    // The network is marked modified, and the created flag is cleared so closeEditor no longer
    // deletes this variable.
    _network.setModified(true);
    _createdStateVariable = false;
    return true;
  }

  /**
   * Compares each editor's text length with StateVariable's maximum and shows one message listing
   * the oversized sections. For example, with a limit of 1000 and a main script of 1200
   * characters, only Main is listed. It returns without a message when all three fit.
   */
  private void checkScriptLength() {
    List warnings = new ArrayList(3);
    int maxLen = getMaxScriptLength();
    if (_initScriptPanel.getScriptPanel().
            getScriptText().length() > maxLen) {
      warnings.add("<li>Initialization</li>");
    }
    if (_mainScriptPanel.getScriptPanel().
            getScriptText().length() > maxLen) {
      warnings.add("<li>Main</li>");
    }
    if (_cleanupScriptPanel.getScriptPanel().
            getScriptText().length() > maxLen) {
      warnings.add("<li>CleanUp</li>");
    }

    if (warnings.isEmpty()) {
      return;
    }

    StringBuilder sb = new StringBuilder();
    sb.append("<html>The following scripts have more characters than Jython may be able to parse (");
    sb.append(maxLen);
    sb.append("):<ul>");
    for (int i=0; i<warnings.size(); i++) {
      sb.append((String) warnings.get(i));
    }
    sb.append("</ul>Please reduce the number of characters.");
    JOptionPane.showMessageDialog(this,sb,
            "Warning",JOptionPane.PLAIN_MESSAGE);

  }

  private static int getMaxScriptLength() {
    return StateVariable.getMaxScriptLength();
  }

  /**
   * Imports the scripts of the state variable from a file.
   * @param sv The sv whose scripts are imported.
   * @return True if the scripts were imported. False otherwise.
   */
  protected boolean importForm(StateVariable sv){
    if(sv==null){
      return true;
    }
    // Import requires the same parameter fields as save, although it changes only the scripts.
    if( _paramNameTxt.getText().length()==0 ){
      JOptionPane.showMessageDialog(this,"Please enter a Parameter Name for StateVariable "+sv.getName(),
                "Incomplete Form",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    if( _paramTypeCombo.getSelectedItem() ==null ){
      JOptionPane.showMessageDialog(this,"Please select a Parameter Type for StateVariable "+sv.getName(),
              "Incomplete Form",JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // The chooser opens in the workspace folder, so a workspace must exist at this point.
    JFileChooser fileChooser=new JFileChooser(ClientApp.Workspace().getWorkspacePath());
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Python Scripts","py"));
    fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Text Files", "txt"));
    fileChooser.setAcceptAllFileFilterUsed(true);
    fileChooser.setDialogTitle("Import State Variable Script");
    if(_externalFileName!=null){
      fileChooser.setSelectedFile(new File(_externalFileName));
    }
    int val=fileChooser.showDialog(this,"Import");
    if(val!=JFileChooser.APPROVE_OPTION){
      return false;
    }
    try{
      _externalFileName=fileChooser.getSelectedFile().getCanonicalPath();
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Importing Script", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    StringBuilder textBuffer = new StringBuilder();
    String line;

    // Every line gets "\n", so CRLF files are normalised and the text always ends with a newline.
    try (BufferedReader br = new BufferedReader(new FileReader(_externalFileName))) {
      line = br.readLine();
      while(line != null){
        textBuffer.append(line).append("\n");
        line = br.readLine();
      }
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Importing Script", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Example: a file holding the init header, "a", the main header, "b", the cleanup header, "c"
    // gives init "a", main "b" and cleanup "c". A file with no init header gets the init template.
    String[] split = textBuffer.toString().split(INIT_SECTION_HEADER, 2);
    String script = split[split.length - 1];
    int index = script.indexOf(MAIN_SECTION_HEADER);
    if (index ==-1) {
      index = script.length();
    }
    script = script.substring(0, index);
    if (split.length == 1) {
      script = null;
    }
    fillScriptText(_initScriptPanel, script, JAR_INIT_TEMPLATE_FILE);

    // With no main header, the whole remaining text becomes the main script, so a plain script
    // file lands entirely in Main.
    split = split[split.length - 1].split(MAIN_SECTION_HEADER, 2);
    script = split[split.length - 1];
    index = script.indexOf(CLEANUP_SECTION_HEADER);
    if (index ==-1) {
      index = script.length();
    }
    script = script.substring(0, index);
    if (split.length == 1) {
      script = split[0];
    }
    fillScriptText(_mainScriptPanel, script, JAR_TEMPLATE_FILE);

    // Without a cleanup header, the cleanup script is null, so a template is loaded.
    split = split[split.length - 1].split(CLEANUP_SECTION_HEADER, 2);
    script = null;
    if (split.length != 1) {
      script = split[1];
    }
    fillScriptText(_cleanupScriptPanel, script, CLEANUP_TEMPLATE_FILE_NAME);

    // The dependency view is refreshed from the imported text. The model changes only when the
    // user saves.
    _dependenciesTabPane.fillScriptText(
            _initScriptPanel.getScriptPanel().getScriptText(),
            _mainScriptPanel.getScriptPanel().getScriptText(),
            _cleanupScriptPanel.getScriptPanel().getScriptText());

    // Marked modified so close or switching variables prompts to save the imported scripts.
    setModified(true);
    
    return true;
  }

  /**
   * Exports the scripts of the state variable to a file.
   * @param sv The sv whose scripts are exported.
   * @return True if the scripts were exported. False otherwise.
   */
  protected boolean exportForm(StateVariable sv){
    // Export applies the same validation as save. It writes the editor text, not the saved model,
    // and needs confirmation before overwriting an existing file.
    if(sv==null){
      return true;
    }
    if( _paramNameTxt.getText().length()==0 ){
      JOptionPane.showMessageDialog(this,"Please enter a Parameter Name for StateVariable "+sv.getName(),
                "Incomplete Form",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    if( _paramTypeCombo.getSelectedItem() ==null ){
      JOptionPane.showMessageDialog(this,"Please select a Parameter Type for StateVariable "+sv.getName(),
              "Incomplete Form",JOptionPane.WARNING_MESSAGE);
      return false;
    }

    JFileChooser fileChooser=new JFileChooser(ClientApp.Workspace().getWorkspacePath());
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Python Scripts","py"));
    fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Text Files", "txt"));
    fileChooser.setAcceptAllFileFilterUsed(true);
    fileChooser.setDialogTitle("Export State Variable Script");
    if(_externalFileName!=null){
      fileChooser.setSelectedFile(new File(_externalFileName));
    }
    int val=fileChooser.showDialog(this,"Export");
    if(val!=JFileChooser.APPROVE_OPTION){
      return false;
    }
    try{
      _externalFileName=fileChooser.getSelectedFile().getCanonicalPath();
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Exporting Script", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    File external=new File(_externalFileName);
    if(external.exists()){
      val = JOptionPane.showConfirmDialog(this, "Do you wish to overwrite the existing file?\n" + _externalFileName,
        "File Exists", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (val != JOptionPane.YES_OPTION) {
        return false;
      }
    }
    // Sections are written in the order and with the headers that importForm expects, so an
    // exported file imports back into the same three tabs.
    StringBuilder sb = new StringBuilder();
    sb.append(INIT_SECTION_HEADER);
    sb.append(_initScriptPanel.getScriptPanel().getScriptText());
    sb.append(MAIN_SECTION_HEADER);
    sb.append(_mainScriptPanel.getScriptPanel().getScriptText());
    sb.append(CLEANUP_SECTION_HEADER);
    sb.append(_cleanupScriptPanel.getScriptPanel().getScriptText());
    try {
      // try-with-resources closes the writer even when writing fails; any error is reported and
      // false returned.
      try ( FileWriter fw = new FileWriter(_externalFileName)) {
        fw.write(sb.toString());
        fw.flush();
      }
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Exporting Script", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Undo any edits that have not yet been committed
   */
  public void undoStateVariable() {
    // Undo acts only on the editor of the selected tab.
    Component tabPane = _tabbedPane.getSelectedComponent();

    if(tabPane instanceof ScriptPanel){
      ScriptPanel panel = (ScriptPanel) tabPane;
      panel.getScriptPanel().undo();
    }

  //else nothing to undo!
  }

  @Override
  public void setVisible(boolean show) {
    super.setVisible(show);
    // Each time the dialog is shown, the main tab is selected again.
    if (show) {
      _tabbedPane.setSelectedIndex(MAIN_TAB);
    }
  }

  public void setSelectedStateVariable(StateVariable sv) {
    // A null argument is ignored. A real variable is selected in the combo, and any form update
    // follows from the selector's listeners.
    if (sv != null) {
      _selectorPanel.setSelectedItem(sv);
    }
  }

  public void selectInitTab() {
    _tabbedPane.setSelectedIndex(INIT_TAB);
  }

  public void selectMainTab() {
    _tabbedPane.setSelectedIndex(MAIN_TAB);
  }

  public void selectCleanupTab() {
    _tabbedPane.setSelectedIndex(CLEANUP_TAB);
  }

  public void gotoLineNumber( int lineNumber ) {
    // The selected tab is always a ScriptPanel. Line numbers from search results come from
    // LineNumberReader and start at 1.
    ScriptPanel panel = (ScriptPanel) _tabbedPane.getSelectedComponent();
    ScriptBuilderPanel scriptPanel = panel.getScriptPanel();
    scriptPanel.gotoLine(lineNumber);
  }

}
