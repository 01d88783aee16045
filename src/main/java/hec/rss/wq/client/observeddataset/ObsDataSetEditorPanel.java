/*
 * Swing editor for observed-data station sets: a top combo box of ObsDatasetManager entries picks
 * the current set, and each selection rebuilds a TreeDataView over an ObsStationTreeModel and
 * fills a second combo with the set's active station names, sorted case-insensitively.
 * _obsDataManager, _stationSet and _treeView always describe the current selection and are
 * replaced together whenever the top combo's item changes. Leaving a modified set asks whether to
 * save. Saving copies the description to both the set and its manager, then scans active stations
 * for constituent variables that read the same DSS record and shows one warning listing them.
 * After every rebuild, _treeState decides whether the tree is expanded or collapsed.
 */
package hec.rss.wq.client.observeddataset;

import hec.clientapp.client.ClientApp;
import hec.gui.SelectorPanel;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ObsDatasetManager;
import hec.rss.wq.ui.TreeDataView;
import hec.rss.wq.ui.ViewPanel;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.metstation.Station;
import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsStationSet;
import hec.wqenginecore.observed.ObsVariable;
import hec.wqengineimpl.observed.WQObsConstituentVariable;
import hec.wqengineimpl.observed.WQObsStation;
import hec.wqengineimpl.observed.WQObsStationSet;
import hec.wqengineimpl.observed.WQObsVariable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;

public class ObsDataSetEditorPanel extends RmaJPanel {

	/**
	 * Only "ExpandAll" and "CollapseAll" are acted on by updateView and fillPanel; any other value
	 * leaves the tree as the new model built it.
	 */
	String _treeState = "CollapseAll";
	final SelectorPanel _observedDataSelectorPanel;
	final ViewPanel _viewPanel;
	TreeDataView _treeView;
	final SelectorPanel _treeSelectorPanel;

	boolean _ignoreTreeSelectorEvents = false;

	private static final MessageFormat seriesVariableFormat = new MessageFormat("Time Series Variable: {0}");
	MessageFormat _titledSeperatorFormat;
	JLabel _titledSeperatorLabel;
	JSeparator _titledSeperator;

	/**
	 * Station set of the selected manager; null when nothing is selected, and cleared before
	 * addToPanel changes the selection.
	 */
	ObsStationSet _stationSet;
	private ObsDatasetManager _obsDataManager;
	private List<ObsDatasetManager> _obsStationList;
	private JPanel _panelEditorContainer;
	private JPanel _viewPanelContainer;
	private ButtonGroup buttonGroup1;

