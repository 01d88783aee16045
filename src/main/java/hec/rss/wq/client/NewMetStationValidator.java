/*
 * Checks a new met station set entered in the panel before the dialog accepts it. The name must be
 * non-empty and must not already belong to a met data or observed dataset manager, and at least
 * one station must be selected. Checks stop at the first failure, which throws an IOException
 * carrying the localized text for that case.
 */
package hec.rss.wq.client;

import hec.rss.wq.client.metstation.NewMetStationSetPanel;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.MetData;
import hec.rss.wq.model.ObsDatasetManager;
import hec.rss.wq.ui.OkCancelDialog;

import java.io.IOException;
import java.util.List;

final class NewMetStationValidator implements OkCancelDialog.Validator {
    private WaterQualityMode _mode;
    private NewMetStationSetPanel _panel;

    NewMetStationValidator(WaterQualityMode mode, NewMetStationSetPanel panel) {
        this._mode = mode;
        this._panel = panel;
    }

    @Override
    public final void validate() throws IOException {

        String metSetName = _panel.getName();

        // Null and empty names are both rejected, but a name made only of spaces passes this test.
        if (metSetName != null && !metSetName.isEmpty()) {
            if (_mode.hasManagerWithName(metSetName, MetData.class.getName())) {
                String msg = WqMessages.getMessages("MetData.Menu.RepeatName").getText();
                throw new IOException(msg);
            }

            // Met sets and observed datasets share one set of names, so a clash with either kind
            // is refused.
            if (_mode.hasManagerWithName(metSetName, ObsDatasetManager.class.getName())) {
                String msg = WqMessages.getMessages("ObsData.Editor.Error.New.Name.Repeat").getText();
                throw new IOException(msg);
            }
        } else {
            String msg = WqMessages.getMessages("MetData.Editor.EmptyName").getText();
            throw new IOException(msg);
        }

        List<?> selectedStations = _panel.getSelectedStations();

        // A null selection list and an empty one are both treated as no station selected.
        if (selectedStations == null || selectedStations.isEmpty()) {
            String msg = WqMessages.getMessages("MetData.Menu.ActiveStation").getText();
            throw new IOException(msg);
        }
    }

}
