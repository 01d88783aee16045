/*
 * Hosts an ObsDataSetEditorPanel as the payload of an OK/Apply/Cancel dialog. It adds an Observed
 * Dataset menu and an update-from-watershed button, and both act on the dataset the panel has
 * selected. Callers inject the create, delete, rename and save-as strategies through the add
 * methods, then call fillForm or fillFormForSimulation to load datasets. _obsDataList is kept in
 * step with the panel: new and save-as datasets are appended, deleted names are removed, and
 * fillForm swaps in the caller's list. Both station actions match stations to the first workspace
 * station set by case-insensitive name, then refresh the view, map and form and mark the dialog
 * modified.
 */
package hec.rss.wq.client.observeddataset;

import com.google.common.flogger.FluentLogger;
import com.vividsolutions.jts.geom.Geometry;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.gui.MoverDialog;
import hec.io.FilePath;
import hec.io.Identifier;
import hec.model.DataStruct;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ObsDatasetManager;
import hec.rss.wq.ui.OkApplyCancelDialog;
import hec.watershed.model.Station;
import hec.watershed.model.StationSet;
import hec.watershed.model.StationSetDataList;
import hec.watershed.model.StationSetDataObject;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsStationSet;
import hec.wqengineimpl.observed.WQObsStation;
import hec.wqengineimpl.observed.WQObsStationSet;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import mil.army.usace.hec.rmi.io.HecFileImpl;

import rma.swing.RmaJButton;

public class ObservedStationSetDialog extends OkApplyCancelDialog {
  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

  JMenuItem _deleteStationSetMenuItem;
  /**
   * Held in a field so updateToSimulationMenu can keep this item visible while it hides every
   * other menu item.
   */
  JMenuItem _selectActiveStationsMenuItem;
  JMenuItem _saveAsStationSetMenuItem;
  private ObsStationSetCreator _obsStationCreator;
  private ObsStationSetDeleter _obsStationDeleter;
  private ObsStationSetSaveAs _obsStationSaveAs;
  private ObsStationSetRename _obsStationSetRename;
  private JMenu _obsStationMenu;
  /**
   * fillForm replaces this with the caller's list object itself, so later additions and removals
   * here change that caller's list.
   */
  private List<ObsDatasetManager> _obsDataList = new ArrayList<>();
  private RmaJButton _updateFromWSModuleButton;

  public ObservedStationSetDialog(Window parent, ModalityType modal) {
    // Every cast of _payload to ObsDataSetEditorPanel in this class relies on the panel passed
    // here.
    super(parent, new ObsDataSetEditorPanel(), modal);
    // Creates the update button, so it must run before addListeners, which attaches the button's
    // action.
    addComponents();
    JMenuBar mb = new JMenuBar();
    this.setJMenuBar(mb);
    JMenuItem mi;
    _obsStationMenu = new JMenu("Observed Dataset");
    _obsStationMenu.addMenuListener(new StationSetMenuListener(this));

    //New...
    mi = new JMenuItem("New...");
    // Does nothing until addNewObsStationCreator is called; a null result means no dataset was
    // created, so nothing is added.
    mi.addActionListener((ActionEvent e) -> {
        if (_obsStationCreator != null) {
          ObsDatasetManager newObsData;
          if ((newObsData = _obsStationCreator.createObsStationSet()) == null) {
            return;
          }
          _obsDataList.add(newObsData);
          ((ObsDataSetEditorPanel) _payload).addToPanel(Collections.singletonList(newObsData), newObsData);
        }
      });
    _obsStationMenu.add(mi);

    //Select Active Stations...
    _selectActiveStationsMenuItem = WqMessages.getMessages("ObsData.SelectActive.Menu").createMenuItem();
    _selectActiveStationsMenuItem.addActionListener((ActionEvent e) -> {
        selectActiveStations();
      });
    _obsStationMenu.add(_selectActiveStationsMenuItem);


    //Save as
    _saveAsStationSetMenuItem = WqMessages.getMessages("MetData.Menu.SaveAs").createMenuItem();
    _saveAsStationSetMenuItem.addActionListener((ActionEvent e) -> {
          saveAs();
    });
    _obsStationMenu.add(_saveAsStationSetMenuItem);

    //Delete
    _deleteStationSetMenuItem = new JMenuItem("Delete...");
    _deleteStationSetMenuItem.addActionListener((ActionEvent e) -> {
      delete();
    });
    _obsStationMenu.add(_deleteStationSetMenuItem);
    mb.add(_obsStationMenu);
    addListeners();
  }

