/*
 * Keeps the editor in step with the tree selection. When the selection goes below a station, it
 * shows a titled separator naming the third path level. It also highlights the selected met
 * station on the map and puts the station name into the tree selector combo box.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.client.WqMapUtils;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.SelectionEvent;
import hec.rss.wq.ui.View;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetStation;

import javax.swing.tree.TreePath;

final class TreeSelectionHandler implements View.SelectionListener
 {
   private MetDataSetEditorPanel editorPanel;
   
   TreeSelectionHandler(MetDataSetEditorPanel editorPanel)
   {
     this.editorPanel = editorPanel;
   }
   
   @Override
   public final void valueChanged(SelectionEvent evt) {
     TreePath treePath = this.editorPanel._treeView.getTree().getSelectionPath();
     // A path count above 2 means something below a station is selected, for example [root,
     // station, variable].
     boolean isVisible = treePath != null && treePath.getPathCount() > 2;
     this.editorPanel._titledSeperator.setVisible(isVisible);
     this.editorPanel._titledSeperatorLabel.setVisible(isVisible);
     
     // With no selection or only the root selected, the map selection is cleared and nothing else
     // is updated.
     if (treePath == null || treePath.getPathCount() < 2) {
       WqMapUtils.selectMetStation((WQMetStation)null);
       return;
     } 
     
     DataSource stationSet;
     String stationName = (stationSet = (DataSource)treePath.getPathComponent(1)).getName();
     if (stationSet instanceof MetStationDataSource2) {
       MetStation metStation;
       // Only WQMetStation instances are highlighted. Any other station type leaves the map as it
       // is.
       if ((metStation = ((MetStationDataSource2)stationSet).getMetStation()) instanceof WQMetStation) {
         WqMapUtils.selectMetStation((WQMetStation)metStation);
       }
     }
     this.editorPanel.ignreTreeSectorEvents = true;
     // The flag makes TreeSelectionSyncListener ignore this change. The finally block resets the
     // flag even if a combo listener throws, so later user choices still sync the tree.
     try {
       this.editorPanel._treeSelectorPanel.getComboBox().setSelectedItem(stationName);
     } finally {
       this.editorPanel.ignreTreeSectorEvents = false;
     } 
     
     if (isVisible) {
       DataSource example;
       example = (DataSource)treePath.getPathComponent(2);
       
       // The name at level 2 fills argument 0 of the panel's message format.
       this.editorPanel._titledSeperatorLabel.setText(this.editorPanel._titledSeperatorFormat.format(new Object[] { example.getName() }));
     } 
   }
 }
