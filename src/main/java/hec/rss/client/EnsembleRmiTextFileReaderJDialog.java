/*
 * Reads the log files of an ensemble compute: the combo chooses a thread and the text area shows
 * its log file (the compute's log path with the thread id before the extension).
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EnsembleRmiTextFileReaderJDialog extends JDialog
{
	final JComboBox<String> _ensembleCombo = new JComboBox<String>();
	final JTextArea _textArea = new JTextArea(25, 80);
	private final String _logFilePath;

	public EnsembleRmiTextFileReaderJDialog(Window owner, String logFilePath, int threadCount)
	{
		super(owner, "Ensemble Log Files", ModalityType.MODELESS);
		_logFilePath = logFilePath;
		for (int i = 1; i <= threadCount; i++)
		{
			_ensembleCombo.addItem("Thread " + i);
		}
		_textArea.setEditable(false);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Log of:"));
		top.add(_ensembleCombo);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_textArea), BorderLayout.CENTER);
		_ensembleCombo.addItemListener(new EnsembleComboChangeListener(this));
		ensembleComboChanged();
		pack();
		setLocationRelativeTo(owner);
	}

	/** the log file of the thread (1 for the first); null when the log path has no extension */
	String getLogFilePath(int threadId)
	{
		int i = _logFilePath == null ? -1 : _logFilePath.lastIndexOf('.');
		return i < 0 ? null : _logFilePath.substring(0, i) + threadId + _logFilePath.substring(i);
	}

	/** shows the log file of the thread chosen */
	void ensembleComboChanged()
	{
		String path = getLogFilePath(_ensembleCombo.getSelectedIndex() + 1);
		if (path == null)
		{
			_textArea.setText("");
			return;
		}
		try
		{
			_textArea.setText(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			_textArea.setCaretPosition(0);
		}
		catch (IOException e)
		{
			_textArea.setText("Cannot read " + path + ": " + e.getMessage());
		}
	}
}
