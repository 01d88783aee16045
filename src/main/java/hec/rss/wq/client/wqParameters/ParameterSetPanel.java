/*
 * One tab of the parameter-set editor, for one constituent set: a table (ParameterSetTableModel)
 * of the parameters and parameter options of the libraries the constituent set uses, with a
 * type/value/theta column triple per region of the geometry under a RegionColumnGroup header.
 * fillPanel loads the selected parameter set from its manager proxy and builds a new model for it
 * and this tab's constituent set. A time-series value is chosen in a ParameterSetTimeSeriesEditor
 * (a DSS record or one of the network's state variables), opened by a double click on the cell.
 * savePanel writes the table back into the parameter set of this constituent set (global and
 * regional values and option choices). Restore Defaults puts the library defaults back.
 */
package hec.rss.wq.client.wqParameters;

import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.wqParameters.ParameterSetManager;
import hec.wqenginecore.Region;
import hec.wqenginecore.StateVariableIdentifier;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.parameter.ParameterSet;
import hec.wqenginecore.parameter.WQParameterType;
import hec.wqengineimpl.parameter.WQParameterSet;
import hec.wqengineimpl.region.WQDefaultRegion;
import hec.wqenginecore.SeasonalVariationData;
import hec.wqengineimpl.parameter.WQParameterSettingDSSValue;
import hec.wqengineimpl.parameter.WQParameterSettingDoubleValue;
import hec.wqengineimpl.parameter.WQParameterSettingSeasonalVariationValue;
import hec.wqengineimpl.parameter.WQParameterSettingStateVariableValue;
import hec.wqengineimpl.region.WQRegionSet;
import hec.wqengineimpl.parameter.WQParameterSetting;
import hec.wqengineimpl.parameter.WQParameterSettingValue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ParameterSetPanel extends AbstractEditorPanel
{
	private final ParameterSetEditor _editor;
	private final ManagerProxy _constituentSetProxy;
	private ManagerProxyListContainer _workspace;
	private RmaJTable _table;
	private ParameterSetTableModel _model;
	/**
	 * The parameter set manager shown, or null when none is selected.
	 */
	private ParameterSetManager _paramSetMgr;

	public ParameterSetPanel(ParameterSetEditor editor, ManagerProxy constituentSetProxy)
	{
		super(new GridBagLayout());
		_editor = editor;
		_constituentSetProxy = constituentSetProxy;
		buildControls();
	}

	private void buildControls()
	{
		_table = new RmaJTable(this)
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				int row = rowAtPoint(e.getPoint());
				int col = columnAtPoint(e.getPoint());
				if (_model == null || row < 0 || col < 0)
				{
					return null;
				}
				return _model.getToolTipText(Boolean.getBoolean("WqParamEditor.ShowIds"),
						convertRowIndexToModel(row), convertColumnIndexToModel(col));
			}
		};
		_table.removePopuMenuFillOptions();
		_table.removePopupMenuRowEditingOptions();
		_table.removePopupMenuSumOptions();
		_table.setToolTipText("");
		_table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
				{
					editTimeSeriesCell(_table.rowAtPoint(e.getPoint()), _table.columnAtPoint(e.getPoint()));
				}
			}
		});
		setModel(new ParameterSetTableModel(_table, null, null));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_table.getScrollPane(), gbc);
	}

	private void setModel(ParameterSetTableModel model)
	{
		_model = model;
		_table.setModel(model);
		TableColumnModel columns = _table.getColumnModel();
		GroupableTableHeader header = new GroupableTableHeader(columns);
		// one group over each region's type/value/theta triple, from column 6 on, for the regions
		// the model gives columns (as its buildHeaders does)
		int col = 6;
		for (Region region : getRegions(model.getGeometry()))
		{
			if (col + 2 >= columns.getColumnCount())
			{
				break;
			}
			if (region instanceof WQDefaultRegion || (region.getElements() != null && !region.getElements().isEmpty()))
			{
				ColumnGroup group = new RegionColumnGroup(region);
				group.add(columns.getColumn(col));
				group.add(columns.getColumn(col + 1));
				group.add(columns.getColumn(col + 2));
				header.addColumnGroup(group);
				col += 3;
			}
		}
		_table.setTableHeader(header);
		// the type columns choose among the parameter types
		Vector<WQParameterType> types = new Vector<>();
		for (WQParameterType type : WQParameterType.values())
		{
			types.add(type);
		}
		for (int c = ParameterSetTableModel.COLUMN_TYPE; c < columns.getColumnCount(); c += 3)
		{
			_table.setComboBoxEditor(c, types);
		}
		// the value columns of option rows choose among the option's labels
		for (Map.Entry<Integer, hec.wqenginecore.parameter.ParameterOption> entry : model.getParameterOptionsRows().entrySet())
		{
			Vector<IndexedLabel> labels = new Vector<>();
			for (Map.Entry<Integer, String> option : entry.getValue().getOptions().entrySet())
			{
				labels.add(new IndexedLabel(option.getKey(), option.getValue()));
			}
			for (int c = ParameterSetTableModel.COLUMN_VALUE; c < columns.getColumnCount(); c += 3)
			{
				_table.setComboBoxRowEditor(entry.getKey(), c, labels);
			}
		}
		model.addTableModelListener((TableModelEvent e) ->
		{
			if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && e.getFirstRow() == e.getLastRow())
			{
				setModified(true);
			}
		});
	}

	/**
	 * Opens the time-series editor for a value cell whose type is TimeSeries; the choice made there
	 * is set into the cell.
	 */
	private void editTimeSeriesCell(int viewRow, int viewCol)
	{
		if (viewRow < 0 || viewCol < 0 || _model == null)
		{
			return;
		}
		int row = _table.convertRowIndexToModel(viewRow);
		int col = _table.convertColumnIndexToModel(viewCol);
		if (col <= ParameterSetTableModel.COLUMN_TYPE || !_model.isValueColumn(col) || !_model.isCellEditable(row, col)
				|| _model.getType(row, col) != WQParameterType.TimeSeries)
		{
			return;
		}
		if (_table.isEditing())
		{
			_table.getCellEditor().cancelCellEditing();
		}
		ParameterSetTimeSeriesEditor dlg = new ParameterSetTimeSeriesEditor(SwingUtilities.windowForComponent(this),
				getStateVariables(), dss -> _model.setValueAt(dss, row, col),
				var -> _model.setValueAt(var, row, col));
		Object value = _model.getValueAt(row, col);
		if (value instanceof StateVariableIdentifier)
		{
			dlg.fill((StateVariableIdentifier) value);
		}
		else if (value instanceof DssData)
		{
			dlg.fill((DssData) value);
		}
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	private static Collection<Region> getRegions(WqGeometry geo)
	{
		if (geo == null || geo.getRssWqGeometry() == null || geo.getRssWqGeometry().getRegionSet() == null)
		{
			return new ArrayList<>();
		}
		return new ArrayList<Region>(geo.getRssWqGeometry().getRegionSet().getRegions());
	}

	@SuppressWarnings("unchecked")
	private List<StateVariable> getStateVariables()
	{
		WqGeometry geo = _model != null ? _model.getGeometry() : null;
		RssSystem network = geo != null ? geo.getNetwork() : null;
		if (network == null || network.getStateVariableList() == null)
		{
			return new ArrayList<>();
		}
		return new ArrayList<>(network.getStateVariableList());
	}

	@Override
	public String getTabname()
	{
		return _constituentSetProxy.getName();
	}

	public ManagerProxy getConstituentSetProxy()
	{
		return _constituentSetProxy;
	}

	public void setWorkspace(ManagerProxyListContainer workspace)
	{
		_workspace = workspace;
	}

	@Override
	public void fillPanel(NamedType obj)
	{
		_paramSetMgr = null;
		if (obj instanceof ManagerProxyWrapper)
		{
			_paramSetMgr = (ParameterSetManager) ((ManagerProxyWrapper) obj).getManagerProxy().loadManager(null, null);
		}
		ConstituentSetManager csMgr = _paramSetMgr == null ? null
				: (ConstituentSetManager) _constituentSetProxy.loadManager(null, null);
		setModel(new ParameterSetTableModel(_table, _paramSetMgr, csMgr));
		setModified(false);
	}

	/**
	 * Writes the table, edited or not, into the parameter set of this tab's constituent set (a set
	 * saved holds the values it shows): each parameter's
	 * global value and theta, each option's chosen entry, and, per region with columns, the
	 * regional type/value/theta of parameters and the regional choice of options where one is
	 * given.
	 */
	@Override
	public boolean savePanel(NamedType obj)
	{
		if (_table.isEditing())
		{
			_table.getCellEditor().stopCellEditing();
		}
		if (_paramSetMgr == null || _model.getConstituentSet() == null)
		{
			return true;
		}
		ParameterSet pset = _paramSetMgr.getSet(_model.getConstituentSet().getIndex());
		if (!(pset instanceof WQParameterSet))
		{
			return true;
		}
		WQParameterSet set = (WQParameterSet) pset;
		WqGeometry geo = _model.getGeometry();
		WQRegionSet regionSet = geo != null && geo.getRssWqGeometry() != null ? geo.getRssWqGeometry().getRegionSet() : null;
		List<Region> regions = new ArrayList<>();
		for (Region region : getRegions(geo))
		{
			if (region instanceof WQDefaultRegion || (region.getElements() != null && !region.getElements().isEmpty()))
			{
				regions.add(region);
			}
		}
		for (int row = 0; row < _model.getRowCount(); row++)
		{
			Object rowObj = _model.getParameterForRow(row);
			if (rowObj instanceof EditableWQParameter)
			{
				EditableWQParameter param = (EditableWQParameter) rowObj;
				WQParameterSetting setting = new WQParameterSetting(param.getId());
				setting.setParameterValue(param.getSettingValue());
				setting.setTheta(param.getTheta());
				replace(set.getParameterSettings(), setting);
				for (int k = 0; k < regions.size() && regionSet != null; k++)
				{
					int col = 6 + 3 * k;
					WQParameterSettingValue<?> value = toSettingValue((WQParameterType) _model.getValueAt(row, col),
							_model.getValueAt(row, col + 1));
					if (value != null)
					{
						WQParameterSetting regional = new WQParameterSetting(param.getId());
						regional.setParameterValue(value);
						Object theta = _model.getValueAt(row, col + 2);
						regional.setTheta(theta instanceof Double ? (Double) theta : null);
						replace(set.getRegionParameterSettings(regionSet.buildRef(regions.get(k))).getParameterSettings(), regional);
					}
				}
			}
			else if (rowObj instanceof SelectableWQParameterOption)
			{
				SelectableWQParameterOption option = (SelectableWQParameterOption) rowObj;
				if (option.getSelectedOption() != null)
				{
					set.getOptionSettings().put(option.getId(), option.getSelectedOption().getIndex());
				}
				for (int k = 0; k < regions.size() && regionSet != null; k++)
				{
					Object chosen = _model.getValueAt(row, 7 + 3 * k);
					if (chosen instanceof IndexedLabel)
					{
						set.getRegionParameterSettings(regionSet.buildRef(regions.get(k))).getOptionSettings()
								.put(option.getId(), ((IndexedLabel) chosen).getIndex());
					}
				}
			}
		}
		_paramSetMgr.setModified(true);
		setModified(false);
		return true;
	}

	/** Puts the setting in the list in place of the one of the same parameter. */
	private static void replace(List<WQParameterSetting> settings, WQParameterSetting setting)
	{
		settings.removeIf(s -> s.getParameterId() == setting.getParameterId());
		settings.add(setting);
	}

	/** A setting value of the type holding the value shown in a regional value cell; null for none. */
	private static WQParameterSettingValue<?> toSettingValue(WQParameterType type, Object value)
	{
		if (type == null || value == null)
		{
			return null;
		}
		switch (type)
		{
			case Value:
				double d = RMAIO.parseDouble(value);
				return RMAConst.isValidValue(d) ? new WQParameterSettingDoubleValue(d) : null;
			case Table:
				if (value instanceof SeasonalVariationData)
				{
					WQParameterSettingSeasonalVariationValue table = new WQParameterSettingSeasonalVariationValue();
					table.setValue((SeasonalVariationData) value);
					return table;
				}
				return null;
			default:
				if (value instanceof DssData)
				{
					WQParameterSettingDSSValue dss = new WQParameterSettingDSSValue();
					dss.setValue((DssData) value);
					return dss;
				}
				if (value instanceof StateVariableIdentifier)
				{
					WQParameterSettingStateVariableValue var = new WQParameterSettingStateVariableValue();
					var.setValue((StateVariableIdentifier) value);
					return var;
				}
				return null;
		}
	}

	public void restoreDefaultsAction()
	{
		if (_model != null)
		{
			_model.resetDefaults();
			setModified(true);
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_table.setEnabled(enabled);
	}
}
