/*
 * Edits one DSS record of a DssData: the DSS file, the six pathname parts, the units and the
 * description, with the record's data type shown for information. fillPanel binds a data object
 * and shows it; save writes the fields back into that same object. The "..." button opens a DSS
 * selector window that is created once and then reused; DssListSelectorListener hands the chosen
 * records to the subclass's setDataContainer, which fills the fields through the protected
 * setters. Leaving the file field or a pathname part fires getPropertyChangeName() changes (see
 * DssFileFocusListener and DssPathFocusListener); a changed pathname also runs the DSS change
 * action. Subclasses add their own rows in addAccessoryFields, below the rows of this panel.
 */
package hec.rss.wq.dataSources.dss;

import hec.dssgui.DSSListSelector;
import hec.heclib.dss.DSSPathname;
import hec.rss.wq.dataSources.DataSourcePanel;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.UnitsConversionException;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

public abstract class BaseDssPanel extends RmaJPanel implements DataSourcePanel<DssData> {

	/**
	 * Preference key of the folder the selector last showed; DssListSelectorListener stores it in
	 * the node of this package.
	 */
	private static final String LAST_DIRECTORY = "lastDirectory";
	private static final String[] PART_NAMES = { "A", "B", "C", "D", "E", "F" };
	private static final int D_PART = 3;
	private static final int E_PART = 4;

	RmaJTextField _dssFileNameText;
	/**
	 * Values at the last focus loss (or fill) of the file field and the pathname parts; the focus
	 * listeners report changes against them.
	 */
	String _oldDssFile;
	String _oldDssPath;
	/**
	 * Created on the first "..." click and reused afterwards.
	 */
	DSSListSelector _selectFrame;
	/**
	 * Run after the selector has handed its records to setDataContainer.
	 */
	Runnable _selectedPathAction;
	/**
	 * Run when a pathname edit changes the path.
	 */
	Runnable _dssChangeAction;

	private final RmaJTextField[] _partFields = new RmaJTextField[PART_NAMES.length];
	private RmaJButton _selectButton;
	private RmaJComboBox<String> _unitsCombo;
	private RmaJTextField _dataTypeText;
	private RmaJDescriptionField _descriptionText;
	/**
	 * Object bound by fillPanel, and the one that save writes into; null means save does nothing.
	 */
	private DssData _data;
	private String _lastSelectedFile;

	protected BaseDssPanel() {
		this(true);
	}

	protected BaseDssPanel(boolean interpUnits) {
		super(new GridBagLayout());
		init(interpUnits, true, true);
	}

	/**
	 * @param allowFileEdit true lets the user type the DSS file name
	 * @param allowPathEdit true lets the user type the pathname parts
	 */
	protected BaseDssPanel(boolean allowFileEdit, boolean allowPathEdit) {
		super(new GridBagLayout());
		init(true, allowFileEdit, allowPathEdit);
	}

	private void init(boolean interpUnits, boolean allowFileEdit, boolean allowPathEdit) {
		buildControls();
		_dssFileNameText.setEditable(allowFileEdit);
		for (RmaJTextField field : _partFields) {
			field.setEditable(allowPathEdit);
		}
		// Subclass rows come after the rows of this panel; their listeners are added once every
		// component exists.
		addAccessoryFields();
		addListeners();
		setInterpUnits(interpUnits);
	}

	private void buildControls() {
		_dssFileNameText = new RmaJTextField();
		_selectButton = new RmaJButton("...");
		addRow("DSS File:", _dssFileNameText, _selectButton);

		JPanel partsPanel = new JPanel(new GridBagLayout());
		for (int i = 0; i < PART_NAMES.length; i++) {
			_partFields[i] = new RmaJTextField(8);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, i == 0 ? 0 : 5, 0, 2);
			partsPanel.add(new JLabel(PART_NAMES[i]), gbc);
			gbc = new GridBagConstraints();
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			partsPanel.add(_partFields[i], gbc);
		}
		addRow("DSS Path:", partsPanel, null);

		_unitsCombo = new RmaJComboBox<>();
		_unitsCombo.setModifiable(true);
		_dataTypeText = new RmaJTextField(10);
		_dataTypeText.setEditable(false);
		JPanel unitsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.INSETS0000;
		unitsPanel.add(_unitsCombo, gbc);
		gbc.insets = new Insets(0, 10, 0, 5);
		unitsPanel.add(new JLabel("Type:"), gbc);
		gbc.insets = RmaInsets.INSETS0000;
		unitsPanel.add(_dataTypeText, gbc);
		gbc.weightx = 1;
		unitsPanel.add(new JLabel(), gbc);
		addRow("Units:", unitsPanel, null);

