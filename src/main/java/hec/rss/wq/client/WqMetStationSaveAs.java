/*
 * Lets the met station set dialog save a set under a new name. It passes the set, the message and
 * error formats, and the editors' current _metStationSetDialog straight to
 * WaterQualityMode.metDataSetSaveAs.
 */
package hec.rss.wq.client;

import hec.rss.wq.client.metstation.MetStationSetDialog;
import hec.rss.wq.model.MetData;

final class WqMetStationSaveAs implements MetStationSetDialog.MetStationSetSaveAs {
    private WaterQualityMode _mode;
    private WaterQualityEditors _editors;

    WqMetStationSaveAs(WaterQualityEditors editors, WaterQualityMode mode) {
        this._editors = editors;
        this._mode = mode;
    }

    @Override
    public final MetData saveAsMetStationSet(MetData metSet, String messageFormat, String errorFormat) {

        return _mode.metDataSetSaveAs(_editors._metStationSetDialog, metSet, messageFormat, errorFormat);
    }
}
