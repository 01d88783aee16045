/*
 * Provides the editor dialog for water-quality parameter sets: a selector lists the parameter set
 * managers of a workspace, and one ParameterSetPanel tab is built for each constituent set.
 * fillForm(ManagerProxyListContainer) must run before the dialog is shown or an item is filled,
 * because it stores the workspace that buildPanels, fillForm(NamedType) and the visibility check
 * read. Menu actions create, copy or delete sets through separate action classes and then update
 * the selector, and the schematics menu opens image dialogs. setModified keeps an asterisk in the
 * title while edits are pending.
 */
package hec.rss.wq.client.wqParameters;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.gui.SelectorPanelEditor;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.client.ImageDlg;
import hec.rss.wq.client.wqParameters.parameterSets.ParameterDeleteAction;
import hec.rss.wq.client.wqParameters.parameterSets.ParameterSetCreateAction;
import hec.rss.wq.client.wqParameters.parameterSets.ParameterSetRenameAction;
import hec.rss.wq.client.wqParameters.parameterSets.ParameterSetSaver;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.wqParameters.ParameterSetManager;
import hec.util.I18n;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTextField;

public class ParameterSetEditor extends SelectorPanelEditor
{
  /**
   * Message bundles whose text and name showImageDialog hands to ImageDlg, one per schematics menu
   * item.
   */
  private static final I18n NSM1_SEDIMENT_IMAGE = WqMessages.getMessages("Param.ParamSetEditor.Image.Nsm1Sediment");
  private static final I18n NSM1_NUTRIENT_IMAGE = WqMessages.getMessages("Param.ParamSetEditor.Image.Nsm1Nutrient");
  private static final I18n TEMP_IMAGE = WqMessages.getMessages("Param.ParamSetEditor.Image.Temp");
  private String _title;
  private JMenuItem _menuItemNew;
  private JMenuItem _menuItemSaveAs;
  private JMenuItem _menuItemDelete;
  private JMenuItem _menuItemSchTemp;
  private JMenuItem _menuItemSchNsm1Nutrient;
  private JMenuItem _menuItemSchNsm1Sediment;
  /**
   * Workspace container set by fillForm(ManagerProxyListContainer); it stays null until then.
   */
  private ManagerProxyListContainer _wksp;
  private JButton _restoreDefaultsBtn;
  /**
   * Holds New, Save As and Delete; fillForm hides it unless the workspace is a ClientWorkspace.
   */
  private JMenu _wqSetMenu;
  private RmaJTextField _geoFld;
  /**
   * Status area below the tabs, visible only while setMessage or setErrorMessage holds a non-null
   * text.
   */
  private JPanel _msgPanel;
  private RmaJTextField _msgText;
  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

  public ParameterSetEditor(Frame owner)
  {
    // The order matters: the menu items and button must exist before addListeners attaches to
    // them, and the size set after pack becomes the minimum size, so the dialog can't shrink below
    // 800 by 500.
    super(owner, false);
    setAlwaysUseTabs(true);
    createControls();
    buildMenuBar();
    addListeners();
    pack();
    setSize(800, 500);
    setMinimumSize(getSize());
    setLocationRelativeTo(owner);
  }

  private void createControls()
  {
    _title = WqMessages.getMessages("Param.ParamSetEditor.Title").getText();
    setTitle(_title);
    // The constraints object is reused for every component below, so each field is reset before
    // each add.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 0.0D;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.INSETS0000;
    getSelectorPanel().add(panel, gridBagConstraints);
    JLabel label = WqMessages.getMessages("Param.ParamSetPanel.Label.Geometry").createJLabel();
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.weightx = 0.0D;
    gridBagConstraints.weighty = 0.0D;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    panel.add(label, gridBagConstraints);
    _geoFld = new RmaJTextField();
    // Read-only: fillForm(NamedType) fills it with the name of the geometry the selected parameter
    // set refers to.
    _geoFld.setEditable(false);
    label.setLabelFor(_geoFld);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 0.0D;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    panel.add(_geoFld, gridBagConstraints);
    _msgPanel = new JPanel(new GridBagLayout());
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 0.0D;
    // The message panel goes into the container's south region rather than the grid, so it sits
    // below the tabs.
    _panelContainer.add(_msgPanel, "South");
    _msgText = new RmaJTextField();
    _msgText.setEditable(false);
    _msgText.setBorder(null);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 0.0D;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.INSETS0000;
    _msgPanel.add(_msgText, gridBagConstraints);
    JPanel bottomPanel = getBottomPanel();
    _restoreDefaultsBtn = WqMessages.getMessages("Param.ParamSetEditor.Button.RestoreDefaults").createJButton();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.weightx = 0.0D;
    gridBagConstraints.weighty = 0.0D;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    bottomPanel.add(_restoreDefaultsBtn, gridBagConstraints);
  }

