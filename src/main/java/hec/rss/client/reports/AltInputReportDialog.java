/*
 * The alternative input report of a run (simulation mode ▸ Reports ▸ Alternative Input Report):
 * the report's file, its output type (plain text, HTML, XML), whether to show it, and the
 * sections to write (the settings' tree, a check box per section, indented below the section
 * that holds it). Write keeps the choices with the user's preferences (AltInputReportSettings),
 * writes the report (AltInputReport) and shows it when asked.
 */
package hec.rss.client.reports;

import hec.rss.model.RssRun;
import hec.rss.model.reports.AltInputReport;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportSettings;
import hec.rss.model.reports.ReportNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Every control starts from a fresh AltInputReportSettings. writeReport copies the controls back
 * into that same object, saves it and writes the report from it.
 */
public class AltInputReportDialog extends JDialog {

	private final RssRun _run;
	private final AltInputReportSettings _settings = new AltInputReportSettings();
	final JTextField _fileField = new JTextField(30);
	final JComboBox<String> _typeCombo = new JComboBox<>(new String[] {AltInputReportSettings.typePlainText,
		AltInputReportSettings.typeHtml, AltInputReportSettings.typeXml});
	final JCheckBox _displayCheck = new JCheckBox("Show the report");
	/**
	 * Only section types that have a node in the settings get a box. The EnumMap keeps declaration
	 * order.
	 */
	final Map<AltInputReportEnums, JCheckBox> _sections = new EnumMap<>(AltInputReportEnums.class);

	public AltInputReportDialog(Frame owner, RssRun run) {
		super(owner, "Alternative Input Report - " + run.getName(), false);
		_run = run;
		String file = _settings.getFilePathName();
		// A stored path that is null or the text "null" shows as an empty field.
		_fileField.setText(file == null || file.equals("null") ? "" : file);
		_typeCombo.setSelectedItem(_settings.getOutputType());
		_displayCheck.setSelected(_settings.isDisplayReport());
		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.add(new JLabel("File:"), BorderLayout.WEST);
		top.add(_fileField, BorderLayout.CENTER);
		JButton browse = new JButton("Browse...");
		// The chooser opens at the field's path, and only an approved choice replaces the field.
		browse.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(_fileField.getText());
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				_fileField.setText(chooser.getSelectedFile().getPath());
			}
		});
		top.add(browse, BorderLayout.EAST);
		JPanel options = new JPanel();
		options.add(_typeCombo);
		options.add(_displayCheck);
		top.add(options, BorderLayout.SOUTH);
		JPanel sections = new JPanel(new GridLayout(0, 1));
		for (AltInputReportEnums type : AltInputReportEnums.values()) {
			ReportNode node = _settings.getNodes().get(type);
			if (node != null) {
				// Depth is the count of parents up to the root, giving 20 pixels of indent per
				// level. For example, a section two levels down is indented 40 pixels.
				int depth = 0;
				for (ReportNode p = node.getParent(); p != null; p = p.getParent()) {
					depth++;
				}
				JCheckBox box = new JCheckBox(node.toString(), node.isEnabled());
				box.setBorder(BorderFactory.createEmptyBorder(0, 20 * depth, 0, 0));
				_sections.put(type, box);
				sections.add(box);
			}
		}
		JButton write = new JButton("Write");
		write.addActionListener(e -> writeReport());
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(write);
		buttons.add(close);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(sections), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(520, 600);
	}

	/** keeps the choices, writes the report and shows it when asked; false when it was not written */
	public boolean writeReport() {
		String file = _fileField.getText().trim();
		// With no file name, nothing is saved or written.
		if (file.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Give the file of the report.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// The choices are saved before writing, so they are kept even when writing fails.
		_settings.setFilePathName(file);
		_settings.setOutputType((String) _typeCombo.getSelectedItem());
		_settings.setDisplayReport(_displayCheck.isSelected());
		// Each box here was created for a type that had a node, so the lookup finds that node
		// again.
		_sections.forEach((type, box) -> _settings.getNodes().get(type).setEnabled(box.isSelected()));
		_settings.save();
		try {
			AltInputReport.write(_run, _settings);
			if (_settings.isDisplayReport()) {
				// The written file is read back and shown as plain text, whatever the output type,
				// so HTML or XML appears as markup.
				JTextArea text = new JTextArea(Files.readString(new File(file).toPath()));
				text.setEditable(false);
				JDialog view = new JDialog(this, file, false);
				view.getContentPane().add(new JScrollPane(text));
				view.setSize(700, 600);
				view.setVisible(true);
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Failed to write " + file + ": " + e.getMessage(), getTitle(),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
