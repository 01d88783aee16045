/*
 * Edits the StationSetDrawPropData of one map scale: the met-station and observed-station colours.
 */
package hec.rss.wq.client.metstation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJColorComboBox;

public class StationSetPropPanel extends JPanel
{
	private StationSetDrawPropData _data;
	/**
	 * The scale is fixed at construction: savePanel writes to it even after fillPanel(data) swaps
	 * in other data.
	 */
	private final int _scale;
	private final RmaJColorComboBox _metColorCombo = new RmaJColorComboBox();
	private final RmaJColorComboBox _observedColorCombo = new RmaJColorComboBox();

	public StationSetPropPanel(StationSetDrawPropData data, int scale)
	{
		_data = data;
		_scale = scale;
		setLayout(new GridBagLayout());
		add(new JLabel("Met Station Color:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(_metColorCombo, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		// The second row has weighty 1 and a NORTHWEST anchor, so both rows stay at the top and
		// any extra height collects below them.
		add(new JLabel("Observed Station Color:"), new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(_observedColorCombo, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		_metColorCombo.setModifiable(true);
		_observedColorCombo.setModifiable(true);
		fillPanel();
	}

	private void fillPanel()
	{
		// With no data, the combos keep whatever they show.
		if (_data != null)
		{
			_metColorCombo.setSelectedColor(_data.getMetStationColor());
			_observedColorCombo.setSelectedColor(_data.getObservedStationColor());
		}
	}

	public void fillPanel(StationSetDrawPropData data)
	{
		_data = data;
		fillPanel();
	}

	public void savePanel()
	{
		if (_data == null)
		{
			return;
		}
		// The setters turn a null selection into the default colour, and the result is then
		// written under _scale.
		_data.setMetStationColor(_metColorCombo.getSelectedColor());
		_data.setObservedStationColor(_observedColorCombo.getSelectedColor());
		_data.save(_scale);
	}

	/**
	 * Resets only the data held in memory and the combos; the store is unchanged until savePanel
	 * runs.
	 */
	public void setToDefaults()
	{
		if (_data == null)
		{
			return;
		}
		_data.setDefaults();
		fillPanel();
	}

	public StationSetDrawPropData copyData(int scale)
	{
		// Copies the colours held in _data, not the combos, so choices not yet saved with
		// savePanel are left out.
		return StationSetDrawPropData.copy(scale, _data);
	}
}
