/*
 * Shows a modal dialog that maps each network node carrying a stream index or stream name onto one
 * stream element of a StreamAlignment. fillForm stores the network and alignment and loads one row
 * per qualifying node: a ResolvedStreamName, its upstream element type and its current stream
 * label. It then calls matchStreamNames, which fills the To Stream combo with the alignment's
 * element names and preselects rows whose label already matches one. saveForm reads the chosen
 * names back, attaches each found reach to its node and returns the rows left unresolved. fillForm
 * must run before saveForm, because it is the only place _streamAlignment is set.
 */
package hec.rss.client;

import hec.client.LookAndFeel;
import hec.clientapp.model.StreamAlignment;
import hec.model.StreamElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * The dialog's state lives in the table model: the first three columns are written by fillForm,
 * and only the To Stream column is meant for user input.
 */
public class ResolveStreamNamesDialog extends RmaJDialog
{
    /**
     * Model column indexes. The first column holds the ResolvedStreamName object itself, which
     * isCellEditable, matchStreamNames and saveForm read back and cast.
     */
    final private static int NODE_COL=0, TYPE_COL=1, FROM_STREAM_COL=2, TO_STREAM_COL=3;
    private RmaJTable _nodeTable;
    private String[] _columnNames;
    private RmaTableModel _nodeTableModel;
    private ButtonCmdPanel _cmdPanel;
    private RssSystem _network;
    private StreamAlignment _streamAlignment;
    /**
     * Combo choices for the To Stream column, rebuilt by each matchStreamNames call, with an empty
     * string first so a row can be left unassigned.
     */
    private String[] _streamNames;

    public ResolveStreamNamesDialog(Dialog parent, boolean model)
    {
        super(parent, model);
        buildControls();
    }

    public ResolveStreamNamesDialog(Frame parent, boolean model)
    {
        super(parent, model);
        buildControls();
    }
    
    /**
     * Builds the table and its scroll pane inside a stretching panel, with the command buttons
     * along the bottom. It runs from both constructors before any data is loaded.
     */
    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gc;
        
        setTitle("Resolve Stream Names");
        setSize(640, 450);
        setLocation();
        
        _columnNames = new String[4];
        _columnNames[0] = "Location";
        _columnNames[1] = "Type";
        _columnNames[2] = "From Stream";
        _columnNames[3] = "To Stream";
        
        _nodeTableModel = createTableModel();
        
        _nodeTable = new RmaJTable(this)
        {
            // The result starts from the base table's answer and this override only ever keeps it
            // or sets it true, never clears it. The extra test applies when the row has no
            // ResolvedStreamName in its first cell.
            public boolean isCellEditable(int row, int col)
            {
                boolean ret;
                
                ret = super.isCellEditable(row, col);
                if(ret == true)
                {
                    ResolvedStreamName upstreamName;
                    
                    upstreamName = (ResolvedStreamName)getValueAt(row, 0);
                    if(upstreamName != null)
                    {
                        if(upstreamName.usesIndex)
                        {
                            if(col == TO_STREAM_COL)
                            {
                                ret = true;
                            }
                        }
                        else
                        {
                            if(col == TO_STREAM_COL)
                            {
                                ret = true;
                            }
                        }
                    }
                    else
                    {
                        // On a series system, the last row's To Stream cell counts as editable
                        // even without a ResolvedStreamName. For example, with 5 rows only row 4
                        // qualifies.
                        if(col == TO_STREAM_COL && _network.getSystemType() == HecStream.SERIES_SYSTEM)
                        {
                            int lastRow;
                            
                            lastRow = this.getModel().getRowCount() - 1;
                            if(row == lastRow)
                            {
                                ret = true;
                            }
                        }
                    }
                }
                return ret;
            }
        };
        _nodeTable.setModel(_nodeTableModel);
        _nodeTable.setColumnEnabled(false, NODE_COL);
        _nodeTable.setColumnEnabled(false, TYPE_COL);
        // The combo starts with no choices; matchStreamNames replaces them once an alignment is
        // known.
        _nodeTable.setComboBoxEditor(TO_STREAM_COL, new Object[0]);
        _nodeTable.setColumnEnabled(true, TO_STREAM_COL);
        _nodeTable.setCellSelectionEnabled(true);
        