  private void buildMenuBar()
  {
    JMenuBar menuBar = new JMenuBar();
    _wqSetMenu = WqMessages.getMessages("Param.ParamSetEditor.Menu.ParamSet").createMenu();
    _menuItemNew = WqMessages.getMessages("Constituent.Menu.New").createMenuItem();
    _wqSetMenu.add(_menuItemNew);
    _menuItemSaveAs = WqMessages.getMessages("Constituent.Menu.SaveAs").createMenuItem();
    _wqSetMenu.add(_menuItemSaveAs);
    _menuItemDelete = WqMessages.getMessages("Constituent.Menu.Delete").createMenuItem();
    _wqSetMenu.add(_menuItemDelete);
    menuBar.add(_wqSetMenu);
    JMenu schematicsMenu = WqMessages.getMessages("Param.ParamSetEditor.Menu.Schematics").createMenu();
    menuBar.add(schematicsMenu);
    _menuItemSchTemp = WqMessages.getMessages("Param.ParamSetEditor.Menu.Schematic.Temp").createMenuItem();
    schematicsMenu.add(_menuItemSchTemp);
    _menuItemSchNsm1Nutrient = WqMessages.getMessages("Param.ParamSetEditor.Menu.Schematic.Nsm1Nutrient").createMenuItem();
    schematicsMenu.add(_menuItemSchNsm1Nutrient);
    _menuItemSchNsm1Sediment = WqMessages.getMessages("Param.ParamSetEditor.Menu.Schematic.Nsm1Sediment").createMenuItem();
    // Boolean.getBoolean reads a system property, so the sediment schematic is listed only when
    // WqParamEditor.HasNsm1Sediment is set to true; the item is still created and given a listener
    // either way.
    if(Boolean.getBoolean("WqParamEditor.HasNsm1Sediment")) {
      schematicsMenu.add(_menuItemSchNsm1Sediment);
    }
    setJMenuBar(menuBar);
  }

  private void addListeners()
  {
    _menuItemNew.addActionListener(e-> newParameterSetAction());
    _menuItemSaveAs.addActionListener(e-> saveParameterSetAsAction());
    _menuItemDelete.addActionListener(e-> deleteParameterSetAction());
    _menuItemSchTemp.addActionListener(e-> showTemperatureSchematicAction());
    _menuItemSchNsm1Nutrient.addActionListener(e-> showNsm1NutrientAction());
    _menuItemSchNsm1Sediment.addActionListener(e-> showNsm1SedimentAction());
    _restoreDefaultsBtn.addActionListener((e)-> restoreDefaultsAction());
  }

  public void restoreDefaultsAction()
  {
    // Acts on whichever constituent-set tab is selected; buildPanels adds only ParameterSetPanel
    // tabs, which is what the cast relies on.
    ParameterSetPanel panel = (ParameterSetPanel) getTabbedPane().getSelectedComponent();
    if(panel != null) {
      panel.restoreDefaultsAction();
    }
  }

  private void showNsm1SedimentAction()
  {
    showImageDialog(NSM1_SEDIMENT_IMAGE);
  }

  private void showNsm1NutrientAction()
  {
    showImageDialog(NSM1_NUTRIENT_IMAGE);
  }

  private void showTemperatureSchematicAction()
  {
    showImageDialog(TEMP_IMAGE);
  }

  private void showImageDialog(I18n messages)
  {
    ImageDlg dialog = new ImageDlg(this, messages.getText(), messages.getName());
    dialog.setVisible(true);
  }

