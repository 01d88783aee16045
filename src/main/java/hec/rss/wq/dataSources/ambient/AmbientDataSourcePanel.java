/*
 * Shows an AmbientData: its name, read only, and its description, which saveForm writes back.
 * Ambient data stand for the value of the receiving water, so there is no series to edit.
 */
package hec.rss.wq.dataSources.ambient;

import hec.rss.wq.dataSources.DataSourcePanel;
import hec.wqenginecore.dataSource.ambient.AmbientData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

public class AmbientDataSourcePanel extends RmaJPanel implements DataSourcePanel<AmbientData> {

	private final RmaJTextField _nameText = new RmaJTextField();
	private final RmaJDescriptionField _descriptionText = new RmaJDescriptionField();
	/**
	 * Bound by fillPanel; null means saveForm does nothing.
	 */
	private AmbientData _data;

	public AmbientDataSourcePanel() {
		super(new GridBagLayout());
		_nameText.setEditable(false);
		_descriptionText.setColumns(20);
		_descriptionText.setRows(5);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JLabel("Name:"), gbc);
		add(new JLabel("Description:"), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_nameText, gbc);
		gbc.weighty = 1;
		add(_descriptionText, gbc);
	}

	@Override
	public void fillPanel(AmbientData data) {
		_data = data;
		_nameText.setText(data != null && data.getName() != null ? data.getName() : "");
		_descriptionText.setText(data != null && data.getDescription() != null ? data.getDescription() : "");
	}

	public void saveForm() {
		if (_data != null) {
			_data.setDescription(_descriptionText.getText());
		}
	}
}
