/*
 * Swing editor for boundary condition sets. Picking a set in the top selector loads its
 * BoundaryConditionSetManager, builds a junction map from the set's geometry and network (cached
 * per manager), fills the read-only constituent and geometry fields, and reconciles the set's
 * boundary conditions with its constituents. It then shows a tree grouped either by location or by
 * constituent, as the radio buttons choose, and refills the header combo from the active tree
 * model. The modified flag lives on Modifiable ancestors, and errors are posted to an enclosing
 * OkApplyCancelDialog. The public fillPanel must run first, because it stores the workspace
 * container that getJunctionMap reads.
 */
package hec.rss.wq.client.boundarycondition;

import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.gui.SelectorPanel;
import hec.rss.client.RssSystemGlyph;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.NonRootCollapseVeto;
import hec.rss.wq.ui.OkApplyCancelDialog;
import hec.rss.wq.ui.TreeDataView;
import hec.rss.wq.ui.ViewPanel;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.BoundaryConditionSet;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rma.lang.Modifiable;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class BoundaryConditionEditorPanel extends javax.swing.JPanel 
{
	/**
	 * Runs once when the class loads, so the glyph icons are ready before any instance renders a
	 * tree.
	 */
	static 
	{
		RssSystemGlyph.initIcons();
	}
	
	int _treeSelectorIndex=0;
	boolean _ignoreTreeSelectorEvents=false;
	
	/**
	 * Tree currently shown in the view panel; replaced by clearForm and updateTreeView. It stays
	 * null until one of those runs, and the public fillPanel relies on that to skip syncing the
	 * junction selection.
	 */
	TreeDataView _treeView;
	final SelectorPanel _treeSelectorPanel;
	BoundaryConditionSetManager _selectedBCSetManager;
	/**
	 * Junction map of the selected set, passed to both tree models and to BoundaryConditionUtil
	 * when missing conditions are generated.
	 */
	Map<JunctionElement,List<SubDomainBoundary>> _selectedBCJunctionMap;
	JLabel _titledSeperatorLabel;
	JSeparator _titledSeperator;
	/**
	 * Caches one junction map per set manager, filled in topSelectionChanged and never cleared
	 * here. A cache hit depends on the manager's equals/hashCode, or on identity if those are not
	 * overridden. A map that came back empty after a lookup failure is also cached, so that
	 * failure is remembered for the panel's lifetime.
	 */
	private Map<BoundaryConditionSetManager,Map<JunctionElement,List<SubDomainBoundary>>> _boundaryConditionSetsToJunctionMaps = new HashMap<BoundaryConditionSetManager,Map<JunctionElement,List<SubDomainBoundary>>>();
	ViewPanel _viewPanel;
	
	private SelectorPanel _topSelectorPanel;
	private JTextField _constituentField;
	private JTextField _geometryField;
	JRadioButton _locationViewRadio;
	private JPanel _viewPanelContainer;
	JMenuItem _copyFromMI;
	private ManagerProxyListContainer _wksp;
	
	/**
	 * Cached tree models and views for the two view modes. updateTreeView rebuilds them when they
	 * are null or belong to another manager; _prevBcSetManager records which manager was last
	 * rendered.
	 */
	BoundaryTreeModel _locationTreeModel;
	BoundaryConditionTreeModel _constituentTreeModel;
	private TreeDataView _locationTreeView;
	private TreeDataView _constituentTreeView;
	private BoundaryConditionSetManager _prevBcSetManager;
	
	/**
	 * When true, the public fillPanel keeps the cached tree models instead of nulling them.
	 */
	private boolean _ignoreTreeModelReset;
	
	/**
	 * Creates new form BoundaryConditionEditorPanel
	 */
	public BoundaryConditionEditorPanel()
	{
		// Must run first: it creates _viewPanelContainer, _topSelectorPanel and
		// _locationViewRadio, which the lines below use.
		initComponents();
		_viewPanelContainer.setLayout(new GridBagLayout());
		_viewPanel = new ViewPanel();
		// An empty tree with a null root acts as the placeholder view until a set is selected.
		TreeDataView tree = new TreeDataView(new javax.swing.tree.DefaultTreeModel(null));
		tree.getTree().addTreeWillExpandListener(new NonRootCollapseVeto());
		_viewPanel.setView(tree);
		_viewPanelContainer.add(_viewPanel,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, 
			new Insets(5,5,5,5),0,0));
		
        // Header rows: the tree selector combo on top, and a label with a separator beneath it.
        // The ViewPanel shows them above the tree.
        JPanel headerPanel = new JPanel();
		
        _treeSelectorPanel = new SelectorPanel();
		_treeSelectorPanel.setNameLabel(WqMessages.getMessages("BC.BoundaryConditionsEditor.Label.Constituent").getText());
		_treeSelectorPanel.setDescriptionPanelVisible(false);
		_treeSelectorPanel.getComboBox().addActionListener(new TreeSelectorActionListener(this));
		headerPanel.setLayout(new GridBagLayout());
		headerPanel.add(_treeSelectorPanel,new GridBagConstraints(0,0,2,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(5,5,0,5),0,0));
		_titledSeperator = new JSeparator();
		_titledSeperatorLabel = new JLabel("");
		headerPanel.add(_titledSeperatorLabel,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(5,10,0,5),0,0));
		headerPanel.add(_titledSeperator,new GridBagConstraints(1,1,2,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(5,5,0,5),0,0));
		_viewPanel.setDisplayHeader(new DisplayHeaderPanel(headerPanel));
		
		// Every action on the top combo reloads the form for the newly selected set.
		_topSelectorPanel.getComboBox().addActionListener((e) ->
		{
			topSelectionChanged();
		});
		
		// offer to save pending changes before switching to another set
		_topSelectorPanel.getComboBox().addItemListener((e) ->
		{
			// The JComboBox fires item events before its action event. At this point
			// _selectedBCSetManager still holds the outgoing set, so savePanel saves the set being
			// left, not the new one.
			if(e.getStateChange() == ItemEvent.DESELECTED)
			{
				if(isModified())
				{
					Object oldItem = e.getItem();
					if(oldItem == null)
					{
						// No previous item means there is nothing to offer to save.
						return;
					}
					int yesNoAnswer = JOptionPane.showConfirmDialog(this, oldItem.toString() + " has changed.\nWould you like to save?", "Save", JOptionPane.YES_NO_OPTION);
					if(yesNoAnswer == JOptionPane.YES_OPTION)
					{
						savePanel();
					}
					// The flag is cleared on both answers, so after a No the edits are dropped
					// from tracking and nobody is asked again.
					setParentModified(false);
				}
			}
		});
		
		// setSelected fires no action event, so this only makes location the default mode; no tree
		// is built here.
		_locationViewRadio.setSelected(true);
	}

	/**
	 * Walks every ancestor and sets the flag on each Modifiable one. isModified, by contrast,
	 * stops at the first.
	 */
	private void setParentModified(boolean isModified)
	{
		Component parent = getParent();
		while(parent != null)
		{
			if(parent instanceof Modifiable)
			{
				((Modifiable)parent).setModified(isModified);
			}
			parent=parent.getParent();
		}
		
	}

	/**
	 * Reports the flag of the nearest Modifiable ancestor; false when the panel is detached or has
	 * no such ancestor.
	 */
	private boolean isModified()
	{
		Component parent = getParent();
		boolean isModified = false;
		while(parent != null)
		{
			if(parent instanceof Modifiable)
			{
				return ((Modifiable)parent).isModified();
			}
			parent=parent.getParent();
		}
		return isModified;
	}

	/**
	 * Clears old errors, loads the selected manager, and either blanks the form (no selection) or
	 * fills it. The junction map is computed only the first time a manager is seen.
	 */
	private void topSelectionChanged()
	{
		clearErrorMsg();
		BoundaryConditionSetManager bcSetManager = getSelectedBoundaryConditionSet();
		if(bcSetManager == null)
		{
			clearForm();
			return;
		}
		else
		{
			if(!_boundaryConditionSetsToJunctionMaps.containsKey(bcSetManager))
			{
				Map<JunctionElement, List<SubDomainBoundary>> junctionMap = getJunctionMap(bcSetManager.getGeometry());
				_boundaryConditionSetsToJunctionMaps.put(bcSetManager, junctionMap);
			}
			
			// The header is shown before fillPanel, and fillPanel's clearForm hides it again if
			// the constituent set or geometry is missing.
			setViewPanelHeaderPanelVisible(true);
			fillPanel(bcSetManager,_boundaryConditionSetsToJunctionMaps.get(bcSetManager));
		}
	}
	
	/**
	 * Resets the form to the empty placeholder tree. The cached tree models are kept, but with
	 * _selectedBCSetManager null, updateTreeView does nothing until a set is filled again.
	 */
	private void clearForm()
	{
		_selectedBCSetManager = null;
		TreeDataView tree = new TreeDataView(new javax.swing.tree.DefaultTreeModel(null));
		tree.getTree().addTreeWillExpandListener(new NonRootCollapseVeto());
		_viewPanel.setView(tree);
		_treeView = tree;
		setViewPanelHeaderPanelVisible(false);
		_constituentField.setText("");
		_geometryField.setText("");
	}
	
	/**
	 * Errors can only be cleared when the enclosing window is an OkApplyCancelDialog; otherwise
	 * this is a no-op.
	 */
	private void clearErrorMsg()
	{
		Window siblingWindow = SwingUtilities.windowForComponent(this);
		if(siblingWindow instanceof OkApplyCancelDialog)
		{
			((OkApplyCancelDialog)siblingWindow).setErrorMessage(null);
		}
	}
	
	private void setViewPanelHeaderPanelVisible(boolean selected)
	{
		_treeSelectorPanel.setVisible(selected);
		_titledSeperator.setVisible(selected);
		_titledSeperatorLabel.setVisible(selected);
	}
	
	public SelectorPanel getSelectorPanel()
	{
		return _topSelectorPanel;
	}
	
	/**
	 * Shows the tree for the current radio mode and refills the header combo from that model: data
	 * sources in location mode, top-level items in constituent mode. A cached model and view are
	 * reused only while they belong to the selected manager. In constituent mode they are also
	 * rebuilt if the view no longer displays that model.
	 */
	final void updateTreeView()
	{
		if(_selectedBCSetManager == null)
		{
			return;
		}
		boolean newView = false;
		if(_locationViewRadio.isSelected())
		{
			if (_locationTreeModel == null  || _selectedBCSetManager != _prevBcSetManager || _locationTreeModel.getSetManager() != _selectedBCSetManager)
			{
				_locationTreeModel = new BoundaryTreeModel(_selectedBCSetManager, _selectedBCJunctionMap);
				_locationTreeView = new TreeDataView(_locationTreeModel);
				newView = true;
			}
			_treeView = _locationTreeView;
			RmaListModel junctionListModel = new RmaListModel();
			junctionListModel.addAll(_locationTreeModel.getDataSourceList());
			_treeSelectorPanel.getComboBox().setModel(junctionListModel);
			_treeSelectorPanel.setNameLabel(WqMessages.getMessages("BC.BoundaryConditionsEditor.Label.Junction").getText());
		}
		else
		{
			if (_constituentTreeModel == null || _selectedBCSetManager != _prevBcSetManager || _constituentTreeModel.getSetManager() != _selectedBCSetManager || _constituentTreeView.getTree().getModel() != _constituentTreeModel)
			{
				_constituentTreeModel = new BoundaryConditionTreeModel(_selectedBCSetManager, _selectedBCJunctionMap);
				_constituentTreeView = new TreeDataView(_constituentTreeModel);
				newView = true;
			}
			_treeView = _constituentTreeView;
			
			_treeSelectorPanel.setNameLabel(WqMessages.getMessages("BC.BoundaryConditionsEditor.Label.Constituent").getText());
			// When the constituent manager has no set, the combo model is left as it was, so it
			// may still list the previous mode's items.
			ConstituentSet set = _selectedBCSetManager.getConstituentSet().getSet();
			if(set != null)
			{
				RmaListModel constListModel = new RmaListModel();
				constListModel.addAll(_constituentTreeModel.getTopLevelItems());
				_treeSelectorPanel.getComboBox().setModel(constListModel);
			}
		}
		// Recorded so the next call can tell whether the selection changed since this tree was
		// built.
		_prevBcSetManager = _selectedBCSetManager;
		// The renderer and listeners are attached only when the view is newly built; a reused
		// cached view already has them.
		if(newView)
		{
			_treeView.setCellRenderer(new TreeSelectionFilter());
			_treeView.addMouseListener(new TreePopupMouseListener(this));
			_treeView.addSelectionListener(new TreeSelectionHandler(this));
			_treeView.getTree().addTreeWillExpandListener(new NonRootCollapseVeto());
		}
		_viewPanel.setView(_treeView);
	}

	
	/**
	 * Does nothing unless the manager is non-null and has a name, so the previous contents stay on
	 * screen in that case. Each field is blanked before it is set, so a missing constituent set or
	 * geometry leaves it empty rather than stale.
	 */
	private void fillPanel(BoundaryConditionSetManager selectedBCSetManager,
			Map<JunctionElement, List<SubDomainBoundary>> junctionMap)
	{
		clearErrorMsg();
		if(selectedBCSetManager != null && selectedBCSetManager.getName() != null)
		{
			_selectedBCJunctionMap = junctionMap;
			_topSelectorPanel.getDescriptionField().setText(selectedBCSetManager.getDescription());
			WqGeometry geometry = selectedBCSetManager.getGeometry();
			_selectedBCSetManager = selectedBCSetManager;
			_constituentField.setText("");
			ConstituentSetManager constituentSetManager = selectedBCSetManager.getConstituentSet();
			ConstituentSet constituentSet=null;
			if(constituentSetManager != null)
			{
				constituentSet = constituentSetManager.getSet();
				if(constituentSet != null)
				{
					_constituentField.setText(constituentSet.getName());
				}
			}
			_geometryField.setText("");
			if(geometry != null)
			{
				_geometryField.setText(geometry.getName());
				// A geometry without a network gets an error, but the tree is still built below if
				// a constituent set exists.
				if(geometry.getNetwork() == null)
				{
					Window siblingWindow = SwingUtilities.windowForComponent(this);
					if(siblingWindow instanceof OkApplyCancelDialog)
					{
						String msg = WqMessages.getMessages("BC.BoundaryConditionsEditor.Msg.FailedToFindNetwork").format(geometry.getName());
						((OkApplyCancelDialog)siblingWindow).setErrorMessage(msg);
					}
				}
			}
			else
			{
				Window siblingWindow = SwingUtilities.windowForComponent(this);
				if(siblingWindow instanceof OkApplyCancelDialog)
				{
					String msg = WqMessages.getMessages("BC.BoundaryConditionsEditor.Msg.FailedToFindGeometry").format(selectedBCSetManager.getName());
					((OkApplyCancelDialog)siblingWindow).setErrorMessage(msg);
				}
			}
			// Reconciliation and the tree need both the constituent set and the geometry. Without
			// them the form is cleared, and any error set above stays visible because clearForm
			// does not touch it.
			if(constituentSet != null && geometry != null)
			{
				updateBoundaryConditions();
				updateTreeView();
			}
			else
			{
				clearForm();
			}
		}
	}

	/**
	 * Brings the set's boundary conditions in line with its constituents, in place. The first pass
	 * collects conditions whose constituent id matches no constituent; the second collects
	 * advected constituents that have no condition. Example: constituents 1, 2 and 3 (3 not
	 * advected) and conditions for 1 and 4. The condition for 4 is removed, 2 gets whatever
	 * BoundaryConditionUtil builds from the junction map, and 3 is skipped. Both passes are nested
	 * loops, so cost grows as conditions times constituents.
	 */
	private void updateBoundaryConditions()
	{
		if(_selectedBCSetManager == null)
		{
			return;
		}
		// Requires a non-null constituent set; fillPanel only calls this after checking it.
		Collection<Constituent> constituents = _selectedBCSetManager.getConstituentSet().getSet().getConstituentList();
		Collection<BoundaryCondition> boundaryConditions = _selectedBCSetManager.getSet().getBoundaryConditions();
		List<BoundaryCondition> missingBoundaryConditions = new ArrayList<BoundaryCondition>();
		List<Constituent> missingConditions = new ArrayList<Constituent>();
		for (BoundaryCondition bc : boundaryConditions)
		{
			boolean found=false;
			for (Constituent constituent : constituents)
			{
				if(bc.getConstituentId() == constituent.getId())
				{
					found=true;
					break;
				}
			}
			if(!found)
			{
				missingBoundaryConditions.add(bc);
			}
		}
		for (Constituent constituent : constituents)
		{
			if(constituent.getIsAdvected())
			{
				boolean found = false;
				for (BoundaryCondition bc : boundaryConditions)
				{
					if(bc.getConstituentId() == constituent.getId())
					{
						found=true;
						break;
					}
				}
				if(!found)
				{
					missingConditions.add(constituent);
				}
			}
		}
		List<BoundaryCondition> newBoundaryCondtions = BoundaryConditionUtil.boundaryConditions(missingConditions,_selectedBCJunctionMap);
		BoundaryConditionSet set = _selectedBCSetManager.getSet();
		// Removal runs before the additions, so newly generated conditions are never in the
		// removal list.
		set.removeBoundaryConditions(missingBoundaryConditions);
		set.addBoundaryConditions(newBoundaryCondtions);
	}

	/**
	 * Entry point for the containing dialog. The container is stored before the list is installed
	 * because selecting an index can fire topSelectionChanged, which reaches getJunctionMap and
	 * reads _wksp.
	 */
	public void fillPanel(List<ManagerProxyWrapper> bcSetList, ManagerProxyListContainer cntr)
	{
		_wksp = cntr;
		_topSelectorPanel.setSelectionList(bcSetList);
		if(bcSetList.isEmpty())
		{
			// An empty list selects index -1, which leads topSelectionChanged to clear the form.
			getSelectorPanel().setSelectedIndex(-1);
		}
		else
		{
			getSelectorPanel().setSelectedIndex(0);
		}
		// Nulling the models after the selection forces the next updateTreeView to rebuild, even
		// for the same manager, unless the reset is being ignored.
		if(!_ignoreTreeModelReset)
		{
			_locationTreeModel=null;
			_constituentTreeModel=null;
		}
		if(_treeView !=null)
		{
			updateSelectedJunction();
		}
	}
	
	/**
	 * Syncs the header combo with the tree selection. With nothing selected it drops both cached
	 * models and returns. Otherwise it takes the junction id of the selected condition's boundary
	 * ref or of the selected boundary, and selects the first JunctionDataSource with that id.
	 * Example: a condition whose ref has junction id 7 selects the combo item whose junction
	 * reports id 7. Any other selection keeps id -1.
	 */
	private void updateSelectedJunction()
	{
		RmaJComboBox comboBox = _treeSelectorPanel.getComboBox();
		
		if(_treeView.getSelectedObject() == null)
		{
			_locationTreeModel=null;
			_constituentTreeModel=null;
			return;
		}
		comboBox.setSelectedItem(_treeView.getSelectedObject());
		int localSelectionId=-1;
		if(_treeView.getSelectedObject() instanceof ConditionDataSource)
		{
			localSelectionId = ((ConditionDataSource)(_treeView.getSelectedObject())).getCondition().getBoundaryRef().getJnctId();
		}
		else if(_treeView.getSelectedObject() instanceof BoundaryDataSource)
		{
			localSelectionId =((BoundaryDataSource)( _treeView.getSelectedObject())).getBoundary().getJnctId();
		}
		for(int i=0; i<comboBox.getItemCount(); i++)
		{
			if(comboBox.getItemAt(i) instanceof JunctionDataSource)
			{
				SubDomainBoundary junction = ((JunctionDataSource)(comboBox.getItemAt(i))).getBoundary();
				if(junction != null)
				{
					if(localSelectionId==junction.getJnctId())
					{
						comboBox.setSelectedIndex(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Loads the manager through its proxy on every call and casts it. The combo is assumed to hold
	 * only ManagerProxyWrapper items.
	 */
	public BoundaryConditionSetManager getSelectedBoundaryConditionSet()
	{
		ManagerProxyWrapper item = (ManagerProxyWrapper) _topSelectorPanel.getComboBox().getSelectedItem();
		if(item != null)
		{
			return (BoundaryConditionSetManager) item.getManagerProxy().loadManager(null, null);
		}
		return null;
	}
		
	/**
	 * Does nothing without a selected set. The description is written before the view saves and
	 * again afterwards from getDescription(), so the manager ends with the selector's value
	 * whatever the view save did to it.
	 */
	public void savePanel()
	{
		if(_selectedBCSetManager != null)
		{
			_selectedBCSetManager.setDescription(_topSelectorPanel.getDescriptionField().getText());
			_viewPanel.save();

			_selectedBCSetManager.setDescription(_topSelectorPanel.getDescription());
		}
	}
	
	/**
	 * Builds the GroupLayout form: the top selector, a row of read-only constituent and geometry
	 * fields, the two view-mode radios, and the view container, which takes the remaining height.
	 */
	private void initComponents() {//@formatter:off

        javax.swing.ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
        javax.swing.JMenu jMenu1 = new javax.swing.JMenu();
        javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
        _topSelectorPanel = new hec.gui.SelectorPanel();
        javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
        _viewPanelContainer = new javax.swing.JPanel();
        javax.swing.JPanel locationConstituentPanel = new javax.swing.JPanel();
        _locationViewRadio = new javax.swing.JRadioButton();
        javax.swing.JRadioButton constituentViewRadio = new javax.swing.JRadioButton();
        javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
        javax.swing.JLabel jLabel3 = new javax.swing.JLabel();
        _geometryField = new javax.swing.JTextField();
        _constituentField = new javax.swing.JTextField();

        jMenu1.setText("jMenu1");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(_topSelectorPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(12, Short.MAX_VALUE)
                .addComponent(_topSelectorPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Grouping the radios makes the location and constituent modes mutually exclusive, and
        // each radio's handler rebuilds the tree for its mode.
        buttonGroup1.add(_locationViewRadio);
        _locationViewRadio.setText("Location");
        _locationViewRadio.addActionListener((java.awt.event.ActionEvent evt) -> {
            locationViewRadioActionPerformed();
        });

        buttonGroup1.add(constituentViewRadio);
        constituentViewRadio.setText("WQ Constituent");
        constituentViewRadio.addActionListener((java.awt.event.ActionEvent evt) -> {
            constituentViewRadioActionPerformed();
        });

        javax.swing.GroupLayout locationConstituentPanelLayout = new javax.swing.GroupLayout(locationConstituentPanel);
        locationConstituentPanel.setLayout(locationConstituentPanelLayout);
        locationConstituentPanelLayout.setHorizontalGroup(
            locationConstituentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(locationConstituentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(_locationViewRadio)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(constituentViewRadio)
                .addContainerGap(549, Short.MAX_VALUE))
        );
        locationConstituentPanelLayout.setVerticalGroup(
            locationConstituentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(locationConstituentPanelLayout.createSequentialGroup()
                .addGap(0, 4, Short.MAX_VALUE)
                .addGroup(locationConstituentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(_locationViewRadio)
                    .addComponent(constituentViewRadio)))
        );

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(locationConstituentPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(_viewPanelContainer, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(locationConstituentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_viewPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE))
        );

        jLabel2.setText("WQ Constituent:");

        jLabel3.setText("Geometry:");

        // Display only; fillPanel writes both fields.
        _geometryField.setEditable(false);

        _constituentField.setEditable(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_constituentField, javax.swing.GroupLayout.PREFERRED_SIZE, 206, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_geometryField, javax.swing.GroupLayout.PREFERRED_SIZE, 206, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(_geometryField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(_constituentField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(13, 13, 13)
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }//@formatter:on

	/**
	 * Resolves boundaries per junction for the editor. It needs a geometry, its RSS geometry, and
	 * an RSS network proxy in the stored workspace. Every failure returns an empty map rather than
	 * null, and an error is shown only inside an OkApplyCancelDialog.
	 */
	private Map<JunctionElement, List<SubDomainBoundary>> getJunctionMap(WqGeometry geometry)
	{
		Window siblingWindow = SwingUtilities.windowForComponent(this);
		OkApplyCancelDialog dialog = null;
		if(siblingWindow instanceof OkApplyCancelDialog)
		{
			dialog = (OkApplyCancelDialog)siblingWindow;
		}
		if(geometry == null)
		{
			if(dialog != null)
			{
				String msg = WqMessages.getMessages("BC.BoundaryConditionsEditor.Msg.FailedToFindGeometry").getText();
				dialog.setErrorMessage(msg);
			}
			return new HashMap<JunctionElement, List<SubDomainBoundary>>();
		}
		if(dialog != null)
		{
			// Clears an earlier error before the lookup, so only this lookup's failure stays
			// visible.
			dialog.setErrorMessage(null);
		}
		RssWQGeometry rssWqGeometry = geometry.getRssWqGeometry();
		if(rssWqGeometry != null)
		{
			int networkId = geometry.getNetworkId();
			// The network is found by the "rss" type, the RssSystem class name, and the geometry's
			// network id.
			ManagerProxy proxy = _wksp.getManagerProxy("rss", RssSystem.class.getName(), networkId);
			if(proxy != null)
			{
				// The manager has to be loaded before getManager returns it.
				proxy.loadManager(proxy.getClassName(), proxy.getId());
				RssSystem network = (RssSystem) proxy.getManager();
				return rssWqGeometry.getBoundariesForBCEd(network);
			}
			else if(dialog != null)
			{
				String msg = WqMessages.getMessages("BC.BoundaryConditionsEditor.Msg.FailedToFindNetwork").format(geometry.getName());
				dialog.setErrorMessage(msg);
			}
			
		}
		return new HashMap<JunctionElement, List<SubDomainBoundary>>();
	}

	/**
	 * Rebuilds the tree for location mode. If the header combo then has no selection, it seeds the
	 * combo with the tree's selected object. When that object is a condition, it picks the
	 * junction whose name matches the boundary ref's name, ignoring case.
	 */
	private void locationViewRadioActionPerformed()
	{
		updateTreeView();
		if(_treeSelectorPanel.getSelectedItem() == null && _locationTreeView != null)
		{
			DataSource locationDataSource = _locationTreeView.getSelectedObject();
			_treeSelectorPanel.setSelectedItem(locationDataSource);
			if(locationDataSource instanceof ConditionDataSource)
			{
				ConditionDataSource cds = (ConditionDataSource) locationDataSource;
				// The boundary ref is cast, so a ref of any other class would throw here.
				WQSubDomainBoundaryRef b = (WQSubDomainBoundaryRef) cds.getCondition().getBoundaryRef();
				if(b != null)
				{
					this._treeSelectorPanel.getSelectorItems().stream().filter((o) ->
					{
						if(o instanceof JunctionDataSource)
						{
							if(((JunctionDataSource)o).getBoundary() != null)
							{
								if(((JunctionDataSource)o).getBoundary().getName().equalsIgnoreCase(b.getName()))
								{
									return true;
								}
							}
						}
						return false;
					}).findFirst().ifPresent((o) ->
					{this._treeSelectorPanel.setSelectedItem(o);});
				}
			}
		}
	}
	
	/**
	 * Rebuilds the tree for constituent mode and, when the combo has no selection, seeds it from
	 * the tree. A selected boundary is mapped to the ConstituentDataSource that holds the very
	 * same constituent object; the match is by identity.
	 */
	private void constituentViewRadioActionPerformed()
	{	
		updateTreeView();
		if(_treeSelectorPanel.getSelectedItem() == null)
		{
			if(_constituentTreeView != null)
			{
				DataSource constituenetDataSource = _constituentTreeView.getSelectedObject();
				_treeSelectorPanel.setSelectedItem(constituenetDataSource);
				if(constituenetDataSource instanceof BoundaryDataSource)
				{
					this._treeSelectorPanel.getSelectorItems().stream().filter((o) ->
					{
						if(o instanceof ConstituentDataSource)
						{
							if(((ConstituentDataSource)o).getConstituent() == ((BoundaryDataSource)constituenetDataSource).getConstituent())
							{
								return true;
							}
						}
						return false;
					}).findFirst().ifPresent((o) ->
					{this._treeSelectorPanel.setSelectedItem(o);});
				}
			}
		}
	}
	
	/**
	 * Lets callers keep the cached tree models across the next call to the public fillPanel.
	 */
	void setIgnoreModelReset(boolean b)
	{
		this._ignoreTreeModelReset = b;
	}

	/**
	 * Refreshes every ConditionDataSource, across all lists in the map, whose condition is this
	 * exact boundary condition object. The match is by identity, and other data source types are
	 * ignored.
	 */
	final void updateJunctionPanel(Map<DataSource, List<? extends DataSource>> copyFromMap, BoundaryCondition bc)
	{
		Set<Map.Entry<DataSource, List<? extends DataSource>>> entrySet = copyFromMap.entrySet();
		for (Entry<DataSource, List<? extends DataSource>> entry : entrySet)
		{
			for (DataSource dataSource : entry.getValue())
			{
				if(dataSource instanceof ConditionDataSource)
				{
					ConditionDataSource condition = (ConditionDataSource) dataSource;
					if(condition.getCondition() == bc)
					{
						condition.refreshPanel();
					}
				}
			}
		}
	}


	/**
	 * True if at least one element is non-empty. It is false for null, for an empty list, or when
	 * every element is empty. Example: with [empty, non-empty] the loop ends at the second element
	 * and returns true; with [non-empty, empty] it stops at the first.
	 */
	final boolean validateDataNotEmpty(List<Data> condition)
	{
		boolean isEmpty = true;
		if(condition != null && !condition.isEmpty())
		{
			for (Data data : condition)
			{
				isEmpty = data.isEmpty();
				if(!isEmpty)
				{
					break;
				}
			}
		}
		if(!isEmpty)
		{
			return true;
		}
		return false;
	}

}
