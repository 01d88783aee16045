/*
 * The base of the reverse yield analysis panels of the alternative editor: the demand panel
 * (_demPanel, made by the subclass), the maximum iterations and a Clear All button that empties
 * the panel. Subclasses fill it from an alternative, save it into one and clear it.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.RssAlt;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaJIntegerField;
import rma.util.RMAUtil;

public abstract class YieldAnalysisPanelBase extends JPanel
{
	AlternativeEditor _editor;
	RssAlt _alternative;
	YieldDemandPanelBase _demPanel;
	RmaJIntegerField _maxIterationFld;
	final JButton _clearAll = new JButton("Clear All");

	YieldAnalysisPanelBase(AlternativeEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
	}

	/** Clear All empties the panel (a change of the alternative). */
	void addClearAllActionListener()
	{
		_clearAll.addActionListener(e -> {
			clearPanel();
			RMAUtil.setParentModified(this);
		});
	}

	public abstract void fillPanel(NamedType alternative);

	public abstract boolean savePanel(RssAlt alternative);

	public abstract void clearPanel();
}
