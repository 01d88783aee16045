/*
 * Provides a path text field whose button opens a Swing file chooser, which it reuses, and writes
 * the approved selection back into the field.
 */
package hec.rss.wq.ui;

import hec.gui.AbstractFileChooserField;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.Document;

import rma.swing.text.PathnameDocument;
import rma.util.RMAIO;

public	class	FileChooserField
				extends AbstractFileChooserField
{

	private JFileChooser _fileChooserDialog = null;
	private boolean _hasAcceptAllFilter = true;

  	/**
 	* Creates and returns the default document.
 	*/
	protected Document createDefaultModel()
	{
		// The document accepts Windows-style paths and the platform separator anywhere in the
		// text.
		PathnameDocument doc = new PathnameDocument();
		doc.setAllowWindowsPath(true);
		doc.addAllowableChar(File.separatorChar, -1);
		return doc;
	}
	/**
	 * Returns true when the user approves the dialog and false when it is cancelled or the field
	 * is read-only or disabled.
	 */
	public	boolean	 displayFileChooserDialog()
	{
		if (!isEditable() || !isEnabled())
		{
			return false;
		}
		String	defaultDir = null;
		String	filenameTemp = null;
		String	currentPath = getPath();
		if (getDefaultPath() == null)
		{
			// Uses the platform's default directory when no default path has been set.
			setDefaultPath(
				FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath());
		}
		//Determine if a path was previously specified.
		if (currentPath != null && currentPath.trim().length() > 0)
		{
			filenameTemp = RMAIO.getFileFromPath(currentPath);
			defaultDir = RMAIO.getDirectoryFromPath(currentPath);
			// A path equal to its own directory part names no file, so the chooser starts in the
			// default path instead.
			if (currentPath.equals(defaultDir))
				defaultDir = getDefaultPath();
		}
		else
			defaultDir = getDefaultPath();

		//Create a file chooser
		if (_fileChooserDialog == null)
			_fileChooserDialog = new JFileChooser(defaultDir);

		if(getChooserTitle() != null)
			_fileChooserDialog.setDialogTitle(getChooserTitle());

		//Set the selected file
		if (filenameTemp != null)
		{
			File newFile = new File(defaultDir + File.separator + filenameTemp);
			_fileChooserDialog.setSelectedFile(newFile);
		}
		//	Add any file filters.
		if (getFilters() != null)
		{
			List list = getFilters();
			for (int i = 0; i < list.size(); i++)
			{
				FileFilter filter = (FileFilter)list.get(i);
				_fileChooserDialog.addChoosableFileFilter(filter);
			}
		}
		else
		{
			_fileChooserDialog.setAcceptAllFileFilterUsed(true);
		}
		// This runs after the filter branch, so turning the accept-all filter off wins over the
		// true set at 260.
		if(!_hasAcceptAllFilter)
			_fileChooserDialog.setAcceptAllFileFilterUsed(false);
		//  Display	chooser.
		int returnValue	= -1;
		if (isOpening())
		{
			// An open type of 0 selects files only; any other value selects directories only.
			if (getOpenType() == 0)
				_fileChooserDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
			else
				_fileChooserDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			returnValue	= _fileChooserDialog.showOpenDialog(SwingUtilities.windowForComponent(this));
		}
		else
		{

			_fileChooserDialog.setDialogType(JFileChooser.SAVE_DIALOG);
			returnValue	= _fileChooserDialog.showSaveDialog(SwingUtilities.windowForComponent(this));
		}

		if (returnValue	== JFileChooser.APPROVE_OPTION)
		{
			File file = _fileChooserDialog.getSelectedFile();
			if (file != null)
			{
				// Marks the field modified and notifies listeners only when a file was actually
				// returned.
				setText(file.getPath());
				setModified(true);
				fireFileChosen();
			}
			else
			{
				// An approval with no selected file clears the text but still returns true.
				setText("");
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	/*
	 * @param hasAcceptAllFilter the _hasAcceptAllFilter to set
	 */
	public void setHasAcceptAllFilter(boolean hasAcceptAllFilter) {
		_hasAcceptAllFilter = hasAcceptAllFilter;
	}
}