		_descriptionText = new RmaJDescriptionField();
		_descriptionText.setColumns(20);
		_descriptionText.setRows(3);
		addRow("Description:", _descriptionText, null);
	}

	/**
	 * One row: a label, the field (taking the spare width) and an optional trailing component.
	 */
	private void addRow(String label, JComponent field, JComponent trailing) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JLabel(label), gbc);

		gbc.gridwidth = trailing == null ? GridBagConstraints.REMAINDER : GridBagConstraints.RELATIVE;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(field, gbc);

		if (trailing != null) {
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			add(trailing, gbc);
		}
	}

	/**
	 * Hook for the rows of a subclass; called once from the constructor, before addListeners.
	 */
	protected void addAccessoryFields() {
	}

	protected void addListeners() {
		_selectButton.addActionListener(e -> selectButtonAction());
		_dssFileNameText.addFocusListener(new DssFileFocusListener(this));
		DssPathFocusListener pathListener = new DssPathFocusListener(this);
		for (RmaJTextField field : _partFields) {
			field.addFocusListener(pathListener);
		}
	}

	/**
	 * Shows the DSS selector. Its start folder is set only when it is first created: the folder of
	 * the last selected file or of the typed file when it exists, else the remembered one.
	 */
	final void selectButtonAction() {
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (_selectFrame == null) {
				_selectFrame = new DSSListSelector(new DssListSelectorListener(this), getSelectorTitle(), 1, 1, false, false);
				String folder = Preferences.userNodeForPackage(BaseDssPanel.class).get(LAST_DIRECTORY, "");
				String file = _lastSelectedFile != null && !_lastSelectedFile.isEmpty() ? _lastSelectedFile : getDssFilePath();
				if (file != null && !file.isEmpty()) {
					File parent = new File(file).getParentFile();
					if (parent != null && parent.exists()) {
						folder = parent.getAbsolutePath();
					}
				}
				_selectFrame.setDirectory(folder);
			}
			_selectFrame.setVisible(true);
			if (_selectFrame.getState() == Frame.ICONIFIED) {
				_selectFrame.restore();
			}
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Takes the records chosen in the selector (one list per kind of record).
	 */
	protected abstract void setDataContainer(List[] containers);

	protected abstract String getSelectorTitle();

	/**
	 * Name of the property changes this panel fires when its record changes.
	 */
	protected abstract String getPropertyChangeName();

	@Override
	public void fillPanel(DssData data) {
		// Cleared first, so a null argument leaves blank fields and nothing bound.
		clearPanel();
		_data = data;
		if (_data == null) {
			return;
		}
		setFileName(_data.getDssFilePath());
		setPathName(_data.getDssPath());
		String[] units = _data.getAvailableUnits();
		_unitsCombo.setModel(new DefaultComboBoxModel<>(units != null ? units : new String[0]));
		setUnits(_data.getUnits());
		_descriptionText.setText(_data.getDescription() != null ? _data.getDescription() : "");
		_oldDssFile = getDssFilePath();
		_oldDssPath = getDssPath();
	}

	@Override
	public void save() {
		if (_data == null) {
			return;
		}
		_data.setDssFilePath(getDssFilePath());
		_data.setDssPath(getDssPath());
		// A null selection is stored as "", so units are never set to null.
		Object units = _unitsCombo.getSelectedItem();
		_data.setUnits(units != null ? units.toString() : "");
		_data.setDescription(_descriptionText.getText());
	}

	public void validateData() throws IOException {
	}

	protected void clearPanel() {
		_dssFileNameText.setText("");
		for (RmaJTextField field : _partFields) {
			field.setText("");
		}
		_unitsCombo.setModel(new DefaultComboBoxModel<>());
		_dataTypeText.setText("");
		_descriptionText.setText("");
		_oldDssFile = null;
		_oldDssPath = null;
	}

	public String getDssFilePath() {
		return _dssFileNameText.getText().trim();
	}

	/**
	 * The pathname built from the six part fields, or "" while every part is blank.
	 */
	public String getDssPath() {
		String[] parts = new String[_partFields.length];
		boolean blank = true;
		for (int i = 0; i < parts.length; i++) {
			parts[i] = _partFields[i].getText().trim();
			blank &= parts[i].isEmpty();
		}
		if (blank) {
			return "";
		}
		DSSPathname pathname = new DSSPathname();
		pathname.setParts(parts);
		return pathname.getPathname();
	}

	public void setDssChangeListener(Runnable action) {
		_dssChangeAction = action;
	}

	public void setSelectedPathListener(Runnable action) {
		_selectedPathAction = action;
	}

	/**
	 * Opened to the package's listeners and to the editors that notify through this panel.
	 */
	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void setLastSelectedFile(String file) {
		_lastSelectedFile = file;
	}

	protected void setPathName(String path) {
		String[] parts = new DSSPathname(path).getParts();
		for (int i = 0; i < _partFields.length; i++) {
			_partFields[i].setText(path == null || path.isEmpty() ? "" : parts[i]);
		}
	}

	protected void setFileName(String file) {
		_dssFileNameText.setText(file != null ? file : "");
	}

	/**
	 * Selects the units, adding them to the choices when they are not among them; null or empty
	 * units leave nothing selected.
	 */
	protected void setUnits(String units) {
		if (units == null || units.isEmpty()) {
			_unitsCombo.setSelectedIndex(-1);
			return;
		}
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) _unitsCombo.getModel();
		if (model.getIndexOf(units) < 0) {
			model.addElement(units);
		}
		_unitsCombo.setSelectedItem(units);
	}

	protected void setDataType(String type) {
		_dataTypeText.setText(type != null ? type : "");
	}

	/**
	 * Units the unit tables know are picked from the list; other units may be typed.
	 */
	protected void setInterpUnits(boolean interpUnits) {
		_unitsCombo.setEditable(!interpUnits);
	}

	/**
	 * True when the units are ones the unit tables know (so they can be converted).
	 */
	protected boolean interpretUnits(String units) {
		if (units == null || units.trim().isEmpty()) {
			return false;
		}
		try {
			UnitUtil.getUnitsInUnitSystem("English", units);
			return true;
		} catch (UnitsConversionException e) {
			return false;
		}
	}

	protected void setEPartEnabled(boolean enabled) {
		_partFields[E_PART].setEnabled(enabled);
	}

	protected void setDPartEnabled(boolean enabled) {
		_partFields[D_PART].setEnabled(enabled);
	}

	protected void closeSelectorFrame() {
		if (_selectFrame != null) {
			_selectFrame.setVisible(false);
		}
	}
}
