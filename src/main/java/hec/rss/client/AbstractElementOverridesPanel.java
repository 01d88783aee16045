/*
 * Edits one kind of override of a run (releases, diversions or elevations): the element combo
 * chooses whose override series is shown, a table of times and values. A series can be taken from
 * a record picked in the record list selector. Edits are kept per element until save writes every
 * series into the run's overrides (an empty series removes the element's overrides). Subclasses
 * list the elements with their override keys and may show the values in another unit than the one
 * stored.
 */
package hec.rss.client;

import hec.dssgui.DSSListSelector;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.rss.model.ReleaseOverrides;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

public abstract class AbstractElementOverridesPanel extends JPanel
{
	static final int TIME_COL = 0;
	static final int VALUE_COL = 1;

	final JComboBox<String> _elementCombo = new JComboBox<String>();
	final RmaJTable _valueTable = new RmaJTable(this, new String[] {"Date/Time", "Value"});
	final JPanel _topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	RssSystem _system;
	/** the override keys of the combo's elements */
	final List<String> _keys = new ArrayList<>();
	/** the series being edited, by key (times in minutes, values as stored) */
	final Map<String, TreeMap<Integer, Double>> _series = new LinkedHashMap<>();
	/** the key shown in the table */
	private String _shownKey;
	private DSSListSelector _selector;
	private boolean _filling;
	boolean _modified;

	protected AbstractElementOverridesPanel()
	{
		super(new BorderLayout());
		_topPanel.add(new JLabel("Element:"));
		_topPanel.add(_elementCombo);
		JButton select = new JButton("Select DSS Record...");
		select.addActionListener(e -> selectRecordAction());
		_topPanel.add(select);
		add(_topPanel, BorderLayout.NORTH);
		add(_valueTable.getScrollPane(), BorderLayout.CENTER);
		_elementCombo.addActionListener(e -> {
			if (!_filling)
			{
				showElement();
			}
		});
		_valueTable.getModel().addTableModelListener(e -> {
			if (!_filling)
			{
				_modified = true;
			}
		});
	}

	/** adds the elements of the network that take this kind of override: names and keys */
	protected abstract void listElements(RssSystem system, List<String> names, List<String> keys);

	/** the override series of the run that this panel edits */
	protected abstract ReleaseOverrides getOverrides(hec.rss.model.RssRun run);

	/** a stored value as shown in the table of the element (the same by default) */
	protected double toShown(String key, double stored)
	{
		return stored;
	}

	/** a value shown in the table of the element as stored (the same by default) */
	protected double toStored(String key, double shown)
	{
		return shown;
	}

	/** copies the run's overrides of this kind into the panel */
	void fill(hec.rss.model.RssRun run)
	{
		_filling = true;
		_system = run.getNetwork();
		_series.clear();
		_keys.clear();
		_elementCombo.removeAllItems();
		List<String> names = new ArrayList<>();
		if (_system != null)
		{
			listElements(_system, names, _keys);
		}
		ReleaseOverrides overrides = getOverrides(run);
		for (int i = 0; i < _keys.size(); i++)
		{
			_elementCombo.addItem(names.get(i));
			Hashtable<Integer, Double> values = overrides == null ? null : overrides.getReleaseValues(_keys.get(i));
			_series.put(_keys.get(i), values == null ? new TreeMap<>() : new TreeMap<>(values));
		}
		_shownKey = null;
		_filling = false;
		showElement();
		_modified = false;
	}

	/** writes the edited series into the run's overrides of this kind; false when a value is bad */
	boolean save(hec.rss.model.RssRun run)
	{
		if (!storeTable())
		{
			return false;
		}
		ReleaseOverrides overrides = getOverrides(run);
		for (Map.Entry<String, TreeMap<Integer, Double>> e : _series.entrySet())
		{
			overrides.setReleaseValues(e.getKey(), e.getValue().isEmpty() ? null : new Hashtable<>(e.getValue()));
		}
		_modified = false;
		return true;
	}