  private void deleteParameterSetAction()
  {
    ManagerProxyWrapper wrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
    if(wrapper == null) {
      return;
    }
    ManagerProxy proxy = wrapper.getManagerProxy();
    Identifier id = proxy.getId();
    ParameterDeleteAction action = new ParameterDeleteAction(this);
    // A null result means nothing was deleted, so the selector is left as it is.
    Identifier deleteId = action.delete(id);
    if(deleteId != null) {
      setModified(false);
      getSelectorPanel().getComboBox().removeItem(wrapper);
      // Once the entry is removed, the first remaining set is selected if the combo box is left
      // with no selection. When nothing is selected, as with an empty list, the form is cleared
      // and marked unmodified.
      if(getSelectorPanel().getSelectedItem() == null && getSelectorPanel().getSelectorItems().size() > 0) {
        getSelectorPanel().setSelectedIndex(0);
      } else if(getSelectorPanel().getSelectedItem() == null) {
        clearForm();
        setModified(false);
      }
    }
  }

  private void renameParameterSetAction()
  {
    ManagerProxyWrapper wrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
    if(wrapper == null) {
      return;
    }

    ManagerProxy managerProxy = wrapper.getManagerProxy();
    ParameterSetManager manager = (ParameterSetManager) managerProxy.loadManager(null, null);
    ParameterSetRenameAction action = new ParameterSetRenameAction(this);
    JsonManager renamedManager = action.rename(manager, getSelectorPanel().getDescription());
    if(renamedManager != null) {
      getSelectorPanel().getComboBox().repaint();
      getSelectorPanel().setDescription(renamedManager.getDescription());
    }
  }