  private void addListeners() {
    _updateFromWSModuleButton.addActionListener((e) -> updateFromWSModule());
  }

  /**
   * Asks for confirmation, then rebuilds the active station list of the panel's set against the
   * observed stations of the first workspace station set. Example: active stations A, B and C,
   * with watershed observed stations a, c and D, leave A and C refreshed from a and c; B is
   * dropped and D is not added. When the workspace set is null, an empty list is passed to
   * setObsStations.
   */
  private void updateFromWSModule() {
    // With no station set on the panel there is nothing to update, and no prompt is shown.
    ObsStationSet obsStationSet = ((ObsDataSetEditorPanel) _payload)._stationSet;
    if (obsStationSet == null) {
      return;
    }
    int dialogResult = JOptionPane.showConfirmDialog(
        this,
        WqMessages.getMessages("ObsData.UpdateFromWatershed.Confirm.msg").format(obsStationSet.getName()),
        WqMessages.getMessages("ObsData.UpdateFromWatershed.Confirm.title").getText(),
        JOptionPane.YES_NO_OPTION);
    if(dialogResult == JOptionPane.YES_OPTION){
      StationSetDataList stationSetDataList = (StationSetDataList)ClientApp.Workspace().getDataListContainer().getDataList(StationSet.class.getName());
      DataStruct[] dataObjects;
      // A missing or empty station set list skips the update entirely, and the dialog is not
      // marked modified.
      if ((dataObjects = stationSetDataList.getObjectArray()) != null && dataObjects.length > 0) {
        StationSet stationSet = ((StationSetDataObject) dataObjects[0]).getStationSet();

        //update
        List<ObsStation> updatedStations = new ArrayList<>();
        if (stationSet != null) {
          Predicate<Station> observedStations = Station::isObservedStation;
          List<Station> existingObs = new ArrayList<>(stationSet.getFeatures(observedStations));
          updatedStations = obsStationSet.getActiveStations();
          //remove already deleted stations.
          updatedStations.removeIf(obsStation -> existingObs.stream().noneMatch(selected -> selected.getName().equalsIgnoreCase(obsStation.getName())));
          //update selected stations.
          for (ObsStation obsStation: updatedStations) {
            if (obsStation instanceof WQObsStation) {
              WQObsStation wqObsStation = (WQObsStation) obsStation;
              // The name is copied too, so after this step the obs station takes the watershed's
              // casing.
              existingObs.stream().filter(selected -> selected.getName().equalsIgnoreCase(wqObsStation.getName())).findFirst().ifPresent(selected -> updatedWqStationFromWatershed(wqObsStation, selected));
              wqObsStation.getVariables().forEach(
                  obsVariable -> {
                    // Only the first DssData source of each variable gets the station's profile
                    // flag; other source types are left alone.
                    obsVariable.getDataSources().stream().filter(DssData.class::isInstance).findFirst().ifPresent(source -> ((DssData) source).setIsProfile(wqObsStation.isProfileStation()));
                  }
              );
            }
          }
        }
        ((ObsDataSetEditorPanel) _payload).getSelectedObsData().getObsStationSet().setObsStations(updatedStations);
        ((ObsDataSetEditorPanel) _payload).updateView();

        ClientApp.app().getFrame().getMapPanel().paintMap();
        // Refills the panel from _obsDataList with the current selection as default, which also
        // re-evaluates whether the update button is enabled.
        fillForm(_obsDataList, ((ObsDataSetEditorPanel) _payload).getSelectedObsData());
        setModified(true);
      }
    }
  }

