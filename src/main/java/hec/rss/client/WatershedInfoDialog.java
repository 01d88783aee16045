/*
 * Shows the open watershed's information (name, directory, time zone, unit system and how many
 * networks and simulations it has) and its comments, which the user may edit. Close
 * (WatershedInfoDialogButtonListener) keeps changed comments (saveOutStandingComment) and hides
 * the dialog. The comments are kept in the file "comments.txt" of the watershed's "rss"
 * directory.
 */
package hec.rss.client;

import hec.clientapp.client.ClientWorkspace;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

/**
 * Modal dialog whose fields are read once when it is built; only the comments are kept, and only
 * when they were changed.
 */
public class WatershedInfoDialog extends RmaJDialog
{
	/** The file of the comments in the "rss" directory of the watershed. */
	static final String COMMENTS_FILE = "comments.txt";
	private static final int CLOSE = 256;

	private final ClientWorkspace _workspace;
	final JTextArea _commentArea = new JTextArea(6, 40);
	final ButtonCmdPanel _cmdPanel = new ButtonCmdPanel(CLOSE);
	/**
	 * Set by any insert or removal in the comments, and cleared only after a successful write;
	 * while it is false, saveOutStandingComment writes nothing.
	 */
	private boolean _commentChanged;

	public WatershedInfoDialog(Frame parent, ClientWorkspace workspace)
	{
		super(parent, "Watershed Information", true);
		_workspace = workspace;
		buildControls();
		pack();
		setLocation();
	}

	private void buildControls()
	{
		JPanel info = new JPanel(new GridLayout(0, 2, 10, 2));
		info.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addInfo(info, "Name:", _workspace.getTitleName());
		addInfo(info, "Directory:", _workspace.getWorkspacePath());
		addInfo(info, "Time Zone:", _workspace.getWatershedTimeZone().getID());
		// Unit system 2 shows as SI; any other value shows as English.
		addInfo(info, "Unit System:", _workspace.getUnitSystem() == 2 ? "SI" : "English");
		addInfo(info, "Networks:", String.valueOf(_workspace.getManagerIDList(RSS.APP_TYPE, RssSystem.class.getName()).size()));
		// The simulations directory sits beside the comments file, in the watershed's rss
		// directory.
		File simulations = new File(commentsFile().getParentFile(), RSimSimulationMode.SIMULATIONS_DIRECTORY);
		// listFiles gives null when the directory is missing or cannot be read, and that counts as
		// 0 simulations.
		File[] dirs = simulations.listFiles(File::isDirectory);
		addInfo(info, "Simulations:", String.valueOf(dirs == null ? 0 : dirs.length));

		// The text is set before the listener is added, so loading the comments does not mark them
		// changed.
		_commentArea.setText(readComment());
		_commentArea.setLineWrap(true);
		_commentArea.setWrapStyleWord(true);
		_commentArea.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				_commentChanged = true;
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				_commentChanged = true;
			}

			// Only inserts and removals count as edits; attribute changes are ignored.
			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
		});
		JScrollPane comments = new JScrollPane(_commentArea);
		comments.setBorder(BorderFactory.createTitledBorder("Comments"));

		_cmdPanel.addCmdPanelListener(new WatershedInfoDialogButtonListener(this));
		getContentPane().add(info, BorderLayout.NORTH);
		getContentPane().add(comments, BorderLayout.CENTER);
		getContentPane().add(_cmdPanel, BorderLayout.SOUTH);
	}

	private static void addInfo(JPanel panel, String label, String value)
	{
		panel.add(new JLabel(label));
		panel.add(new JLabel(value));
	}

	File commentsFile()
	{
		// The path is the workspace path, then the rss directory, then comments.txt.
		return new File(new File(_workspace.getWorkspacePath(), RssRmiWorkspace.NAME), COMMENTS_FILE);
	}

	private String readComment()
	{
		File file = commentsFile();
		try
		{
			// A watershed without the file gets empty comments, with no error shown.
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		}
		catch (IOException e)
		{
			// After a failed read the area cannot be edited, so no change is flagged and the file
			// is never written over with empty text.
			_commentArea.setEditable(false);
			JOptionPane.showMessageDialog(this, "Cannot read the comments: " + e.getMessage(), getTitle(),
				JOptionPane.ERROR_MESSAGE);
			return "";
		}
	}

	/** Keeps the comments when the user changed them. */
	void saveOutStandingComment()
	{
		if (!_commentChanged)
		{
			return;
		}
		File file = commentsFile();
		try
		{
			// Creates the rss directory if it is missing, so the first save in a new watershed
			// does not fail.
			Files.createDirectories(file.getParentFile().toPath());
			Files.write(file.toPath(), _commentArea.getText().getBytes(StandardCharsets.UTF_8));
			// The flag is cleared only after the write succeeds, so after a failure a later call
			// tries again.
			_commentChanged = false;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot keep the comments: " + e.getMessage(), getTitle(),
				JOptionPane.ERROR_MESSAGE);
		}
	}
}
