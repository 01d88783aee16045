/*
 * A non-modal dialog where the user enters timed values in an OtfTable and writes them into one
 * column of an OpSupportTable. The constructor builds the controls, then wires listeners to them,
 * then fills the run-time-window labels; setTimes seeds the table with the cell range the user
 * picked. OK and Apply call saveForm, which validates through isValidTable and passes each
 * accepted edit to saveEditToTable. That method either interpolates toward the next edit or fills
 * the edit's time range. All writes go to the shared _osiTable at _column, starting at its
 * start-of-forecast row.
 */
package hec.rss.plugins.opsupport.client.otfEditor;

import com.google.common.flogger.FluentLogger;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.rss.plugins.opsupport.client.OpSupportTable;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAConst;

/** The Op Support OtfEditor Dialog is launched from the Op Support Table.
 * It presents a tabular interface for copying and pasting multiple values in
 * start date/time intervals.
 */
public class OtfEditor extends RmaJDialog
{
  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
  /**
   * The table that receives the saved values; the dialog only writes to it and never reads its
   * cell values back.
   */
  private final OpSupportTable _osiTable;
  private final OpSupportModelVariable _modelVariable;
  /**
   * Zero-based column in _osiTable that every save writes into; it is fixed for the life of the
   * dialog.
   */
  private final int _column;
  /**
   * May be null; in that case the labels stay empty, Prepend inserts an empty row, and
   * _timeIncrement keeps its sentinel.
   */
  private final RunTimeWindow _runTimeWindow;

  private OtfTable _otfTable;
  private EnabledJPanel _buttonPanel;
  private JButton _prependRowBtn;
  private JButton _appendRowBtn;
  private JButton _deleteRowBtn;
  private ButtonCmdPanel _cmdPanel;

  /**
   * Stays Integer.MIN_VALUE when no run time window was given, so callers of getTimeIncrement can
   * tell "unset" from a real increment code.
   */
  private int _timeIncrement = Integer.MIN_VALUE;
  private JLabel _rtwLabel;
  private JLabel _rtStepLabel;

  /** Constructor
   *
   * @param parent The parent reference
   * @param osiTable The Op Support Table launching the dialog
   * @param mv The model var for this OTF editor
   * @param cascadeIndex The number of offsets for a cascade effect
   * @param col The zero-based column from the OSI table
   * @param rtw A reference to a RunTimeWindow object
   */
  public OtfEditor(Window parent, OpSupportTable osiTable, OpSupportModelVariable mv, int cascadeIndex, int col, RunTimeWindow rtw)
  {
    super(parent, false);

    _osiTable = osiTable;
    _modelVariable = mv;
    _column = col;
    _runTimeWindow = rtw;

    // Listeners attach to the components that buildControls creates, so the two calls must run in
    // this order.
    buildControls();
    addListeners();

    if(_runTimeWindow != null)
    {
      _timeIncrement = _runTimeWindow.getTimeIncrement();
      fillRtwPanel();
    }

    pack();
    setSize(650, 300);
    setLocationRelativeTo(parent);

    // Offsets each further editor 20 pixels right and down per index, so stacked dialogs stay
    // visible; for example, index 2 moves it 40 pixels on each axis.
    if(cascadeIndex > 0)
    {
      int x = getX() + (cascadeIndex * 20);
      int y = getY() + (cascadeIndex * 20);
      setLocation(x, y);
    }

    // Building the table and filling the labels may have marked the dialog modified, so the flag
    // is cleared once the dialog is fully set up.
    setModified(false);
  }

  /////////////////////////////////////////////////////
  //  OtfEditor builder and maintenance methods
  /////////////////////////////////////////////////////

  private void buildControls()
  {
    // One constraints object is reused for every component, so each block sets every field again
    // to keep values from the previous component out.
    GridBagConstraints gbc = new GridBagConstraints();
    getContentPane().setLayout(new GridBagLayout());

    if(_modelVariable != null)
    {
      String title = "OTF Fill Editor - " + _modelVariable.getName();
      setTitle(title);
    }

    // Run Time Window panel
    JPanel rtwPanel = new JPanel(new GridBagLayout());
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1; gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(rtwPanel, gbc);

    JLabel rtwHeader = new JLabel("Run Time Window:");
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
    gbc.weightx = 0; gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    rtwPanel.add(rtwHeader, gbc);

    _rtwLabel = new JLabel();
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.01; gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    rtwPanel.add(_rtwLabel, gbc);

    JLabel rtStepHeader = new JLabel("Run Time Step:");
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
    gbc.weightx = 0; gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    rtwPanel.add(rtStepHeader, gbc);

    _rtStepLabel = new JLabel();
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0; gbc.weighty = 0.01;
    gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    rtwPanel.add(_rtStepLabel, gbc);

    // fill the editor table panel
    String[] columnHeaders = new String[]{"Start Date", "Use Duration", "Duration", "End Date", "Value"};
    // Column order matters: other code in this class reads index 0 as the start date and index 4
    // as the value.
    _otfTable = new OtfTable(this, columnHeaders);
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1; gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_otfTable.getScrollPane(), gbc);

