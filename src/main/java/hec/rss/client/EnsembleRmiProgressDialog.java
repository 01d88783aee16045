/*
 * Shows the progress of an ensemble compute, one thread at a time: the thread combo chooses whose
 * messages are shown, and each thread keeps its messages in its own document and writes them to
 * its own log file (the dialog's log path with the thread id before the extension). The status
 * field shows the compute's state; it is set on the event thread whatever thread reports it. The
 * simulation mode opens it for a compute on several threads, or of an ensemble.
 */
package hec.rss.client;

import hec.model.MessagePrinter;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class EnsembleRmiProgressDialog extends JDialog
{
	/** the log file of the compute; each thread's is this path with its id before the extension */
	String _logFilePath;
	/** the background colour of the messages in the log files (HTML colour) */
	String _backgroundColorString = "#FFFFFF";
	final JTextField _textFieldStatus = new JTextField(30);
	final JComboBox<String> _threadCombo = new JComboBox<String>();
	final JTextArea _messageArea = new JTextArea(20, 70);
	private final List<EnsembleProgressInfo> _threads = new ArrayList<>();

	public EnsembleRmiProgressDialog(Window owner, String title, String logFilePath, int threadCount)
	{
		super(owner, title, ModalityType.MODELESS);
		_logFilePath = logFilePath;
		for (int i = 0; i < threadCount; i++)
		{
			_threads.add(new EnsembleProgressInfo(this, i + 1));
			_threadCombo.addItem("Thread " + (i + 1));
		}
		_textFieldStatus.setEditable(false);
		_messageArea.setEditable(false);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Thread:"));
		top.add(_threadCombo);
		top.add(new JLabel("Status:"));
		top.add(_textFieldStatus);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_messageArea), BorderLayout.CENTER);
		_threadCombo.addItemListener(new EnsembleProgressItemListener(this));
		threadSelectionChanged();
		pack();
		setLocationRelativeTo(owner);
	}

	/** shows the messages of the thread chosen */
	void threadSelectionChanged()
	{
		int index = _threadCombo.getSelectedIndex();
		if (index >= 0 && index < _threads.size())
		{
			_messageArea.setDocument(_threads.get(index).plainDoc);
		}
	}

	/** adds a message of the thread (1 for the first) to its document and opens its log file */
	public void printMessage(int threadId, String message)
	{
		if (threadId < 1 || threadId > _threads.size())
		{
			return;
		}
		EnsembleProgressInfo info = _threads.get(threadId - 1);
		info.openLogFile();
		if (info.logFileWriter != null)
		{
			info.logFileWriter.write(message);
		}
		EventQueue.invokeLater(() -> append(info.plainDoc, message));
	}

	/**
	 * The dialog as the user interface of a compute: each thread that prints gets the next page;
	 * the thread that asks for the printer (the one that starts the compute) prints to starter.
	 */
	MessagePrinter printer(MessagePrinter starter)
	{
		Thread start = Thread.currentThread();
		Map<Thread, Integer> pages = new HashMap<>();
		return new MessagePrinter()
		{
			@Override
			public void printLogMessage(String message)
			{
				print(message, false);
			}

			@Override
			public void printErrorMessage(String message)
			{
				print(message, true);
			}

			private void print(String message, boolean error)
			{
				if (Thread.currentThread() == start)
				{
					if (error)
					{
						starter.printErrorMessage(message);
					}
					else
					{
						starter.printLogMessage(message);
					}
					return;
				}
				int page;
				synchronized (pages)
				{
					page = pages.computeIfAbsent(Thread.currentThread(), t -> pages.size() + 1);
				}
				printMessage(page, message);
			}
		};
	}

	private static void append(Document doc, String message)
	{
		try
		{
			doc.insertString(doc.getLength(), message.endsWith("\n") ? message : message + "\n", null);
		}
		catch (BadLocationException e)
		{
			// the end of a document is always a valid place
		}
	}

	/** sets the status field (from any thread) */
	public void setStatus(String status)
	{
		EventQueue.invokeLater(new EnsembleStatusRunnable(this, status));
	}

	/** shows a warning in the status field and on the console */
	void printWarningMessage(String message)
	{
		System.out.println("Warning: " + message);
		setStatus(message);
	}
}
