/*
 * Refreshes a MetStationEditorPanel for its selected station, filling the summary table first and
 * then the time-series plot. The station is read when run is called, not when the task is created.
 */
package hec.rss.wq.client.metstation;

final class SummaryUpdateTask implements Runnable {
   private MetStationEditorPanel editorPanel;
   SummaryUpdateTask(MetStationEditorPanel editorPanel) {
     this.editorPanel = editorPanel;
   }
   
   @Override
   public final void run() {
     this.editorPanel.fillSummaryTable(this.editorPanel._selectedStation);
     this.editorPanel.plotTimeSeries(this.editorPanel._selectedStation);
   }
 }
