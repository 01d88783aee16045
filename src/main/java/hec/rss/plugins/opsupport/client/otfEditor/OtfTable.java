/*
 * Edits a list of fill operations, one per row: a start date/time, a flag choosing duration or end
 * time, a duration string, an end date/time and a fill value. Typed dates are normalized in
 * setValueAt and then checked against the parent editor's run time window, with a dialog for each
 * problem. getRowEndTime turns a duration, or a blank end that borrows from later rows, into a
 * concrete end time, and appendRow uses it to chain each new row onto the last. getTableEdits
 * later reads the valid rows into OtfTableEdit objects. The lookback flag is computed once from
 * the parent's model variable during construction.
 */
package hec.rss.plugins.opsupport.client.otfEditor;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;
import javax.swing.text.PlainDocument;

import rma.swing.RmaJDateTimeField;
import rma.swing.RmaJTable;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAConst;
import rma.util.RMAIO;

class OtfTable extends RmaJTable {
    /**
     * Column indices must match the order of the values built in appendRow; changing one means
     * changing both.
     */
    protected static final int COL_START_TIME = 0;
    protected static final int COL_USE_DURATION = 1;
    protected static final int COL_DURATION = 2;
    protected static final int COL_END_TIME = 3;
    protected static final int COL_VALUE = 4;

    protected static final String START_TIME_HEADER = "Start Date/Time";
    protected static final String END_TIME_HEADER = "End Date/Time";

    private final OtfEditor _parent;
    /**
     * Cached once in initTable, so it reflects the model variable the parent held at construction;
     * getFirstEditableDateTime asks canEditLookback again instead.
     */
    private boolean _canEditLookback;


    /**
     * _parent is assigned before initTable because initTable reads the parent's model variable
     * through canEditLookback.
     */
    public OtfTable(OtfEditor parent, String[] columnHeaders) {
        super(parent, columnHeaders);
        _parent = parent;
        initTable();
    }

