/*
 * Tree node that edits the mass injection data of one constituent at one site of a mass injection
 * set. Its editor panel is built lazily on the first getComponent call from the constituent's data
 * sources and then reused, so validateData and save do nothing before that. save writes the panel
 * back and then records which data source the user picked by matching names against the stored
 * sources.
 */
package hec.rss.wq.client.massinjection;

import hec.rss.wq.client.DataEditorPanel;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.massinjection.MassInjectionConstituentData;
import hec.wqengineimpl.massInjection.WQMassInjectionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;
import hec.wqengineimpl.massInjection.WQMassInjectionSiteData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.util.RMAUtil;

public class ConstituentTreeNode extends DefaultMutableTreeNode implements DataSource
{
	private WQMassInjectionSet _miSet;
	private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
	private DataEditorPanel _panel;
	private Constituent _constituent;
	private WQMassInjectionSite _site;
	private MassInjectionConstituentData _constituentData;

	public ConstituentTreeNode(WQMassInjectionSet miSet, WQMassInjectionSite site, Constituent constituent)
	{
		// The display name is the user object, so the tree renders the node by that text.
		super(constituent.getDisplayName());
		_miSet = miSet;
		_site = site;
		_constituent = constituent;
	}

	public Constituent getConstituent()
	{
		return _constituent;
	}

	@Override
	public Icon getIcon()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return _constituent.getDisplayName();
	}

	@Override
	public JComponent getComponent()
	{
		// The panel and _constituentData are built once and cached; later calls return the same
		// panel, keeping edits across selections.
		if ( _panel == null)
		{
			List<TimeSeriesDataSource<?>> sources = new ArrayList<>();
			// The site data is cast to WQMassInjectionSiteData to reach the per-constituent data,
			// which is kept for save.
			_constituentData = ((WQMassInjectionSiteData)_miSet.getMassInjectionSiteData(_site)).getMassInjectionConstituentData(_constituent);
			// The raw double cast only retypes the list; no elements are copied.
			List<Data> originalSources = (List<Data>) (List) _constituentData.getDataSources();
			if(originalSources != null)
			{
				// Only DSS and constant sources are offered in the editor; other sources stay in
				// the stored data but get no entry.
				List<Data> filteredSources = originalSources.stream().filter(s->{
					if(s instanceof DssData || s instanceof ConstantData)
					{
						return true;
					}
					return false;
				}).collect(Collectors.toList());
				for(Data source: filteredSources)
				{
					if(source instanceof TableData)
					{
						((TableData)source).setVariableName(_constituent.getDisplayName());
					}
					String unitType = "mg s\u207b\u00B9";
					// Each offered source is limited to a single available unit string before
					// DataSourceFactory wraps it; the cast relies on the factory returning a
					// TimeSeriesDataSource.
					source.setAvailableUnits(new String[] {unitType});
					sources.add((TimeSeriesDataSource)DataSourceFactory.create(source));
				}
			}
			// A null source list still produces a panel, just with no sources.
			_panel = new DataEditorPanel(sources);
			String borderTitle = WqMessages.getMessages("MI.ConstituentPanel.Border").format(_constituent.getDisplayName());
			TitledBorder b = BorderFactory.createTitledBorder(borderTitle);
			_panel.setBorder(b);
			_panel.setParameterLabel(_constituent.getDisplayName());
			// Preselects the stored source by name so the panel opens on the current choice.
			Data selectedDataSource = _constituentData.getSelectedDataSource();
			if(selectedDataSource != null)
			{
				_panel.setSelectedDataSourceName(selectedDataSource.getName());
			}
		}
		return _panel;
	}

	@Override
	public void validateData() throws IOException
	{
		if (_panel != null)
		{
			_panel.validateData();
		}
	}

	@Override
	public void save() throws IOException
	{
		save(_miSet);
	}

	public void save(WQMassInjectionSet miSet) throws IOException
	{
		// Nothing is written unless the panel exists and RMAUtil reports a modified child
		// component.
		if (_panel != null && RMAUtil.isChildrenModified(_panel))
		{
			_panel.savePanel();
			List<Data> sources = (List<Data>) (List) _constituentData.getDataSources();
			// Matches by name against the full, unfiltered list; if several share the name the
			// last one wins, and if none matches the previous selection stays.
			for(Data s: sources)
			{
				if(s.getName().equals(_panel.getSelectedDataSourceName()))
				{
					_constituentData.setSelectedDataSource(s);
				}
			}
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		_propertyChangeSupport.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l)
	{	
		_propertyChangeSupport.removePropertyChangeListener(l);
	}

	public WQMassInjectionSite getSite()
	{
		return _site;
	}

}
