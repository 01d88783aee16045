/* Stand-in for the maker's class hec.gui.NameDescriptionPanel (not obtainable): a name field and a
 * description field. Own code, written from the callers: getName() (standing for Component's name)
 * and getDescription() give what was typed, setName and setDescription fill the fields. */
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class NameDescriptionPanel extends JPanel
{
	private final JTextField _nameField = new JTextField(25);
	private final JTextArea _descriptionArea = new JTextArea(3, 25);

	public NameDescriptionPanel()
	{
		super(new GridBagLayout());
		JLabel nameLabel = new JLabel("Name:");
		nameLabel.setLabelFor(_nameField);
		JLabel descriptionLabel = new JLabel("Description:");
		descriptionLabel.setLabelFor(_descriptionArea);
		_descriptionArea.setLineWrap(true);
		_descriptionArea.setWrapStyleWord(true);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 0, 0, 5);
		gbc.gridy = 0;
		add(nameLabel, gbc);
		gbc.gridy = 1;
		add(descriptionLabel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 0, 0, 0);
		add(_nameField, gbc);
		gbc.gridy = 1;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(_descriptionArea), gbc);
	}

	/** The text of the name field. */
	@Override
	public String getName()
	{
		return _nameField == null ? super.getName() : _nameField.getText();
	}

	/** Shows the name in the name field. */
	@Override
	public void setName(String name)
	{
		if (_nameField == null)
		{
			super.setName(name);
			return;
		}
		_nameField.setText(name);
	}

	public void setDescription(String description)
	{
		_descriptionArea.setText(description);
	}

	/** The name field (for listeners of its edits). */
	public JTextField getNameField()
	{
		return _nameField;
	}

	public String getDescription()
	{
		return _descriptionArea.getText();
	}
}
