/* Stand-in for the maker's class hec.gui.AbstractFileChooserField (not obtainable): a path text
 * field with a browse button. Own code, written from the callers: the button runs the subclass's
 * displayFileChooserDialog(), which reads the chooser settings (title, default path, filters,
 * opening or saving, files or directories) from here and puts the chosen path into the text;
 * fireFileChosen() tells property-change listeners ("fileChosen"); setModified(true) marks the
 * field and reports the change to the nearest modifiable ancestor. */
package hec.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import rma.lang.Modifiable;

public abstract class AbstractFileChooserField extends JPanel implements Modifiable
{
	private final JTextField _textField;
	private final JButton _browseButton;
	private String _defaultPath;
	private List<? extends FileFilter> _filters;
	private boolean _modified;

	public AbstractFileChooserField()
	{
		super(new GridBagLayout());
		_textField = new JTextField(createDefaultModel(), null, 20);
		_browseButton = new JButton("...");
		_browseButton.setMargin(new Insets(1, 4, 1, 4));
		_browseButton.addActionListener(e -> displayFileChooserDialog());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_textField, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.insets = new Insets(0, 2, 0, 0);
		add(_browseButton, gbc);
	}

	/** The document of the text field; subclasses may restrict what can be typed. */
	protected Document createDefaultModel()
	{
		return new PlainDocument();
	}

	/** Shows the chooser and puts the chosen path into the field; true when the user approved. */
	public abstract boolean displayFileChooserDialog();

	/** Tells the property-change listeners of "fileChosen" that a path was chosen. */
	protected void fireFileChosen()
	{
		firePropertyChange("fileChosen", null, getPath());
	}

	/** The chooser's title; null: the chooser's own. */
	public String getChooserTitle()
	{
		return null;
	}

	public String getDefaultPath()
	{
		return _defaultPath;
	}

	public void setDefaultPath(String path)
	{
		_defaultPath = path;
	}

	public List<? extends FileFilter> getFilters()
	{
		return _filters;
	}

	public void setFilters(List<? extends FileFilter> filters)
	{
		_filters = filters;
	}

	/** True: the chooser opens a file (false: it saves one). */
	public boolean isOpening()
	{
		return true;
	}

	/** What the chooser opens: 0 files (otherwise directories). */
	public int getOpenType()
	{
		return 0;
	}

	public String getText()
	{
		return _textField.getText();
	}

	public void setText(String text)
	{
		_textField.setText(text);
	}

	/** The path in the field. */
	public String getPath()
	{
		return getText();
	}

	public boolean isEditable()
	{
		return _textField.isEditable();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_textField.setEnabled(enabled);
		_browseButton.setEnabled(enabled);
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
		if (!modified)
		{
			return;
		}
		for (Container p = getParent(); p != null; p = p.getParent())
		{
			if (p instanceof Modifiable)
			{
				((Modifiable) p).setModified(true);
				return;
			}
			if (p instanceof Window)
			{
				return;
			}
		}
	}
}
