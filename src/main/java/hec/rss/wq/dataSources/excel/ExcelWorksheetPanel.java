/*
 * Content of the "Excel Worksheet and Data Range" dialog: the workbook file (typed or picked with
 * "..."), the worksheet, the time and value columns (letters, such as "A") and the first and last
 * rows of the range (1-based, both included). The worksheet list holds the sheet names of the
 * workbook, read with Apache POI whenever the file changes; a name may also be typed.
 */
package hec.rss.wq.dataSources.excel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;

/**
 * Holds no data object of its own: callers push values in with the setters and read them back with
 * the getters, which trim the text, so a file of " a.xls " comes back as "a.xls".
 */
public class ExcelWorksheetPanel extends JPanel {

	private static final Logger LOGGER = Logger.getLogger(ExcelWorksheetPanel.class.getName());

	private final RmaJTextField _fileNameText = new RmaJTextField(30);
	private final JButton _fileButton = new JButton("...");
	private final RmaJComboBox<String> _worksheetCombo = new RmaJComboBox<>();
	private final RmaJTextField _timeColumnText = new RmaJTextField(5);
	private final RmaJTextField _valueColumnText = new RmaJTextField(5);
	private final RmaJIntegerField _topRowText = new RmaJIntegerField(1, 6);
	private final RmaJIntegerField _bottomRowText = new RmaJIntegerField(1, 6);
	/**
	 * File whose sheets the worksheet list holds, so an unchanged file is not read again.
	 */
	private String _listedFile;

	public ExcelWorksheetPanel() {
		super(new GridBagLayout());
		// Editable so a worksheet name can be typed even when the workbook cannot be read and the
		// list stays empty.
		_worksheetCombo.setEditable(true);
		// Row numbers are 1-based, so both row fields get a minimum of 1.
		_topRowText.setMinValue(1);
		_bottomRowText.setMinValue(1);

		JPanel filePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(_fileNameText, gbc);
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0500;
		filePanel.add(_fileButton, gbc);

		// The file and worksheet rows stretch across the width; the column and row fields keep
		// their own size.
		addRow("Excel File:", filePanel, true);
		addRow("Worksheet:", _worksheetCombo, true);
		addRow("Time Column:", _timeColumnText, false);
		addRow("Value Column:", _valueColumnText, false);
		addRow("Top Row:", _topRowText, false);
		addRow("Bottom Row:", _bottomRowText, false);

		_fileButton.addActionListener(e -> chooseFile());
		// The workbook is read when the file field loses focus, not on each keystroke;
		// listWorksheets skips the read when the name is unchanged, so moving focus in and out
		// does not reopen the file.
		_fileNameText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				listWorksheets();
			}
		});
	}

	private void addRow(String label, JComponent field, boolean stretch) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JLabel(label), gbc);
		// The field gets all the spare width through weightx; stretch decides whether it fills
		// that width.
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = stretch ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		add(field, gbc);
	}

	private void chooseFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Excel Workbooks (*.xls, *.xlsx)", "xls", "xlsx"));
		// An empty field gives a File with no parent, so the chooser then opens in its default
		// folder.
		File current = new File(getExcelFileNameText());
		if (current.getParentFile() != null && current.getParentFile().exists()) {
			chooser.setCurrentDirectory(current.getParentFile());
		}
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			_fileNameText.setText(chooser.getSelectedFile().getAbsolutePath());
			// Listed at once, because setting the text from code fires no focus loss.
			listWorksheets();
		}
	}

	/**
	 * Fills the worksheet list with the sheets of the workbook in the file field, keeping the
	 * worksheet shown. A file that cannot be read leaves the list empty.
	 */
	void listWorksheets() {
		String fileName = getExcelFileNameText();
		// _listedFile starts null, so the first call always reads; the name is trimmed, so "a.xls
		// " and "a.xls" count as the same file.
		if (fileName.equals(_listedFile)) {
			return;
		}
		// Recorded before the read, so a file that fails to open is not tried again until the name
		// changes.
		_listedFile = fileName;
		// The shown worksheet is put back after the model is replaced; since the combo is
		// editable, a name set before the file survives even when the workbook has no such sheet.
		Object selected = _worksheetCombo.getSelectedItem();
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
		File file = new File(fileName);
		if (file.isFile()) {
			// Opened read-only with no password, and closed by try-with-resources.
			try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
				for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
					model.addElement(workbook.getSheetName(i));
				}
			} catch (IOException | RuntimeException ex) {
				LOGGER.log(Level.FINE, "Cannot list the worksheets of " + fileName, ex);
			}
		}
		_worksheetCombo.setModel(model);
		_worksheetCombo.setSelectedItem(selected);
	}

	public String getExcelFileNameText() {
		return _fileNameText.getText().trim();
	}

	public void setExcelFileNameText(String fileName) {
		_fileNameText.setText(fileName != null ? fileName : "");
		// Sets off the sheet read directly, because a text change made from code fires no focus
		// loss.
		listWorksheets();
	}

	public String getWorksheetNameText() {
		// Reads the editor rather than the selected item, so a name typed but not yet committed is
		// returned too.
		Object selected = _worksheetCombo.getEditor().getItem();
		return selected != null ? selected.toString().trim() : "";
	}

	public void setWorksheetNameText(String worksheetName) {
		_worksheetCombo.setSelectedItem(worksheetName != null ? worksheetName : "");
	}

	public String getTimeColumn() {
		// Upper-cased so that a typed "b" and "B" name the same column.
		return _timeColumnText.getText().trim().toUpperCase();
	}

	public void setTimeColumn(String column) {
		_timeColumnText.setText(column != null ? column : "");
	}

	public String getValueColumn() {
		return _valueColumnText.getText().trim().toUpperCase();
	}

	public void setValueColumn(String column) {
		_valueColumnText.setText(column != null ? column : "");
	}

	public int getTopRow() {
		return _topRowText.getValue();
	}

	public void setTopRow(int row) {
		_topRowText.setValue(row);
	}

	public int getBottomRow() {
		return _bottomRowText.getValue();
	}

	public void setBottomRow(int row) {
		_bottomRowText.setValue(row);
	}
}
