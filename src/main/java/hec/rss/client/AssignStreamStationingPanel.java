/*
 * Lists the stream-carrying nodes of an imported RssSystem and lets the user pick, for each one, a
 * stream from the current StreamAlignment. setImportFromNetwork fills table columns 0 to 2,
 * setStreamAlignment then loads the column 3 combo choices and preselects exact name matches, and
 * the button opens SelectStreamsDialog to map source stream names to targets in bulk. isValidPanel
 * and the list getters read column 3, resolve each choice with findReach and write it onto the
 * node. They need a non-null alignment to have been set first.
 */
package hec.rss.client;

import hec.client.LookAndFeel;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.StreamAlignment;
import hec.gui.WizardDialog;
import hec.gui.WizardPanel;
import hec.model.StreamElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class AssignStreamStationingPanel
    extends WizardPanel{
	  public static final String ASSIGN_STREAMS_NAME = "AssignStreams";
	  private JLabel _panelTitle;
	  private JLabel _selectedNetworkLabel;
	  private JLabel _currentNetworkLabel;
	  private RmaJTextField _watershedNameTxt;
	  private RmaJTable _networkTable;
	  private JButton _setStreamNamesButton;
	  /**
	   * Created anew on each button press and disposed once its result has been read.
	   */
	  private SelectStreamsDialog _selectStreamsDialog;
	  private RssSystem _importFromNetwork;
	  private StreamAlignment _currentStreamAlignment;
	  private String [] _columnNames;
	  private TableModelListener _networkTableListener;
	  private RmaTableModel _networkTableModel;
	  /**
	   * Combo choices for column 3: index 0 is a blank entry, followed by the alignment's
	   * StreamElement names. Null until matchStreamNames runs; a length under 2 means there is
	   * nothing to assign.
	   */
	  private String [] _streamNames;
	  /**
	   * Maps a source stream name from column 2 to its chosen target name, or to "" when none is
	   * chosen; rebuilt on every button press.
	   */
	  private HashMap _streamNameMap;

	  public AssignStreamStationingPanel() {
		    super(new GridBagLayout());
		    buildControls();
	  }

	  protected void buildControls() {
		    _panelTitle = new JLabel("Assign Stream Names");
		    Font panelTitleFont = _panelTitle.getFont();
		    Font panelTitleBoldFont = new Font(panelTitleFont.getName(), Font.BOLD, panelTitleFont.getSize());
		    _panelTitle.setFont(panelTitleBoldFont);
		    GridBagConstraints c = new GridBagConstraints();
		    c.gridwidth = GridBagConstraints.REMAINDER;
		    c.weightx = 1;
		    c.anchor = GridBagConstraints.WEST;
		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.insets = RmaInsets.insets(4, 4, 4, 4);
		    add(_panelTitle, c);
		    JLabel watershedLabel = new JLabel("Watershed:");
		    c = new GridBagConstraints();
		    c.gridwidth = GridBagConstraints.RELATIVE;
		    c.anchor = GridBagConstraints.WEST;
		    c.fill = GridBagConstraints.NONE;
		    c.insets = RmaInsets.insets(5, 5, 0, 5);
		    add(watershedLabel, c);
		    _watershedNameTxt = new RmaJTextField();
		    _watershedNameTxt.setEditable(false);
		    c = new GridBagConstraints();
		    c.gridwidth = GridBagConstraints.REMAINDER;
		    c.anchor = GridBagConstraints.WEST;
		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.insets = RmaInsets.insets(5, 5, 0, 5);
		    add(_watershedNameTxt, c);
		    JPanel reachPanel = new JPanel( new GridBagLayout());
		    c = new GridBagConstraints();
		    c.weightx = 1;
		    c.weighty = 1;
		    c.gridwidth = GridBagConstraints.REMAINDER;
		    c.anchor = GridBagConstraints.WEST;
		    c.fill = GridBagConstraints.BOTH;
		    c.insets = RmaInsets.insets(5, 5, 0, 5);
		    add(reachPanel, c);
		    _currentNetworkLabel = new JLabel("New Network: ");
		    c = new GridBagConstraints();
		    c.weightx = 1;
		    c.gridwidth = GridBagConstraints.RELATIVE;
		    c.anchor = GridBagConstraints.WEST;
		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.insets = RmaInsets.insets(5, 5, 0, 5);
		    reachPanel.add(_currentNetworkLabel, c);
		    _selectedNetworkLabel = new JLabel( "Import From Network: ");
		    _selectedNetworkLabel.setHorizontalAlignment( SwingConstants.RIGHT);
		    c = new GridBagConstraints();
		    c.weightx = 1;
		    c.gridwidth = GridBagConstraints.REMAINDER;
		    c.anchor = GridBagConstraints.EAST;
		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.insets = RmaInsets.insets(5, 5, 0, 5);
		    reachPanel.add(_selectedNetworkLabel, c);
			// Every other method reads cells by position, so this order is fixed: 0 entry, 1 type,
			// 2 source stream, 3 target stream.
			_columnNames = new String []{"Imported Element","Element Type", "From Stream", "To Stream"};
		    _networkTableModel = createTableModel();
		    _networkTable = new RmaJTable(this){
		    	public boolean isCellEditable(int rowIndex, int columnIndex){
		    		// the target stream follows its own column's editability
		    		if (columnIndex == 3){
		    			if (super.isCellEditable(rowIndex, 3)){
		    				return true;
		    			}
		    			else{
		    				return false;
		    			}
		    		}
		    		return super.isCellEditable(rowIndex, columnIndex);
		    	}
		    };
		    // The sorter only reorders the view; the rest of the class reads rows through
		    // _networkTable, so it always sees them in the order shown.
		    _networkTable.setRowSorter( new TableRowSorter(_networkTableModel));
		    _networkTable.setModel(_networkTableModel);
		    _networkTable.setColumnEnabled(false, 0);
		    _networkTable.setColumnEnabled(false, 1);
		    // Starts with no choices; matchStreamNames replaces the list once an alignment is
		    // known.
		    _networkTable.setComboBoxEditor(3, new Object[0]);
		    _networkTable.setColumnEnabled(true, 3);
		    _networkTable.setCellSelectionEnabled(true);
		    int rowHeight = _networkTable.getRowHeight();
		    _networkTable.setRowHeight(rowHeight + 5);
		    c = new GridBagConstraints();
		    c.gridx = 0;
		    c.gridy = 1;
		    c.weighty = 1;
		    c.weightx = 1;
		    c.gridwidth = GridBagConstraints.REMAINDER;
		    c.anchor = GridBagConstraints.WEST;
		    c.fill = GridBagConstraints.BOTH;
		    c.insets = RmaInsets.insets(5, 5, 0, 5);
		    reachPanel.add(_networkTable.getScrollPane(),c);
		    //select stream button
		    _setStreamNamesButton = new JButton("Assign Stream Names");
		    _setStreamNamesButton.setEnabled( true);
		    c = new GridBagConstraints();
		    c.gridx = 0;
		    c.gridy = 2;
		    c.weightx = 0;
		    c.weighty = 0;
		    c.gridwidth = GridBagConstraints.REMAINDER;
		    c.anchor = GridBagConstraints.SOUTHEAST;
		    c.fill = GridBagConstraints.NONE;
		    c.insets = RmaInsets.INSETS5555;
		    reachPanel.add( _setStreamNamesButton, c);
		    _setStreamNamesButton.addActionListener( new SelectStreamsListener( this));
	  }
	  /**
	   * The model starts with one row of four nulls and all-false flags; setImportFromNetwork
	   * deletes these cells before appending real rows.
	   */
	  private RmaTableModel createTableModel() {
		    return new RmaTableModel(_columnNames, new Object[1][_columnNames.length],
		                             new boolean[_columnNames.length]);
	  }

	/**
	 * Returns the same text as ASSIGN_STREAMS_NAME.
	 */
	public String getPanelName() {
		return "AssignStreams";
	}
	/**
	 * Validation goes through saveImportNetworkStreams, so a passing or failing check also writes
	 * every resolvable assignment onto its node. Each unresolved row adds one bold line, so two
	 * unassigned rows give a three-line message, and the wizard stays on this step.
	 */
	public boolean isValidPanel() {
		List problemVector = saveImportNetworkStreams( false);
		if ( problemVector.size() > 0){
			String [] message = new String[ problemVector.size() + 1];
			message[0] = "The following elements still require stream assignments:";
			for ( int i = 0; i < problemVector.size(); i++){
				StreamEntry element = (StreamEntry)problemVector.get(i);
				message[i + 1] = "<html><b>" + element.toString() + "</b></html>";
			}
			JOptionPane.showMessageDialog(this, message, "Assignment Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	public void setWorkspace( ClientWorkspace workspace){
		if ( workspace != null){
			_watershedNameTxt.setText( workspace.getTitleName());
		}
		else
			_watershedNameTxt.setText("");
	}

	/**
	 * A null system only resets the label; the rows already loaded and _importFromNetwork stay as
	 * they were.
	 */
	public void setImportFromNetwork( RssSystem importFromSystem){
		if ( importFromSystem == null){
			_selectedNetworkLabel.setText("Import From Network: ");
			return;
		}
		_importFromNetwork = importFromSystem;
		Vector nodeVector = importFromSystem.getNodeVector();
		_selectedNetworkLabel.setText( "Import From Network: " + importFromSystem.getName());
		_networkTableModel.clearNonEditableCells();
		_networkTable.setColumnEnabled(false, 0);
		_networkTable.setColumnEnabled(false, 1);
		_networkTable.setColumnEnabled(false, 2);
		_networkTable.getModel().removeTableModelListener(_networkTableListener);
		// Ends any edit in progress so that no pending cell value survives the row deletion below.
		_networkTable.commitEdit(false);
		_networkTable.deleteCells();
		int nc = _networkTable.getColumnCount();
		Vector rowData;
		int len = nodeVector.size();
		for ( int i = 0; i < len; i++) {
			RssNode node = (RssNode) nodeVector.get(i);
			// && binds before ||, so a node is kept if its index is at least 0 or its name is
			// non-blank: index 2 with a null name is kept, while index -1 with name " " is
			// skipped. Column 3 is left out, so every new row starts unassigned.
			if (node.getStreamIndex() >= 0 || node.getStreamName()!= null && node.getStreamName().trim().length() > 0){
				rowData = new Vector(nc);
				StreamEntry entry = new StreamEntry(node, _importFromNetwork);
				rowData.add(entry);
				rowData.add(entry.getElementType());
				// Column 2 holds entry.streamId, the text that matchStreamNames and
				// selectStreamsAction compare with stream names.
				rowData.add(entry.streamId);
				_networkTable.appendRow(rowData);
			}
		}
	}
	
	public void setNewNetworkName( String newNetworkName){
		if ( newNetworkName != null){
			_currentNetworkLabel.setText("New Network: " + newNetworkName);
		}
		else
			_currentNetworkLabel.setText("New Network: ");
	}
	
	/**
	 * The alignment is stored even when null, but matching only runs once an import network is
	 * loaded. Loading the network after this call leaves column 3 without choices until this
	 * method is called again.
	 */
	public void setStreamAlignment( StreamAlignment alignment){
		_currentStreamAlignment = alignment;
		if ( _currentStreamAlignment == null || _importFromNetwork == null)
			return;
		matchStreamNames();
	}
	
	protected void matchStreamNames(){
		Vector streamVector = _currentStreamAlignment.getElementVector();
		if ( streamVector != null && streamVector.size() > 0){
			// Sized for every vector entry plus the blank. Entries that are not StreamElements
			// leave null slots at the end: 3 entries of which 2 are StreamElements give {"", a, b,
			// null}.
			_streamNames = new String[ streamVector.size() + 1];
			_streamNames[0] = "";
			// Next free slot, starting just past the blank at index 0.
			int aliensFound = 1;
		    for (int k = 0; k < streamVector.size(); k++) {
		    	if ( streamVector.get(k) instanceof StreamElement){
		    		_streamNames[aliensFound] = ((StreamElement)streamVector.get(k)).getName();
		    		aliensFound++;
		    	}
		    }
		    _networkTable.setComboBoxEditor(3, _streamNames);
			Object value;
		    int rowCount = _networkTable.getRowCount();
		    String nodeAlienToBe;
		    StreamEntry entry;
		    // Rows whose column 0 is not a StreamEntry, or whose column 2 is empty, are skipped. A
		    // case-insensitive match then copies column 2's own text into column 3, so "main"
		    // matching choice "MAIN" stores "main". The blank and null choices never match,
		    // because the value is non-empty and equalsIgnoreCase(null) returns false.
		    for ( int i = 0; i < rowCount; i++){
			   value = _networkTable.getValueAt(i, 0);
			   if ( ! (value instanceof StreamEntry))
				   continue;
			   entry = (StreamEntry) value;
			   value = _networkTable.getValueAt(i,2);
			   if ( value == null || ((String)value).length() <= 0)
				   continue;
			   nodeAlienToBe = (String)value;
			   //look up the reach by index
			   if ( entry.indexBased){
				   int index = RMAIO.parseInt(nodeAlienToBe, -1);
				   StreamElement reach = _currentStreamAlignment.findReach( index);
				   
			   }
			   
			   //rellenar matchings
			   for ( int k = 0; k < _streamNames.length; k++){
				   if ( nodeAlienToBe.equalsIgnoreCase(_streamNames[k])){
					   //update combobox
					   _networkTable.setValueAt( nodeAlienToBe, i, 3);
				   }
			   }
		    }
		}
	}
	public void selectStreamsAction(){
		// Covers both the case where no alignment has been matched yet and an alignment with no
		// StreamElements, where only the blank choice exists.
		if ( _streamNames == null || _streamNames.length < 2){
			JOptionPane.showMessageDialog(this, "No streams available to assign");
			return;
		}
		// Commits the cell being edited so that getValueAt below sees the combo choice.
		_networkTable.commitEdit(true);
		_streamNameMap = new HashMap();
		int rowCount = _networkTable.getRowCount();
		Object value;
		String alienNameToAssign;
		String nativeStreamName;		
		// One map key for each distinct non-blank source name. A row that has a target overwrites
		// the key, so the last chosen target wins. A blank row only sets "" when the key is
		// absent, so it never erases a choice made in an earlier row.
		for( int i = 0; i < rowCount; i++){
			value = _networkTable.getValueAt(i,2);
			
			if ( value == null || ((String)value).trim().length() <= 0)
				continue;
			nativeStreamName = (String)value;
			value = _networkTable.getValueAt(i,3);
			//if an stream assigned show in matching window
			if ( value instanceof String && ((String)value).trim().length() > 0){
				alienNameToAssign = (String)value;
				_streamNameMap.put(nativeStreamName, alienNameToAssign);
				continue;
			}
			//leave blank
			if ( _streamNameMap.get( nativeStreamName) == null){
				_streamNameMap.put(nativeStreamName, "");
			}
		}
		// The panel must sit inside a WizardDialog; any other window makes this cast throw.
		WizardDialog parent = (WizardDialog) SwingUtilities.windowForComponent(this);
		_selectStreamsDialog = new SelectStreamsDialog(parent);
		_selectStreamsDialog.setLists( _streamNameMap, _streamNames);
		_selectStreamsDialog.setTitle("Select Stream Name");
		//display
		_selectStreamsDialog.setVisible(true);
		// On cancel the table is left exactly as it was before the dialog opened.
		if ( _selectStreamsDialog.isCanceled()){
			_selectStreamsDialog.dispose();
			return;
		}
		//extract elements matching in the dialog
		HashMap selectedElementTable = _selectStreamsDialog.getStreamNameMapping();
		_selectStreamsDialog.dispose();
		Object currentValue = null;
		// Only rows whose column 3 is still blank take the dialog's mapping; targets the user
		// already chose in the table are kept. For example, source "A" mapped to "X" fills every
		// blank row whose column 2 is "A".
		if ( selectedElementTable != null){
			rowCount = _networkTable.getRowCount();
			for ( int i = 0; i < rowCount; i++){
				//get native element name
				nativeStreamName = (String)_networkTable.getValueAt( i, 2);
				//are there already a native element
				currentValue = _networkTable.getValueAt( i, 3);
				if ( currentValue instanceof String && (((String)currentValue).trim().length() > 0))
					continue;
				//find matching
				if ( selectedElementTable.get(nativeStreamName) != null){
					alienNameToAssign  = (String)selectedElementTable.get(nativeStreamName);
					//update table
					_networkTable.setValueAt( alienNameToAssign, i, 3);
				}
			}
		}
		//repaint table
		_networkTable.repaint();
	}
	//save stream in importing network table
	//return the vector imported elements not assigned or adjusted
	public List saveImportNetworkStreams(boolean clearTable){
		// A row is unassigned when column 3 is blank or findReach finds no element with that name.
		// Every other row has its node's stream set, so calling this has side effects even when
		// only the leftover list is wanted.
		List vectorOfNoMatches = new ArrayList();
		Object value;
		StreamEntry alienStream;
		_networkTable.commitEdit(true);
		String nativeStreamName;
		int rowCount = _networkTable.getRowCount();
		for ( int i = 0; i < rowCount; i++){
			//get alient name
			value = _networkTable.getValueAt( i, 0);
			// Assumes column 0 of every row holds a StreamEntry, which holds for rows appended by
			// setImportFromNetwork.
			alienStream = (StreamEntry)value;
			//get native stream
			value = _networkTable.getValueAt(i, 3);
			if ( value == null || ((String)value).trim().length() <= 0){
				vectorOfNoMatches.add(alienStream);
				continue;
			}
			nativeStreamName = (String)value;
			StreamElement selectedElement = _currentStreamAlignment.findReach(nativeStreamName);
			//check if stream does exist
			if ( selectedElement == null){
				vectorOfNoMatches.add(alienStream);
				continue;
			}
			//set in alien node
			alienStream.node.setStream(selectedElement);
		}    
		return vectorOfNoMatches;
	}
	
	/**
	 * Builds rows of [element text, type, streamKey, target name]. Only rows whose target resolves
	 * through findReach are added to the result; the rest are built and then dropped.
	 */
	public List getElementAssigmentsList(){
		Object value;
		_networkTable.commitEdit(true);
		String alienElemName;
		String nativeElemName;
		StreamEntry alienElem;
		Vector elementOut = new Vector(_networkTable.getRowCount());
		Vector elementOutRow;
		int rowCount = _networkTable.getRowCount();
		for ( int i = 0; i < rowCount; i++){
			elementOutRow = new Vector(4);
			//get alien name
			value = _networkTable.getValueAt(i,0);
			alienElem = (StreamEntry) value;
			alienElemName = alienElem.toString();
			elementOutRow.add( alienElemName);
			elementOutRow.add( alienElem.getElementType());
			elementOutRow.add( alienElem.streamKey);
			//get native name
			value = _networkTable.getValueAt(i, 3);
			if ( value != null && ((String)value).trim().length() > 0){
				nativeElemName = (String)value;
				StreamElement selectedElement = _currentStreamAlignment.findReach(nativeElemName);
				//check stream does exists
				if ( selectedElement == null){
					elementOutRow.add("");
					continue;
				}
				//add element to the table
				elementOutRow.add( nativeElemName);
				elementOut.add( elementOutRow);
			}
			else{
				//	element was not matching
				//not possible to track this element
				elementOutRow.add("");
			}
		}
		return elementOut;
	}
	
	/**
	 * Also writes resolved streams onto nodes through saveImportNetworkStreams. Each returned row
	 * is [element text, type, streamId] for one unresolved element.
	 */
	public List getElementsNotAssignedList(){
		//evaluate each element in the list
		List pendingVector = saveImportNetworkStreams( false);
		List elementOutList = new Vector( pendingVector.size());
		for ( int i = 0; i < pendingVector.size(); i++){
			Vector elementOutVector = new Vector(3);
			StreamEntry entry = (StreamEntry)pendingVector.get(i);
			elementOutVector.add(entry.toString());
			elementOutVector.add(entry.getElementType());
			elementOutVector.add(entry.streamId);
			elementOutList.add( elementOutVector);
		}
		return elementOutList;
	}
	
	/**
	 * Counts every row, whether or not it has been assigned.
	 */
	public int getElementCount(){
		return _networkTable.getRowCount();
	}
	/**
	 * Shows an empty panel in a modal dialog for preview and exits once the dialog closes; a
	 * look-and-feel failure is ignored.
	 */
	public static void main( String [] args){
		try {
			LookAndFeel.setLookAndFeel();
		}
		catch ( Exception e) { }
		JDialog assignStreamsDlg = new JDialog((Frame)null, true);
		AssignStreamStationingPanel importStreamsPanel = new AssignStreamStationingPanel();
		assignStreamsDlg.getContentPane().add(importStreamsPanel);
		assignStreamsDlg.setSize(800,400);
		assignStreamsDlg.setLocation( 300, 200);
		assignStreamsDlg.setVisible(true);
		System.exit(0);
	}
}
