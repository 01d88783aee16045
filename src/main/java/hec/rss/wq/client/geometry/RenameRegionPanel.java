/*
 * Content of the rename-region dialog of the region map tool: a combo box of the geometry's
 * regions (sorted by name), a new-name field and a description field that shows the chosen
 * region's description (RegionDescriptionUpdater). getName, getDescription and getSelectedRegion
 * read the entries back (RegionNameValidator2 checks them, RenameRegionListener applies them).
 */
package hec.rss.wq.client.geometry;

import hec.wqengineimpl.region.WQRegion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

public class RenameRegionPanel extends JPanel
{
	/**
	 * The regions of the combo box.
	 */
	RmaListModel<WQRegion> _listModel = new RmaListModel<>(false);
	RmaJDescriptionField _descriptionField;
	private final RmaJComboBox<WQRegion> _comboBox = new RmaJComboBox<>();
	private final RmaJTextField _nameField = new RmaJTextField();

	public RenameRegionPanel()
	{
		setLayout(new GridBagLayout());
		_descriptionField = new RmaJDescriptionField();
		add(new JLabel("Region:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		_comboBox.setModel(_listModel);
		_comboBox.setRenderer(new RegionCellRenderer2());
		_comboBox.addActionListener(new RegionDescriptionUpdater(this));
		add(_comboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(new JLabel("New Name:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(_nameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(new JLabel("Description:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		add(_descriptionField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Lists the regions (a name-sorted copy) and chooses selected, or the first region.
	 */
	public void setData(List<WQRegion> regions, WQRegion selected)
	{
		List<WQRegion> sorted = new ArrayList<>(regions);
		sorted.sort(new RegionNameComparator());
		_listModel = new RmaListModel<>(false, sorted);
		_comboBox.setModel(_listModel);
		if (selected != null)
		{
			_comboBox.setSelectedItem(selected);
		}
		else if (!sorted.isEmpty())
		{
			_comboBox.setSelectedIndex(0);
		}
	}

	/** The region chosen, or null. */
	public WQRegion getSelectedRegion()
	{
		return (WQRegion) _listModel.getSelectedItem();
	}

	/** The new name typed (this overrides Component.getName). */
	@Override
	public String getName()
	{
		return _nameField.getText().trim();
	}

	public String getDescription()
	{
		return _descriptionField.getText();
	}
}
