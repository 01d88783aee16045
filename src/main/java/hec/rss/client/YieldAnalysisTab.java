/*
 * The yield analysis tab of the alternative editor: the kind of yield analysis the alternative
 * runs (none, reservoir, water account, reverse reservoir, reverse water account, or reservoir
 * storage vs yield) and the panel of that kind. Saving keeps the analysis of the kind chosen and
 * drops the others, so a compute runs at most one.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.ReservoirStorageVsYieldAnalysis;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.YieldAnalysisType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Every kind's panel is filled from the alternative, while a card layout shows only the kind
 * chosen in the combo; saving first clears all five analyses on the alternative and then lets the
 * chosen panel write its own.
 */
public class YieldAnalysisTab extends JPanel implements AlternativePanel
{
	static final String NONE = "None";
	/**
	 * Holds the NONE string followed by each YieldAnalysisType, hence the Object item type.
	 */
	final JComboBox<Object> _typeCombo = new JComboBox<>();
	final ReservoirYieldAnalysisPanel _reservoirPanel;
	final WaterAccountYieldAnalysisPanel _waterAccountPanel;
	final ReverseReservoirYieldAnalysisPanel _reverseReservoirPanel;
	final ReverseWaterAccountYieldAnalysisPanel _reverseWaterAccountPanel;
	final ReservoirStorageVsYieldDemandRulePanel _storageVsYieldPanel;
	private final JPanel _cards = new JPanel(new CardLayout());

	YieldAnalysisTab(AlternativeEditor editor)
	{
		super(new BorderLayout());
		_reservoirPanel = new ReservoirYieldAnalysisPanel(editor);
		_waterAccountPanel = new WaterAccountYieldAnalysisPanel(editor);
		_reverseReservoirPanel = new ReverseReservoirYieldAnalysisPanel(editor);
		_reverseWaterAccountPanel = new ReverseWaterAccountYieldAnalysisPanel(editor);
		_storageVsYieldPanel = new ReservoirStorageVsYieldDemandRulePanel(editor);
		_typeCombo.addItem(NONE);
		_cards.add(new JPanel(), NONE);
		// Indexed by YieldAnalysisType ordinal, so this order must match the enum; each card is
		// named after its type.
		JPanel[] panels = {_reservoirPanel, _waterAccountPanel, _reverseReservoirPanel, _reverseWaterAccountPanel, _storageVsYieldPanel};
		for (YieldAnalysisType type : YieldAnalysisType.values())
		{
			_typeCombo.addItem(type);
			_cards.add(panels[type.ordinal()], type.name());
		}
		// Shows the card named after the chosen type, or the empty NONE card for anything else,
		// and marks the editor modified.
		_typeCombo.addActionListener(e -> {
			((CardLayout) _cards.getLayout()).show(_cards, String.valueOf(_typeCombo.getSelectedItem() instanceof YieldAnalysisType
				? ((YieldAnalysisType) _typeCombo.getSelectedItem()).name() : NONE));
			rma.util.RMAUtil.setParentModified(this);
		});
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Yield Analysis:"));
		top.add(_typeCombo);
		add(top, BorderLayout.NORTH);
		add(_cards, BorderLayout.CENTER);
	}

	@Override
	public String getTabname()
	{
		return "Yield Analysis";
	}

	/**
	 * The tab shows nothing of the system.
	 */
	@Override
	public void setSystem(RssSystem system)
	{
	}

	/** The kind of the analysis the alternative holds (the first, if it holds several); null for none. */
	static YieldAnalysisType getType(RssAlt alt)
	{
		// In the same ordinal order as the panels; the first non-null analysis in enum order wins.
		Object[] analyses = {alt.getReservoirYieldAnalysis(), alt.getWaterAccountYieldAnalysis(), alt.getReverseReservoirYieldAnalysis(),
			alt.getReverseWaterAccountYieldAnalysis(), alt.getReservoirStorageVsYieldAnalysis()};
		for (YieldAnalysisType type : YieldAnalysisType.values())
		{
			if (analyses[type.ordinal()] != null)
			{
				return type;
			}
		}
		return null;
	}

	@Override
	public void fillPanel(NamedType object)
	{
		if (!(object instanceof RssAlt))
		{
			return;
		}
		RssAlt alt = (RssAlt) object;
		// All panels are filled, not only the chosen one, so switching the kind shows a filled
		// panel.
		_reservoirPanel.fillPanel(alt);
		_waterAccountPanel.fillPanel(alt);
		_reverseReservoirPanel.fillPanel(alt);
		_reverseWaterAccountPanel.fillPanel(alt);
		_storageVsYieldPanel.fillPanel(alt.getReservoirStorageVsYieldAnalysis(), alt);
		YieldAnalysisType type = getType(alt);
		// An alternative without an analysis selects NONE.
		_typeCombo.setSelectedItem(type == null ? NONE : type);
	}

	@Override
	public boolean savePanel(RssAlt alt)
	{
		Object type = _typeCombo.getSelectedItem();
		// All analyses are cleared first, so only the chosen kind is kept, and choosing NONE
		// leaves all five null.
		alt.setReservoirYieldAnalysis(null);
		alt.setWaterAccountYieldAnalysis(null);
		alt.setReverseReservoirYieldAnalysis(null);
		alt.setReverseWaterAccountYieldAnalysis(null);
		alt.setReservoirStorageVsYieldAnalysis(null);
		if (type == YieldAnalysisType.RESERVOIR)
		{
			return _reservoirPanel.savePanel(alt);
		}
		if (type == YieldAnalysisType.WATER_ACCOUNT)
		{
			return _waterAccountPanel.savePanel(alt);
		}
		if (type == YieldAnalysisType.REVERSE_RESERVOIR)
		{
			return _reverseReservoirPanel.savePanel(alt);
		}
		if (type == YieldAnalysisType.REVERSE_WATER_ACCOUNT)
		{
			return _reverseWaterAccountPanel.savePanel(alt);
		}
		if (type == YieldAnalysisType.RESERVOIR_STORAGE_VS_YIELD_ANALYSIS)
		{
			// This panel returns the analysis it was given, filled in; this branch always reports
			// success.
			alt.setReservoirStorageVsYieldAnalysis((ReservoirStorageVsYieldAnalysis) _storageVsYieldPanel.savePanel(
				new ReservoirStorageVsYieldAnalysis(alt)));
		}
		return true;
	}

	@Override
	public void clearPanel()
	{
		_reservoirPanel.clearPanel();
		_waterAccountPanel.clearPanel();
		_reverseReservoirPanel.clearPanel();
		_reverseWaterAccountPanel.clearPanel();
		_storageVsYieldPanel.clearPanel();
		// After clearing, the kind returns to NONE and the empty card is shown.
		_typeCombo.setSelectedItem(NONE);
	}
}