    // Now the buttons panel
    _buttonPanel = new EnabledJPanel(new GridBagLayout());
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1; gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS0000;
    add(_buttonPanel, gbc);

    _prependRowBtn = new JButton("Prepend Row");
    _prependRowBtn.setToolTipText("Prepend defaults to Time of forecast.  When Time of Forecast is already added in the OSI, the Prepend action will be disabled in the On-The-Fly Editor");
    _prependRowBtn.setMnemonic('P');
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
    gbc.weightx = 0; gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel.add(_prependRowBtn, gbc);

    _appendRowBtn = new JButton("Append Row");
    _appendRowBtn.setMnemonic('A');
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1;
    gbc.weightx = 0; gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel.add(_appendRowBtn, gbc);

    _deleteRowBtn = new JButton("Delete Row(s)");
    _deleteRowBtn.setMnemonic('D');
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0; gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _buttonPanel.add(_deleteRowBtn, gbc);

    // command buttons: apply (2), cancel (4) and OK (8)
    _cmdPanel = new ButtonCmdPanel(14);
    
    gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1; gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5555;
    add(_cmdPanel, gbc);

    // Sets the Delete button's state at the start, before any selection event can fire.
    tableRowSelected();
  }

  private void addListeners()
  {

    // Each selection change recomputes whether Delete is allowed.
    _otfTable.getSelectionModel().addListSelectionListener( e -> tableRowSelected() );

    _prependRowBtn.addActionListener(e -> prependRowAction());

    _appendRowBtn.addActionListener(e -> appendRowAction());

    _deleteRowBtn.addActionListener(e -> deleteRowAction());

    // Every model change is routed through tableEditedAction, but only an edit to the first row's
    // start date affects the Prepend button.
    _otfTable.addTableModelListener(e -> tableEditedAction(e));

    // button command panel
    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
    {
      public void buttonCmdActionPerformed(ActionEvent e)
      {
        switch(e.getID())
        {
          case 8 :       // OK push
            // OK closes only when the save succeeded, so invalid or declined data keeps the dialog
            // open; Apply ignores the result and always stays open.
            if(saveForm())
            {
              setVisible(false);
            }
            break;
          case 4 :       // cancel push
            setVisible(false);
            break;
          case 2:        // apply push
            saveForm();
            break;
        }
      }
    });

    addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent evt)
      {
        // Closing only hides the dialog and does not dispose of it, so the same instance and its
        // table contents can be shown again.
        setVisible(false);
      }
    });
  }

  private void tableEditedAction(TableModelEvent e)
  {
    if(e.getColumn() == 0 && e.getFirstRow() == 0)
    {
      checkPrependButtonStatus();
    }
  }

  /**
   * Prepend is enabled only when the first row starts strictly after the first editable time; an
   * equal time disables it. If the first cell does not parse to a defined time, the button keeps
   * its current state.
   */
  private void checkPrependButtonStatus()
  {
    String sTime = (String) _otfTable.getValueAt(0, 0);
    HecTime editedTime = new HecTime(sTime);

    if(editedTime.isDefined())
    {
      String dateTime = getFirstEditableDateTime();
      HecTime otfValidStartTime = new HecTime(dateTime);
      _prependRowBtn.setEnabled(editedTime.greaterThan(otfValidStartTime));
    }
  }

  private void tableRowSelected()
  {
    int row = _otfTable.getSelectedRow();
    // Delete needs a selection and at least two rows, so this button cannot empty the table.
    boolean enabled = row != -1 && _otfTable.getRowCount() > 1;
    _deleteRowBtn.setEnabled(enabled);
  }

  /**
   * The time-step label is the step count followed by a unit word: codes 1/11 show Minute, 2/12
   * Hour and 3/13 Day. Any other code leaves only the number and a trailing space.
   */
  private void fillRtwPanel()
  {
    if(_runTimeWindow != null)
    {
      StringBuilder buf = new StringBuilder();
      buf.append(" Lookback: ");
      buf.append(_runTimeWindow.getLookbackTime().dateAndTime(104));
      buf.append("  Start: ");
      buf.append(_runTimeWindow.getStartTime().dateAndTime(104));
      buf.append("  End: ");
      buf.append(_runTimeWindow.getEndTime().dateAndTime(104));
      _rtwLabel.setText(buf.toString());

      buf = new StringBuilder();
      buf.append(_runTimeWindow.getTimeStep());
      buf.append(" ");
      switch(_runTimeWindow.getTimeIncrement())
      {
        case 1:
        case 11:
          buf.append("Minute");
          break;
        case 2:
        case 12:
          buf.append("Hour");
          break;
        case 3:
        case 13:
          buf.append("Day");
          break;
        default:
          break;
      }
      _rtStepLabel.setText(buf.toString());
    }
  }

  /**********************************************************
   * OtfEditor action methods
   **********************************************************/

  /** Performs consistency cross-checks on the table editor
   * then saves/applies the new edits to the Op Support Table
   */
  final boolean saveForm()
  {
    // Commit any edit still in progress in the table
    _otfTable.commitEdit(true);

    List<OtfTableEdit> tableEdits;
    List<Integer> invalidRows = new ArrayList<>();
    tableEdits = isValidTable(invalidRows);
    // False here means nothing was written: either no rows passed validation or the user chose not
    // to proceed with the partial set.
    if (tableEdits == null || tableEdits.isEmpty())
    {
      return false;
    }

    // Here's the section that actually copies the edits to the Op Support Table
    for(int i=0; i<tableEdits.size(); ++i)
    {
      // Each call is given the whole list and its index, because an interpolating edit has to look
      // at the edit that follows it.
      saveEditToTable(tableEdits, i);
    }

    // The dialog is marked unmodified only after every edit has been written.
    this.setModified(false);
    return true;
  }
  
  /** Saves a parsed OtfTableEdit to the Op Support Table.
   *
   * @param tableEdits a list of accepted OtfTableEdits
   * @param index the zero-based index of the edit in the list
   * @return the number of rows modified in the Op Support Table
   */
  private int saveEditToTable(List<OtfTableEdit> tableEdits, int index)
  {
    int assignedRows = 0;

    OtfTableEdit tableEdit = tableEdits.get(index);
    LOGGER.atInfo().log("Saving edit %s", tableEdit.toString());

    HecTime editStartTime = tableEdit.getStartTime();
    HecTime editEndTime = tableEdit.getEndTime();

    // Single-valued means a start time and a valid value with no end time; such an entry ramps
    // toward the next entry instead of filling a range.
    boolean singleValued = !editEndTime.isDefined() && RMAConst.isValidValue(tableEdit.getValue());
    // The last entry has no successor to ramp toward, so it falls through to the range or one-row
    // path below.
    boolean checkInterpolate = singleValued && index != tableEdits.size() - 1;

    if(checkInterpolate) // interpolate towards the next entry, for every entry but the last
    {
      OtfTableEdit nextEdit = tableEdits.get(index + 1);
      assignedRows = interpolateEditToTable(tableEdit, nextEdit);
    }
    else
    {
      double value = tableEdit.getValue();
      // Rows before the start of forecast are never written.
      final int offset = _osiTable.getRowAtStartOfForecast();
      final int rowCount = _osiTable.getRowCount();
      // Iterate through the Op Support Table and copy the values of the approved edits
      for(int r=offset; r < rowCount; ++r)
      {
        HecTime time = _osiTable.getHecTimeForRow(r);
        LOGGER.atFine().log("Row %d time %s", r, time.dateAndTime(104));

        // A one-entry edit (no end time, or end equal to start) writes only the row whose time
        // exactly matches the start, then stops the scan.
        boolean isOneEntryEdit = time.equalTo(editStartTime) && (!editEndTime.isDefined() || editStartTime.equalTo(editEndTime));
        // Range check, inclusive at both ends; for example, a 01:00 to 03:00 edit on an hourly
        // table writes the 01:00, 02:00 and 03:00 rows.
        boolean checkRow = time.greaterThanEqualTo(editStartTime) && time.lessThanEqualTo(editEndTime);

        if(isOneEntryEdit)
        {
          _osiTable.setValueAt(value, r, _column);
          assignedRows++;
          break;
        }
        else if(checkRow)
        {
          _osiTable.setValueAt(value, r, _column);
          assignedRows++;
        }
      }

      // The OSI table is flagged only when at least one row changed, so an edit that matches no
      // row leaves its modified state alone.
      if(assignedRows > 0)
      {
        _osiTable.setModified(true);
      }
    }

    return assignedRows;
  }

  /** the logic used to interpolate edits over time steps.
   * 
   * @param editedFirstValue the first edited value in the interpolation sequence
   * @param editedLastValue the last edited value in the interpolation sequence
   * @return the number of rows affected in the OSI Table
   */
  private int interpolateEditToTable(final OtfTableEdit editedFirstValue, final OtfTableEdit editedLastValue)
  {
    int assignedRows = 0;

    HecTime startTime = editedFirstValue.getStartTime();
    HecTime endTime = editedLastValue.getStartTime();

    // With no defined end point there is nothing to ramp toward, so no rows are written and zero
    // is returned.
    if(!endTime.isDefined())
    {
      return assignedRows;
    }

    RunTimeWindow editWindow = new RunTimeWindow(startTime, endTime, null);
    editWindow.setTimeStep(_runTimeWindow.getTimeStep(), _runTimeWindow.getTimeIncrement());

    int steps = editWindow.getNumSteps();
    double startValue = editedFirstValue.getValue();
    double endValue = editedLastValue.getValue();
    double increment = (endValue - startValue) / steps;

    double value = startValue;
    final int offset = _osiTable.getRowAtStartOfForecast();
    final int rowCount = _osiTable.getRowCount();
    for(int r=offset; r < rowCount; ++r)
    {
      HecTime time = _osiTable.getHecTimeForRow(r);
      LOGGER.atFine().log("Row %d time %s", r, time.dateAndTime(104));
      if(time.greaterThanEqualTo(startTime) && time.lessThanEqualTo(endTime))
      {
        _osiTable.setValueAt(value, r, _column);
        // The value advances only on rows inside the interval, so the ramp follows row order
        // rather than elapsed time.
        value += increment;
        assignedRows++;
      }
    }

    return assignedRows;
  }

  /** Parses edits from the table but quarantines the ones with errors
   * It returns a list of edits with no errors.
   *
   * @param errorRows table row numbers with errors
   * @return the List<OtfTableEdit> if the table is valid, or NULL if problems exist
   *  and no valid rows remain or the user declines to proceed.
   */
  private List<OtfTableEdit> isValidTable(List<Integer> errorRows)
  {
    List<String> errMsgs = new ArrayList<>();

    // do each row one at a time first
    final int rowCount = _otfTable.getRowCount();
    // First pass checks each row on its own: the start time, the end time (taken from the end date
    // or derived from the duration), and the value in column 4. Each failure adds that row and a
    // message.
    for(int i = 0; i < rowCount; i++)
    {
      Object cellObj;
      cellObj = _otfTable.getValueAt(i, 0);
      boolean valid = _otfTable.validateDateTime(cellObj, "Start Date/Time", TimeType.StartTime, i, errMsgs);
      if(!valid)
      {
        errorRows.add(i);
      }

      cellObj = _otfTable.getRowEndTime(i, false, false);
      valid = _otfTable.validateDateTime(cellObj, "End Date/Time or Duration", TimeType.EndTime, i, errMsgs);
      if(!valid)
      {
        errorRows.add(i);
      }

      cellObj = _otfTable.getValueAt(i, 4);
      valid = _otfTable.validateValue(cellObj, "Value", i, errMsgs);
      if(!valid)
      {
        errorRows.add(i);
      }
    }

    // now look for time window errors
    HecTime startTime = new HecTime();
    HecTime endTime = new HecTime();
    // Seeds the ordering check with row 0's end time before the loop starts at row 1.
    endTime.set(_otfTable.getRowEndTime(0, true, true));

    for(int row = 1; row < rowCount; ++row)
    {
      String strStartTime = (String) _otfTable.getValueAt(row, 0);
      // Blank start times are skipped without updating the reference time, so the next non-blank
      // row is compared with the last non-blank one.
      if(strStartTime.isBlank())
        continue;

      startTime.set(strStartTime);

      // we only perform the following checks if the end time is defined
      if(endTime.isDefined())
      {
        // When the reference time is undefined, as when row 0 has no end time, no ordering error
        // is raised for this row.
        if(startTime.lessThan(endTime) && row != 0)
        {
          String msg = "Invalid start time for Row " + (row + 1) + ": <b>" + strStartTime + "</b>" +
            "<br>Must be greater than or equal to the previous row's end time";
          errorRows.add(row);
          errMsgs.add(msg);
        }
      }
      
      // After the first comparison, the reference becomes this row's end time, so later rows are
      // checked against the previous end.
      endTime.set(_otfTable.getRowEndTime(row, true, true));
    }

    List<OtfTableEdit> tableEdits = _otfTable.getTableEdits(errorRows);
    // When there are errors, the user decides: with some valid rows left they may proceed with
    // only those; with none left they are told and null is returned.
    if(!errMsgs.isEmpty())
    {
      StringBuilder buf = new StringBuilder();
      buf.append("<html>The following errors were found in the table:<br><br>");
      for(String err : errMsgs)
      {
        buf.append(err).append("<br>");
      }

      if(!tableEdits.isEmpty())
      {
        buf.append("<br>The rows with errors will not modify the OSI table");
        buf.append("<br>Proceed with edits?");
        buf.append("</html>");

        int answer = JOptionPane.showConfirmDialog(this, buf.toString(), "Invalid Data", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        // JOptionPane.OK_OPTION and YES_OPTION share the same value, so this test matches the Yes
        // button.
        if(answer == JOptionPane.OK_OPTION)
        {
          return tableEdits;
        }
        else
        {
          return null;
        }
      }
      else
      {
        buf.append("<br>No Valid OTF Edits to Save");
        JOptionPane.showMessageDialog(this, buf.toString(), "Invalid Data", JOptionPane.INFORMATION_MESSAGE);
        return null;
      }
    }
    // With no errors the edits are returned without asking; the list may still be empty, which
    // saveForm treats as failure.
    return tableEdits;
  }

  private void deleteRowAction()
  {
    int[] selectedRows = _otfTable.getSelectedRows();
    // Deletes from the highest index down so earlier deletions do not shift the rows still to be
    // deleted; with rows {1,3} selected, row 3 goes first and row 1 keeps its index.
    for(int i = selectedRows.length - 1; i >= 0; --i)
    {
      _otfTable.deleteRow(selectedRows[i]);
    }
    // The first row may have changed, so Prepend has to be checked again.
    checkPrependButtonStatus();
  }

  private void prependRowAction()
  {
    // Force the commit of any editing currently in progress
    _otfTable.commitEdit(true);

    Vector<Object> rowValues = new Vector<>();

    if(_runTimeWindow != null)
    {
      String dateTime = getFirstEditableDateTime();
      rowValues.add(dateTime);
      // The new row starts at the first editable time, with Use Duration set and the other cells
      // empty; with no run time window, an empty row is inserted instead.
      rowValues.add(true);
      rowValues.add("");
      rowValues.add("");
      rowValues.add("");
    }

    _otfTable.insertRow(rowValues, 0);
    // The new first row normally starts exactly at the first editable time, which disables Prepend
    // until that time is moved later.
    checkPrependButtonStatus();
  }

  private String getFirstEditableDateTime()
  {
    return _otfTable.getFirstEditableDateTime();
  }

  private void appendRowAction()
  {
    _otfTable.appendRow();
  }

  /***
   * Sets the start/end endTime clicked
   *
   * @param startTime the start HecTime
   * @param endTime the end HecTime
   */
  public void setTimes(HecTime startTime, HecTime endTime)
  {
    Vector<Object> rowValues = new Vector<>();
    rowValues.add(startTime.dateAndTime(104));
    if(endTime == null)
    {
      rowValues.add(true);
    }
    else
    {
      rowValues.add(false);
    }
    rowValues.add("");
    if(endTime != null)
    {
      rowValues.add(endTime.dateAndTime(104));
    }
    else
    {
      rowValues.add("");
    }
    rowValues.add("");

    // clobber any stray edits from previous user interaction
    _otfTable.deleteCells();
    _otfTable.appendRow(rowValues);
    checkPrependButtonStatus();
    setModified(false);
  }

  /***
   * Gets the table edits from the table model
   *
   * @param errorRows table row numbers with errors
   * @return the List<OtfTableEdits> of UNPROCESSED table edits
   */
  public List<OtfTableEdit> getTableEdits(List<Integer> errorRows)
  {
    return _otfTable.getTableEdits(errorRows);
  }

//////////////////////////////////////////////////////////////
//  Accessor Methods
//////////////////////////////////////////////////////////////

  public OpSupportModelVariable getModelVariable()
  {
    return _modelVariable;
  }

  public int getTimeIncrement()
  {
    return _timeIncrement;
  }

  public RunTimeWindow getRunTimeWindow()
  {
    return _runTimeWindow;
  }


  /*--------------------------------------------------------------------------
    -------------------------- OtfEditor Dialog Inner Classes -----------------
  --------------------------------------------------------------------------*/

  /** A convenience class for validating OTF forms */
  enum TimeType  { StartTime, EndTime, Neither }
}
