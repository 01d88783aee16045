/*
 * Backs a Swing table of candidate constituents, where each row is a ConstituentEntry that pairs
 * an active flag with a Constituent. Column 0 is the Boolean active checkbox. Columns 1 to 5 show
 * the constituent object, its name, library, display name and unit. Rows whose library name is
 * "User Defined" are editable in every column except the library column; other rows only allow the
 * checkbox. Edits go straight into the WQConstituent held by the row, so anyone holding the same
 * entries sees the change without a separate save step.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.client.constituentSet.ConstituentTableModel;
import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.Constituent;
import hec.wqengineimpl.WQConstituent;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import rma.swing.table.AbstractRmaTableModel;

public class AddConstituentTableModel extends AbstractRmaTableModel {
    public static final Logger logger = Logger.getLogger(ConstituentTableModel.class.getName());
    /**
     * This list is separate from the one given to the constructor, but the entries and their
     * constituents are shared, so edits made through setValueAt reach the caller's objects.
     */
    private final List<ConstituentEntry> _rows; // List of ConstituentEntry
    private AddConstituentTableModel(){
        super();
        _rows = new ArrayList<>();
        String column0 = WqMessages.getMessages("ObsData.AddConstituent.TableColumn.Select").getText();
        String column1 = WqMessages.getMessages("ObsData.AddConstituent.TableColumn.Obj").getText();
        String column2 = WqMessages.getMessages("ObsData.AddConstituent.TableColumn.Cons").getText();
        String column3 = WqMessages.getMessages("ObsData.AddConstituent.TableColumn.Lib").getText();
        String column4 = WqMessages.getMessages("ObsData.AddConstituent.TableColumn.Disp").getText();
        String column5 = WqMessages.getMessages("ObsData.AddConstituent.TableColumn.Units").getText();
        // Header order must match the column indexes used in getValueAt, setValueAt and
        // isCellEditable.
        m_columnNames = new String[]{column0, column1, column2, column3, column4, column5};
    }

    AddConstituentTableModel(List<ConstituentEntry> rows){
        this();
        this._rows.addAll(rows);
    }
    @Override
    public Class<?> getColumnClass(int column) {
        // Reporting Boolean for column 0 lets the table render and edit the active flag as a
        // checkbox.
        if(column == 0)
            return Boolean.class;
        else return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        boolean result = false;
        if(col == 0) result = true; //active column
        // For a user-defined row this replaces the checkbox-only rule: column 3 gives false and
        // every other column gives true, so col 3 is locked while col 5 opens.
        if("User Defined".equals(_rows.get(row).getConstituent().getLibraryName())){//user defined
            if(col == 3) result = false; // library column, else other column is editable
            else result = true;
        }
        return result;
    }

    @Override
    public int getRowCount() {
        return _rows.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object result = null;
        if(row >= 0 && row < _rows.size()){
            Constituent con = _rows.get(row).getConstituent();
            // A row whose constituent is null yields null for every column, including the active
            // flag.
            if(con == null) return null;
            switch (col){
                case 0:
                    result = _rows.get(row).getActive();
                    break;
                case 1:
                    // Column 1 returns the Constituent object itself, not a string.
                    result = con;
                    break;
                case 2:
                    result = con.getName();
                    break;
                case 3:
                    result = con.getLibraryName();
                    break;
                case 4:
                    result = con.getDisplayName();
                    break;
                case 5:
                    result = con.getUnit();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public void setValueAt(Object val, int row, int col) {
        ConstituentEntry entry;
        Constituent con;
        if(row >=0 && row < _rows.size()){
            entry = _rows.get(row);
            con = entry.getConstituent();
            // Only WQConstituent has the setters used below. For any other Constituent type, or
            // for a row outside the list, the edit is dropped without notice, and that includes
            // the active flag in column 0.
            if(con instanceof WQConstituent){
                WQConstituent nodeConstituent = (WQConstituent)con;
                switch (col){
                    case 0:
                        // A non-Boolean value in the checkbox column is ignored rather than
                        // converted.
                        if(val instanceof Boolean){
                            _rows.get(row).setActive((Boolean) val);
                        }
                        else return;
                        break;
                    case 1: // constituent object
                        return; //should not write to this field.
                    case 2: // constituent name
                        // String.valueOf turns a null value into the text "null" rather than
                        // clearing the field; the same holds for the columns below.
                        nodeConstituent.setName(String.valueOf(val));
                        break;
                    case 3: // library name for user defined
                        nodeConstituent.setLibraryName(String.valueOf(val));
                        break;
                    case 4: //display name
                        nodeConstituent.setDisplayName(String.valueOf(val));
                        break;
                    case 5: //unit
                        nodeConstituent.setUnit(String.valueOf(val));
                        break;
                    default:
                        break;
                }
            }
        }
    }
    public void deleteRow(int row){
        // A negative index returns before any event is fired.
        if(row < 0) return;
        if(row < _rows.size()){
            _rows.remove(row);
        }
        fireTableRowsDeleted(row, row);
    }
    public void clearAll(){
        _rows.clear();
        // A full data-changed event lets the table drop every row at once.
        fireTableDataChanged();
    }
    protected List<ConstituentEntry> getRows(){return this._rows;}
    /**
     * Appends a blank WQConstituent tagged "User Defined", the library name that isCellEditable
     * checks to open the row's text columns. The new entry starts active.
     */
    void addUserDefinedConstituentRow(){
        WQConstituent consti = new WQConstituent();
        consti.setLibraryName("User Defined");
        _rows.add(new ConstituentEntry(true, consti));
        fireTableDataChanged();
    }
}
