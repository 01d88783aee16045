/*
 * Lets the user pick credit pool reservoirs in a modal MoverDialog, then brings the credit pool
 * table into line with that choice. The panel's _model list is reused in three phases. First it
 * holds the table's current reservoirs to preselect them. Next it holds the dialog's result.
 * Finally, once rows already in the table are matched off, it holds only the newly chosen
 * reservoirs, which are appended with default values. Rows whose reservoir was not chosen are
 * deleted.
 */
package hec.rss.client;

import hec.client.MoverDialog;
import hec.data.ParamDouble;
import hec.data.Parameter;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rma.swing.table.RmaTableModel;

final class CreditPoolSelectionListener implements ActionListener {
    
    private SelectGCPanel panel;
    
    CreditPoolSelectionListener(SelectGCPanel selectGCPanel) {
        this.panel = selectGCPanel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        //Credit Pool selection        
        panel._model.clear();
        
        //Add currently selected elements
        for (int i = 0; i < panel._creditPoolTable.getRowCount(); i++) {
            // Column 0 of each row holds the reservoir object itself, which the dialog and the
            // later identity checks both use.
            panel._model.add(panel._creditPoolTable.getValueAt(i,0));
        }
        
        //Open dialog for selection of elements
        Window window = SwingUtilities.windowForComponent(panel);
        MoverDialog selectDlg;
        // The panel's window must be a JFrame or a JDialog for the cast to succeed.
        if(window instanceof JFrame){
            selectDlg = new MoverDialog((JFrame)window ,true ,"Reservoirs");
        }
        else{
            selectDlg = new MoverDialog((JDialog)window ,true ,"Reservoirs");
        }
        selectDlg.setData(panel._reservoirVector, panel._model);
        // Emptied before the dialog is shown so that afterwards it holds only the objects the user
        // selected.
        panel._model.clear();
        selectDlg.setModal(true);
        selectDlg.setDescVisible(false);
        // The dialog is modal, so this blocks until the user closes it.
        selectDlg.setVisible(true);
        panel._model.addAll(selectDlg.getSelectedObjectsVector());
        
        //Copy the operation set's credit reservoir refs, if any
        if( this.panel._currentOpSet.getCreditResRefVec() != null ){
            // new Vector copies the elements, so later changes to the panel's vector leave the
            // operation set's list alone.
            panel._creditReservoirRefVec = 
            new Vector<>( this.panel._currentOpSet.getCreditResRefVec() );
        }
        else{
            panel._creditReservoirRefVec = null;
        }
        int oldSize = panel._creditPoolTable.getRowCount();
        //walk backwards so deleting a row doesn't shift the rows still to check
        for (int i = oldSize - 1; i >= 0; i--) {
            boolean found = false;
            for (int j = 0; j < panel._model.size(); j++) {
                // The == comparison matches only the same reservoir object, not an equal one.
                // Removing the match from _model leaves only new picks. For example, with rows A,
                // B, C and selection B, D, rows C and A are deleted, B stays, and _model ends as
                // [D].
                if(panel._model.get(j) == panel._creditPoolTable.getValueAt(i,0)){
                    found = true;
                    panel._model.remove(j);
                    break;
                }
            }
            if(!found){
                ((RmaTableModel)panel._creditPoolTable.getModel()).deleteRow(i);
            }
        }
        
        //add new rows with default values
        if( panel._model.size()!=0 ){
            for (int i = 0; i < panel._model.size(); i++) {
                boolean found = false;
                // The table is checked again so that a reservoir appearing twice in the selection
                // is appended only once.
                for (int j = 0; j < panel._creditPoolTable.getRowCount(); j++) {
                    if(panel._model.get(i)==panel._creditPoolTable.getValueAt(j,0)){
                        found = true;
                        break;
                    }
                }
                if(!found){
                    // Each new row holds the reservoir, two storage values of negative infinity in
                    // the operation set's unit system, and false.
                    Vector newRow = new Vector(4);
                    newRow.add(panel._model.get(i));
                    newRow.add(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_STOR, panel._currentOpSet.getUnitSystem()));
                    newRow.add(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_STOR, panel._currentOpSet.getUnitSystem()));
                    newRow.add(Boolean.FALSE);
                    panel._creditPoolTable.appendRow(newRow);
                }
            }
        }
    }
    
}
