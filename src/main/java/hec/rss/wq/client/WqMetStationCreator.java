/*
 * Lets the met station set dialog create a new set through WaterQualityMode.metDataSetNew. The
 * editors' _metStationSetDialog field is read at each call, not stored at construction.
 */
package hec.rss.wq.client;

import hec.rss.wq.client.metstation.MetStationSetDialog;
import hec.rss.wq.model.MetData;

final class WqMetStationCreator implements MetStationSetDialog.MetStationSetCreator {
    private WaterQualityMode _mode;
    private WaterQualityEditors _editors;

    WqMetStationCreator(WaterQualityEditors editors, WaterQualityMode mode) {
        this._editors = editors;
        this._mode = mode;
    }

    @Override
    public final MetData createMetStationSet() {

        return _mode.metDataSetNew(_editors._metStationSetDialog);
    }
}
