/*
 * Refreshes a station editor panel's summary table and time-series plot. The panel's selected
 * station is read when run executes, not when the task is constructed.
 */
package hec.rss.wq.client.observeddataset;

final class SummaryUpdateTask implements Runnable {

	private ObsStationEditorPanel stationEditorPanel;
	
	SummaryUpdateTask(ObsStationEditorPanel stationEditorPanel) {
		this.stationEditorPanel = stationEditorPanel;
	}
	
	@Override
	public final void run() {
		this.stationEditorPanel.fillSummaryTable(stationEditorPanel._selectedStation);
		this.stationEditorPanel.plotTimeSeries(stationEditorPanel._selectedStation);
	}

}
