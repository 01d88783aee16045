/*
 * Edits a list of met data entries: a combo box picks one entry, and that entry's met station set
 * is shown as a tree that can be arranged by station or by variable, chosen with two radio
 * buttons. fillPanel(list, current) either resets the combo or only appends new entries, and
 * fillPanel(MetData) rebinds the trees, description and blending checkbox to a single entry. The
 * two filter handlers swap between tree views that are built once and then cached, and they refill
 * the secondary selector combo to match. The modified flag is not stored here; it is read from,
 * and written to, the Modifiable containers that hold this panel. savePanel writes the description
 * and blending flag back only while that flag is set.
 */
package hec.rss.wq.client.metstation;

import hec.gui.SelectorPanel;
import hec.rss.wq.model.MetData;
import hec.rss.wq.ui.TreeDataView;
import hec.rss.wq.ui.ViewPanel;
import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetStationSet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.RmaJCheckBox;
import rma.swing.list.RmaListModel;

public class MetDataSetEditorPanel extends javax.swing.JPanel {

	public static final String METSTATION_LABEL = "Met Station:";
	public static final String VARIABLE_LABEL = "Variable:";
	/**
	 * Only "ExpandAll" and "CollapseAll" are acted on by updateView and fillPanel(MetData); any
	 * other value leaves the tree's expansion as it is.
	 */
	String _treeState = "CollapseAll";
	final SelectorPanel _metStationSelectorPanel;
	private final ViewPanel _viewPanel;
	TreeDataView _treeView;
	final SelectorPanel _treeSelectorPanel;
	boolean ignreTreeSectorEvents = false;
	/**
	 * The separator title is the opposite of the filter: station mode titles by time series
	 * variable, and variable mode titles by met station.
	 */
	private static final MessageFormat METSTATION_TITLE_FORMAT = new MessageFormat("Met Station: {0}");
	private static final MessageFormat TIMESERIES_VARIABLE_TITLE_FORMAT = new MessageFormat("Time Series Variable: {0}");
	MessageFormat _titledSeperatorFormat;
	JLabel _titledSeperatorLabel;
	JSeparator _titledSeperator;

	/**
	 * One model and one lazily built view per filter mode; fillPanel(MetData) replaces the models
	 * and nulls the views so a new station set gets fresh views.
	 */
	private MetStationVariableTreeModel _variablesTreeModel = new MetStationVariableTreeModel();
	private MetStationTreeModel _stationTreeModel = new MetStationTreeModel();
	private TreeDataView _stationTreeView;
	private TreeDataView _variablesTreeView;
	/**
	 * The list last passed to fillPanel(list, current), kept for metDataListChanged.
	 */
	private List<MetData> _metStationList;

	WQMetStationSet _stationSet;
	MetData _metData;

