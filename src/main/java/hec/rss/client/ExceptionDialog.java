/*
 * Reports an error nobody caught (shown by ShowExceptionDialogTask for UncaughtExceptionReporter):
 * the error's message with the thread it happened in, and the error's stack trace (its causes
 * included) in a details area that "Details" shows and hides. "Copy to Clipboard" puts the whole
 * report (thread, message, stack trace) on the system clipboard, so it can be pasted into a
 * problem report; "Close" closes the dialog. The dialog is modal over its owner: the active modal
 * dialog when there is one, else the main window.
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import rma.swing.RmaJDialog;

public class ExceptionDialog extends RmaJDialog
{
	static final String SHOW_DETAILS = "Details >>";
	static final String HIDE_DETAILS = "<< Details";

	private final Thread _thread;
	private final Throwable _error;
	final JTextArea _messageArea = new JTextArea();
	final JTextArea _detailsArea = new JTextArea(15, 70);
	final JScrollPane _detailsPane = new JScrollPane(_detailsArea);
	final JButton _detailsButton = new JButton(SHOW_DETAILS);
	final JButton _copyButton = new JButton("Copy to Clipboard");
	final JButton _closeButton = new JButton("Close");

	public ExceptionDialog(Dialog owner, Thread thread, Throwable error)
	{
		super(owner, "Unexpected Error", true);
		_thread = thread;
		_error = error;
		buildControls();
	}

	public ExceptionDialog(Frame owner, Thread thread, Throwable error)
	{
		super(owner, "Unexpected Error", true);
		_thread = thread;
		_error = error;
		buildControls();
	}

	private void buildControls()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel top = new JPanel(new BorderLayout(10, 0));
		top.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		top.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.WEST);
		_messageArea.setText(getMessageText());
		_messageArea.setEditable(false);
		_messageArea.setOpaque(false);
		_messageArea.setLineWrap(true);
		_messageArea.setWrapStyleWord(true);
		_messageArea.setColumns(50);
		_messageArea.setFont(UIManager.getFont("Label.font"));
		top.add(_messageArea, BorderLayout.CENTER);

		_detailsArea.setText(getStackTraceText());
		_detailsArea.setEditable(false);
		_detailsArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		_detailsArea.setCaretPosition(0);
		_detailsPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10),
			_detailsPane.getBorder()));
		_detailsPane.setVisible(false);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		_detailsButton.addActionListener(new ShowDetailsListener(this));
		_copyButton.addActionListener(new CopyToClipboardListener(this));
		_closeButton.addActionListener(new CloseDialogListener(this));
		buttons.add(_detailsButton);
		buttons.add(_copyButton);
		buttons.add(_closeButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_detailsPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(_closeButton);
		registerEscapeKey(true);
		pack();
		setLocation();
	}

	/** The message: the error and the thread it happened in. */
	String getMessageText()
	{
		String threadName = _thread == null ? "unknown" : _thread.getName();
		return "An unexpected error occurred in thread \"" + threadName + "\":\n" + _error;
	}

	/** The error's stack trace with its causes. */
	String getStackTraceText()
	{
		if (_error == null)
		{
			return "";
		}
		StringWriter trace = new StringWriter();
		_error.printStackTrace(new PrintWriter(trace, true));
		return trace.toString();
	}

	/** Shows or hides the stack trace. */
	void showDetailsAction()
	{
		boolean show = !_detailsPane.isVisible();
		_detailsPane.setVisible(show);
		_detailsButton.setText(show ? HIDE_DETAILS : SHOW_DETAILS);
		pack();
	}

	/** Puts the message and the stack trace on the system clipboard. */
	void copyToClipboardAction()
	{
		StringSelection report = new StringSelection(getMessageText() + "\n\n" + getStackTraceText());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(report, report);
	}

	void closeDialogAction()
	{
		setVisible(false);
		dispose();
	}
}
