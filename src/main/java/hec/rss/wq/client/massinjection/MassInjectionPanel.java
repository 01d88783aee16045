/*
 * The one panel of the mass injection editor: a tree of the selected set's sites, each with one
 * ConstituentTreeNode per constituent of the set's constituent set, beside the page of the node
 * chosen (ViewPanel). The sites of a set are those of the mode's mass injection manager that the
 * set holds. A site's page offers Copy From, which copies every constituent's data sources from
 * another site of the set (CopyFromSiteDialog). setSites replaces the set's sites (Select Sites);
 * savePanel saves every page shown into the set and gives the set its site list.
 */
package hec.rss.wq.client.massinjection;

import hec.clientapp.client.ClientApp;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.wq.client.DataSourceRootNode;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TreeDataView;
import hec.rss.wq.ui.ViewPanel;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.massinjection.MassInjectionConstituentData;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqengineimpl.massInjection.WQMassInjectionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;
import hec.wqengineimpl.massInjection.WQMassInjectionSiteData;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MassInjectionPanel extends AbstractEditorPanel
{
	private final ViewPanel<DataSource> _viewPanel = new ViewPanel<>();
	private TreeDataView _treeView;
	private DefaultTreeModel _treeModel;
	private MassInjectionSetManager _manager;
	private List<Constituent> _constituents = Collections.emptyList();
	/**
	 * The set's sites as shown in the tree, in order.
	 */
	private final List<WQMassInjectionSite> _sites = new ArrayList<>();

	public MassInjectionPanel()
	{
		super(new BorderLayout());
		add(_viewPanel, BorderLayout.CENTER);
		buildTree();
	}

	@Override
	public String getTabname()
	{
		return WqMessages.getMessages("MI.Type").getText();
	}

	@Override
	public void fillPanel(NamedType obj)
	{
		_manager = obj instanceof ManagerProxyWrapper
				? (MassInjectionSetManager) ((ManagerProxyWrapper) obj).getManagerProxy().loadManager(null, null)
				: null;
		_constituents = new ArrayList<>();
		_sites.clear();
		if (_manager != null)
		{
			ConstituentSetManager csMgr = _manager.getConstituentSet();
			if (csMgr != null && csMgr.getSet() != null)
			{
				_constituents.addAll(csMgr.getSet().getConstituentList());
			}
			MassInjectionManager siteMgr = getSiteManager();
			if (siteMgr != null && _manager.getSet() != null)
			{
				for (WQMassInjectionSite site : siteMgr.getMassInjectionSites())
				{
					if (_manager.getSet().hasMassInjectionSite(site.getId()))
					{
						_sites.add(site);
					}
				}
			}
		}
		buildTree();
		setModified(false);
	}

	private static MassInjectionManager getSiteManager()
	{
		if (ClientApp.frame() == null)
		{
			return null;
		}
		WaterQualityMode mode = (WaterQualityMode) ClientApp.frame().getModeByClass(WaterQualityMode.class);
		return mode != null ? mode.getMassInjectionManager() : null;
	}

	/** Rebuilds the tree from the sites and constituents, keeping the selected site selected. */
	private void buildTree()
	{
		WQMassInjectionSite selected = getSelectedSite();
		DataSourceRootNode root = new DataSourceRootNode(_manager != null ? _manager.getName() : "");
		for (WQMassInjectionSite site : _sites)
		{
			root.add(createSiteNode(site));
		}
		_treeModel = new DefaultTreeModel(root);
		_viewPanel.clearPanel();
		_treeView = new TreeDataView(_treeModel);
		_treeView.getTree().setRootVisible(_manager != null);
		_viewPanel.setView(_treeView);
		for (int i = 0; i < _treeView.getTree().getRowCount(); i++)
		{
			_treeView.getTree().expandRow(i);
		}
		if (selected != null)
		{
			setSelectedMassInjectionSite(selected);
		}
	}

	private MassInjectSiteTreeNode createSiteNode(WQMassInjectionSite site)
	{
		MassInjectSiteTreeNode node = new MassInjectSiteTreeNode(site, () -> copyFromSite(site));
		WQMassInjectionSet set = getSet();
		if (set != null)
		{
			for (Constituent constituent : _constituents)
			{
				node.add(new ConstituentTreeNode(set, site, constituent));
			}
		}
		return node;
	}

	private WQMassInjectionSet getSet()
	{
		return _manager != null ? _manager.getSet() : null;
	}

	private WQMassInjectionSite getSelectedSite()
	{
		Object selected = _treeView != null ? _treeView.getSelectedObject() : null;
		if (selected instanceof MassInjectSiteTreeNode)
		{
			return ((MassInjectSiteTreeNode) selected).getSite();
		}
		if (selected instanceof ConstituentTreeNode)
		{
			return ((ConstituentTreeNode) selected).getSite();
		}
		return null;
	}

	/**
	 * Copies, for every constituent, the data sources (and the selected one) of a site chosen in a
	 * CopyFromSiteDialog into the site given.
	 */
	private void copyFromSite(WQMassInjectionSite site)
	{
		WQMassInjectionSet set = getSet();
		if (set == null)
		{
			return;
		}
		_viewPanel.save();
		CopyFromSiteDialog dlg = new CopyFromSiteDialog(SwingUtilities.windowForComponent(this),
				new ArrayList<MassInjectionSite>(_sites), site);
		dlg.setVisible(true);
		WQMassInjectionSite from = dlg.getCopyFromSite();
		if (dlg.isCanceled() || from == null)
		{
			return;
		}
		WQMassInjectionSiteData fromData = (WQMassInjectionSiteData) set.getMassInjectionSiteData(from);
		WQMassInjectionSiteData toData = (WQMassInjectionSiteData) set.getMassInjectionSiteData(site);
		for (Constituent constituent : _constituents)
		{
			MassInjectionConstituentData source = fromData.getMassInjectionConstituentData(constituent);
			MassInjectionConstituentData target = toData.getMassInjectionConstituentData(constituent);
			if (source == null || target == null)
			{
				continue;
			}
			List<Data> targetSources = (List<Data>) (List) target.getDataSources();
			targetSources.clear();
			Data selected = null;
			for (Data data : (List<Data>) (List) source.getDataSources())
			{
				Data copy = copyData(data);
				if (copy != null)
				{
					targetSources.add(copy);
					if (data == source.getSelectedDataSource())
					{
						selected = copy;
					}
				}
			}
			target.setSelectedDataSource(selected);
		}
		setModified(true);
		buildTree();
		setSelectedMassInjectionSite(site);
	}

	/** A copy of a data source of the kinds a site can hold, or null for another kind. */
	static Data copyData(Data data)
	{
		if (data instanceof TableData)
		{
			return new TableData((TableData) data);
		}
		if (data instanceof DssData)
		{
			return new DssData((DssData) data);
		}
		if (data instanceof ConstantData)
		{
			return new ConstantData((ConstantData) data);
		}
		if (data instanceof ExcelData)
		{
			return new ExcelData((ExcelData) data);
		}
		return null;
	}

	@Override
	public boolean savePanel(NamedType obj)
	{
		WQMassInjectionSet set = getSet();
		if (set == null)
		{
			return true;
		}
		try
		{
			_viewPanel.validateData();
		}
		catch (java.io.IOException e)
		{
			return false;
		}
		_viewPanel.save();
		set.setMassInjectionSiteList(new Vector<>(_sites));
		_manager.setModified(true);
		setModified(false);
		return true;
	}

	/** Makes the sites of the list the set's sites (their data must be in the set). */
	public void setSites(List<MassInjectionSite> sites)
	{
		_viewPanel.save();
		_sites.clear();
		for (MassInjectionSite site : sites)
		{
			_sites.add((WQMassInjectionSite) site);
		}
		buildTree();
		setModified(true);
	}

	public List<MassInjectSiteTreeNode> getSiteNodes()
	{
		List<MassInjectSiteTreeNode> nodes = new ArrayList<>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) _treeModel.getRoot();
		for (int i = 0; i < root.getChildCount(); i++)
		{
			nodes.add((MassInjectSiteTreeNode) root.getChildAt(i));
		}
		return nodes;
	}

	private MassInjectSiteTreeNode findNode(WQMassInjectionSite site)
	{
		for (MassInjectSiteTreeNode node : getSiteNodes())
		{
			if (node.getSite() == site || node.getSite().getId() == site.getId())
			{
				return node;
			}
		}
		return null;
	}

	/** Selects the site's node (nothing when the set does not hold the site). */
	public void setSelectedMassInjectionSite(WQMassInjectionSite site)
	{
		MassInjectSiteTreeNode node = findNode(site);
		if (node != null)
		{
			TreePath path = new TreePath(node.getPath());
			_treeView.getTree().setSelectionPath(path);
			_treeView.getTree().scrollPathToVisible(path);
		}
	}

	/** Redraws the site's node (after a rename). */
	public void siteNodeChanged(WQMassInjectionSite site)
	{
		MassInjectSiteTreeNode node = findNode(site);
		if (node != null)
		{
			_treeModel.nodeChanged(node);
		}
	}

	/** Takes a deleted site out of the tree and the set's sites. */
	public void removeMassInjectionSite(WQMassInjectionSite site)
	{
		MassInjectSiteTreeNode node = findNode(site);
		if (node == null)
		{
			return;
		}
		_viewPanel.save();
		_sites.remove(node.getSite());
		buildTree();
		WQMassInjectionSet set = getSet();
		if (set != null)
		{
			set.setMassInjectionSiteList(new Vector<>(_sites));
			_manager.setModified(true);
		}
	}
}
