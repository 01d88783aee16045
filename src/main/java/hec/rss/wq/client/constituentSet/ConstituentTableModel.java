/*
 * Presents a list of water-quality constituents as a six-column Swing table, and translates
 * between stored library names and the library display names the user sees. Rows live in a private
 * list. The collection constructor and appendConstituent store copies, so edits made through
 * setValueAt change only this model's objects. Both name-conversion methods share one library
 * registry, which is created on first use. The table marks only the display-name and
 * reference-value cells as editable, yet setValueAt accepts writes to every column; deleteRow,
 * appendConstituent and clearAll fire the events that keep attached views in step.
 */
package hec.rss.wq.client.constituentSet;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.Library;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQLibraryRegistryImpl;
import hec.wqengineimpl.libraries.BaseWQLibrary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ConstituentTableModel extends AbstractRmaTableModel implements RmaTableModelInterface {

    /** Logger object */
    public static final Logger LOGGER = Logger.getLogger(ConstituentTableModel.class.getName());

    /**
     * Column indices shared by getValueAt and setValueAt; column 0 carries the whole Constituent
     * object rather than one of its fields.
     */
    public final static int COLUMN_OBJ = 0;
    public final static int COLUMN_CONSTITUENT = 1;
    public final static int COLUMN_LIBRARY = 2;
    public final static int COLUMN_DISPLAY_NAME = 3;
    public final static int COLUMN_UNITS = 4;
    public final static int COLUMN_REFERENCE_VALUE = 5;

    /**
     * Row storage: the row index is the list index.
     */
    private final List<Constituent> _constituents = new ArrayList<>();

    /**
     * Created by whichever library-name conversion runs first, then reused.
     */
    private WQLibraryRegistryImpl _library;

    public ConstituentTableModel() {
        // Header order follows the COLUMN_ constants, so index 3 is "Display Name" and index 5 is
        // "Reference Value".
        m_columnNames = new String[]{"Obj", "Constituent", "Library", "Display Name", "Units", "Reference Value"};
    }

    /**
     * Copy all of the library constituents.
     *
     * @param constituents library constituent to copy.
     */
    public ConstituentTableModel(Collection<Constituent> constituents) {
        this();
        for (Constituent c : constituents) {
            // Entries that are not WQConstituent are dropped, so the row count can be smaller than
            // the size of the given collection.
            if (c instanceof WQConstituent) {
                WQConstituent wqc = (WQConstituent) c;
                _constituents.add(wqc.copy());
            }
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean val = false;
        // 3 and 5 are COLUMN_DISPLAY_NAME and COLUMN_REFERENCE_VALUE; the table treats every other
        // column as read-only.
        if (columnIndex == 3) {
            val = true;
        }
        
        if (columnIndex == 5) {
            val = true;
        }
        return val;
    }

    @Override
    public int getRowCount() {
        return _constituents.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object val = null;

        // Out-of-range rows, and null entries below, give an empty (null) cell instead of an
        // exception.
        if (row < 0 || row >= _constituents.size()) {
            return val;
        }

        Constituent c = _constituents.get(row);
        if (c == null) {
            return val;
        }

        switch (column) {
                case COLUMN_OBJ :
                    // return the constituent object.   Must return it has it will be used to set the value.
                    val = c;
                    break;
                case COLUMN_CONSTITUENT :
                    // return the constituent name.
                    val = c.getName();
                    break;
                case COLUMN_LIBRARY :
                    // return the library name
                    val = getDisplayNameForLibName(c.getLibraryName());
                    break;
                case COLUMN_DISPLAY_NAME :
                    // return the display name
                    val = c.getDisplayName();
                    break;
                case COLUMN_UNITS:
                    // return the unit
                    val = c.getUnit();
                    break;
                case COLUMN_REFERENCE_VALUE:
                    // return the reference value
                    val = c.getReferenceValue();
                    // A reference value that RMAConst treats as undefined is shown as an empty
                    // cell rather than as a number.
                    if (val instanceof Double) {
                        Double d = (Double) val;
                        if (RMAConst.isUndefinedValue(d.doubleValue())) {
                            val = "";
                        }
                    }
                    break;
        }

        return val;
    }

    /**
     * Return the library display name for the library.
     *
     * @param libName The name of the library as is saved in the database.
     * @return the display name of the library.
     */
    public String getDisplayNameForLibName(String libName) {
        if (_library == null) {
            _library = new WQLibraryRegistryImpl();
        }
        
        // Looks up the library by its stored name and returns that library's display name.
        BaseWQLibrary wql = (BaseWQLibrary) _library.getLibrary(libName);
        return wql.getDisplayName();
    }
    
    public String getLibNameForDisplayName(String displayName){
        if (_library == null) {
            _library = new WQLibraryRegistryImpl();
        }
        
        // Linear scan over the registered libraries; the first exact display-name match wins, and
        // no match returns null.
        Collection<Library> libs = _library.getLibraries();
        for (Iterator<Library> it = libs.iterator(); it.hasNext();) {
            Library l = it.next();
            if ( l.getDisplayName().equals(displayName)){
                return l.getName();
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {

        if (row < 0 || row >= _constituents.size()) {
            return;
        }

        Constituent c = _constituents.get(row);
        // Rows that are not WQConstituent ignore edits, because only WQConstituent offers the
        // setters used below.
        if (!(c instanceof WQConstituent)) {
            return;
        }
        
        WQConstituent wqc = (WQConstituent) c;
        
        switch (column) {
                case COLUMN_OBJ :
                    // replace the constituent object.
                    if( value instanceof Constituent){
                        Constituent con = (Constituent)value;
                        _constituents.set(row, con);
                    }
                    break;
                case COLUMN_CONSTITUENT :
                    // set the constituent name.
                    wqc.setName(String.valueOf(value));
                    break;
                case COLUMN_LIBRARY :
                    // set the library name from its display name
                    wqc.setLibraryName(getLibNameForDisplayName(String.valueOf(value)));
                    break;
                case COLUMN_DISPLAY_NAME :
                    // set the display name
                    wqc.setDisplayName(String.valueOf(value));
                    break;
                case COLUMN_UNITS:
                    // set the unit
                    wqc.setUnit(String.valueOf(value));
                    break;
                case COLUMN_REFERENCE_VALUE:
                    // set the reference value
                    Double refVal=null;
                    if (value instanceof Double ){
                        refVal=(Double)value;
                    }
                    else if( value instanceof String){
                        String refValString=(String)value;
                        refVal = RMAIO.parseDouble(refValString, Double.NEGATIVE_INFINITY);
                    }
                    
                    wqc.setReferenceValue(refVal);
                    break;
        }
    }

    /**
     * Call this method to delete a row from the model.
     * @param row the index for the row.
     */
    public void deleteRow(int row){
        if( row < 0 ){
            return ;
        }
        if( row < _constituents.size()){
            _constituents.remove(row);
        }
        super.fireTableRowsDeleted(row, row);
    }
    
    /**
     * Append a copy of the constituent to this model.
     */
    public void appendConstituent(WQConstituent c){
        // Stores a copy, so later table edits do not alter the caller's object; views get a full
        // data-changed event rather than a row insert.
        _constituents.add(c.copy());
        fireTableDataChanged();
    }

    public List<Constituent> getConstituents(String libName){
        // Returns a new list holding this model's own row objects (not copies) whose library name
        // equals libName, in row order; changing them changes the table rows.
        return _constituents.stream().filter( c -> c.getLibraryName().equals(libName)).collect(Collectors.toList());
    }
    
    public void clearAll(){
        // Removes every row and notifies the views.
        _constituents.clear();
        fireTableDataChanged();
    }
}