	public MetDataSetEditorPanel() {
		// Must run first, because it creates _panelEditorContainer and _viewPanelContainer, which
		// are used below.
		initComponents();

    _metStationSelectorPanel = new SelectorPanel();
    _metStationSelectorPanel.getComboBox().setRenderer(new MetStationSetCellRenderer());
    _panelEditorContainer.add(_metStationSelectorPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 5), 0, 0));
    
    // Replaces the fixed 0 by 50 preferred size that initComponents gave this container.
    _panelEditorContainer.setPreferredSize(_metStationSelectorPanel.getPreferredSize());
    

		_viewPanel = new ViewPanel();
		// Starts with a model whose root is null, so the tree is empty until an entry is filled
		// in.
		TreeDataView treeView = new TreeDataView(new DefaultTreeModel(null));
		configureTreeView(treeView);
		_viewPanel.setView(treeView);
		_treeView = treeView;

    _viewPanelContainer.add(_viewPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new java.awt.Insets(5, 5, 5, 5), 0, 0));
    // Header layout: the tree selector spans two columns on row 0, and the title label and
    // separator share row 1.
    JPanel panel = new JPanel();
    _treeSelectorPanel = new SelectorPanel();
    _treeSelectorPanel.setNameLabel("Met Station:");
    _treeSelectorPanel.setDescriptionPanelVisible(false);

    panel.setLayout(new java.awt.GridBagLayout());
    panel.add(_treeSelectorPanel, new java.awt.GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
        java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 5),
        0, 0));

    _titledSeperator = new JSeparator();
    _titledSeperatorLabel = new javax.swing.JLabel("");
    panel.add(_titledSeperatorLabel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 10, 0, 5),
        0, 0));
    panel.add(_titledSeperator, new java.awt.GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST,
        java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 5), 0, 0));

    _viewPanel.setDisplayHeader(new MetDataSetHeader(this, panel));
    
    _metStationSelectorPanel.getComboBox().addItemListener(new StationSelectionListener(this));
    _treeSelectorPanel.getComboBox().addActionListener(new TreeSelectionSyncListener(this));
    setParentModified(false);	}

	/**
	 * Repaints rather than refills, so a renamed entry shows without rebuilding any model;
	 * _stationSet must be set.
	 */
	public void updateCurrentRenamed() {
		_metStationSelectorPanel.getComboBox().repaint();
		_metStationSelectorPanel.setDescription(_stationSet.getDescription());
		_treeView.getTree().repaint();

	}

	public String getCurrentDescription() {
		return _metStationSelectorPanel.getDescription();
	}

	/**
	 * Sets the flag on every Modifiable ancestor, not only the nearest one.
	 */
	final void setParentModified(boolean modified) {
		for (Component parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof Modifiable) {
				((Modifiable) parent).setModified(modified);
			}
		}
	}

	/**
	 * Unlike setParentModified, this stops at the nearest Modifiable ancestor; it returns false
	 * when there is none or the panel has no parent.
	 */
	final boolean isModified() {
		for (Component parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof Modifiable) {
				return ((Modifiable) parent).isModified();
			}
		}
		return false;
	}

  /**
   * Each call attaches a new veto listener, selection handler, popup listener and renderer to the
   * given view.
   */
  private void configureTreeView(TreeDataView treeView) {
    (treeView.getTree()).addTreeWillExpandListener(new RootCollapseVetoListener());
    treeView.addSelectionListener(new TreeSelectionHandler(this));
    treeView.addMouseListener(new TreePopupListener(this));
    treeView.setCellRenderer(new DataSourceTreeCellRenderer());
  }

  /**
   * Refreshes whichever model the current tree holds; only station mode rebuilds the selector
   * combo. Then it reapplies the stored expand state and selects the root.
   */
  void updateView() {
    TreeModel model;
  	if ((model = _treeView.getTree().getModel()) instanceof MetStationTreeModel) {
  		((MetStationTreeModel)model).refresh();
  		// Only active stations are listed, sorted case-insensitively, so "beta", "Alpha" becomes
  		// "Alpha", "beta".
  		List<String> list = _stationSet != null ? _stationSet.getStations().stream().filter(station -> station.isActive())
  				.map(station -> station.getName()).collect(Collectors.toList())
  				: Collections.<String>emptyList();
  		Collections.sort(list, new CaseInsensitiveComparator());
  		_treeSelectorPanel.getComboBox().setModel(new DefaultComboBoxModel(list.toArray()));
    } else {
    	if (model instanceof MetStationVariableTreeModel) {
    		((MetStationVariableTreeModel)model).refresh();
    	}
    }
    
  	switch (_treeState) {
    	case "ExpandAll":
    		// The expand and collapse listeners are called directly with a null event to reapply
    		// _treeState.
    		new ExpandAllListener(this, _treeView.getTree()).actionPerformed(null);
    		break;
    	case "CollapseAll":
    		new CollapseAllListener(this, _treeView.getTree()).actionPerformed(null);
    		break;
    }

    Object root;
    // An empty DefaultTreeModel(null) has no root, so no selection is made for it.
    if ((root = model.getRoot()) != null) {
    	_treeView.getTree().setSelectionPath(new TreePath(root));
    }
  }
  
  public void fillPanel( List<MetData> list, MetData current) {
  	// Resets when nothing is loaded, when current names a different entry (compared without case,
  	// so "a" matches "A"), or when the loaded entry has left the list. A null current alone never
  	// forces a reset.
  	if (_metData == null || (current != null && !current.getName().equalsIgnoreCase(_metData.getName())) || !list.contains(_metData)) {
  		// if the current data has changed or is no longer in the list, reset the panel
  		clearPanel();
  		_stationSet = null;
  		_metData = null;
  		// A reset always returns the panel to station mode.
  		_stationFilterRadioButton.setSelected(true);
  		_metStationSelectorPanel.getComboBox().setModel(new RmaListModel(true, list));
			_metStationList = list;
  		if (current != null) {
  			_metStationSelectorPanel.getComboBox().setSelectedItem(current);
  		} else {
  			// An empty list gives index -1, which leaves the combo with no selection.
  			int index = list.isEmpty() ? -1 : 0;
  			_metStationSelectorPanel.getComboBox().setSelectedIndex(index);
  		}
  	} else {
  		// if items have changed, but not the current, add the new items to the model
			if (metDataListChanged(list)) {
				RmaListModel m;
				m = (RmaListModel)_metStationSelectorPanel.getComboBox().getModel();
				for (MetData data:list) {
					if (!m.contains(data)) {
						m.addElement(data);
					}
				}
			} 
  	}
		// Recorded on both paths, so the next call compares against this list.
		_metStationList = list;
	}


	/**
	 * Ignores order: [A, B] against [B, A] returns false. With equal sizes it checks only that
	 * each new item is in the old list, so [A, B] against old [A, A] returns true because B is
	 * missing.
	 */
	private boolean metDataListChanged(List<MetData> list) {
		if (Objects.equals(_metStationList, list)) {
			return false;
		}
		if (_metStationList == null || list == null) {
			return true;
		}
		if (_metStationList.size() != list.size()) {
			return true;
		}
		for (MetData data : list) {
			if (!_metStationList.contains(data)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For each name, it scans from the end and removes only the first match found, comparing names
	 * with case.
	 */
	public void removeFromPanel(List<String> names) {
    RmaListModel m;
    m = (RmaListModel)_metStationSelectorPanel.getComboBox().getModel();
    	Object selected = m.getSelectedItem();
    	boolean selectionRemoved = false;
    	for (String name:names){
    		for (int i= m.getSize() - 1;i >= 0; i--) {  		
    			if (((MetData)m.get(i)).getName().equals(name)) {
    			MetData data = (MetData) m.get(i);
    			m.removeElement(data);
    			// Compared by identity with the item selected before removal.
    			if (data == selected) {
    				selectionRemoved = true;
    			}
    			break;
    			}
    		}
    	}
    	// Removing the selected entry clears the modified flag, so pending edits are not saved. It
    	// then selects the first remaining entry, or clears the panel when none remain.
    	if (selectionRemoved) {
    		if (isModified()) {
    			setParentModified(false);
    		}
    		int index = m.size() > 0 ? 0 : -1;
    		_metStationSelectorPanel.getComboBox().setSelectedIndex(index);
    		if (index == -1) {
    			_metData = null;
    			clearPanel();
    		}
    	}
	}

	public void addToPanel(List<MetData> addedMetDatas, MetData selected) {
    RmaListModel m;
    // Cleared first; it is reset from the combo only when no selection is given.
    _stationSet = null;
    m = (RmaListModel)_metStationSelectorPanel.getComboBox().getModel();
    	m.addAll(addedMetDatas.toArray());
    	if (selected != null) {
    		_metStationSelectorPanel.getComboBox().setSelectedItem(selected);
    	} else {
    		MetData selectedData = (MetData)_metStationSelectorPanel.getComboBox().getSelectedItem();
    		_stationSet = selectedData != null ? selectedData.getMetStationSet() : null;
    	}
	}

	public MetData getSelectedMetData() {
		return _metData;
	}

	/**
	 * Rebinds the panel to one entry; a null entry leaves no station set and an empty description.
	 */
	final void fillPanel(MetData data) {
		_stationSet = data != null ? data.getMetStationSet() : null;
		_stationTreeView = null;
		_variablesTreeView = null;
		_stationTreeModel = new MetStationTreeModel();
		_variablesTreeModel = new MetStationVariableTreeModel();
		_stationTreeModel.setStationSet(_stationSet);
		_variablesTreeModel.setStationSet(_stationSet);
		_metData = data;
		_metStationSelectorPanel.setDescription(data != null ? data.getDescription() : "");
		// The blending box is unchecked when there is no station set.
		boolean dataBlending = _stationSet != null && _stationSet.getDataBlending();
		_useMetDataBinding.setSelected(dataBlending);
    TreeModel model;
    List<String> list = new ArrayList<String>();
    // Builds a tree for the current filter mode and sets the selector label, title format and
    // combo list to match.
    if (_stationFilterRadioButton.isSelected()) {
    	model = new MetStationTreeModel();
      ((MetStationTreeModel)model).setStationSet(_stationSet);
      _treeSelectorPanel.setNameLabel(METSTATION_LABEL);
      _titledSeperatorFormat = TIMESERIES_VARIABLE_TITLE_FORMAT;
      list = data != null ? _stationSet.getStations().stream().filter(station -> station.isActive())
        .map(station -> station.getName()).collect(Collectors.toList()) : Collections.<String>emptyList();
      list.sort(new CaseInsensitiveComparator());
    } else {
    	model = new MetStationVariableTreeModel();
      ((MetStationVariableTreeModel)model).setStationSet(_stationSet);
      _treeSelectorPanel.setNameLabel(VARIABLE_LABEL);
      _titledSeperatorFormat = METSTATION_TITLE_FORMAT;
      // Variable mode lists every MetVariableTypes name in declaration order, whatever the station
      // set holds.
      MetVariableTypes[] variableTypes = MetVariableTypes.values();
      for (MetVariableTypes variable : variableTypes) {
      	list.add(variable.getName());
      }
    }
    
    // build a new tree view for the new model
    TreeDataView treeView = new TreeDataView(model);
		configureTreeView(treeView);
		_treeView = treeView;

		_viewPanel.setView(treeView);

		switch (_treeState) {
    	case "ExpandAll":
    		new ExpandAllListener(this, _treeView.getTree()).actionPerformed(null);
    		break;
    	case "CollapseAll":
    		new CollapseAllListener(this, _treeView.getTree()).actionPerformed(null);
    		break;
    }
    // Sets the selector combo to the list built for the mode chosen above.
    _treeSelectorPanel.getComboBox().setModel(new DefaultComboBoxModel(list.toArray()));
    if (_stationFilterRadioButton.isSelected()) {
      _stationFilterRadioButtonActionPerformed(null);
    } else {
      _variablesFilterRadioButtonActionPerformed(null);
    }
  }

	/**
	 * Delegates to the view panel; an IOException from its validation reaches the caller.
	 */
	public void validatePanel() throws IOException {
		_viewPanel.validateData();
	}

	/**
	 * Does nothing unless an ancestor reports modified. The view is saved first, then the
	 * description goes to both the station set and the entry, the entry is marked modified, and
	 * the flag is cleared.
	 */
	public void savePanel() {
		if (!isModified())
			return;
		_viewPanel.save();
		if (_stationSet != null) {
		_stationSet.setDescription(_metStationSelectorPanel.getDescription());
		_stationSet.setDataBlending(_useMetDataBinding.isSelected());
		}
		if (_metData != null) {
			_metData.setDescription(_metStationSelectorPanel.getDescription());
			_metData.setModified(true);
		}
		setParentModified(false);
	}

	private void initComponents() {

		// Both radio buttons share one group; neither is selected until fillPanel(list, current)
		// selects the station button.
		buttonGroup1 = new ButtonGroup();
		jPanel1 = new JPanel();
		_stationFilterRadioButton = new JRadioButton();
		_variablesFilterRadioButton = new JRadioButton();
		_useMetDataBinding = new RmaJCheckBox();
		_panelEditorContainer = new JPanel();
		_viewPanelContainer = new JPanel();

		buttonGroup1.add(_stationFilterRadioButton);
		_stationFilterRadioButton.setText("Station");
		_stationFilterRadioButton.addActionListener(new StationFilterListener(this));
		
		buttonGroup1.add(_variablesFilterRadioButton);
		_variablesFilterRadioButton.setText("Variables");
		_variablesFilterRadioButton.addActionListener(new VariablesFilterListener(this));

		_useMetDataBinding.setText("Use Met Data Blending");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
		    jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		        .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
		            .addComponent(_stationFilterRadioButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		            .addComponent(_variablesFilterRadioButton)
		            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 524, Short.MAX_VALUE)
		            .addComponent(_useMetDataBinding, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
		                GroupLayout.PREFERRED_SIZE)
		            .addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		        .addComponent(_stationFilterRadioButton).addComponent(_variablesFilterRadioButton)
		        .addComponent(_useMetDataBinding, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
		            GroupLayout.PREFERRED_SIZE)));

		_panelEditorContainer.setPreferredSize(new Dimension(0, 50));
		_panelEditorContainer.setLayout(new GridBagLayout());

		_viewPanelContainer.setLayout(new GridBagLayout());

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		    .addComponent(_panelEditorContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		    .addComponent(_viewPanelContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		// Top to bottom: the selector container, the filter row, then the tree area, which takes
		// any extra height (at least 207 preferred).
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
		    .createSequentialGroup()
		    .addComponent(_panelEditorContainer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
		        GroupLayout.PREFERRED_SIZE)
		    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		    .addComponent(_viewPanelContainer, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)));
	}

	/**
	 * Reuses the cached station view if there is one, after pointing its model at the current
	 * station set, so tree state in that view is kept between mode switches.
	 */
	final void _stationFilterRadioButtonActionPerformed(ActionEvent evt) {
	  _stationTreeModel.setStationSet(_stationSet);
	  if (_stationTreeView == null) {
	  	_stationTreeView = new TreeDataView(_stationTreeModel);
	  	configureTreeView(_stationTreeView);
	  }
	  _treeView = _stationTreeView;
		_viewPanel.setView(_treeView);
		// The same active, case-insensitive sorted station names as in updateView; an empty list
		// when there is no station set.
		List<String> list = _stationSet != null ? _stationSet.getStations().stream().filter(station -> station.isActive())
				.map(station -> station.getName()).collect(Collectors.toList())
				: Collections.<String>emptyList();
		Collections.sort(list, new CaseInsensitiveComparator());
		_treeSelectorPanel.getComboBox().setModel(new DefaultComboBoxModel(list.toArray()));
  	_treeSelectorPanel.setNameLabel(METSTATION_LABEL);
    _titledSeperatorFormat = TIMESERIES_VARIABLE_TITLE_FORMAT;
	}

	/**
	 * Mirrors the station handler, but the combo lists the variable type names and is not tied to
	 * the station set.
	 */
	final void _variablesFilterRadioButtonActionPerformed(
	    ActionEvent evt) {
  	_variablesTreeModel.setStationSet(_stationSet);
  	if (_variablesTreeView == null) {
  		_variablesTreeView = new TreeDataView(_variablesTreeModel);
  		configureTreeView(_variablesTreeView);
  	}
  	_treeView = _variablesTreeView;
		_viewPanel.setView(_treeView);
		MetVariableTypes[] variableTypes = MetVariableTypes.values();
		List<String> list = new ArrayList<String>();
    for (MetVariableTypes variable : variableTypes) {
    	list.add(variable.getName());
    }
    _treeSelectorPanel.getComboBox().setModel(new DefaultComboBoxModel(list.toArray()));
  	_treeSelectorPanel.setNameLabel(VARIABLE_LABEL);
    _titledSeperatorFormat = METSTATION_TITLE_FORMAT;
	}

  /**
   * Clears the tree, the view panel, the selector combo and the description, but leaves _metData,
   * _stationSet and the station combo as they are.
   */
  public void clearPanel() {
    TreeDataView treeView = new TreeDataView(new DefaultTreeModel(null));
    configureTreeView(treeView);
    _viewPanel.setView(treeView);
    _treeView = treeView;
    _viewPanel.clearPanel();
    _treeSelectorPanel.getComboBox().setModel(new DefaultComboBoxModel());
    _metStationSelectorPanel.setDescription("");
	}
  
  public void clearCachedData() {
  	_viewPanel.clearCache();
  }

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private ButtonGroup buttonGroup1;
	private JPanel jPanel1;
	private JRadioButton _stationFilterRadioButton;
	private RmaJCheckBox _useMetDataBinding;
	private JRadioButton _variablesFilterRadioButton;
	private JPanel _viewPanelContainer;
	private JPanel _panelEditorContainer;
	// End of variables declaration//GEN-END:variables

}
