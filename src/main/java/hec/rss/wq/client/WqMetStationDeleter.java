/*
 * Lets the met station set dialog delete a set. It passes the set and the editors' current
 * _metStationSetDialog to WaterQualityMode.metDatasetDelete and returns that call's list of
 * strings unchanged.
 */
package hec.rss.wq.client;

import hec.rss.wq.client.metstation.MetStationSetDialog;
import hec.rss.wq.model.MetData;

import java.util.List;

final class WqMetStationDeleter implements MetStationSetDialog.MetStationSetDeleter {
    private WaterQualityMode _mode;
    private WaterQualityEditors _editors;

    WqMetStationDeleter(WaterQualityEditors editors, WaterQualityMode mode) {
        this._editors = editors;
        this._mode = mode;
    }

    @Override
    public final List<String> deleteMetStationSet(MetData metSet) {

        return _mode.metDatasetDelete(_editors._metStationSetDialog, metSet);
    }
}
