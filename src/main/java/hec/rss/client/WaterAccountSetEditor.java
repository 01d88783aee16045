/*
 * Edits the water-account set of an alternative: its name and description (the selector), the
 * reservoir zones it uses (WaterAccountZonePanel) and its accounts (WaterAccountPanel). The edits
 * are made on a copy; OK gives it to the alternative (saveForm), Cancel drops it.
 */
package hec.rss.client;

import hec.gui.SelectorPanel;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.StorageZone;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class WaterAccountSetEditor extends RmaJDialog
{
	boolean _canceled = true;
	final SelectorPanel _selectorPanel = new SelectorPanel();
	final WaterAccountPanel _waterAccountPanel;
	final WaterAccountZonePanel _zonePanel;
	private final RssAlt _alternative;

	public WaterAccountSetEditor(AlternativeEditor owner, RssAlt alternative)
	{
		super(owner, "Water Accounts - " + alternative.getName(), true);
		_alternative = alternative;
		_waterAccountPanel = new WaterAccountPanel(this);
		_zonePanel = new WaterAccountZonePanel(this);
		WaterAccountSet set = alternative.getWaterAccountSet() == null ? new WaterAccountSet("Water Accounts")
			: copy(alternative.getWaterAccountSet());
		_selectorPanel.setSelectionList(List.of(set));
		_selectorPanel.addItemListener(new WaterAccountSetSelectionListener(this));
		_selectorPanel.setSelectedItem(set);
		_selectorPanel.setDescription(set.getDescription());
		fillWaterSet(set);
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(e -> {
			if (e.getID() == AbstractAlternativeEditor.CMD_OK)
			{
				saveForm();
				_canceled = false;
			}
			setVisible(false);
		});
		getContentPane().add(_selectorPanel, BorderLayout.NORTH);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _zonePanel, _waterAccountPanel);
		// by the panels' preferred heights the zones' table would keep only its header
		split.setDividerLocation(160);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		setSize(750, 600);
		setLocationRelativeTo(owner);
		setModified(false);
	}

	/** A copy of the set, its zones and accounts (rules included). */
	static WaterAccountSet copy(WaterAccountSet set)
	{
		WaterAccountSet copy = new WaterAccountSet(set.getName());
		copy.setDescription(set.getDescription());
		for (StorageZoneRef ref : set.getResZoneRefs())
		{
			copy.getResZoneRefs().add((StorageZoneRef) ref.clone());
		}
		for (WaterAccount account : set.getWaterAccounts())
		{
			copy.getWaterAccounts().add((WaterAccount) account.clone());
		}
		return copy;
	}

	/** Shows the set (none for null). */
	void fillWaterSet(WaterAccountSet set)
	{
		_waterAccountPanel.fill(set);
		_zonePanel.fill(set, _alternative);
	}

	/** The zones of the set's active reservoirs. */
	List<StorageZoneRef> getActiveZoneRefs()
	{
		List<StorageZoneRef> active = new ArrayList<>();
		for (StorageZoneRef ref : _zonePanel.getZoneRefs())
		{
			if (ref.isActive())
			{
				active.add(ref);
			}
		}
		return active;
	}

	/** "reservoir - zone" of the reference. */
	String describe(StorageZoneRef ref)
	{
		ReservoirElement res = _alternative.getSystem().findReservoir(ref.getReservoirIndex());
		StorageZone zone = res == null ? null : res.getStorageZone(ref.getOpsetId(), ref.getZoneIndex());
		return (res == null ? "?" : res.getName()) + " - " + (zone == null ? "?" : zone.getName());
	}

	/** Gives the alternative the set as edited. */
	void saveForm()
	{
		WaterAccountSet set = (WaterAccountSet) _selectorPanel.getSelectedItem();
		if (set == null)
		{
			return;
		}
		_waterAccountPanel.saveAccount();
		set.setDescription(_selectorPanel.getDescription());
		set.getResZoneRefs().clear();
		set.getResZoneRefs().addAll(_zonePanel.getZoneRefs());
		_alternative.setWaterAccountSet(set);
		setModified(false);
	}
}