	/** the selected element's key, or null */
	String getSelectedKey()
	{
		int index = _elementCombo.getSelectedIndex();
		return index < 0 || index >= _keys.size() ? null : _keys.get(index);
	}

	/** keeps the table's series and shows the selected element's */
	void showElement()
	{
		if (!storeTable())
		{
			return;
		}
		_shownKey = getSelectedKey();
		showSeries(_shownKey == null ? null : _series.get(_shownKey));
	}

	/** shows the shown element's kept series again (after the unit shown changed) */
	void refreshTable()
	{
		showSeries(_shownKey == null ? null : _series.get(_shownKey));
	}

	private void showSeries(Map<Integer, Double> series)
	{
		boolean filling = _filling;
		_filling = true;
		DefaultTableModel model = (DefaultTableModel) _valueTable.getModel();
		model.setRowCount(0);
		if (series != null)
		{
			for (Map.Entry<Integer, Double> e : series.entrySet())
			{
				model.addRow(new Object[] {new HecTime(e.getKey()).dateAndTime(4),
					String.valueOf(toShown(_shownKey, e.getValue()))});
			}
			model.addRow(new Object[] {"", ""});
		}
		_filling = filling;
	}

	/** the table into the shown element's series; false (with a message) when a row is bad */
	boolean storeTable()
	{
		if (_shownKey == null)
		{
			return true;
		}
		_valueTable.commitEdit(true);
		TreeMap<Integer, Double> series = new TreeMap<>();
		for (int row = 0; row < _valueTable.getRowCount(); row++)
		{
			Object t = _valueTable.getValueAt(row, TIME_COL);
			Object v = _valueTable.getValueAt(row, VALUE_COL);
			String time = t == null ? "" : t.toString().trim();
			String value = v == null ? "" : v.toString().trim();
			if (time.isEmpty() && value.isEmpty())
			{
				continue;
			}
			HecTime ht = new HecTime();
			double d = RMAIO.parseDouble(value, Double.NaN);
			if (ht.set(time) != 0 || !ht.isDefined() || Double.isNaN(d))
			{
				RMAIO.postError(this, "Row " + (row + 1) + " needs a date/time and a value");
				return false;
			}
			series.put((int) ht.getMinutes(), toStored(_shownKey, d));
		}
		_series.put(_shownKey, series);
		return true;
	}

	void selectRecordAction()
	{
		if (getSelectedKey() == null)
		{
			return;
		}
		if (_selector == null)
		{
			_selector = new DSSListSelector(new AbstractElementOverridesListSelectorListener(this),
				"Select Override Record", 1, 1, false, false);
			hec.clientapp.client.ClientWorkspace ws = hec.clientapp.client.ClientApp.Workspace();
			if (ws != null)
			{
				_selector.setDirectory(ws.getWorkspacePath());
			}
		}
		_selector.setVisible(true);
	}

	/** takes the selected element's series from the first record chosen */
	void setDSSPathname(Vector references)
	{
		Object first = references.get(0);
		if (!(first instanceof CondensedReference) || getSelectedKey() == null)
		{
			return;
		}
		CondensedReference ref = (CondensedReference) first;
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(ref.getFilename());
		ts.setPathname(ref.getNominalPathname());
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		if (ts.read(tsc, true) != 0)
		{
			RMAIO.postError(this, "Cannot read " + ref.getNominalPathname());
			return;
		}
		TreeMap<Integer, Double> series = new TreeMap<>();
		for (int i = 0; i < tsc.numberValues; i++)
		{
			if (!TimeSeriesContainer.isMissing(tsc.values[i]))
			{
				series.put(tsc.times[i], toStored(_shownKey, tsc.values[i]));
			}
		}
		_series.put(_shownKey, series);
		showSeries(series);
		_modified = true;
	}
}
