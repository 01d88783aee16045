/*
 * The time-series tab of the alternative editor: a tabbed pane holding one time-series table per
 * kind of series (the inputs of the network). Filling, saving and clearing go to every inner table;
 * after a fill, the inner tab shown before (by its title) is selected again.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class AltTimeSeriesContainerPanel extends JPanel implements AlternativePanel
{
	final JTabbedPane _tabbedPane = new JTabbedPane();
	private final List<AlternativePanel> _panels = new ArrayList<>();

	AltTimeSeriesContainerPanel(AlternativeEditor editor)
	{
		super(new BorderLayout());
		AltTimeSeriesPanel inputs = new AltTimeSeriesPanel(editor);
		_panels.add(inputs);
		_tabbedPane.addTab(inputs.getTabname(), inputs);
		add(_tabbedPane, BorderLayout.CENTER);
	}

	@Override
	public String getTabname()
	{
		return "Time Series";
	}

	@Override
	public void setSystem(RssSystem system)
	{
		for (AlternativePanel panel : _panels)
		{
			panel.setSystem(system);
		}
	}

	@Override
	public void fillPanel(NamedType object)
	{
		int selected = _tabbedPane.getSelectedIndex();
		String title = selected < 0 ? null : _tabbedPane.getTitleAt(selected);
		for (AlternativePanel panel : _panels)
		{
			panel.fillPanel(object);
		}
		if (title != null)
		{
			EventQueue.invokeLater(new TabTitleSelector(this, title));
		}
	}

	@Override
	public boolean savePanel(RssAlt alt)
	{
		for (AlternativePanel panel : _panels)
		{
			if (!panel.savePanel(alt))
			{
				_tabbedPane.setSelectedComponent((java.awt.Component) panel);
				return false;
			}
		}
		return true;
	}

	@Override
	public void clearPanel()
	{
		for (AlternativePanel panel : _panels)
		{
			panel.clearPanel();
		}
	}
}
