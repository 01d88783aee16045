/*
 * The hotstart tab of the alternative editor: whether the compute saves its state at an interval
 * (a count of time steps) so a later compute can start from it. The interval field is enabled only
 * while saving at an interval is checked, and an interval that is not a whole number from 1 up is
 * refused. The tab itself is enabled by the run-options tab while an alternative is shown.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.HotstartOptions;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJIntegerField;
import rma.util.RMAIO;

public class AltHotstartPanel extends JPanel implements AlternativePanel
{
	final RmaJCheckBox _saveAtIntervalCheck = new RmaJCheckBox("Save State at Interval");
	final RmaJIntegerField _intervalField = new RmaJIntegerField();
	private final AlternativeEditor _editor;

	AltHotstartPanel(AlternativeEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		_intervalField.setMinValue(1);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(_saveAtIntervalCheck, gbc);
		gbc.gridwidth = 1;
		gbc.gridy = 1;
		gbc.weighty = 1.0;
		JLabel label = new JLabel("Interval (time steps):");
		label.setLabelFor(_intervalField);
		add(label, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		_intervalField.setColumns(8);
		add(_intervalField, gbc);
		_saveAtIntervalCheck.addActionListener(new SaveIntervalActionListener(this));
		_intervalField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
			public void insertUpdate(javax.swing.event.DocumentEvent e) { _editor.setModified(true); }
			public void removeUpdate(javax.swing.event.DocumentEvent e) { _editor.setModified(true); }
			public void changedUpdate(javax.swing.event.DocumentEvent e) { }
		});
		clearPanel();
	}

	/** the interval is edited only while saving at an interval */
	void saveAtIntervalCheckAction()
	{
		_intervalField.setEnabled(_saveAtIntervalCheck.isSelected() && _saveAtIntervalCheck.isEnabled());
		_editor.setModified(true);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_saveAtIntervalCheck.setEnabled(enabled);
		_intervalField.setEnabled(enabled && _saveAtIntervalCheck.isSelected());
	}

	@Override
	public String getTabname()
	{
		return "Hotstart";
	}

	@Override
	public void setSystem(RssSystem system)
	{
	}

	@Override
	public void fillPanel(NamedType object)
	{
		if (!(object instanceof RssAlt))
		{
			return;
		}
		HotstartOptions options = ((RssAlt) object).getHotstartOptions();
		_saveAtIntervalCheck.setSelected(options.isSaveEnabled());
		_intervalField.setValue(Math.max(1, options.getSaveInterval()));
		_intervalField.setEnabled(options.isSaveEnabled());
	}

	@Override
	public boolean savePanel(RssAlt alt)
	{
		if (alt != null)
		{
			if (_saveAtIntervalCheck.isSelected() && _intervalField.getValue() < 1)
			{
				RMAIO.postError(this, "The save interval must be a whole number of time steps, 1 or more");
				return false;
			}
			HotstartOptions options = alt.getHotstartOptions();
			options.setSaveEnabled(_saveAtIntervalCheck.isSelected());
			options.setSaveInterval(_intervalField.getValue());
		}
		return true;
	}

	@Override
	public void clearPanel()
	{
		_saveAtIntervalCheck.setSelected(false);
		_intervalField.setValue(1);
		_intervalField.setEnabled(false);
	}
}
