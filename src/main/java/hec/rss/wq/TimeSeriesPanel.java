/*
 * Edits one DssData time-series source: its DSS file, DSS path, units and description. fillPanel
 * copies a data object into the fields and binds it, and save writes the fields back into that
 * same object. The "..." button opens a DSS selector window that is created once and then reused.
 * The selector's callback writes the chosen path and file into the fields and fires a "TimeSeries"
 * property change.
 */
package hec.rss.wq;

import hec.dssgui.DSSListSelector;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;

public class TimeSeriesPanel extends JPanel
{
  /**
   * Package-visible so the selector callback can write the chosen file and path.
   */
  RmaJTextField _dssFileNameTExt;
  RmaJTextField _dssPathField;
  /**
   * Created on the first button click and reused afterwards.
   */
  DSSListSelector _selectFrame;
  /**
   * Object bound by fillPanel, and the one that save writes into; null means save does nothing.
   */
  private DssData _data;
  private JButton _fileChooserButton;
  private RmaJComboBox _unitsComboBox;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private RmaJDescriptionField rmaJDescriptionField1;
  private String _oldDssPath = null;

  private String _newDssFile = null;

  public TimeSeriesPanel()
  {
    initComponents();
    // Both focus listeners have empty handlers.
    this._dssFileNameTExt.addFocusListener(new NoOpFocusListener());
    this._dssPathField.addFocusListener(new NoOpFocusListener());
  }

