/*
 * Edits the MassInjectionDrawPropData of one map scale: the colours of the sites, of the sites of
 * the current set and of the selected site.
 */
package hec.rss.wq.client.massinjection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJColorComboBox;

public class MassInjectionDrawPropDataPanel extends JPanel
{
	/**
	 * Not final, because fillPanel(data) can swap in another object to edit.
	 */
	private MassInjectionDrawPropData _data;
	/**
	 * Fixed when the panel is built; savePanel always writes to this scale, whatever object _data
	 * holds.
	 */
	private final int _scale;
	private final RmaJColorComboBox _siteCombo = new RmaJColorComboBox();
	private final RmaJColorComboBox _activeCombo = new RmaJColorComboBox();
	private final RmaJColorComboBox _selectedCombo = new RmaJColorComboBox();

	public MassInjectionDrawPropDataPanel(MassInjectionDrawPropData data, int scale)
	{
		_data = data;
		_scale = scale;
		setLayout(new GridBagLayout());
		addRow(0, "Site Color:", _siteCombo);
		addRow(1, "Site In Current Set Color:", _activeCombo);
		addRow(2, "Selected Site Color:", _selectedCombo);
		fillPanel();
	}

	private void addRow(int row, String label, RmaJColorComboBox combo)
	{
		// Only the last row gets vertical weight, so extra height collects below it and the three
		// rows stay packed at the top.
		double weighty = row == 2 ? 1 : 0;
		add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, weighty, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		// The combo's column has all the horizontal weight, so the label column keeps its
		// preferred width.
		add(combo, new GridBagConstraints(1, row, 1, 1, 1, weighty, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		combo.setModifiable(true);
	}

	private void fillPanel()
	{
		// With no data, the combos keep whatever colours they already show.
		if (_data != null)
		{
			_siteCombo.setSelectedColor(_data.getSiteColor());
			_activeCombo.setSelectedColor(_data.getActiveSiteColor());
			_selectedCombo.setSelectedColor(_data.getSelectedSiteColor());
		}
	}

	/**
	 * After this call, savePanel writes the combo colours into the new object and saves them under
	 * this panel's own scale.
	 */
	public void fillPanel(MassInjectionDrawPropData data)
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
		// A combo with no colour selected gives null, which the setters turn into that colour's
		// default.
		_data.setSiteColor(_siteCombo.getSelectedColor());
		_data.setActiveSiteColor(_activeCombo.getSelectedColor());
		_data.setSelectedSiteColor(_selectedCombo.getSelectedColor());
		_data.save(_scale);
	}

	public void setToDefaults()
	{
		// The data object itself is reset, not just the combos; nothing is stored until savePanel
		// runs.
		_data.setDefaults();
		fillPanel();
	}

	public MassInjectionDrawPropData copyData(int scale)
	{
		// The copy holds the colours of _data, not the combo selections that have not been saved
		// yet; with no data it holds the defaults.
		return MassInjectionDrawPropData.copy(scale, _data);
	}
}
