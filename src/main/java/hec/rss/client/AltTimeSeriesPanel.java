/*
 * The input time-series tab of the alternative editor: one row per input series of the network
 * (each node's or element's input, by location and parameter) mapped to a record of the
 * alternative's input data set. Saving writes the mapped rows into that data set (made beside the
 * alternative's file, "<alternative>.input", when it has none) and writes its file. The Inflow
 * Multipliers button edits the multipliers of the junctions' local inflows.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordImpl;
import hec.clientapp.model.TSRecordProxy;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.TSRecord;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;

public class AltTimeSeriesPanel extends AbstractTimeSeriesPanel implements AlternativePanel
{
	private final AlternativeEditor _editor;
	/** the input series of the rows, in row order */
	private final List<TSRecordProxy> _proxies = new ArrayList<>();
	private RssSystem _system;
	private RssAlt _alt;

	AltTimeSeriesPanel(AlternativeEditor editor)
	{
		super(editor, false);
		_editor = editor;
		JButton multipliers = new JButton("Inflow Multipliers...");
		multipliers.addActionListener(new InflowMultipliersListener(this));
		_buttonPanel.add(multipliers);
	}

	@Override
	public String getTabname()
	{
		return "Time Series";
	}

	@Override
	public void setSystem(RssSystem system)
	{
		_system = system;
	}

	@Override
	public void fillPanel(NamedType object)
	{
		if (!(object instanceof RssAlt))
		{
			return;
		}
		_alt = (RssAlt) object;
		if (_system == null)
		{
			_system = _alt.getSystem();
		}
		TSDataSet input = getInputDataSet(_alt);
		clearTable();
		_proxies.clear();
		if (_system != null)
		{
			Vector list = new Vector();
			_system.getActiveTSProxies(list, 0);
			_system.getActiveTSProxies(list, 1);
			for (Object o : list)
			{
				if (o instanceof TSRecordProxy && ((TSRecordProxy) o).isInput() && !_proxies.contains(o))
				{
					TSRecordProxy proxy = (TSRecordProxy) o;
					_proxies.add(proxy);
					TSRecord record = input == null ? null : input.getTSRecord(proxy.getName(), proxy.getVariableId());
					addRow(proxy.getDisplayName() != null ? proxy.getDisplayName() : proxy.getName(), proxy.getParamName(),
						record == null ? null : record.getDSSFilename(), record == null ? null : record.getDSSPathname(), null);
				}
			}
		}
		setModified(false);
	}

	/** the alternative's input data set, read from its file when it is not loaded */
	private static TSDataSet getInputDataSet(RssAlt alt)
	{
		TSDataSet input = alt.getInputTSDataSet();
		if (input == null && alt.getInputTSPath() != null)
		{
			input = new TSDataSet();
			Identifier id = new Identifier(absolute(alt.getInputTSPath()));
			input.setIdentifier(id);
			if (!input.readFile(id))
			{
				return null;
			}
			alt.setTSDataSets(input, alt.getOutputTSDataSet());
		}
		return input;
	}

	private static String absolute(String path)
	{
		return ClientApp.Workspace() == null ? path : ClientApp.Workspace().makeAbsolutePath(path);
	}

	/** the mapped rows into the alternative's input data set, which is written */
	@Override
	public boolean savePanel(RssAlt alt)
	{
		if (alt == null || alt != _alt || !isModified())
		{
			return true;
		}
		timeSeriesTable.commitEdit(true);
		TSDataSet input = getInputDataSet(alt);
		if (input == null)
		{
			input = new TSDataSet();
			input.setName(alt.getName());
			String altPath = alt.getIdentifier() != null ? alt.getIdentifier().getPath() : null;
			if (altPath == null)
			{
				return true;
			}
			String base = altPath.lastIndexOf('.') > altPath.lastIndexOf(File.separatorChar)
				? altPath.substring(0, altPath.lastIndexOf('.')) : altPath;
			input.setIdentifier(new Identifier(absolute(base + ".input")));
		}
		for (int row = 0; row < _proxies.size(); row++)
		{
			TSRecordProxy proxy = _proxies.get(row);
			TSRecord record = input.getTSRecord(proxy.getName(), proxy.getVariableId());
			String file = getDssFile(row);
			String path = getDssPath(row);
			if (file == null || path == null)
			{
				if (record != null)
				{
					input.getTSRecords().remove(record);
				}
				continue;
			}
			if (!(record instanceof TSRecordImpl))
			{
				input.getTSRecords().remove(record);
				TSRecordImpl made = new TSRecordImpl();
				made.setName(proxy.getName());
				made.setDescription(proxy.getDisplayName());
				made.setParamName(proxy.getParamName());
				made.setVariableId(proxy.getVariableId());
				made.setUnits(proxy.getUnits());
				input.getTSRecords().add(made);
				record = made;
			}
			((TSRecordImpl) record).setDSSFilename(file);
			((TSRecordImpl) record).setDSSPathname(path);
		}
		if (!input.writeFile(input.getIdentifier()))
		{
			ClientApp.app().postError("Cannot write the time series of " + alt.getName(), "Alternative Editor");
			return false;
		}
		alt.setTSDataSets(input, alt.getOutputTSDataSet());
		setModified(false);
		return true;
	}

	@Override
	public void clearPanel()
	{
		_alt = null;
		_system = null;
		_proxies.clear();
		clearTable();
		setModified(false);
	}

	/** opens the inflow multipliers of the alternative */
	void editInflowMultipliersAction()
	{
		if (_alt == null || _system == null)
		{
			return;
		}
		InflowMultiplierEditor editor = new InflowMultiplierEditor(_editor, _alt, _system);
		editor.setVisible(true);
	}
}
