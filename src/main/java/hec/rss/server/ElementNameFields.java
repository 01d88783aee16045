/*
 * The name and description of a network element, as the element editors show them at their top:
 * fill shows them, save renames the element when the name is filled and no other element of the
 * network has it.
 */
package hec.rss.server;

import hec.rss.model.Element;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.util.RMAIO;

class ElementNameFields extends JPanel
{
	final JTextField _nameField = new JTextField(25);
	final JTextField _descriptionField = new JTextField(25);

	ElementNameFields()
	{
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 5, 2, 5);
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel("Name:"), gbc);
		gbc.gridy = 1;
		add(new JLabel("Description:"), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_descriptionField, gbc);
		gbc.gridy = 0;
		add(_nameField, gbc);
	}

	void fill(Element element)
	{
		_nameField.setText(element.getName());
		_descriptionField.setText(element.getDescription());
	}

	/** Sets the name and description; false (after telling why) when the name is empty or taken. */
	boolean save(Element element, Component parent)
	{
		String name = _nameField.getText().trim();
		if (name.isEmpty())
		{
			RMAIO.postError(parent, "Please enter a name");
			return false;
		}
		for (Element other : element.getSystem().getElementVector())
		{
			if (other != element && name.equals(other.getName()))
			{
				RMAIO.postError(parent, "The name " + name + " is already used");
				return false;
			}
		}
		element.setName(name);
		element.setDescription(_descriptionField.getText());
		return true;
	}
}