    /**
     * Both date/time editors get a plain document and no input verifier, so free text such as a
     * bare number or "June 2, 2025 0100" reaches setValueAt unchanged and checkDateForDateTime
     * interprets it there.
     */
    private void initTable() {
        RmaJDateTimeField startTimeEditor = setDateTimeCellEditor(COL_START_TIME);
        startTimeEditor.setDocument(new PlainDocument());
        startTimeEditor.setInputVerifier(null);

        RmaJDateTimeField endTimeEditor = setDateTimeCellEditor(COL_END_TIME);
        endTimeEditor.setDocument(new PlainDocument());
        endTimeEditor.setInputVerifier(null);

        setCheckBoxCellEditor(COL_USE_DURATION);
        setDoubleCellEditor(COL_VALUE);

        removePopupMenuSumOptions();
        removePopupMenuInsertAppendOnly();
        removePopupMenuRowEditingOptions();
        setRowHeight(getRowHeight() + 5);

        _canEditLookback = canEditLookback();
        // Binds Enter so it appends a new row, the same as tabbing past the last cell.
        new TableAppendRowAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    /**
     * True only when a model variable exists and its type is not 2, 3 or 4; with no variable,
     * lookback is never editable.
     */
    private boolean canEditLookback() {
        OpSupportModelVariable variable = _parent.getModelVariable();
        if (variable != null) {
            if (variable.getVarType() == 3) {
                return false;
            }
            if (variable.getVarType() == 2
                    || variable.getVarType() == 4) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void tabForwardAction(int row, int column) {
        // A new row is appended before the default tab handling runs, so focus moves into that row
        // instead of wrapping to the top.
        if (row == getRowCount() - 1 && column == getColumnCount() - 1) {
            appendRow();
        }
        super.tabForwardAction(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Duration and end time are editable in opposite cases. A checked flag unlocks duration
        // and locks the end time, and an unchecked flag does the reverse. The flag is compared
        // through toString, so both Boolean.TRUE and the text "true" count.
        if ((column == COL_DURATION)) {
            Object obj = getValueAt(row, COL_USE_DURATION);
            if (obj != null && obj.toString().equals("true")) {
                return true;
            }
            return false;
        }
        if (column == COL_END_TIME) {
            Object obj = getValueAt(row, COL_USE_DURATION);
            if (obj != null && obj.toString().equals("true")) {
                return false;
            }
            return true;
        }
        return super.isCellEditable(row, column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Start times are shown through HecTime with beginning-of-day display turned on. Text that
        // HecTime cannot parse is returned unchanged, so the user still sees what they typed.
        if (column == OtfTable.COL_START_TIME) {
            Object rawValue = super.getValueAt(row, column);
            if (rawValue instanceof String) {
                HecTime hecTime = new HecTime((String) rawValue);
                hecTime.showTimeAsBeginningOfDay(true);
                if (hecTime.isDefined()) {
                    return hecTime.dateAndTime(104);
                }
            } else if (rawValue instanceof HecTime) {
                ((HecTime) rawValue).showTimeAsBeginningOfDay(true);
                return ((HecTime) rawValue).dateAndTime(104);
            }
            return rawValue;

        } else {
            return super.getValueAt(row, column);
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // Date text is normalized before it is stored and validated after it is stored. The cell
        // therefore keeps the entry even when validation shows a dialog.
        if (column == OtfTable.COL_START_TIME) {
            aValue = checkDateForDateTime(aValue, OtfEditor.TimeType.StartTime, row);
        } else if (column == OtfTable.COL_END_TIME) {
            aValue= checkDateForDateTime(aValue,OtfEditor.TimeType.EndTime, row);
        }
        super.setValueAt(aValue, row, column);
        if (column == COL_USE_DURATION) {
            // The flag decides which of the duration and end-time cells are editable, so the table
            // is repainted to refresh their appearance.
            repaint();
        } else if (column == COL_START_TIME) {
            validateDateTime(aValue, START_TIME_HEADER,OtfEditor.TimeType.StartTime, row, null);
        } else if (column == COL_END_TIME) {
            validateDateTime(aValue, END_TIME_HEADER, OtfEditor.TimeType.EndTime, row, null);
        } else if (column == COL_DURATION) {
            validateDuration(aValue, true, row);
        }
    }

    /**
     * skipRows holds row indices to leave out. Each edit's end time comes from getRowEndTime with
     * clamping and fillOutTable both on, so it is cut back to the window end and a blank end is
     * not borrowed from the next row.
     */
    public List<OtfTableEdit> getTableEdits(List<Integer> skipRows) {
        List<OtfTableEdit> tableEdits = new ArrayList<>();

        int rowCount = getRowCount();
        for (int row = 0; row < rowCount; row++) {
            if (isValidRow(row) && !skipRows.contains(row)) {
                OtfTableEdit tableEdit = new OtfTableEdit(_parent.getModelVariable());
                tableEdit.setStartTime(new HecTime((String) getValueAt(row, OtfTable.COL_START_TIME)));
                tableEdit.setEndTime(new HecTime(getRowEndTime(row, true, true)));
                tableEdit.setValue(RMAIO.parseDouble(getValueAt(row, OtfTable.COL_VALUE)));
                tableEdits.add(tableEdit);
            }
        }
        return tableEdits;
    }

    /**
     * A row counts only with a defined start and a defined value. In duration mode the duration
     * must be well formed, and an empty duration passes. In end-time mode only the last row must
     * have a defined end, because earlier rows may leave it blank.
     */
    private boolean isValidRow(int row) {
        Object timeObj = getValueAt(row, OtfTable.COL_START_TIME);
        HecTime startTime = new HecTime();
        startTime.set(timeObj.toString());
        if (!startTime.isDefined()) {
            return false;
        }
        Object valueObj = getValueAt(row, COL_VALUE);
        if (RMAConst.isUndefinedValue(RMAIO.parseDouble(valueObj))) {
            return false;
        }
        if (useDuration(row)) {
            if (!validateDuration(getValueAt(row, COL_DURATION), false, row)) {
                return false;
            }
        } else {
            startTime.set(getValueAt(row, OtfTable.COL_END_TIME).toString());
            if (!startTime.isDefined() && row == getRowCount() - 1) {
                return false;
            }
        }
        return true;
    }

    //Date/time editor that skips its own data validation; the table validates the entered values itself.
    public RmaJDateTimeField createDateTimeEditor() {
        return new RmaJDateTimeField() {
            @Override
            protected boolean validateData(boolean dataOnly) {
                return true;
            }
        };
    }

    /**
     * Shows date-format help on the two time columns. On the duration column it lists the units
     * the parent's time increment allows, and the computed end time when duration mode is on. On
     * the value column it notes interpolation when the row has no end and the next row has a timed
     * start and a value.
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        Point point = e.getPoint();
        int row = rowAtPoint(point);
        int col = columnAtPoint(point);

        if (col == COL_START_TIME || col == COL_END_TIME) {
            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append("Some common date/time formats are:<br>");
            sb.append("June 2, 2025 0100<br>");
            sb.append("2 June 2025 0100<br>");
            sb.append("02Jun2025 0100<br>");
            sb.append("Time can be separated by a comma or a space<br>");
            sb.append("<html>");
            return sb.toString();
        } else if (col == COL_DURATION) {
            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            // The end time is computed without clamping and without borrowing from the next row,
            // so it shows exactly what this row's duration produces.
            if (useDuration(row)) {
                String endTime = getRowEndTime(row, false, false);
                if (endTime != null && !endTime.isEmpty()) {
                    sb.append("End Date/Time: <b>");
                    sb.append(endTime);
                    sb.append("</b><br>");
                    sb.append("<br>");
                }
            }
            sb.append("<html>Duration format:<br>");
            if (_parent.getTimeIncrement() == 3) {
                sb.append("A number followed by D where:<br>");
                sb.append("D = Days (e.g., <b>3D</b>)<br>");
            } else if (_parent.getTimeIncrement() == 2) {
                sb.append("A number followed by H, or D where:<br>");
                sb.append("H = Hours (e.g., <b>12H</b>)<br>");
                sb.append("D = Days (e.g., <b>3D</b>)<br>");
            } else {
                sb.append("A number followed by M, H, or D where:<br>");
                sb.append("M = Minutes (e.g., <b>30M</b>)<br>");
                sb.append("H = Hours (e.g., <b>12H</b>)<br>");
                sb.append("D = Days (e.g., <b>3D</b>)<br>");
            }
            sb.append("or <b>EOD</b> to indicate End Of Day<br>");
            sb.append("<html>");
            return sb.toString();
        } else if (col == COL_VALUE) {
            //indicate interpolation will be used if need be
            String endTimeDateTime = getRowEndTime(row, false, false);
            HecTime endTimeHecTime = new HecTime(endTimeDateTime);
            String valueString = getValueAt(row, COL_VALUE).toString();

            // Interpolation is described only when this row has no defined end but does have a
            // valid value.
            if (!endTimeHecTime.isDefined() && RMAConst.isValidValue(RMAIO.parseDouble(valueString))
                    && row < getRowCount() - 1) {
                String nextStartTime = (String) getValueAt(row + 1, OtfTable.COL_START_TIME);
                HecTime nextStartHecTime = new HecTime(nextStartTime);

                Object nextValueString = getValueAt(row + 1, OtfTable.COL_VALUE);
                if (nextValueString != null) {
                    String nextValStringVal = nextValueString.toString();
                    if (nextStartHecTime.isTimeDefined()) {
                        return "The value will be interpolated from  " + valueString + " to " + nextValStringVal +
                                " between " + getValueAt(row, OtfTable.COL_START_TIME) + " and " + nextStartTime;
                    }
                }
                return "The value to fill the cells specified by the time range.";
            } else {
                return "The value to fill the cells specified by the time range.";
            }
        } else {
            return super.getToolTipText(e);
        }
    }

    @Override
    public void deleteRow(int row) {
        // The last remaining row is never deleted, so getRowCount() - 1 always names a real row
        // for getNextRowStartTime.
        if (getRowCount() > 1) {
            super.deleteRow(row);
        }
    }

    public void appendRow() {
        // A pending cell edit is committed first, so the new row's start is worked out from the
        // last row's committed values.
        commitEdit(true);
        TableModel tableModel = getModel();
        if (!(getModel() instanceof RmaTableModelInterface)) {
            return;
        }
        //Create a new row with a start time and the useDuration flag set to true, so that end times are not
        //editable and duration is.  The other fields, including the fill value, are left as blank strings.
        Vector<Object> newRowVector = new Vector<>(getColumnCount());
        newRowVector.add(getNextRowStartTime());
        // A new row starts in duration mode, so its end time is locked and its duration is
        // editable.
        newRowVector.add(Boolean.TRUE);
        newRowVector.add("");
        newRowVector.add("");
        newRowVector.add("");

        ((RmaTableModelInterface) tableModel).addRow(newRowVector);
        revalidate();
        // The append event is fired after the row is added, so listeners receive the new row's
        // index, getRowCount() - 1.
        fireTableChangeEvent(TableUpdateEvent.APPEND_ROW, getRowCount() - 1, 0, getRowCount(), getColumnCount());

    }

    /**
     * The new row starts where the last row ends. For example, a last row starting 02Jun2025 0100
     * with duration 12H gives 02Jun2025 1300 as the next start.
     */
    private String getNextRowStartTime() {
        return getRowEndTime(getRowCount() - 1, false, false);
    }

    /**
     * In duration mode the duration is added to the start. In end-time mode the cell is read, and
     * a blank cell borrows the following row's end when fillOutTable is false; the recursion stops
     * at the last row. When check is set, the result is clamped to the window end. For example, a
     * computed 05Jun2025 0100 with the window ending 03Jun2025 2400 returns the window end.
     */
    protected String getRowEndTime(int row, boolean check, boolean fillOutTable) {
        String endTimeString;

        if (useDuration(row)) {
            String startTime = (String) getValueAt(row, OtfTable.COL_START_TIME);
            HecTime hecStartTime = new HecTime(startTime);
            if (!hecStartTime.isDefined()) {
                // An undefined start gives an empty end, which callers such as appendRow then
                // leave blank.
                return "";
            }
            endTimeString = addDurationToTime(hecStartTime, row, fillOutTable);
        } else {
            endTimeString = getValueAt(row, COL_END_TIME).toString();
            if (endTimeString.isBlank() && !fillOutTable && row < getRowCount() - 1) {
                endTimeString = getRowEndTime(row + 1, check, fillOutTable);
            }
        }

        HecTime hdtLookAhead = new HecTime(endTimeString);
        RunTimeWindow window = _parent.getRunTimeWindow();
        if (check && hdtLookAhead.isDefined() && window != null) {
            if (hdtLookAhead.greaterThan(window.getEndTime())) {
                hdtLookAhead.set(window.getEndTime());
                endTimeString = hdtLookAhead.dateAndTime(104);
            }
        }
        return endTimeString;
    }

    /**
     * Changes the startTime passed in and returns it formatted.
     */
    private String addDurationToTime(HecTime startTime, int row, boolean fillOutTable) {

        String durationString = (String) getValueAt(row, COL_DURATION);
        // With a blank duration, the row ends where the next row ends, and that end is clamped.
        // The result is empty on the last row or when fillOutTable is set.
        if (durationString.isBlank()) {
            if (row < getRowCount() - 1 && !fillOutTable) {
                String nextRowEndTime = getRowEndTime(row + 1, true, fillOutTable);
                if (!nextRowEndTime.isEmpty()) {
                    startTime.set(nextRowEndTime);
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            durationString = durationString.trim();
            if ("EOD".equalsIgnoreCase(durationString)) {
                // EOD moves the time to 2400 on the start's own day.
                startTime.setTime("2400");
            } else {
                String numberString = "";
                int timeValue;
                // Digits are collected and whitespace is skipped. Each unit letter adds the
                // collected number in that unit, and any other character is ignored. For example,
                // "30M" on 02Jun2025 0100 gives 0130. A unit with no number or a zero, such as
                // "H", adds one run time step instead.
                for (int i = 0; i < durationString.length(); i++) {
                    char c = durationString.charAt(i);
                    if (Character.isDigit(c)) {
                        numberString += c;
                    } else if (Character.isWhitespace(c)) {
                        continue;
                    } else if (c == 'M' || c == 'm') {
                        timeValue = RMAIO.parseInt(numberString, 0);
                        if (timeValue <= 0) {
                            addTimeStep(startTime);
                        } else {
                            startTime.addMinutes(timeValue);
                        }
                    } else if (c == 'H' || c == 'h') {
                        timeValue = RMAIO.parseInt(numberString, 0);
                        if (timeValue <= 0) {
                            addTimeStep(startTime);
                        } else {
                            startTime.addHours(timeValue);
                        }
                    } else if (c == 'D' || c == 'd') {
                        timeValue = RMAIO.parseInt(numberString, 0);
                        if (timeValue <= 0) {
                            addTimeStep(startTime);
                        } else {
                            startTime.addDays(timeValue);
                        }
                    }
                }
            }
        }
        return startTime.dateAndTime(104);

    }

    /**
     * Requires a run time window. Units 1 or 11 step by minutes, 2 or 12 by hours, and 3 or 13 by
     * days. Any other unit leaves the time unchanged.
     */
    private void addTimeStep(HecTime ht) {
        RunTimeWindow window = _parent.getRunTimeWindow();
        int timeStep = window.getTimeStep();
        int timeStepUnit = window.getTimeIncrement();
        if (timeStepUnit == 1
                || timeStepUnit == 11) {
            ht.addMinutes(timeStep);
        } else if (timeStepUnit == 2
                || timeStepUnit == 12) {
            ht.addHours(timeStep);
        } else if (timeStepUnit == 3
                || timeStepUnit == 13) {
            ht.addDays(timeStep);
        }
    }

    /**
     * Uses the same flag test as isCellEditable, so editability and end-time calculation always
     * agree on the mode.
     */
    private boolean useDuration(int row) {
        Object obj = getValueAt(row, COL_USE_DURATION);
        return (obj != null && obj.toString().equals("true"));
    }

    /**
     * Empty text is stored as is, which lets a cell be cleared.
     */
    private String checkDateForDateTime(Object aValue, OtfEditor.TimeType timeType, int row) {

        HecTime inHecTime = new HecTime();
        String tableStr = aValue.toString();
        inHecTime.set(tableStr);
        if (tableStr.isEmpty()) {
            return tableStr;
        }
        //If only a number was entered for an end time, use it as the time of day on the day after the
        //start date of the current row.
        if (!inHecTime.isDefined() && RMAConst.isValidValue(RMAIO.parseInt(aValue)) && timeType == OtfEditor.TimeType.EndTime) {
            String startTimeStr = (String) getValueAt(row, OtfTable.COL_START_TIME);
            HecTime startTimeObj = new HecTime(startTimeStr);
            startTimeObj.addDays(1);
            startTimeObj.setTime(tableStr);
            tableStr = startTimeObj.dateAndTime(104);
            inHecTime.set(tableStr);
        }
        //If no time provided use the default based on timeType
        if (!inHecTime.isTimeDefined()) {
            // A date-only start begins at 0000 and a date-only end finishes at 2400, so a
            // date-only row covers whole days.
            if (timeType == OtfEditor.TimeType.StartTime) {
                tableStr += " ";
                tableStr += "0000";
            } else {
                tableStr += " ";
                tableStr += "2400";
            }
        }

        return tableStr;
    }


    /**
     * Earliest allowed time: the lookback time when lookback is editable, otherwise the window
     * start. Returns null when there is no run time window.
     */
    private HecTime getStartTime() {
        RunTimeWindow window = _parent.getRunTimeWindow();
        HecTime startTime;

        if (window != null) {
            if (_canEditLookback) {
                startTime = window.getLookbackTime();
            } else {
                startTime = window.getStartTime();
            }
            return startTime;
        }
        return null;
    }

    /**
     * Checks that a fill value was entered, adding a message with the one-based row number to
     * errorList when the value is blank.
     */
    public boolean validateValue(Object obj, String headerName, int row, List<String> errorList) {

        if (obj == null || obj.toString().isBlank() && errorList != null) {
            errorList.add("No Value for Row " + (row + 1) + " was entered.");
            return false;
        }
        return true;
    }

    /**
     * With a null errorList it runs interactively: the first problem shows a dialog, may open the
     * cell for editing, and returns false. With a list it adds each message and continues, ending
     * with true, which lets a caller collect every error at once.
     */
    public boolean validateDateTime(Object obj, String headerName, OtfEditor.TimeType timeType, int row, List<String> errorList) {

        String objStr = "";

        // An empty start with no error list is accepted silently, so clearing a cell while typing
        // does not raise a dialog.
        if (((objStr = obj.toString()).isEmpty()) && timeType != OtfEditor.TimeType.EndTime) {
            if (errorList != null) {
                errorList.add("No " + headerName + " entered for Row " + (row + 1));
                return false;
            } else {
                return true;
            }
        }
        HecTime endTime = new HecTime();
        endTime.set(obj.toString());
        // An undefined end is an error only on the last row, which has no following row to borrow
        // an end from.
        if (!endTime.isDefined() && OtfEditor.TimeType.EndTime == timeType && row == getRowCount() - 1) {
            String errorStr = "Invalid " + headerName + " value: <b>" + objStr + "</b> at Row " + (row + 1);
            if (errorList == null) {
                JOptionPane.showMessageDialog(this, "<html>" + errorStr + "</html>", "Invalid Date/Time", JOptionPane.INFORMATION_MESSAGE);
                editCell(row, timeType == OtfEditor.TimeType.StartTime ? OtfTable.COL_START_TIME : OtfTable.COL_END_TIME);
                return false;
            } else {
                errorList.add(errorStr);
            }
        }
        RunTimeWindow window = _parent.getRunTimeWindow();
        if (window != null) {
            String startOrEndTimeOutOfRange = null;
            if (OtfEditor.TimeType.StartTime == timeType) {
                // Start times are compared with beginning-of-day display, while end times are not.
                // An end of 2400 therefore counts as the end of its own day, not the start of the
                // next.
                endTime.showTimeAsBeginningOfDay(true);
                if (endTime.lessThan(getStartTime())
                        || endTime.greaterThan(window.getEndTime())) {
                    startOrEndTimeOutOfRange = "Start Time";
                }
            } else if (OtfEditor.TimeType.EndTime == timeType) {
                endTime.showTimeAsBeginningOfDay(false);
                //skip validation of an undefined end time unless this is the last row
                if (!endTime.isDefined() && row < (getRowCount() - 1)) {
                    return true;
                }
                if (endTime.greaterThan(window.getEndTime())
                        || endTime.lessThan(getStartTime())) {
                    startOrEndTimeOutOfRange = "End Time";
                }
                //verify end time is after start time for this row
                if (row >= 0) {
                    String startTime = (String) getValueAt(row, COL_START_TIME);
                    HecTime hecStart = new HecTime(startTime);
                    hecStart.showTimeAsBeginningOfDay(true);
                    endTime.showTimeAsBeginningOfDay(false);
                    if (endTime.lessThan(hecStart)) {
                        String newMessage = "End time <b>" + endTime.dateAndTime(104) +
                                "</b> must be after the Start Time of <b>" +
                                hecStart.dateAndTime(104) + "</b> for Row" + (row + 1);

                        if (errorList == null) {
                            JOptionPane.showMessageDialog(this, "<html>" + newMessage + "</html>", "Invalid Time", JOptionPane.INFORMATION_MESSAGE);
                            editCell(row, COL_END_TIME);
                            return false;
                        } else {
                            errorList.add(newMessage);
                        }
                    }

                }

            }

            if (startOrEndTimeOutOfRange != null) {
                String errorMsg = startOrEndTimeOutOfRange + " <b>" +
                        endTime.dateAndTime(104) + "</b> must be within the RunTime Window time" +
                        " of <b>" + getStartTime().dateAndTime(104) + "</b> to <b>" +
                        window.getEndTime().dateAndTime(104) + "</b> for Row " + (row + 1);

                if (errorList == null) {
                    JOptionPane.showMessageDialog(this, "<html>" + errorMsg + "</html>", "Invalid Time",
                            JOptionPane.INFORMATION_MESSAGE);
                    editCell(row, timeType == OtfEditor.TimeType.StartTime ? OtfTable.COL_START_TIME : OtfTable.COL_END_TIME);
                    return false;
                } else {
                    // When collecting errors, a too-late end notes the window end it will be
                    // clamped to, matching what getRowEndTime does with check set.
                    if (timeType == OtfEditor.TimeType.EndTime && endTime.greaterThan(window.getEndTime())) {
                        errorMsg = errorMsg + ". End time will be set to <b>" + window.getEndTime().dateAndTime(104) +
                                "</b>";
                    }
                    errorList.add(errorMsg);
                }
            }
        }
        return true;
    }

    /**
     * Empty text is accepted. Otherwise the text must be digits, optional whitespace and exactly
     * one unit letter, or "EOD" in any case. The allowed units depend on the parent's time
     * increment: 3 allows only D, 2 allows H or D, and any other value allows M, H or D. For
     * example, with increment 2, "12h" passes but "30M" fails.
     */
    private boolean validateDuration(Object obj, boolean showMessage, int row) {
        String durationStr = "";

        if ((durationStr = obj.toString()).isEmpty()) {
            return true;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("^\\d+\\s*[");
        if (_parent.getTimeIncrement() == 3) {
            sb.append("Dd");
        } else if (_parent.getTimeIncrement() == 2) {
            sb.append("HDhd");
        } else {
            sb.append("MHDmhd");
        }
        sb.append("]$");

        // Because matches must cover the whole string, leading or trailing spaces make an
        // otherwise valid duration fail.
        if (!durationStr.matches(sb.toString()) && !"EOD".equalsIgnoreCase(durationStr)) {

            if (showMessage) {
                StringBuilder errorMsg = new StringBuilder();
                errorMsg.append("<html>Invalid duration format: <b>").append(durationStr +
                        "</b><br><br>Format should be a number followed by ");
                if (_parent.getTimeIncrement() == 3) {
                    errorMsg.append("D (e.g.  <b>3D</b>) ");
                } else if (_parent.getTimeIncrement() == 2) {
                    errorMsg.append("H, or D (e.g. <b>24H</b>, <b>3D</b>) ");
                } else {
                    errorMsg.append("M, H, or D (e.g. <b>24H</b>, <b>3D</b>, <b>30M</b>) ");
                }
                errorMsg.append(" or <b>EOD</b> to indicate End Of Day");
                JOptionPane.showMessageDialog(this, errorMsg.toString(), "Invalid Duration", JOptionPane.INFORMATION_MESSAGE);
            }
            return false;
        }
        return true;
    }

    private void editCell(int row, int col) {
        // Reopening the cell happens only when the system property OtfEditor.ErrorEditsCell is
        // true.
        if (Boolean.getBoolean("OtfEditor.ErrorEditsCell")) {
            if (row >= 0) {
                // Deferred to the event queue, so the selection and edit happen after the dialog
                // and the current event have finished.
                EventQueue.invokeLater(() -> {
                    changeSelection(row, col, false, false);
                    editCellAt(row, col);
                });
            }
        }
    }

    //Gets the first editable date/time from the current run time window.  Returns the date/time as string
    protected String getFirstEditableDateTime() {

        RunTimeWindow window = _parent.getRunTimeWindow();
        if (window == null) {
            return "";
        }
        // Asks canEditLookback again rather than reading the cached flag, so a model variable set
        // after construction is taken into account.
        if (canEditLookback()) {
            return window.getLookbackTime().dateAndTime(104);
        }

        // otherwise return the start time plus one time step
        HecTime startTime = new HecTime(window.getStartTime());

        // Uses the same unit codes as addTimeStep. An unknown unit returns the plain window start.
        switch (window.getTimeIncrement()) {
            case 1:
            case 11:
                startTime.addMinutes(window.getTimeStep());
                break;
            case 2:
            case 12:
                startTime.addHours(window.getTimeStep());
                break;
            case 3:
            case 13:
                startTime.addDays(window.getTimeStep());
                break;
            default:
                break;
        }
        return startTime.dateAndTime(104);
    }

}
