/*
 * The release overrides of a run's reservoirs (kept by the key of each reservoir's storage, the
 * name of its output records; for diversions, the flow overrides of their downstream nodes), with
 * "use results of another alternative": the results editor chooses a run of another alternative
 * and the elements whose computed series become this run's overrides.
 */
package hec.rss.client;

import hec.clientapp.model.TSDataSet;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;
import hec.model.TSRecord;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.ReleaseOverrides;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import rma.util.RMAIO;

public class OverridesPanel extends AbstractElementOverridesPanel
{
	/** whether the panel edits diversions (else reservoir releases) */
	private final boolean _diversions;
	final JCheckBox _useAltCheckbox = new JCheckBox("Use Results of Another Alternative");
	final JButton _useAltEditButton = new JButton("Edit...");
	/** the runs whose results may be used */
	private final List<RssRun> _otherRuns;
	UseAltResultsEditor _editor;

	OverridesPanel(boolean diversions, List<RssRun> otherRuns)
	{
		_diversions = diversions;
		_otherRuns = otherRuns;
		// a second row under the element's, so that both show at the dialog's size
		JPanel useAlt = new JPanel(new FlowLayout(FlowLayout.LEFT));
		useAlt.add(_useAltCheckbox);
		useAlt.add(_useAltEditButton);
		JPanel north = new JPanel(new GridLayout(0, 1));
		north.add(_topPanel);
		north.add(useAlt);
		add(north, BorderLayout.NORTH);
		_useAltCheckbox.addActionListener(new UseAltCheckboxListener(this));
		_useAltEditButton.addActionListener(new UseAltEditListener(this));
		_useAltCheckbox.setEnabled(!otherRuns.isEmpty());
		useAltCheckboxAction();
	}

	@Override
	protected void listElements(RssSystem system, List<String> names, List<String> keys)
	{
		for (Object o : system.getElementVectorByClass(_diversions ? DiversionElement.class : ReservoirElement.class))
		{
			Element e = (Element) o;
			String key = _diversions ? e.getDownstreamNode() == null ? null
				: system.getKeyStringForObject(e.getDownstreamNode())
				: system.getKeyStringForObject(((ReservoirElement) e).getStorageFunction());
			if (key != null)
			{
				names.add(e.getName());
				keys.add(key);
			}
		}
	}

	@Override
	protected ReleaseOverrides getOverrides(RssRun run)
	{
		return _diversions ? run.getDiversionOverrides() : run.getReleaseOverrides();
	}

	void useAltCheckboxAction()
	{
		_useAltEditButton.setEnabled(_useAltCheckbox.isSelected() && _useAltCheckbox.isEnabled());
	}

	void useAltEditButtonAction()
	{
		_editor = new UseAltResultsEditor(this, _otherRuns, _keys, getElementNames());
		_editor.setVisible(true);
	}

	private List<String> getElementNames()
	{
		List<String> names = new java.util.ArrayList<>();
		for (int i = 0; i < _elementCombo.getItemCount(); i++)
		{
			names.add(_elementCombo.getItemAt(i));
		}
		return names;
	}

	/**
	 * The series of the elements chosen in the results editor become their overrides: each is the
	 * computed series of the element in the chosen run's output (read from its output file).
	 */
	void setSelectedAltData()
	{
		if (_editor == null || _editor.getSelectedRun() == null || !storeTable())
		{
			return;
		}
		RssRun other = _editor.getSelectedRun();
		TSDataSet output = other.getRegOutputTSData();
		int variable = _diversions ? RssModelVariableConstants.FLOW : RssModelVariableConstants.FLOW_OUT;
		for (String key : _editor.getSelectedKeys())
		{
			TSRecord record = output == null ? null : output.getTSRecord(key, variable);
			String path = record == null ? null : record.getDSSPathname();
			if (path == null || other.getDSSOutputFile() == null)
			{
				RMAIO.postError(this, "No results of " + key + " in " + other.getName());
				continue;
			}
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(other.getDSSOutputFile());
			ts.setPathname(path);
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			if (ts.read(tsc, true) != 0)
			{
				RMAIO.postError(this, "Cannot read the results of " + key + " in " + other.getName());
				continue;
			}
			TreeMap<Integer, Double> series = new TreeMap<>();
			for (int i = 0; i < tsc.numberValues; i++)
			{
				if (!TimeSeriesContainer.isMissing(tsc.values[i]))
				{
					series.put(tsc.times[i], tsc.values[i]);
				}
			}
			_series.put(key, series);
		}
		_modified = true;
		// the table was kept before: show the new series of the shown element
		refreshTable();
	}
}
