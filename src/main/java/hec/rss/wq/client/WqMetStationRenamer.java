/*
 * Lets the met station set dialog rename a set. It passes the set, the message and error formats,
 * and the editors' current _metStationSetDialog straight to WaterQualityMode.metDataSetRename.
 */
package hec.rss.wq.client;

import hec.rss.wq.client.metstation.MetStationSetDialog;
import hec.rss.wq.model.MetData;

final class WqMetStationRenamer implements MetStationSetDialog.MetStationSetRename {
    private WaterQualityMode _mode;
    private WaterQualityEditors _editors;

    WqMetStationRenamer(WaterQualityEditors editors, WaterQualityMode mode) {
        this._editors = editors;
        this._mode = mode;
    }

    @Override
    public final MetData renameMetStationSet(MetData metSet, String messageFormat, String errorFormat) {

        return _mode.metDataSetRename(_editors._metStationSetDialog, metSet, messageFormat, errorFormat);
    }
}
