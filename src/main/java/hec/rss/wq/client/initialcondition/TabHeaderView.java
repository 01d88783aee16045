/*
 * Presents an already built header panel as a ViewDisplayHeader whose single visibility rule comes
 * from the tab panel.
 */
package hec.rss.wq.client.initialcondition;

import hec.rss.wq.ui.ViewDisplayHeader;
import hec.rss.wq.ui.ViewDisplayHeader.VisibleRule;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

final class TabHeaderView implements ViewDisplayHeader
{
	private JPanel panel;
	private InitialConditionsTabPanel tabPanel;
	
	TabHeaderView(InitialConditionsTabPanel tabPanel, JPanel panel)
	{
		this.tabPanel = tabPanel;
		this.panel = panel;
	}
	
	@Override
	public final JComponent getComponent()
	{
		return panel;
	}

	@Override
	public final List<VisibleRule> getVisibleRules()
	{
		// The rule is asked from the tab panel on every call rather than stored here, and the
		// returned singleton list cannot be modified.
		return Collections.singletonList(tabPanel.getHeaderVisibleRule());
	}
}
