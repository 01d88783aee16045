/*
 * Content of the remove-elements dialog of the region map tool: for each region a mover of its
 * elements, with those kept on the left and those to remove on the right; a combo box chooses the
 * region shown. setData takes each region's elements (the ones offered for removal); getData gives,
 * per region, a list whose entry 0 is the sub-domains kept and entry 1 the sub-domains chosen to
 * remove (read by RemoveElementsFromRegionListener).
 */
package hec.rss.wq.client.geometry;

import hec.gui.MoverPanel;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.region.WQRegion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class RemoveElementsFromRegionPanel extends JPanel
{
	private final RmaJComboBox<WQRegion> _regionComboBox = new RmaJComboBox<>();
	private final MoverPanel _moverPanel = new MoverPanel();
	/**
	 * Per region: [kept sub-domains, sub-domains to remove].
	 */
	private final Map<WQRegion, List<Object>> _data = new LinkedHashMap<>();
	private WQRegion _shownRegion;

	public RemoveElementsFromRegionPanel()
	{
		setLayout(new GridBagLayout());
		add(new JLabel("Region:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		_regionComboBox.setRenderer(new RegionListCellRenderer());
		_regionComboBox.addActionListener(e -> showRegion((WQRegion) _regionComboBox.getSelectedItem()));
		add(_regionComboBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		_moverPanel.setAvailableListLabel("Region Elements");
		_moverPanel.setSelectedListLabel("Elements to Remove");
		_moverPanel.setDescVisible(false);
		_moverPanel.setMoveUpDownVisible(false);
		_moverPanel.setAvailableCellRenderer(new SubDomainListCellRenderer());
		_moverPanel.setSelectedCellRenderer(new SubDomainListCellRenderer());
		add(_moverPanel, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
	}

	/**
	 * Offers, for each region, its elements; none is chosen for removal yet.
	 */
	public void setData(Map<WQRegion, List<SubDomain>> elementsByRegion)
	{
		_data.clear();
		_shownRegion = null;
		for (Map.Entry<WQRegion, List<SubDomain>> entry : elementsByRegion.entrySet())
		{
			_data.put(entry.getKey(), new ArrayList<>(Arrays.asList(new ArrayList<>(entry.getValue()), new ArrayList<SubDomain>())));
		}
		_regionComboBox.setModel(new RmaListModel<>(false, new ArrayList<>(_data.keySet())));
		if (!_data.isEmpty())
		{
			_regionComboBox.setSelectedIndex(0);
		}
		else
		{
			_moverPanel.setData(new ArrayList<>(), new ArrayList<>());
		}
	}

	/** Keeps the mover's lists for the region shown, then shows region's. */
	private void showRegion(WQRegion region)
	{
		storeShownRegion();
		_shownRegion = region;
		List<Object> lists = region != null ? _data.get(region) : null;
		if (lists != null)
		{
			List<SubDomain> kept = (List<SubDomain>) lists.get(0);
			List<SubDomain> removed = (List<SubDomain>) lists.get(1);
			List<SubDomain> all = new ArrayList<>(kept);
			all.addAll(removed);
			_moverPanel.setData(all, removed);
		}
	}

	private void storeShownRegion()
	{
		if (_shownRegion == null || !_data.containsKey(_shownRegion))
		{
			return;
		}
		List<SubDomain> kept = new ArrayList<>();
		for (Object obj : _moverPanel.getAvailableObjects())
		{
			kept.add((SubDomain) obj);
		}
		List<SubDomain> removed = new ArrayList<>();
		for (Object obj : _moverPanel.getSelectedObjects())
		{
			removed.add((SubDomain) obj);
		}
		_data.put(_shownRegion, new ArrayList<>(Arrays.asList(kept, removed)));
	}

	/**
	 * Per region: entry 0 the sub-domains kept, entry 1 those chosen to remove.
	 */
	public Map<WQRegion, List<Object>> getData()
	{
		storeShownRegion();
		return _data;
	}
}