	public ObsDataSetEditorPanel() {
		// Must run first, because it creates _panelEditorContainer and _viewPanelContainer, which
		// the following lines add into.
		initComponents();
		_observedDataSelectorPanel = new SelectorPanel();
		_observedDataSelectorPanel.getComboBox().setRenderer(new ObsStationSetCellRenderer());
		_panelEditorContainer.add(_observedDataSelectorPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		_panelEditorContainer.setPreferredSize(_observedDataSelectorPanel.getPreferredSize());

		_viewPanel = new ViewPanel();
		// The tree starts with a null-root model; fillPanel replaces it once a set is selected.
		TreeDataView temp = new TreeDataView(new DefaultTreeModel(null));
		configureTreeView(temp);

		_viewPanel.setView(temp);
		_treeView = temp;
		_viewPanelContainer.add(_viewPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		JPanel p = new JPanel();
		_treeSelectorPanel = new SelectorPanel();
		_treeSelectorPanel.setNameLabel("Obs Station:");
		_treeSelectorPanel.setDescriptionPanelVisible(false);

		p.setLayout(new GridBagLayout());
		p.add(_treeSelectorPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		_titledSeperator = new JSeparator();
		_titledSeperatorLabel = new JLabel("");
		p.add(_titledSeperatorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
		p.add(_titledSeperator, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		// The header panel p holds the station selector in row 0 and the label and separator in
		// row 1.
		_viewPanel.setDisplayHeader(new ObsDataViewDisplayHeader(this, p));
		_observedDataSelectorPanel.getComboBox().addItemListener(this::obsStationComboChanged);

		_treeSelectorPanel.getComboBox().addActionListener(new TreeSelectorActionListener(this));
		// Building the panel must not count as an edit, or the first selection change would ask to
		// save.
		this.setModified(false);
	}

	private void obsStationComboChanged(ItemEvent e) {
		// JComboBox fires DESELECTED for the old item before SELECTED for the new one, so
		// savePanel below still acts on the set being left.
		if (e.getStateChange() == ItemEvent.DESELECTED && isModified()) {
			Object selected = e.getItem();
			if (selected == null) {
				return;
			}
			int answer = JOptionPane.showConfirmDialog(this, selected.toString() + " has changed.\nWould you like to " +
					"save?", "Save", JOptionPane.YES_NO_OPTION);
			// YES_OPTION and OK_OPTION share the value 0, so this is the Yes answer.
			if (answer == JOptionPane.OK_OPTION) {
				savePanel();
			}
			// Cleared whatever the answer, so choosing No discards the pending edits.
			setModified(false);
		}
		if (e.getStateChange() == ItemEvent.SELECTED) {
			fillPanel((ObsDatasetManager) _observedDataSelectorPanel.getComboBox().getSelectedItem());
		}
	}


	void updateCurrentRenamed() {
		// Repaints so a renamed set shows its new name without rebuilding the models; _stationSet
		// must be non-null here.
		_observedDataSelectorPanel.getComboBox().repaint();
		_observedDataSelectorPanel.setDescription(_stationSet.getDescription());
		_treeView.getTree().repaint();
	}

	String getCurrentDescription() {
		return _observedDataSelectorPanel.getDescription();
	}

	private void configureTreeView(TreeDataView treeView) {
		treeView.getTree().addTreeWillExpandListener(new RootCollapseVetoListener());
		treeView.addSelectionListener(new TreeSelectionHandler(this));
		treeView.addMouseListener(new TreePopupMouseListener(this));
		treeView.setCellRenderer(new DataSourceTreeCellRenderer());
	}

	void updateView() {
		TreeModel model = _treeView.getTree().getModel();
		// After clearPanel the model is an empty DefaultTreeModel, so the refresh and the station
		// combo rebuild are skipped and only the expand or collapse step and root selection run.
		if (model instanceof ObsStationTreeModel) {
			ObsStationTreeModel treeModel = (ObsStationTreeModel) model;
			treeModel.refreshStations();

			List<String> list = (_stationSet != null) ?
					_stationSet.getStations().stream().filter(ObsStation::isActive).map(Station::getName).collect(Collectors.toList())
					: Collections.emptyList();
			list.sort(new CaseInsensitiveComparator());
			_treeSelectorPanel.getComboBox().setModel(new DefaultComboBoxModel(list.toArray()));
		}

		switch (_treeState) {
			case "ExpandAll" :
				new ExpandAllAction(this, _treeView.getTree()).actionPerformed(null);
				break;
			case "CollapseAll" :
				new CollapseAllAction(this, _treeView.getTree()).actionPerformed(null);
				break;
		}
		Object root = model.getRoot();
		if (root != null) {
			// Selecting the root gives the selection listener a defined starting point after each
			// refresh.
			_treeView.getTree().setSelectionPath(new TreePath(root));
		}
	}

	public void fillPanel(List<ObsDatasetManager> list, ObsDatasetManager selectedStationSet) {

		// The combo is rebuilt when no set is current, when a different set is requested (names
		// compared case-insensitively), or when the current set is no longer in the list. Example:
		// current "A", list [A, B], no selection requested, so the rebuild is skipped.
		if (_obsDataManager == null || !(selectedStationSet == null || selectedStationSet.getName().equalsIgnoreCase(_obsDataManager.getName())) ||
				!list.contains(_obsDataManager)) {
			clearPanel();
			_stationSet = null;
			_obsDataManager = null;
			_obsStationList = list;

			RmaListModel observedEditorModel = new RmaListModel(true, list);
			// Setting the model and then the selection fires the item listener, which runs the
			// private fillPanel for the chosen set.
			_observedDataSelectorPanel.getComboBox().setModel(observedEditorModel);
			if (selectedStationSet != null) {
				_observedDataSelectorPanel.getComboBox().setSelectedItem(selectedStationSet);
			} else {
				// An empty list selects index -1, leaving the panel cleared.
				int start = _obsStationList.isEmpty() ? -1 : 0;
				_observedDataSelectorPanel.getComboBox().setSelectedIndex(start);
			}
		} else if (obsDataListChanged(list)) {
		    // Add entries not yet in the combo box model
            RmaListModel currentModelList = (RmaListModel) _observedDataSelectorPanel.getComboBox().getModel();
            for (ObsDatasetManager obsDatasetManager : list) {
                if (!currentModelList.contains(obsDatasetManager)) {
                    currentModelList.addElement(obsDatasetManager);
                }
            }
        }
		_obsStationList = list;
	}

	private boolean obsDataListChanged(List<ObsDatasetManager> list) {
		// Objects.equals covers both-null and same-order equality. A reordered list with the same
		// elements reaches the loop and returns false.
		if (Objects.equals(_obsStationList, list))
			return false;
		if (_obsStationList == null || list == null)
			return true;
		if (_obsStationList.size() != list.size())
			return true;
		for (ObsDatasetManager obsStation : list) {
			if (!_obsStationList.contains(obsStation))
				return true;
		}
		return false;
	}

	void removeFromPanel(List<String> list) {
		boolean currentSelectedRemoved = false;

		RmaListModel model = (RmaListModel) _observedDataSelectorPanel.getComboBox().getModel();
		Object selected = model.getSelectedItem();

		// Names are matched case-sensitively, and only the first match per name is removed,
		// because of the break. The scan runs from the end of the model.
		for (String stationSetName : list) {
			for (int i = model.getSize() - 1; i >= 0; i--) {
				ObsDatasetManager obsStationSet = (ObsDatasetManager) model.get(i);
				if (obsStationSet.getName().equals(stationSetName)) {
					model.removeElement(obsStationSet);
					if (obsStationSet == selected) {
						currentSelectedRemoved = true;
					}
					break;
				}
			}
		}

		// Unsaved edits to a removed set are dropped without a prompt. Selection moves to the
		// first remaining entry, or to -1, which also clears the panel.
		if (currentSelectedRemoved) {
			if (isModified()) {
				setModified(false);
			}
			int newIndex = model.size() > 0 ? 0 : -1;
			_observedDataSelectorPanel.getComboBox().setSelectedIndex(newIndex);
			if (newIndex == -1) {
				_obsDataManager = null;
				clearPanel();
			}
		}
	}

	void addToPanel(List<ObsDatasetManager> list, ObsDatasetManager selectedStationSet) {
		_stationSet = null;
		RmaListModel model = (RmaListModel) _observedDataSelectorPanel.getComboBox().getModel();
		// A non-null selectedStationSet is selected after the append, so the item listener refills
		// the panel for it.
		model.addAll(list.toArray());
		if (selectedStationSet != null) {
			_observedDataSelectorPanel.getComboBox().setSelectedItem(selectedStationSet);
		} else {
			ObsDatasetManager selected = (ObsDatasetManager) _observedDataSelectorPanel.getComboBox().getSelectedItem();
			_stationSet = selected != null ? selected.getObsStationSet() : null;
		}
	}

	ObsDatasetManager getSelectedObsData() {
		return _obsDataManager;
	}

	private void fillPanel(ObsDatasetManager obsStationSetName) {
		// A null manager yields a null set, an empty station list and an empty description.
		_stationSet = obsStationSetName != null ? obsStationSetName.getObsStationSet() : null;
		_obsDataManager = obsStationSetName;

		_observedDataSelectorPanel.setDescription(obsStationSetName != null ? obsStationSetName.getDescription() : "");
		List<String> list = new ArrayList<>();
		ObsStationTreeModel treeModel = new ObsStationTreeModel();
		treeModel.setStationSet(_stationSet);

		_treeSelectorPanel.setNameLabel("Obs Station:");
		_titledSeperatorFormat = seriesVariableFormat;
		list = (obsStationSetName != null) ?
				_stationSet.getStations().stream().filter(ObsStation::isActive).map(Station::getName).collect(Collectors.toList())
				: Collections.emptyList();
		list.sort(new CaseInsensitiveComparator());

		// A fresh TreeDataView is built for every selection, so the listeners from
		// configureTreeView are attached to it anew.
		TreeDataView temp = new TreeDataView(treeModel);
		configureTreeView(temp);
		_treeView = temp;
		_viewPanel.setView(_treeView);

		switch (_treeState) {
			case "ExpandAll" : {
				new ExpandAllAction(this, _treeView.getTree()).actionPerformed(null);
				break;
			}
			case "CollapseAll" : {
				new CollapseAllAction(this, _treeView.getTree()).actionPerformed(null);
				break;
			}
		}
		// The station combo is filled after the tree is installed, with the active names sorted
		// case-insensitively.
		_treeSelectorPanel.getComboBox().setModel(new DefaultComboBoxModel(list.toArray()));
	}

	public void savePanel() {
		// The view's pending edits are committed first, so the duplicate scan reads the saved data
		// sources.
		_viewPanel.save();
		if (_stationSet != null) {
			_stationSet.setDescription(_observedDataSelectorPanel.getDescription());
			notifyDuplicateDSSDataSourcesUsed();
		}
		if (_obsDataManager != null) {
			_obsDataManager.setDescription(_observedDataSelectorPanel.getDescription());
			// The manager is only flagged as modified here; nothing in this method writes it out.
			_obsDataManager.setModified(true);
		}
		this.setModified(false);
	}

	@SuppressWarnings("JavadocReference")
	private void notifyDuplicateDSSDataSourcesUsed() {
		if (_obsDataManager != null) {
			WQObsStationSet obsStations = _obsDataManager.getObsStationSet();

			// Map key is the DSS file plus pathname. Each value lists every station and
			// constituent reading that record.
			Map<DSSIdentifier, List<StationConstituentItem>> records = new HashMap<>();
			for (ObsStation obsStation : obsStations.getActiveStations()) {
				if (obsStation instanceof WQObsStation) {
					List<ObsVariable> variables = obsStation.getVariables();
					for (ObsVariable obsVariable : variables) {
						WQObsVariable variable = (WQObsVariable) obsVariable;
						Data data = variable.getSelectedData();
						if (variable instanceof WQObsConstituentVariable) {
							// Variables whose selected data is not DssData keep both values null
							// and are not recorded.
							String dssFilePath = null;
							String pathName = null;
							if (data instanceof DssData) {
								dssFilePath = ((DssData) data).getDssFilePath();
								pathName = ((DssData) data).getDssPath();
								if (((WQObsStation) obsStation).isProfileStation()) {
									// Profile data sources are compared without their D and E parts
									DSSPathname pathname = new DSSPathname(pathName);
									// With D and E set to "*", every time block of one profile
									// record maps to a single key.
									pathname.setEPart("*");
									pathname.setDPart("*");
									pathName = pathname.getPathname();
								}
							}

							if (dssFilePath != null && pathName != null) {
								// Paths are made workspace-relative and normalized so different
								// spellings of one file compare equal. Example: "data/../obs.dss"
								// normalizes to "obs.dss".
								String normalizedPath = ClientApp.Workspace().getRelativePath(dssFilePath);
								normalizedPath = Paths.get(normalizedPath).normalize().toString();
								DSSIdentifier id = new DSSIdentifier(normalizedPath, pathName);
								//Find duplicate entry
								DSSIdentifier pathFound = records.keySet().stream().filter(dssIdentifier -> dssIdentifier.toString().equalsIgnoreCase(id.toString())).findFirst().orElse(null);
								List<StationConstituentItem> stationConstituentList = new ArrayList<>();
								DSSIdentifier key = id;
								if (pathFound != null) {
									key = pathFound;
									stationConstituentList = records.get(key);
								}
								stationConstituentList.add(new StationConstituentItem((WQObsConstituentVariable) variable, obsStation));
								records.put(key, stationConstituentList);
							}
						}
					}
				}
			}
			checkAndNotifyIfDuplicateRecordsUsed(records);
		}
	}

	@SuppressWarnings("JavadocReference")
	private void checkAndNotifyIfDuplicateRecordsUsed(Map<DSSIdentifier, List<StationConstituentItem>> dssItems) {
		StringBuilder recordMessage = new StringBuilder();

		for (Map.Entry<DSSIdentifier, List<StationConstituentItem>> entry : dssItems.entrySet()) {
			List<StationConstituentItem> stationConstituentItems = entry.getValue();
			// Only records read by more than one station or constituent are reported. The profile
			// or time-series label comes from the first item's station.
			if (stationConstituentItems.size() > 1) {
				boolean profileStationDSSSource = ((WQObsStation) stationConstituentItems.get(0).station).isProfileStation();
				// A blank line separates the report for each duplicated record.
				if (!recordMessage.toString().isEmpty()) {
					recordMessage.append("\n\n");
				}
				String obsStationsLine = String.join("\n", stationConstituentItems.stream().map(StationConstituentItem::toString).collect(Collectors.toList()));
				String stationSourceType = profileStationDSSSource ? WqMessages.getMessages("ObsData.Editor.DuplicateRecordsUsed.Profile").getText()
						: WqMessages.getMessages("ObsData.Editor.DuplicateRecordsUsed.TimeSeries").getText();
				// The message pattern receives the source type, the DSS identifier and one line
				// per station or constituent item.
				recordMessage.append(WqMessages.getMessages("ObsData.Editor.DuplicateRecordsUsed.Message").format(new Object[]{stationSourceType, entry.getKey().toString(), obsStationsLine}));
			}
		}

		// The warning is shown only when a duplicate exists. The save has already happened and is
		// not undone.
		if (!recordMessage.toString().isEmpty()) {
			String title = WqMessages.getMessages("ObsData.Editor.DuplicateRecordsUsed.Title").getText();
			// A read-only scrolling text area keeps a long report inside the dialog's bounds.
			JTextArea textArea = new JTextArea(recordMessage.toString());
			textArea.setEditable(false);
			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			JOptionPane.showMessageDialog(this, scrollPane, title, JOptionPane.WARNING_MESSAGE);
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		buttonGroup1 = new ButtonGroup();
		_panelEditorContainer = new JPanel();
		_viewPanelContainer = new JPanel();

		// This 50-pixel height is replaced in the constructor by the selector panel's preferred
		// size.
		_panelEditorContainer.setPreferredSize(new Dimension(0, 50));
		_panelEditorContainer.setLayout(new GridBagLayout());
		_viewPanelContainer.setLayout(new GridBagLayout());

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// Both containers stretch horizontally. 843 is the editor row's preferred width.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(_panelEditorContainer, GroupLayout.DEFAULT_SIZE, 843, Short.MAX_VALUE)
						.addComponent(_viewPanelContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		// The editor row keeps its preferred height, and the view container takes the remaining
		// height, preferring 241.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addComponent(_panelEditorContainer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(_viewPanelContainer, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE))
		);
	}

	public void clearPanel() {

		// Installs an empty tree but leaves _stationSet and _obsDataManager alone; callers reset
		// those themselves.
		TreeDataView temp = new TreeDataView(new DefaultTreeModel(null));
		configureTreeView(temp);
		_viewPanel.setView(temp);
		_treeView = temp;
		_viewPanel.clearPanel();
		_treeSelectorPanel.getComboBox().setModel(new DefaultComboBoxModel());
		_observedDataSelectorPanel.setDescription("");
	}

	public void setSelectedStation(WQObsStation obsStation) {
		if (obsStation == null) {
			return;
		}

		TreeModel model = _treeView.getTree().getModel();
		if (model instanceof ObsStationTreeModel) {
			ObsStationTreeModel treeModel = (ObsStationTreeModel) model;
			int count = treeModel.getChildCount(treeModel.getRoot());
			for (int i = 0; i < count; i++) {
				Object obj = treeModel.getChild(treeModel.getRoot(), i);
				if (obj instanceof ObsStationDataSource) {
					ObsStationDataSource dataSource = (ObsStationDataSource) obj;
					ObsStation station = dataSource.getStation();
					// Stations are matched by identity, not equality.
					if (station == obsStation) {
						// Row i + 1 is taken as child i. This holds while the root shows at row 0
						// and no earlier sibling is expanded. A null path leaves the selection
						// unchanged.
						TreePath path = _treeView.getTree().getPathForRow(i + 1);
						if (path != null) {
							_treeView.getTree().setSelectionPath(path);
						}
						return;
					}
				}
			}
		}
	}

}
