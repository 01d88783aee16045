/*
 * The system time-series plot: a rule combo (the rules of the reservoirs' active operation sets),
 * the plot of the results of the elements the chosen rule involves (the element it operates and
 * those it depends on), read from the system's run output with a viewport for each parameter
 * (elevation, storage, flow ...), and a time slider over the run window whose label shows the
 * step's date and time.
 */
package hec.rss.client.systsplot;

import hec.clientapp.model.TSRecordProxy;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ViewportLayout;
import hec.model.RunTimeWindow;
import hec.rss.model.Element;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirTimeSeriesLoader;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class SystemTSPlotPanel extends JPanel
{
	final G2dPanel _g2dPanel = new G2dPanel();
	final JComboBox<OpRule> _ruleCombo = new JComboBox<>();
	final JSlider _timeSlider = new JSlider(0, 0, 0);
	final JLabel _currentTime = new JLabel();
	RunTimeWindow _rtw;
	private RssSystem _system;

	public SystemTSPlotPanel()
	{
		super(new BorderLayout());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Rule:"));
		top.add(_ruleCombo);
		add(top, BorderLayout.NORTH);
		add(_g2dPanel, BorderLayout.CENTER);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(_timeSlider, BorderLayout.CENTER);
		bottom.add(_currentTime, BorderLayout.EAST);
		add(bottom, BorderLayout.SOUTH);
		_timeSlider.addChangeListener(new TimeSliderChangeListener(this));
	}

	public G2dPanel getG2dPanel()
	{
		return _g2dPanel;
	}

	/** Lists the system's rules, sets the slider on the window's steps and plots the first rule. */
	public void setSystem(RssSystem system, RunTimeWindow rtw)
	{
		_system = system;
		_rtw = rtw;
		for (java.awt.event.ItemListener l : _ruleCombo.getItemListeners())
		{
			_ruleCombo.removeItemListener(l);
		}
		_ruleCombo.removeAllItems();
		for (Object o : system.getElementVectorByClass(ReservoirElement.class))
		{
			OpSet set = ((ReservoirElement) o).getReservoirOp().getActiveOpSet();
			if (set != null)
			{
				for (OpRule rule : set.getRules(null))
				{
					_ruleCombo.addItem(rule);
				}
			}
		}
		_ruleCombo.addItemListener(new RuleComboItemListener(this));
		_timeSlider.setMaximum(rtw == null ? 0 : rtw.getNumSteps());
		_timeSlider.setValue(rtw == null ? 0 : rtw.getNumLookbackSteps());
		buildPlots((OpRule) _ruleCombo.getSelectedItem());
	}

	/** Plots the results of the elements the rule involves; nothing without a rule or results. */
	public void buildPlots(OpRule rule)
	{
		RssRun run = _system == null ? null : _system.getRssRun();
		PlotLayout layout = new PlotLayout();
		if (rule != null && run != null && run.getAlternative() != null)
		{
			List<Element> elements = new ArrayList<>();
			if (rule.getOperationsElement() instanceof Element)
			{
				elements.add((Element) rule.getOperationsElement());
			}
			List<Element> dependencies = new ArrayList<>();
			rule.getElementDependencies(dependencies);
			for (Element e : dependencies)
			{
				if (!elements.contains(e))
				{
					elements.add(e);
				}
			}
			ReservoirTimeSeriesLoader loader = new ReservoirTimeSeriesLoader(run);
			Map<String, ViewportLayout> viewports = new LinkedHashMap<>();
			for (Element element : elements)
			{
				for (Object o : element.getComputedTSRecordProxies())
				{
					TSRecordProxy proxy = (TSRecordProxy) o;
					TimeSeriesDataSet data = loader.getTimeSeries(proxy.getName(), proxy.getVariableId());
					if (data != null)
					{
						data.setName(ReservoirTimeSeriesLoader.getSeriesName(element, proxy));
						String param = proxy.getParamName() == null ? "" : proxy.getParamName().split("-")[0];
						viewports.computeIfAbsent(param, p -> layout.addViewport()).addCurve("Y1", data);
					}
				}
			}
		}
		_g2dPanel.buildComponents(layout);
	}
}
