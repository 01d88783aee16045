/*
 * Tree node for one constituent under a reservoir in the initial conditions editor. Its page is a
 * DataEditorPanel of the data sources the constituent's initial profile in the reservoir can come
 * from (a DSS profile record or a constant), kept in the set's reservoir sources map (by
 * constituent id, then by the reservoir's ref); a reservoir without an entry gets one with those
 * two sources when the page is first shown. save writes the panel back and records the source
 * chosen, matched by name. The panel is built once, on the first getComponent call.
 */
package hec.rss.wq.client.initialcondition;

import hec.rss.wq.client.DataEditorPanel;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.InitialConditionSet;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqengineimpl.geometry.WQSubDomainRef;
import hec.wqengineimpl.initialCondition.InitialConditionsSourceSelection;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;
import hec.wqengineimpl.initialCondition.WQMap;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.lang.Modifiable;
import rma.util.RMAUtil;

public class ReservoirConstituentTreeNode extends DefaultMutableTreeNode implements DataSource, Modifiable
{
	private final InitialConditionSet _icSet;
	private final Constituent _constituent;
	private final WQSubDomainRef _reservoirRef;
	private final PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
	private DataEditorPanel _panel;
	private InitialConditionsSourceSelection _selection;

	public ReservoirConstituentTreeNode(InitialConditionSet icSet, Constituent constituent, WQSubDomainRef reservoirRef)
	{
		super(constituent.getDisplayName());
		_icSet = icSet;
		_constituent = constituent;
		_reservoirRef = reservoirRef;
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

	/**
	 * The sources of the constituent in the reservoir, made (a DSS profile and a constant) and put
	 * in the set when it has none; null when the set is not a WQInitialConditionSet2.
	 */
	InitialConditionsSourceSelection getSelection()
	{
		if (_selection == null && _icSet instanceof WQInitialConditionSet2)
		{
			WQMap byConstituent = ((WQInitialConditionSet2) _icSet).getReservoirSourcesMap();
			Object byReservoir = byConstituent.get(_constituent.getId());
			if (!(byReservoir instanceof WQMap))
			{
				byReservoir = new WQMap();
				byConstituent.put(_constituent.getId(), byReservoir);
			}
			Object selection = ((WQMap) byReservoir).get(_reservoirRef);
			if (!(selection instanceof InitialConditionsSourceSelection))
			{
				List<Data> sources = new ArrayList<>();
				sources.add(new DssData(true));
				sources.add(new ConstantData());
				selection = new InitialConditionsSourceSelection(sources);
				((WQMap) byReservoir).put(_reservoirRef, selection);
			}
			_selection = (InitialConditionsSourceSelection) selection;
		}
		return _selection;
	}

	@Override
	public JComponent getComponent()
	{
		if (_panel == null)
		{
			List<TimeSeriesDataSource<?>> sources = new ArrayList<>();
			InitialConditionsSourceSelection selection = getSelection();
			if (selection != null)
			{
				for (Data data : selection.getDataSources())
				{
					if (data instanceof DssData || data instanceof ConstantData)
					{
						data.setAvailableUnits(new String[] {_constituent.getUnit()});
						sources.add((TimeSeriesDataSource<?>) DataSourceFactory.create(data));
					}
				}
			}
			_panel = new DataEditorPanel(sources);
			_panel.setParameterLabel(_constituent.getDisplayName());
			Data selected = selection != null ? selection.getSelected() : null;
			if (selected != null)
			{
				_panel.setSelectedDataSourceName(selected.getName());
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
		if (_panel == null || !isModified())
		{
			return;
		}
		_panel.savePanel();
		InitialConditionsSourceSelection selection = getSelection();
		if (selection != null)
		{
			for (Data data : selection.getDataSources())
			{
				if (data.getName() != null && data.getName().equals(_panel.getSelectedDataSourceName()))
				{
					selection.setSelected(data);
				}
			}
		}
		setModified(false);
	}

	@Override
	public boolean isModified()
	{
		return _panel != null && RMAUtil.isChildrenModified(_panel);
	}

	@Override
	public void setModified(boolean modified)
	{
		if (_panel != null && !modified)
		{
			RMAUtil.setChildrenUnmodified(_panel);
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
}
