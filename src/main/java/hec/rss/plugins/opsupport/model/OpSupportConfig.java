/*
 * The operation-support setup of an alternative: its tabs (OpSupportTabConfig), the grid's
 * column width and decimal places, whether the lookback steps are protected from edits, and the
 * line styles of the plotted series by name. Its lines follow the plug-in's "OSConfig" line and
 * end with "OSConfigEnd".
 *
 * While the window shows a run (setRssRun), it gives the run and its network, loads the records
 * of the series (input, results or observed data of the run's alternative, over the run's
 * window), and keeps one array of override values per override series ("rel-" or "elev-" and
 * the key of the series), which the series edit in place.
 */
package hec.rss.plugins.opsupport.model;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.gfx2d.G2dLineProperties;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAIO;

public class OpSupportConfig implements Cloneable {

	private List<OpSupportTabConfig> _tabs = new ArrayList<>();
	private int _columnWidth = 70;
	private int _decimalPrecision = 2;
	private boolean _protectLookback = true;
	private Map<String, G2dLineProperties> _lineProperties = new LinkedHashMap<>();
	private transient RssRun _run;
	private transient Map<String, double[]> _overrides = new HashMap<>();

	public List<OpSupportTabConfig> getTabs() {
		return _tabs;
	}

	public OpSupportTabConfig addTab(String name) {
		OpSupportTabConfig tab = new OpSupportTabConfig(this, name);
		_tabs.add(tab);
		return tab;
	}

	public RssRun getRssRun() {
		return _run;
	}

	/** shows the run: loads the series of every tab for it */
	public void setRssRun(RssRun run) {
		_run = run;
		_overrides.clear();
		if (getRssSystem() != null) {
			getRssSystem().updateTSProxyList();
		}
		_tabs.forEach(tab -> tab.initCompute(run));
	}

	public RssSystem getRssSystem() {
		return _run == null ? null : _run.getNetwork();
	}

	public int getColumnWidth() {
		return _columnWidth;
	}

	public int getDecimalPrecision() {
		return _decimalPrecision;
	}

	public boolean getProtectLookback() {
		return _protectLookback;
	}

	/** whether the step (a row of the grid) lies before the run's start time */
	public boolean stepIsInLookback(int step) {
		RunTimeWindow window = _run == null ? null : _run.getRunTimeWindow();
		return window != null && step < window.getNumLookbackSteps();
	}

	/** the live array of override values of the series; a new one when there is none of the size */
	public double[] getOverrideArray(String key, int size) {
		double[] values = _overrides.get(key);
		if (values == null || values.length != size) {
			values = new double[size];
			_overrides.put(key, values);
		}
		return values;
	}

	/**
	 * The record of the proxy in the run's input (data type 0), results (1) or observed data (2),
	 * read for the run's window when it is kept in a record file; null when there is none.
	 */
	public TSRecord loadTSProxy(TSRecordProxy proxy, int dataType) {
		RssAlt alt = _run == null ? null : _run.getAlternative();
		if (alt == null || proxy == null) {
			return null;
		}
		TSDataSet set = dataType == 0 ? alt.getInputTSDataSet() : dataType == 1 ? alt.getOutputTSDataSet()
			: alt.getSystem() == null ? null : alt.getSystem().getObservedTSDataSet();
		if (set == null) {
			return null;
		}
		TSRecord record = set.getTSRecord(proxy.getName(), proxy.getVariableId());
		if (record == null) {
			record = set.getTSRecord(proxy.getName(), proxy.getParamName());
		}
		if (record != null && record.getDSSFilename() != null && record.getDSSPathname() != null) {
			RunTimeWindow window = _run.getRunTimeWindow();
			if (dataType != 1) {
				set.initialize(window);
			}
			record.loadTSData(window.getLookbackTime(), window.getEndTime());
		}
		return record;
	}

	public Map<String, G2dLineProperties> getLinePropertiesMap() {
		return _lineProperties;
	}

	public void setLineProperties(String name, G2dLineProperties properties) {
		_lineProperties.put(name, properties);
	}

	/** adds the proxies of the series of every variable (see OSVariableTSRef.getActiveTSProxies) */
	public Vector getActiveTSProxies(Vector list, int variableId, RssAlt alt) {
		for (OpSupportTabConfig tab : _tabs) {
			for (int i = 0; i < tab.getNumModelVariables(); i++) {
				for (OSVariableTSRef ref : tab.getModelVariable(i).getSupportingTSRefList()) {
					list = ref.getActiveTSProxies(list, variableId, alt);
				}
			}
		}
		return list;
	}

	public void write(BufferedWriter out) {
		RMAIO.fout(out, "ColumnWidth:" + _columnWidth);
		RMAIO.fout(out, "DecimalPrecision:" + _decimalPrecision);
		RMAIO.fout(out, "ProtectLookback:" + _protectLookback);
		for (Map.Entry<String, G2dLineProperties> e : _lineProperties.entrySet()) {
			G2dLineProperties p = e.getValue();
			RMAIO.fout(out, "LineProperties:" + p.getLineColor().getRGB() + "|" + p._lineWidth + "|" + e.getKey());
		}
		_tabs.forEach(tab -> tab.write(out));
		RMAIO.fout(out, "OSConfigEnd");
	}

	/** reads the lines after "OSConfig", up to and including "OSConfigEnd" */
	public void read(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("OSConfigEnd")) {
			String key = RMAIO.getType(line, ":").trim();
			String value = RMAIO.getParam(line, ":");
			switch (key) {
			case "ColumnWidth": _columnWidth = RMAIO.parseInt(value, _columnWidth); break;
			case "DecimalPrecision": _decimalPrecision = RMAIO.parseInt(value, _decimalPrecision); break;
			case "ProtectLookback": _protectLookback = Boolean.parseBoolean(value); break;
			case "LineProperties": {
				String[] parts = value.split("\\|", 3);
				G2dLineProperties p = new G2dLineProperties();
				p.setLineColor(new Color(RMAIO.parseInt(parts[0], 0)));
				p._lineWidth = (float) RMAIO.parseDouble(parts[1], 1);
				_lineProperties.put(parts[2], p);
				break;
			}
			case "Tab": {
				OpSupportTabConfig tab = new OpSupportTabConfig(this, value);
				tab.read(in);
				_tabs.add(tab);
				break;
			}
			default: break;
			}
		}
	}

	/** a copy of the setup (through its lines), without the run */
	@Override
	public OpSupportConfig clone() {
		StringWriter text = new StringWriter();
		try (BufferedWriter out = new BufferedWriter(text)) {
			write(out);
		} catch (IOException e) {
			return null;
		}
		OpSupportConfig copy = new OpSupportConfig();
		try {
			copy.read(new BufferedReader(new StringReader(text.toString())));
		} catch (IOException e) {
			return null;
		}
		return copy;
	}
}