  /**
   * Copies the watershed station's descriptive, location and flag attributes onto the obs station.
   * The geometry is cloned, so later edits to one do not alter the other. The active flag is not
   * touched.
   */
  private void updatedWqStationFromWatershed(WQObsStation obsStation, Station station) {
    obsStation.setName(station.getName());
    obsStation.setDescription(station.getDescription());
    obsStation.setGeometry((Geometry) station.getGeometry().clone());
    obsStation.setStationIconLocation(station.getStationIconLocation());
    obsStation.setIsProfileStation(station.isProfileStation());
    obsStation.setStreamStation(station.getStreamStation());
    obsStation.setNearestMeridian(station.getNearestMeridian());
    obsStation.setLatitude(station.getLatitude());
    obsStation.setLongitude(station.getLongitude());
    obsStation.setReferenceElevation(station.getElevation());
    obsStation.setIsMetStation(station.isMetStation());
    obsStation.setIsObserved(station.isObservedStation());
    obsStation.setStreamName(station.getStreamName());
  }

  private void addComponents() {
    _updateFromWSModuleButton = new RmaJButton(WqMessages.getMessages("ObsData.Button.UpdateFromWatershed").getText());
    // Puts the button in the first cell of the inherited command panel, bottom-left, at natural
    // size; the RELATIVE width lets it span up to the next-to-last column.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.SOUTHWEST;
    c.weightx = 0;
    c.weighty = 0.001;
    c.gridwidth = GridBagConstraints.RELATIVE;
    _buttonCmdPanel.add(_updateFromWSModuleButton, c);
  }

  /**
   * Nothing in this class makes the hidden items visible again, so a later fillForm call keeps the
   * simulation menu.
   */
  private void updateToSimulationMenu() {
    //in simulation mode only the select active stations item stays visible
    _selectActiveStationsMenuItem.setVisible(true);
    _selectActiveStationsMenuItem.setEnabled(true);
    for(int i = 0; i < _obsStationMenu.getMenuComponentCount(); i++){
      if (_obsStationMenu.getItem(i) != _selectActiveStationsMenuItem){
        _obsStationMenu.getItem(i).setVisible(false);
      }
    }
  }

  /**
   * Deletes through the injected deleter, which reports the names it removed; a null or empty
   * result means nothing was deleted. Every list entry whose name matches a reported name,
   * ignoring case, is dropped.
   */
  private void delete() {
    if (_obsStationDeleter != null){
      ObsDatasetManager obsDataObject = ((ObsDataSetEditorPanel)_payload).getSelectedObsData();
      List<String> deleted = _obsStationDeleter.deleteObsStationSet(obsDataObject);
      if (deleted == null || deleted.isEmpty()) {
        return;
      }
      for (String obsDataSetName: deleted) {
        // Walking backward keeps the indices of unvisited entries valid after a removal, so
        // several entries with the same name are all removed.
        for (int i = _obsDataList.size() - 1; i >= 0; i--) {
          if (_obsDataList.get(i).getName().equalsIgnoreCase(obsDataSetName)) {
            _obsDataList.remove(i);
          }
        }
      }
      ((ObsDataSetEditorPanel)_payload).removeFromPanel(deleted);
    }
  }

  /**
   * Passes the dataset's current name and the panel's description to the renamer; a null result
   * stops before the panel is updated.
   */
  private void rename() {
    if(_obsStationSetRename != null){
      ObsDatasetManager obsDataObject = ((ObsDataSetEditorPanel)_payload).getSelectedObsData();
      ObsDatasetManager renamedObsStationSet = _obsStationSetRename.renameObsStationSet(obsDataObject, obsDataObject.getName(),
              ((ObsDataSetEditorPanel)_payload).getCurrentDescription());
      if(renamedObsStationSet == null){
        return;
      }
      ((ObsDataSetEditorPanel)_payload).updateCurrentRenamed();
    }
  }

