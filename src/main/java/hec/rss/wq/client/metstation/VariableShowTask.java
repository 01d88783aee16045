/*
 * Runnable that tells the plot to show whatever variable its _selectedVariable field holds at run
 * time, not at construction.
 */
package hec.rss.wq.client.metstation;

/**
 * Task that shows the selected variable of a MetVariableStackedStationPlot
 */
final class VariableShowTask implements Runnable {
    private MetVariableStackedStationPlot plot;

    VariableShowTask(MetVariableStackedStationPlot plot) {
        this.plot = plot;
    }

    @Override
    public final void run() {
        plot.showVariable(plot._selectedVariable);
    }
}
