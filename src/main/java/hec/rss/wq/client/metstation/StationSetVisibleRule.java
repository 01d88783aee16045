/*
 * Shows a view header for any data source except the one whose name equals the editor's current
 * station set. A null source hides the header.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.ViewDisplayHeader;

final class StationSetVisibleRule implements ViewDisplayHeader.VisibleRule<DataSource> {
   private MetDataSetEditorPanel editorPanel;
   
   StationSetVisibleRule(MetDataSetEditorPanel editorPanel) {
     this.editorPanel = editorPanel;
   }
   
   @Override
   public final boolean isVisible(DataSource object) {
     if (object != null) {
       // Matching is by exact name only, so any other source that shares the station set's name is
       // hidden too.
       if (!object.getName().equals(this.editorPanel._stationSet.getName())) {
         return true;
       }
       return false;
     } 
     return false;
   }
 }