  /**
   * Copies the selected dataset through the save-as strategy and leaves the original as it was
   * before the panel's unsaved edits, unless the user agreed to save. The panel is saved into the
   * dataset first, so save-as runs on the edited state; afterwards the original is reloaded from
   * origId. The workspace is saved and the copy is added only when save-as returns non-null.
   */
  private void saveAs() {
    if (_obsStationSaveAs != null){
      ObsDatasetManager obsDataObject = ((ObsDataSetEditorPanel)_payload).getSelectedObsData();
      boolean prompted = false;
      Identifier origId = obsDataObject.getIdentifier();
      File tmpFile = null;
      // For a dataset already modified in memory, its current state is written to a fresh
      // temporary path and origId points there, so the reload below restores that state rather
      // than the dataset's stored file.
      if(obsDataObject.isModified()){
        try {
          // createTempFile reserves a unique name and the delete frees it, which leaves only the
          // path for the HecFileImpl to use; a null suffix gives .tmp.
          tmpFile = File.createTempFile("ObsData" + Long.toString(System.currentTimeMillis()), null);
          tmpFile.delete();
          String fileName = tmpFile.getAbsolutePath();
          HecFileImpl tmpHecFile = new HecFileImpl(new FilePath(fileName));
          origId = new Identifier(fileName, tmpHecFile);
          obsDataObject.writeFile(origId);
        } catch (IOException ex) {
          System.out.println(ex.getMessage());
        }
      }
      if(isModified()){
        int dialogResult = JOptionPane.showConfirmDialog(_payload, obsDataObject.toString() + " has changed.\n" +
          "Would you like to save?", "Save", JOptionPane.YES_NO_OPTION);

        // Only an explicit yes keeps the panel's edits in the original.
        if(dialogResult == JOptionPane.YES_OPTION){
          prompted = true;
        }
      }
      ((ObsDataSetEditorPanel) _payload).savePanel();
      setModified(false);
      ObsDatasetManager saveAsObsStationSet = _obsStationSaveAs.saveAsObsStationSet(obsDataObject, obsDataObject.getName(),
              ((ObsDataSetEditorPanel)_payload).getCurrentDescription());      
      if (!prompted) {
        // Runs before the null check, so the original is restored even when save-as is cancelled.
        obsDataObject.readFile(origId);
      }
      if (tmpFile != null) {
        tmpFile.delete();
      }
      if(saveAsObsStationSet == null){
        return;
      }
      ClientWorkspace workspace = ClientApp.Workspace();
      if(workspace != null){
        workspace.saveWorkspace();
      }
      _obsDataList.add(saveAsObsStationSet);
      ((ObsDataSetEditorPanel)_payload).clearPanel();
      ((ObsDataSetEditorPanel) _payload).addToPanel(Collections.singletonList(saveAsObsStationSet), saveAsObsStationSet);
    }
  }

  /**
   * Each setter replaces any earlier strategy; until one is set, its menu action does nothing.
   */
  public void addNewObsStationCreator(ObsStationSetCreator creator) {
    _obsStationCreator = creator;
  }

  public void addObsStationDeleter(ObsStationSetDeleter deleter) {
    _obsStationDeleter = deleter;
  }

  public void addObsStationRename(ObsStationSetRename renamer) {
    _obsStationSetRename = renamer;
  }

  public void addSaveAsObsStation(ObsStationSetSaveAs saveas) {
    _obsStationSaveAs = saveas;
  }

  /**
   * The list is kept by reference. The update button is enabled only for a non-null, non-empty
   * list.
   */
  public void fillForm(List<ObsDatasetManager> station, ObsDatasetManager defaultStation) {
    _obsDataList = station;
    ((ObsDataSetEditorPanel)_payload).fillPanel(station, defaultStation);
    _updateFromWSModuleButton.setEnabled(station != null && !station.isEmpty());
  }

  /**
   * Does the same as fillForm after switching the menu to its simulation form, which leaves only
   * Select Active Stations.
   */
  public void fillFormForSimulation(List<ObsDatasetManager> station, ObsDatasetManager defaultStation){
    updateToSimulationMenu();
    _obsDataList = station;
    ((ObsDataSetEditorPanel)_payload).fillPanel(station, defaultStation);
    _updateFromWSModuleButton.setEnabled(station != null && !station.isEmpty());
  }

  public void saveForm() {
   ((ObsDataSetEditorPanel)_payload).savePanel();
  }

  public void setSelectedStation(WQObsStation selectedStation) {
    ((ObsDataSetEditorPanel)_payload).setSelectedStation(selectedStation);
  }

  /**
   * Get the current obs data object
   * @return current obs data object
   */
  public ObsDatasetManager getSelectedObsData() {
    return ((ObsDataSetEditorPanel)_payload).getSelectedObsData();
  }