  private void saveParameterSetAsAction()
  {
    ManagerProxyWrapper wrapper = (ManagerProxyWrapper) getSelectorPanel().getSelectedItem();
    if(wrapper == null) {
      return;
    }

    ManagerProxy managerProxy = wrapper.getManagerProxy();
    // The manager is loaded before the prompt so the confirmation text can name it.
    ParameterSetManager currentManager = (ParameterSetManager) managerProxy.loadManager(null, null);

    if(isModified() && currentManager != null) {
      int result = JOptionPane.showConfirmDialog(this,
          WqMessages.getMessages("Param.ParamSetEditor.Msg.SaveMgr").format(currentManager),
          WqMessages.getMessages("Param.ParamSetEditor.Msg.SaveMgr.Title").getText(),
          JOptionPane.YES_NO_CANCEL_OPTION);
      // Yes saves the edits into the current set first. Only Cancel aborts; any other answer goes
      // on without saving the current set.
      if(result == JOptionPane.YES_OPTION) {
        saveForm();
      } else if(JOptionPane.CANCEL_OPTION == result) {
        return;
      }
    }

    ParameterSetSaver psSaver = new ParameterSetSaver(this);
    // A null return means no copy was made. On success the form contents are written into the new
    // manager, so unsaved edits end up in the copy. The copy is then looked up in the client
    // workspace under "rss" and added to the selector.
    ParameterSetManager mgr = psSaver.saveAs(currentManager, getSelectorPanel().getDescription());
    if(mgr == null) {
      return;
    }
    saveForm(mgr);
    setModified(false);
    ManagerProxy savedManagerProxy = ClientApp.Workspace().getManagerProxy("rss", mgr.getIdentifier());
    getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(savedManagerProxy), true);
  }

  private void newParameterSetAction()
  {
    ParameterSetCreateAction csSaveAction = new ParameterSetCreateAction(this);
    // A null manager means nothing was created, so the selector is left unchanged.
    ParameterSetManager mgr = csSaveAction.newParameterSet();
    if(mgr == null) {
      return;
    }
    ManagerProxy savedManagerProxy = ClientApp.Workspace().getManagerProxy("rss", mgr.getIdentifier());
    getSelectorPanel().addSelectionItem(new ManagerProxyWrapper(savedManagerProxy), true);
  }

  /** Saves the panels into the set, and writes the chosen set (Apply, OK), as the other WQ editors do. */
  @Override
  public boolean saveForm(NamedType obj)
  {
    if(!super.saveForm(obj)) {
      return false;
    }
    ParameterSetManager mgr = obj instanceof ManagerProxyWrapper
        ? (ParameterSetManager) ((ManagerProxyWrapper) obj).getManagerProxy().loadManager(null, null) : null;
    return mgr == null || !mgr.isModified() || _wksp == null || _wksp.saveManager("rss", mgr);
  }

  @Override
  public void setModified(boolean modified)
  {
    super.setModified(modified);
    // _title is the text loaded in createControls; for a title T the dialog shows T* while
    // modified and T again once the flag is cleared.
    String newTitle = _title;
    if(modified) {
      newTitle += "*";
    }
    setTitle(newTitle);
  }

  @Override
  public void fillForm(NamedType wrapper)
  {
    // Only a ManagerProxyWrapper enables the form and has its geometry looked up. The lookup uses
    // the geometry id stored in the manager, searched in the workspace set by
    // fillForm(ManagerProxyListContainer).
    setErrorMessage(null);
    super.fillForm(wrapper);
    if(wrapper instanceof ManagerProxyWrapper) {
      setEnabled(true);
      ManagerProxyWrapper managerProxyWrapper = (ManagerProxyWrapper) wrapper;
      ManagerProxy managerProxy = managerProxyWrapper.getManagerProxy();
      ParameterSetManager mgr = (ParameterSetManager) managerProxy.loadManager(null, null);
      if(mgr != null) {
        int geoId = mgr.getGeometryId();
        ManagerProxy proxy = _wksp.getManagerProxy("rss", WqGeometry.class.getName(), geoId);
        if(proxy != null) {
          _geoFld.setText(proxy.getName());
          return;
        } else {
          // A missing geometry is reported in the status area and leaves the geometry field empty.
          // A non-wrapper item or a manager that fails to load also leaves the field empty.
          setErrorMessage(WqMessages.getMessages("Param.ParamSetEditor.Msg.MissingGeometry").format(mgr.getName()));
        }
      }
    }
    _geoFld.setText("");
  }

  public void fillForm(ManagerProxyListContainer containers)
  {
    _wksp = containers;
    // _wksp must be set before buildPanels, which reads it to create one tab per constituent set.
    buildPanels();
    RmaJTabbedPane tabbedPane = getTabbedPane();
    if(tabbedPane != null) {
      int tabCount = tabbedPane.getTabCount();
      for(int i = 0; i < tabCount; i++) {
        ParameterSetPanel panel = (ParameterSetPanel) getTabbedPane().getComponent(i);
        panel.setWorkspace(containers);
      }
    }
    // Only a ClientWorkspace offers the New, Save As and Delete menu.
    _wqSetMenu.setVisible(_wksp instanceof ClientWorkspace);
    List<ManagerProxy> paramSetProxies = containers.getManagerProxyList("rss", ParameterSetManager.class.getName());
    List<ManagerProxyWrapper> paramSetProxiesLocal = paramSetProxies
        .stream()
        .map(mp -> new ManagerProxyWrapper(mp))
        .collect(Collectors.toList());
    this.getSelectorPanel().setSelectionList(paramSetProxiesLocal);
    // With no parameter sets the selector gets index -1, so nothing is selected; otherwise the
    // first set is selected.
    if(paramSetProxies.isEmpty()) {
      this.getSelectorPanel().setSelectedIndex(-1);
    } else {
      this.getSelectorPanel().setSelectedIndex(0);
    }
  }

  protected void buildPanels()
  {
    List<ManagerProxy> allCStoreProxies = _wksp.getManagerProxyList("rss", ConstituentSetManager.class.getName());
    // Tooltips are set by index i, which assumes the tabbed pane had no tabs before this loop.
    // Example: a set named CS1 with description D gets "<html>", the label text, "CS1<br>D" and
    // "</html>". A null or empty description drops the line break and the description.
    for(int i = 0; i < allCStoreProxies.size(); i++) {
      addPanel(new ParameterSetPanel(this, allCStoreProxies.get(i)));
      String description = allCStoreProxies.get(i).getDescription();
      StringBuilder tooltipBuilder = new StringBuilder();
      tooltipBuilder.append("<html>");
      tooltipBuilder.append(WqMessages.getMessages("Param.ParamSetPanel.Label.Constituent").getText());
      tooltipBuilder.append(allCStoreProxies.get(i).getName());
      if(description != null && !description.isEmpty()) {
        tooltipBuilder.append("<br>");
        tooltipBuilder.append(description);
      }
      tooltipBuilder.append("</html>");
      getTabbedPane().setToolTipTextAt(i, tooltipBuilder.toString());
    }
  }

  public void setSelectedParameterSetManager(ParameterSetManager manager)
  {
    // The selector is given a new wrapper around the proxy registered under the manager's
    // identifier in the manager's own proxy list.
    ManagerProxy proxy = manager.getProxyList().getManagerProxy(manager.getIdentifier());
    ManagerProxyWrapper sw = new ManagerProxyWrapper(proxy);
    selectorPanel.setSelectedItem(sw);
  }

  public void setSelectedConstitientSet(ManagerProxy selectedCSetProxy)
  {
    int tabCount = getTabbedPane().getTabCount();
    for(int i = 0; i < tabCount; i++) {
      ParameterSetPanel panel = (ParameterSetPanel) getTabbedPane().getComponent(i);
      // Proxies are compared by identity, so only the same proxy object selects a tab; with no
      // match the selected tab stays unchanged.
      if(selectedCSetProxy == panel.getConstituentSetProxy()) {
        getTabbedPane().setSelectedIndex(i);
        return;
      }
    }
  }

  @Override
  public void setVisible(boolean visible)
  {
    // The check runs only when showing, before the superclass call, and needs the workspace from
    // fillForm(ManagerProxyListContainer).
    if(visible) {
      checkForGeometryAndConstituentSet();
    }
    super.setVisible(visible);
  }

  private void checkForGeometryAndConstituentSet()
  {
    List<ManagerProxy> geoProxies = _wksp.getManagerProxyList("rss", WqGeometry.class.getName());
    List<ManagerProxy> csProxies = _wksp.getManagerProxyList("rss", ConstituentSetManager.class.getName());
    // Nothing is reported when at least one geometry and one constituent set exist. Otherwise a
    // base message gets a suffix naming what to create.
    if(!geoProxies.isEmpty() && !csProxies.isEmpty()) {
      return;
    }
    String msg = WqMessages.getMessages("Param.ParamSetEditor.Msg.UnableToCreatePsMgr").getText();
    if(geoProxies.isEmpty() && csProxies.isEmpty()) {
      msg += WqMessages.getMessages("Param.ParamSetEditor.Msg.CreateGeoAndCsetMgr").getText();
    } else if(geoProxies.isEmpty()) {
      msg += WqMessages.getMessages("Param.ParamSetEditor.Msg.CreateGeoMgr").getText();
    } else if(csProxies.isEmpty()) {
      msg += WqMessages.getMessages("Param.ParamSetEditor.Msg.CreateCsetMgr").getText();
    }
    String msgFinal = msg;
    String title = WqMessages.getMessages("Param.ParamSetEditor.Msg.UnableToCreatePsMgr.Title").getText();
    // invokeLater defers the notice to a later event, so it appears after the editor itself has
    // been shown.
    SwingUtilities.invokeLater(()->JOptionPane.showMessageDialog(this, msgFinal, title, JOptionPane.INFORMATION_MESSAGE));
  }

  public void setErrorMessage(String text)
  {
    // A null text hides the status area and clears it; a non-null text is shown in red and logged
    // as a warning.
    _msgPanel.setVisible(text != null);
    if(text != null) {
      _msgText.setText(text);
      LOGGER.atWarning().log(text);
      _msgText.setForeground(Color.RED);
    } else {
      _msgText.setText("");
    }
  }

  public void setMessage(String text)
  {
    // Works like setErrorMessage but uses the look-and-feel text color and logs at info level.
    _msgPanel.setVisible(text != null);
    if(text != null) {
      _msgText.setText(text);
      LOGGER.atInfo().log(text);
      _msgText.setForeground(UIManager.getColor("TextField.foreground"));
    } else {
      _msgText.setText("");
    }
  }
}