  private void initComponents()
  {
    this.jLabel1 = new JLabel();
    this.jLabel2 = new JLabel();
    this.jLabel3 = new JLabel();
    this._fileChooserButton = new JButton();
    this.rmaJDescriptionField1 = new RmaJDescriptionField();
    this.jLabel4 = new JLabel();
    this._unitsComboBox = new RmaJComboBox();
    this._dssPathField = new RmaJTextField();
    this._dssFileNameTExt = new RmaJTextField();

    this.jLabel1.setText("DSS File:");

    this.jLabel2.setText("DSS Path:");

    this.jLabel3.setText("Description:");

    this._fileChooserButton.setText("...");
    // The listener only forwards to _fileChooserButtonActionPerformed.
    this._fileChooserButton.addActionListener(new FileChooserActionListener(this));

    this.rmaJDescriptionField1.setColumns(20);
    this.rmaJDescriptionField1.setRows(5);

    this.jLabel4.setText("Units:");

    this._unitsComboBox.setModifiable(true);

    // In this layout -1 is GroupLayout.DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
    // Short.MAX_VALUE. A column of labels sits beside a column of fields; the file and path fields
    // stretch, while units and description keep fixed preferred widths of 100 and 455.
    GroupLayout localGroupLayout = new GroupLayout(this);
    setLayout(localGroupLayout);
    localGroupLayout.setHorizontalGroup(localGroupLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(localGroupLayout.createSequentialGroup()
      .addContainerGap()
      .addGroup(localGroupLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this.jLabel2)
      .addComponent(this.jLabel1)
      .addComponent(this.jLabel3))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(localGroupLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(localGroupLayout.createSequentialGroup()
      .addComponent(this.rmaJDescriptionField1, -2, 455, -2)
      .addGap(0, 2, 32767))
      .addGroup(localGroupLayout.createSequentialGroup()
      .addGroup(localGroupLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this._dssPathField, -1, -1, 32767)
      .addComponent(this._dssFileNameTExt, -1, -1, 32767))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(this._fileChooserButton)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(this.jLabel4)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(this._unitsComboBox, -2, 100, -2)))
      .addContainerGap()));

    // Three baseline-aligned rows: file, button, units label and combo; then path; then
    // description. The bottom gap starts at 13 and can grow.
    localGroupLayout.setVerticalGroup(localGroupLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(localGroupLayout.createSequentialGroup()
      .addContainerGap()
      .addGroup(localGroupLayout
      .createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.jLabel1)
      .addComponent(this._fileChooserButton)
      .addComponent(this.jLabel4)
      .addComponent(this._unitsComboBox, -2, -1, -2)
      .addComponent(this._dssFileNameTExt, -2, -1, -2))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(localGroupLayout
      .createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.jLabel2)
      .addComponent(this._dssPathField, -2, -1, -2))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(localGroupLayout
      .createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.jLabel3)
      .addComponent(this.rmaJDescriptionField1, -2, -1, -2))
      .addContainerGap(13, 32767)));
  }

  final void _fileChooserButtonActionPerformed(ActionEvent evt)
  {
    try
    {
      // Shows the wait cursor while the selector may be built; the finally block restores the
      // default cursor even if construction throws.
      setCursor(Cursor.getPredefinedCursor(3));
      // The start folder is set only when the selector is first created, so later edits to the
      // file field do not move a reused selector.
      if (_selectFrame == null) {
        this._selectFrame = new DSSListSelector(new DssSelectorCallback(this), "Select Time Series Path",1, 1, false, false);
        Preferences prefs = Preferences.userNodeForPackage(this.getClass());
        // Falls back to "" when no folder has been remembered yet.
        String defaultFolder = prefs.get("lastDirectory", "");

        String dssFileName = this._dssFileNameTExt.getText();
        // An existing parent folder of the typed file overrides the remembered one. For example,
        // "/models/wq/run.dss" gives "/models/wq", while a bare "run.dss" has no parent and keeps
        // the preference.
        if ((dssFileName != null) && (!dssFileName.isEmpty()) ) {
          File dssFile = new File (dssFileName);
          File parentFolder = dssFile.getParentFile();
          if (parentFolder != null && parentFolder.exists()) {
            defaultFolder = parentFolder.getAbsolutePath();
          }
        }
        this._selectFrame.setDirectory(defaultFolder);
      }

      this._selectFrame.setVisible(true);
      if (this._selectFrame.getState() == 1)
        this._selectFrame.restore();
    }
    finally
    {
      setCursor(Cursor.getPredefinedCursor(0));
    }
  }

  void validateData()
  {
  }

  void save()
    throws IOException
  {
    if (this._data == null) {
      return;
    }

    this._data.setDescription(this.rmaJDescriptionField1.getText());
    this._data.setDssFilePath(this._dssFileNameTExt.getText());
    this._data.setDssPath(this._dssPathField.getText());
    // A null selection is stored as "", so units are never set to null.
    String str = (String)this._unitsComboBox.getSelectedItem();
    this._data.setUnits(str != null ? str : "");
  }

  void fillPanel(DssData paramDssData) {
    // Cleared first, so a null argument leaves blank fields and nothing bound.
    clearPanel();
    this._data = paramDssData;
    if (this._data == null) {
      return;
    }

    this.rmaJDescriptionField1.setText(this._data.getDescription());
    this._dssFileNameTExt.setText(this._data.getDssFilePath());
    this._dssPathField.setText(this._data.getDssPath());
    // The unit choices are replaced with this data's own available units before its current unit
    // is selected.
    this._unitsComboBox.setModel(new DefaultComboBoxModel(this._data
      .getAvailableUnits()));
    this._unitsComboBox.setSelectedItem(this._data.getUnits() != null ? this._data.getUnits() : "");
  }

  public String getDssFilePath() {
    return this._dssFileNameTExt.getText();
  }

  public String getDssPath() {
    return this._dssPathField.getText();
  }

  private void clearPanel() {
    this.rmaJDescriptionField1.setText("");
    this._dssFileNameTExt.setText("");
    this._dssPathField.setText("");
    // Index -1 leaves the combo with no selection.
    this._unitsComboBox.setSelectedIndex(-1);
  }

  // Lets the selector callback in this package fire the protected property change event
  void firePanelPropertyChange(String propertyName, Object oldValue, Object newValue) {
    // Because the old value passed is null, listeners are notified even when the new path equals
    // the previous one.
    firePropertyChange(propertyName, null, newValue);
  }
}
