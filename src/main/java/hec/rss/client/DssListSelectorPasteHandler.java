/*
 * Takes the first path the user picked in the DSS list selector and writes its file and pathname
 * parts into every selected row of a time-series panel's table. It needs at least one selected
 * path and one selected table row, commits any open cell edit before writing, and marks the panel
 * modified.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.dssgui.DSSListSelector;
import hec.dssgui.DSSListSelectorParent;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReferenceSet;

import java.awt.Container;

import rma.util.RMAIO;

//called when the DSS list selector closes. Fills the selected rows of the time series table with the first selected path
final class DssListSelectorPasteHandler implements DSSListSelectorParent {
  private AbstractTimeSeriesPanel panel;

  DssListSelectorPasteHandler(AbstractTimeSeriesPanel abstractTimeSeriesPanel) {
    this.panel = abstractTimeSeriesPanel;
  }

  public final void dssListSelectorClosed(boolean okWasClicked, DSSListSelector selector) {
  	//don't continue if no selections are made
  	DataReferenceSet dataReferenceSet = selector.getSelectionList();
  	if (dataReferenceSet == null || dataReferenceSet.size() <= 0) return;
  	
  	//get selected rows from time series table
  	int selRows[] = panel.timeSeriesTable.getSelectedRows();
  	// With no rows selected the error is shown over _selectFrame when one exists, otherwise over
  	// the panel itself.
  	if ((selRows == null) || (selRows.length == 0)) {
  		Container frame = panel;
  		if (panel._selectFrame != null) {
  			frame = panel._selectFrame;
  		}
  		RMAIO.postError(frame,"Please Select a Time Series Location to paste path to");
  		return;
  	}

    //make sure time series table isn't in an edit state
    panel.timeSeriesTable.commitEdit(true);

    //fill in each of the selected rows of the table
  	for (int i=0; i < selRows.length; i++) {
  		// Only entry 0 of the path set is ever used, so every selected row gets the same path;
  		// choosing three paths and rows 2 and 5 fills both rows with the first path, and a
  		// non-String first entry leaves all rows untouched.
  		if (dataReferenceSet.getPathnameSet(true).get(0) instanceof String){
  			DSSPathname path;
  			path = new DSSPathname(
  					(String)dataReferenceSet.getPathnameSet(true).get(0));
  			// The file of the first data reference is stored relative to the current workspace,
  			// not as an absolute path.
  			String dssFile = ClientApp.Workspace().getRelativePath(
  				dataReferenceSet.get(0).getFilename());
  			
  			//set table values for selected row
  			panel.timeSeriesTable.setValueAt(dssFile, selRows[i], panel.getDssFileCol());
  			// The A, B, C, E and F parts go to their own columns; the D part is not written.
  			panel.timeSeriesTable.setValueAt(path.aPart(), selRows[i], panel.getAPartCol());
  			panel.timeSeriesTable.setValueAt(path.bPart(), selRows[i], panel.getBPartCol());
  			panel.timeSeriesTable.setValueAt(path.cPart(), selRows[i], panel.getCPartCol());
  			panel.timeSeriesTable.setValueAt(path.ePart(), selRows[i], panel.getEPartCol());
  			panel.timeSeriesTable.setValueAt(path.fPart(), selRows[i], panel.getFPartCol());
  			
  			// When the input column is shown, an F part of OBS in any letter case sets it to OBS;
  			// any other F part sets it to element 1 of _inputVec.
  			if (panel._inputColVisible) {
  		    if ("OBS".equalsIgnoreCase(path.fPart())) {
  		      panel.timeSeriesTable.setCell("OBS", selRows[i], panel.getInputCol());
  			  } else {
  			    panel.timeSeriesTable.setCell(panel._inputVec.get(1), selRows[i], panel.getInputCol());
  			  }
  			}

  			//mark the panel as modified
        panel.setModified(true);
  		}
  	}

  }
}
