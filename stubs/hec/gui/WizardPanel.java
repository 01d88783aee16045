/* Stand-in for the maker's class hec.gui.WizardPanel (not obtainable): one page of a WizardDialog.
 * Own code, written from the callers: a page has a name (getPanelName), names the pages before and
 * after it (setBackPanelName, setNextPanelName; none before the first, none after the last), may
 * have a title shown above it, and says whether its entries let the wizard go on (isValidPanel). */
package hec.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class WizardPanel extends JPanel
{
	private String _backPanelName;
	private String _nextPanelName;
	private String _panelTitle;

	public WizardPanel(LayoutManager layout)
	{
		super(layout);
	}

	/** The name other pages use for this one. */
	public abstract String getPanelName();

	/** True when the entries on the page let the wizard go on; checks may tell the user why not. */
	public boolean isValidPanel()
	{
		return true;
	}

	public String getBackPanelName()
	{
		return _backPanelName;
	}

	public void setBackPanelName(String name)
	{
		_backPanelName = name;
	}

	public String getNextPanelName()
	{
		return _nextPanelName;
	}

	public void setNextPanelName(String name)
	{
		_nextPanelName = name;
	}

	/** The title shown above the page (null: none). */
	public String getPanelTitle()
	{
		return _panelTitle;
	}

	public void setPanelTitle(String title)
	{
		_panelTitle = title;
	}
}