        JPanel panel;
        panel = new JPanel(new GridBagLayout());
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.insets(5, 5, 0, 5);
        // The panel takes all extra space (both weights 1.0), so the table grows with the dialog
        // while the button row keeps its height.
        getContentPane().add(panel, gc);
        
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.insets(5, 5, 0, 5);
        panel.add(_nodeTable.getScrollPane(), gc);

        _cmdPanel = new ButtonCmdPanel(256); 
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 2;
        gc.weightx = 1.0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.SOUTHWEST;
        gc.insets = RmaInsets.insets(5, 5, 5, 5);
        gc.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(_cmdPanel, gc);
        
        // Button presses go to StreamNamesButtonListener, which is given this dialog.
        _cmdPanel.addCmdPanelListener(new StreamNamesButtonListener(this));
    }
    
    /**
     * Starts the model with one empty row of four columns, with every hasIndex flag false.
     * fillForm clears this row before loading real data.
     */
    private RmaTableModel createTableModel()
    {
        RmaTableModel tmodel;
        Object[][] values;
        boolean[] hasIndex;
        
        values = new Object[1][_columnNames.length];
        hasIndex = new boolean[_columnNames.length];
        
        tmodel = new RmaTableModel(_columnNames, values, hasIndex);
        return tmodel;
    }
    
    /**
     * Does nothing if any argument is null, so earlier contents and the stored network stay
     * unchanged. The unmappedList argument is only null-checked here.
     */
    public void fillForm(RssSystem network, StreamAlignment streamAlignment, java.util.List unmappedList)
    {
        int i, size, colCnt;
        Vector rows;
        RssNode node;
        
        if(network == null || streamAlignment == null || unmappedList == null)
        {
            return;
        }
        
        _network = network;
        _streamAlignment = streamAlignment;
        rows = network.getNodeVector();
        
        // Clears previous rows and any pending edit without committing it, so that calling
        // fillForm again doesn't stack rows or write a stale edit into the new data.
        _nodeTableModel.clearNonEditableCells();
        _nodeTable.setColumnEnabled(false, NODE_COL);
        _nodeTable.setColumnEnabled(false, TYPE_COL);
        _nodeTable.setColumnEnabled(false, FROM_STREAM_COL);
        _nodeTable.commitEdit(false);
        _nodeTable.deleteCells();
        
        colCnt = _nodeTable.getColumnCount();
        size = rows.size();
        for(i = 0; i < size; ++i)
        {
            node = (RssNode)rows.get(i);
            // A node qualifies if it has a non-negative stream index or a stream name that is not
            // blank after trimming. A name of "  " with index -1 is skipped.
            if(node.getStreamIndex() >= 0 || (node.getStreamName() != null && node.getStreamName().trim().length() > 0))
            {
                ResolvedStreamName streamLabel;
                Vector newRow;
                
                // Only three values are added, so the To Stream cell starts empty until
                // matchStreamNames or the user fills it.
                newRow = new Vector(colCnt);
                streamLabel = new ResolvedStreamName(node, network);
                newRow.add(streamLabel);
                newRow.add(streamLabel.getUpstreamElementType());
                newRow.add(streamLabel.streamLabel);
                _nodeTable.appendRow(newRow);
            }
        }
        
        matchStreamNames();
        
        return;
    }

    /**
     * Returns early when the alignment has no elements, leaving the combo with no choices.
     * Otherwise it rebuilds the choices and, for each row, copies the From Stream text into To
     * Stream when it equals a stream name, ignoring case.
     */
    protected void matchStreamNames()
    {
        int i, j, size;
        Vector elements;
        String fromStreamName;

        if((elements=_streamAlignment.getElementVector()) == null || elements.size() <= 0)
        {
            return;
        }
        
        // The array is sized for every element, but only StreamElements fill slots, in order from
        // slot 1. With three elements of which two are StreamElements A and B, the array is {"",
        // A, B, null}.
        _streamNames = new String[elements.size() + 1];
        _streamNames[0] = "";
        for(i = 0, j = 1; i < elements.size(); ++i)
        {
            if(elements.get(i) instanceof StreamElement)
            {
                _streamNames[j] = ((StreamElement)elements.get(i)).getName();
                ++j;
            }
        }        
        _nodeTable.setComboBoxEditor(TO_STREAM_COL, _streamNames);

        size = _nodeTable.getRowCount();
        for(i = 0; i < size; ++i)
        {
            ResolvedStreamName streamLabel;
            Object val;
            
            val = _nodeTable.getValueAt(i, 0);
            
            if(val instanceof ResolvedStreamName)
            {
                streamLabel = (ResolvedStreamName)val;
            }
            else
            {
                continue;
            }
            
            // Rows with an empty From Stream label are left unassigned for the user to pick.
            fromStreamName = (String)_nodeTable.getValueAt(i, FROM_STREAM_COL);
            if(fromStreamName == null || fromStreamName.length() <= 0)
            {
                continue;
            }
            
            if(streamLabel.usesIndex)
            {
                int reachIdx;
                StreamElement reach;
                
                reachIdx = RMAIO.parseInt(fromStreamName, -1);
                reach = _streamAlignment.findReach(reachIdx);
                if(reach != null)
                {
                    fromStreamName = reach.getName();
                }
            }
            // The row's own spelling is written to the cell, not the combo entry's. A label "main"
            // matching "Main" puts "main" in To Stream.
            for(j = 0; j < _streamNames.length; ++j)
            {
                if(fromStreamName.equalsIgnoreCase(_streamNames[j]))
                {
                    _nodeTable.setValueAt(fromStreamName, i, TO_STREAM_COL);
                }
            }
        }
    }
    
    /**
     * Returns the ResolvedStreamName of each row left unresolved; for every other row the node is
     * given its reach as a side effect. The list is empty when every row resolves.
     */
    public List saveForm()
    {
        List nodeList = new ArrayList(); 
        String streamName;
        StreamElement reach;
        
        //commit all table edits from table cell editors
        _nodeTable.commitEdit(true);
        
        // collect the rows whose stream could not be resolved
        int size = _nodeTable.getRowCount();
        // Each row's first cell is cast to ResolvedStreamName, so the table must hold only rows
        // built by fillForm.
        for(int j = 0; j < size; ++j)
        {
           ResolvedStreamName streamLabel;
           streamLabel = (ResolvedStreamName)_nodeTable.getValueAt(j, NODE_COL); 
           streamName = (String)_nodeTable.getValueAt(j, TO_STREAM_COL);
           // A blank choice, or a name findReach doesn't return a reach for, keeps the row in the
           // returned list. A found reach is set on the row's node instead.
           if(streamName != null && streamName.trim().length() > 0)
           {
               reach = _streamAlignment.findReach(streamName);
               
               if(reach == null)
               {
                   nodeList.add(streamLabel);
               }
               else
               {
                   streamLabel.node.setStream(reach);
               }
           }
           else
           {
               nodeList.add(streamLabel);
           }
       }
       
       return nodeList;
    }

    
    /**
     * Opens an empty, modal dialog with no parent, for viewing the layout alone. A failure to set
     * the look and feel is ignored, and the process exits once the modal setVisible call returns.
     */
    public static void main(String[] args)
    {
        ResolveStreamNamesDialog dlg;
        
        try
        {
            LookAndFeel.setLookAndFeel();
        }
        catch(Exception e)
        {}
        dlg = new ResolveStreamNamesDialog((Frame)null, true);
        dlg.setLocation(300, 200);
        dlg.setVisible(true);
        System.exit(0);
    }
}