  /**
   * Show the select active stations dialog.
   */
  private void selectActiveStations() {
    // Returns when no station set is loaded. Otherwise, every observed watershed station that is
    // not yet in the selected dataset, matched by name ignoring case, is first added to it as an
    // inactive station.
    if(((ObsDataSetEditorPanel)_payload)._stationSet == null){
      return;
    }

    StationSetDataList stationSetDataList = (StationSetDataList) ClientApp.Workspace().getDataListContainer().getDataList(StationSet.class.getName());
    DataStruct[] stationSetDataObjects = stationSetDataList.getObjectArray();
    StationSet stationSet = stationSetDataObjects == null || stationSetDataObjects.length == 0 ? null
        : ((StationSetDataObject) stationSetDataObjects[0]).getStationSet();
    Predicate<Station> observedStations = Station::isObservedStation;
    List<Station> existingObs = stationSet == null ? new ArrayList<>() : new ArrayList<>(stationSet.getFeatures(observedStations));

    MoverDialog moverDialog = new MoverDialog(this, true, "Set Active Observed Stations");
    moverDialog.setAvailableListLabel("Inactive Obs Stations");
    moverDialog.setSelectedListLabel("Active Obs Stations");
    moverDialog.setSelectionType(100);
    moverDialog.setDescVisible(false);
    List<? extends ObsStation> stations = ((ObsDataSetEditorPanel) _payload)._stationSet.getStations();

    for (Station station: existingObs) {
      WQObsStationSet obsStationSet = ((ObsDataSetEditorPanel)_payload).getSelectedObsData().getObsStationSet();
      if (obsStationSet.getStations().stream().noneMatch(obsStation -> obsStation.getName().equalsIgnoreCase(station.getName()))) {
        obsStationSet.addStation(createWQObsStation(station));
      }
    }

    // Sets drop duplicate references, and the mover lists follow the sets' iteration order rather
    // than the stored station order.
    Set<WQObsStation> wqStations = stations.stream().filter(WQObsStation.class::isInstance).map(WQObsStation.class::cast).collect(Collectors.toSet());
    Set<WQObsStation> selectedStations = wqStations.stream().filter(WQObsStation::isActive).collect(Collectors.toSet());

    moverDialog.setSelectedCellRenderer(new ObsStationListCellRenderer());
    moverDialog.setAvailableCellRenderer(new ObsStationListCellRenderer());
    moverDialog.clearForm();
    moverDialog.setData(Arrays.asList(wqStations.toArray()), Arrays.asList(selectedStations.toArray()));
    moverDialog.setLocationRelativeTo(this);
    moverDialog.setVisible(true);


    //apply the changes.
    if(!moverDialog.isCanceled()){
      Object[] objs = moverDialog.getSelectedObjects();
      Object[] unusedObjs = moverDialog.getAvailableObjects();

      ObsDatasetManager obsData = ((ObsDataSetEditorPanel) _payload).getSelectedObsData();
      for (Object obj : objs) {
        if (obj instanceof WQObsStation) {
          WQObsStation obsStation = (WQObsStation) obj;
          if (obsData.getObsStationSet().getActiveStations().stream().noneMatch(station -> station.getName().equalsIgnoreCase(obsStation.getName()))) {
            obsData.getObsStationSet().getStations().stream().filter(storedStation -> storedStation.getName().equalsIgnoreCase(obsStation.getName())).findFirst().ifPresent(station -> station.isActive());
          }
          obsStation.setActive(true);
        }
      }
      for (Object obj : unusedObjs) {
        if (obj instanceof WQObsStation) {
          WQObsStation obsStation = (WQObsStation) obj;
          obsStation.setActive(false);
        }
      }
      ((ObsDataSetEditorPanel) _payload).updateView();

      ClientApp.app().getFrame().getMapPanel().paintMap();
      // Reloads the form with the same list and selection so the panel shows the new active flags.
      fillForm(_obsDataList, ((ObsDataSetEditorPanel) _payload).getSelectedObsData());
      setModified(true);
    }
  }

  /**
   * New stations start inactive, so adding them from the watershed does not change which stations
   * are active.
   */
  private WQObsStation createWQObsStation(Station station) {
    WQObsStation newStation = new WQObsStation();
    newStation.setActive(false);
    updatedWqStationFromWatershed(newStation, station);
    return newStation;
  }
}
