/*
 * Backs the reach table of the dispersion editor, with one row per reach of the set's geometry and
 * columns for a dispersion constant, the lower end and the upper end. The constructor calls
 * buildModel once, which matches stored ReachDispersionValues to reaches by id; a reach with no
 * stored entry keeps ReachRow's defaults. Numeric cells come back as clones of one shared
 * ParamDouble that carries the workspace unit system and a precision read from the
 * "Dispersion.Reach.Precision" system property. getReachValues rebuilds the value list from the
 * rows, so edits can be written back to the set.
 */
package hec.rss.wq.client.dispersionCoeff.client;

import hec.clientapp.client.ClientApp;
import hec.data.ParamDouble;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;
import hec.wqenginecore.dispersion.ReachDispersionValues;
import hec.wqenginecore.geometry.SubDomain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

public class DispersionReachTableModel extends AbstractRmaTableModel {

    private DispersionSetManager _dispersionSet;
    private List<ReachRow> _rows = new ArrayList<>();
    /**
     * Reused for every numeric cell; getValueAt returns clones, so callers never hold the shared
     * instance.
     */
    private ParamDouble _paramDouble;
    /**
     * Read with Integer.getInteger, so a system property of that name overrides the default of 3
     * digits.
     */
    private Integer _precision;

    public DispersionReachTableModel(DispersionSetManager dman){

        m_columnNames = new String[]{WqMessages.getMessages("Dispersion.ReachPanel.Header.Reach").getText(),
                            WqMessages.getMessages("Dispersion.ReachPanel.Header.Dispersion").getText(),
                            WqMessages.getMessages("Dispersion.ReachPanel.Header.LowerEnd").getText(),
                            WqMessages.getMessages("Dispersion.ReachPanel.Header.UpperEnd").getText()};
        
        // The unit system is taken once, when the model is built.
        int defaultUnit = ClientApp.Workspace().getUnitSystem();
        _paramDouble = new ParamDouble(0.0, -1, defaultUnit);
        _precision = Integer.getInteger("Dispersion.Reach.Precision", 3);
        _paramDouble.setPrecision(_precision);
        _dispersionSet = dman;
        buildModel();
    }
    
    private void buildModel(){
        // If the set, its geometry or the RSS geometry is missing, the table is simply left with
        // no rows.
        if ( _dispersionSet == null ){
            return;
        }

        WqGeometry wma = _dispersionSet.getGeometry();
        if (wma == null) {
            return;
        }

        RssWQGeometry wqg = wma.getRssWqGeometry();
        if (wqg == null) {
            return;
        }

        // one row per reach of the geometry, filled with the stored values of that reach
        List<ReachDispersionValues> rvs = _dispersionSet.getSet().getReachSettings().getReachValues();
        
        Collection<SubDomain> reaches = wqg.getReaches();
        for (Iterator<SubDomain> it = reaches.iterator(); it.hasNext();) {
            SubDomain r = it.next();
            ReachRow row = new ReachRow(r);
            _rows.add(row);
            
            // Every stored entry is checked, so if several entries share a reach id, the last
            // one's values win.
            for (int k = 0; k < rvs.size(); k++) {
                ReachDispersionValues rv = rvs.get(k);
                if ( rv.getReachId() == r.getId()){
                    row.setConstant(rv.getConstant());
                    row.setUpperEnd(rv.getUpperEnd());
                    row.setLowerEnd(rv.getLowerEnd());
                }
            }
        }
    }
    
    @Override
    public int getRowCount() {
        return _rows.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        if ( row < 0 || row >= _rows.size() ){
            return null;
        }
        if ( column < 0 || column >= getColumnCount()){
            return null;
        }
        
        ReachRow rr = _rows.get(row);
        switch( column ){
            case 0: 
                // Column 0 returns the SubDomain object itself, not a formatted value.
                return rr.getReach();
            case 1: 
                _paramDouble.setValue(rr.getConstant());
                break;
            case 2: 
                _paramDouble.setValue(rr.getLowerEnd());
                break;
            case 3: 
                _paramDouble.setValue(rr.getUpperEnd());
                break;
            default:
                return null;
        }
        
         Object val = null;
        try {
            // The precision is set again on the shared instance before each copy, so every numeric
            // cell is formatted to the same number of digits.
            _paramDouble.setPrecision(_precision);
            val = _paramDouble.clone();
        } catch (CloneNotSupportedException ex) {
            // no copy available, the cell shows nothing
        }
        return val;
    }

    @Override
    public void setValueAt(Object o, int row, int column) {
        if( row < 0 || row >= _rows.size() ){
            return;
        }
        if ( column < 0 || column >= getColumnCount()){
            return;
        }
        ReachRow rr = _rows.get(row);
        // The edited object is parsed to a double and applied to a clone of the shared
        // ParamDouble, which leaves the shared instance untouched.
        double dval = RMAIO.parseDouble(o);
        ParamDouble pd = null;
            try {
                pd = (ParamDouble)_paramDouble.clone();
            } catch (CloneNotSupportedException ex) {
                // handled below by the null copy
            }
        // The precision is read before setValue and restored after it, so the stored value keeps
        // the configured precision.
        int precision = pd.getPrecision();
        pd.setValue(dval);
        pd.setPrecision(precision);
        
        // Column 0, the reach, cannot be written; a write to it changes nothing but still fires a
        // cell update.
        switch( column ){
            case 1: 
                rr.setConstant( pd.getValue());
                break;
            case 2:
                rr.setLowerEnd(pd.getValue());
                break;
            case 3:
                rr.setUpperEnd(pd.getValue());
                break;
        }
        fireTableCellUpdated(row, column);
    }

    /**
     * return the reach values.
     * @return the values.
     */
    public List<ReachDispersionValues> getReachValues() {
        // Builds new ReachDispersionValues for every row in row order, including reaches that had
        // no stored entry.
        int size = getRowCount();
        List<ReachDispersionValues> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ReachRow row = _rows.get(i);
            ReachDispersionValues rdv = new ReachDispersionValues();
            rdv.setReachId(row.getReach().getId());
            rdv.setConstant(row.getConstant());
            rdv.setUpperEnd(row.getUpperEnd());
            rdv.setLowerEnd(row.getLowerEnd());
            
            list.add(rdv);
        }
        return list;
    }

}
