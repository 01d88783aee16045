/* Stand-in for the maker's class mil.army.usace.hec.rmi.client.RmiFileDialog (not obtainable): a
 * dialog choosing a file (or a directory) on the machine that holds the workspace; here the local
 * file system, through a JFileChooser. Own code, written from the callers. */
package mil.army.usace.hec.rmi.client;

import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class RmiFileDialog extends JDialog
{
	private final JFileChooser _chooser;
	private boolean _canceled = true;
	private Identifier _identifier;

	/**
	 * @param directory where the dialog starts
	 * @param filters file-name patterns ("*.dss"; "*.*" for all files)
	 */
	public RmiFileDialog(Frame owner, boolean modal, String directory, Vector filters)
	{
		super(owner, "Select File", modal);
		_chooser = new JFileChooser(directory);
		if (filters != null)
		{
			for (Object filter : filters)
			{
				if (filter != null && !"*.*".equals(filter) && !"*".equals(filter))
				{
					_chooser.addChoosableFileFilter(new PatternFilter(filter.toString()));
				}
			}
		}
		_chooser.addActionListener(e -> {
			if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) && _chooser.getSelectedFile() != null)
			{
				File file = _chooser.getSelectedFile();
				_identifier = new Identifier(file.getAbsolutePath());
				_identifier.setIsDirectory(file.isDirectory());
				_canceled = false;
			}
			else
			{
				_canceled = true;
			}
			setVisible(false);
		});
		getContentPane().add(_chooser, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Makes the dialog choose a directory instead of a file. */
	public void setOpenDirectory()
	{
		_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		setTitle("Select Directory");
	}

	/** Whether the dialog was closed without a choice. */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The chosen file or directory, or null. */
	public Identifier getIdentifier()
	{
		return _canceled ? null : _identifier;
	}

	/** Files whose names match a pattern with * and ? wildcards (directories always shown). */
	private static final class PatternFilter extends FileFilter
	{
		private final String _pattern;
		private final Pattern _regex;

		PatternFilter(String pattern)
		{
			_pattern = pattern;
			StringBuilder sb = new StringBuilder();
			for (char c : pattern.toCharArray())
			{
				sb.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
			}
			_regex = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
		}

		@Override
		public boolean accept(File f)
		{
			return f.isDirectory() || _regex.matcher(f.getName()).matches();
		}

		@Override
		public String getDescription()
		{
			return _pattern;
		}
	}
}
