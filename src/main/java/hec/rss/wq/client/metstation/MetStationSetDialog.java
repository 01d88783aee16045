/*
 * The met data editor: a MetDataSetEditorPanel in an OK/Apply/Cancel dialog, with a Met Data menu
 * (New, Select Active Stations, Rename, Save As, Delete) that acts on the met data set selected in
 * the panel. New, Rename, Save As and Delete run the strategies handed in by the editor launcher
 * (the mode's met data methods); a menu item does nothing until its strategy is set. fillForm
 * gives the panel the list of met data sets (kept by reference: new and save-as sets are added to
 * it, deleted ones removed). saveForm saves the panel into the selected set and marks it modified;
 * the WQ mode writes it, once asked, before the workspace changes or the client ends
 * (validateManagers).
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.MetData;
import hec.rss.wq.ui.OkApplyCancelDialog;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.WQMetStationSet;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import hec.gui.MoverDialog;

public class MetStationSetDialog extends OkApplyCancelDialog {

  /** Makes a new met data set (null when none was made). */
  public interface MetStationSetCreator {
    MetData createMetStationSet();
  }

  /** Deletes a met data set; the names of the sets deleted (empty or null when none). */
  public interface MetStationSetDeleter {
    List<String> deleteMetStationSet(MetData metSet);
  }

  /** Renames a met data set, starting from the name and description given (null when not renamed). */
  public interface MetStationSetRename {
    MetData renameMetStationSet(MetData metSet, String name, String description);
  }

  /** Copies a met data set to a new one, starting from the name and description given (null when none). */
  public interface MetStationSetSaveAs {
    MetData saveAsMetStationSet(MetData metSet, String name, String description);
  }

  JMenuItem deleteStationSetMenuItem;
  JMenuItem selectActiveStationsMenuItem;
  JMenuItem saveAsStationSetMenuItem;
  private JMenuItem _renameStationSetMenuItem;
  private MetStationSetCreator _creator;
  private MetStationSetDeleter _deleter;
  private MetStationSetRename _renamer;
  private MetStationSetSaveAs _saveAs;
  private List<MetData> _metDataList = new ArrayList<>();

  public MetStationSetDialog(Window parent, ModalityType modal) {
    super(parent, new MetDataSetEditorPanel(), modal);
    setTitle(WqMessages.getMessages("MetData.Type").getText());
    JMenuBar menuBar = new JMenuBar();
    JMenu menu = new JMenu(WqMessages.getMessages("MetData.Type").getText());
    menu.addMenuListener(new MetStationSetDialogMenuListener(this));

    JMenuItem newMenuItem = new JMenuItem("New...");
    newMenuItem.addActionListener(e -> newSet());
    menu.add(newMenuItem);
    selectActiveStationsMenuItem = new JMenuItem("Select Active Stations...");
    selectActiveStationsMenuItem.addActionListener(e -> selectActiveStations());
    menu.add(selectActiveStationsMenuItem);
    _renameStationSetMenuItem = new JMenuItem("Rename...");
    _renameStationSetMenuItem.addActionListener(e -> rename());
    menu.add(_renameStationSetMenuItem);
    saveAsStationSetMenuItem = WqMessages.getMessages("MetData.Menu.SaveAs").createMenuItem();
    saveAsStationSetMenuItem.addActionListener(e -> saveAs());
    menu.add(saveAsStationSetMenuItem);
    deleteStationSetMenuItem = new JMenuItem("Delete...");
    deleteStationSetMenuItem.addActionListener(e -> delete());
    menu.add(deleteStationSetMenuItem);
    menuBar.add(menu);
    setJMenuBar(menuBar);
  }

  private MetDataSetEditorPanel getPanel() {
    return (MetDataSetEditorPanel) _payload;
  }

  public void addNewMetStationCreator(MetStationSetCreator creator) {
    _creator = creator;
  }

  public void addMetStationDeleter(MetStationSetDeleter deleter) {
    _deleter = deleter;
  }

  public void addMetStationRename(MetStationSetRename renamer) {
    _renamer = renamer;
  }

  public void addSaveAsMetStation(MetStationSetSaveAs saveAs) {
    _saveAs = saveAs;
  }

  /** The met data set selected in the panel, or null. */
  public MetData getSelectedMetData() {
    return getPanel().getSelectedMetData();
  }

  /**
   * Shows the list of met data sets (kept by reference) with current selected (the first when
   * null).
   */
  public void fillForm(List<MetData> metDataList, MetData current) {
    _metDataList = metDataList != null ? metDataList : new ArrayList<>();
    getPanel().fillPanel(_metDataList, current);
  }

  @Override
  public void saveForm() {
    getPanel().savePanel();
    MetData metData = getSelectedMetData();
    if (metData != null) {
      metData.setModified(true);
    }
  }

  private void newSet() {
    if (_creator == null) {
      return;
    }
    MetData metData = _creator.createMetStationSet();
    if (metData != null) {
      _metDataList.add(metData);
      getPanel().addToPanel(Collections.singletonList(metData), metData);
    }
  }

  private void rename() {
    MetData metData = getSelectedMetData();
    if (_renamer == null || metData == null) {
      return;
    }
    if (_renamer.renameMetStationSet(metData, metData.getName(), getPanel().getCurrentDescription()) != null) {
      getPanel().updateCurrentRenamed();
    }
  }

  private void saveAs() {
    MetData metData = getSelectedMetData();
    if (_saveAs == null || metData == null) {
      return;
    }
    if (isModified()) {
      saveForm();
      setModified(false);
    }
    MetData copy = _saveAs.saveAsMetStationSet(metData, metData.getName(), getPanel().getCurrentDescription());
    if (copy != null) {
      _metDataList.add(copy);
      getPanel().addToPanel(Collections.singletonList(copy), copy);
    }
  }

  private void delete() {
    MetData metData = getSelectedMetData();
    if (_deleter == null || metData == null) {
      return;
    }
    List<String> deleted = _deleter.deleteMetStationSet(metData);
    if (deleted == null || deleted.isEmpty()) {
      return;
    }
    _metDataList.removeIf(m -> deleted.stream().anyMatch(name -> name.equalsIgnoreCase(m.getName())));
    getPanel().removeFromPanel(deleted);
  }

  /**
   * Lets the user choose, in a mover, which stations of the selected set are active.
   */
  private void selectActiveStations() {
    MetData metData = getSelectedMetData();
    WQMetStationSet stationSet = metData != null ? metData.getMetStationSet() : null;
    if (stationSet == null) {
      return;
    }
    List<MetStation> stations = new ArrayList<>(stationSet.getStations());
    List<MetStation> active = stations.stream().filter(MetStation::isActive).collect(Collectors.toList());
    MoverDialog moverDialog = new MoverDialog(this, true, "Set Active Met Stations");
    moverDialog.setAvailableListLabel("Inactive Met Stations");
    moverDialog.setSelectedListLabel("Active Met Stations");
    moverDialog.setDescVisible(false);
    DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        Object shown = value instanceof MetStation ? ((MetStation) value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
      }
    };
    moverDialog.setAvailableCellRenderer(renderer);
    moverDialog.setSelectedCellRenderer(renderer);
    moverDialog.setData(stations, active);
    moverDialog.setLocationRelativeTo(this);
    moverDialog.setVisible(true);
    if (moverDialog.isCanceled()) {
      return;
    }
    for (Object obj : moverDialog.getSelectedObjects()) {
      ((WQMetStation) obj).setActive(true);
    }
    for (Object obj : moverDialog.getAvailableObjects()) {
      ((WQMetStation) obj).setActive(false);
    }
    getPanel().updateView();
    fillForm(_metDataList, metData);
    setModified(true);
  }
}
