/*
 * The page of a met station set node: a read-only summary table (MetStationSetSummaryTableModel)
 * of the set's active stations and the data source chosen for each of their variables.
 * setMetStationSet refills its one model. The summary edits nothing: validateData does
 * nothing, and save only queues a reload (MetStationSetReloadTask) so the table shows what the
 * station pages saved.
 */
package hec.rss.wq.client.metstation;

import hec.wqenginecore.metstation.MetStationSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class MetStationSetSummaryPanel extends JPanel {
    MetStationSet _metStationSet;
    private final RmaJTable _summaryTable;
    private final MetStationSetSummaryTableModel _model = new MetStationSetSummaryTableModel();

    public MetStationSetSummaryPanel() {
        super(new GridBagLayout());
        _summaryTable = new RmaJTable(this);
        _summaryTable.removePopuMenuFillOptions();
        _summaryTable.removePopupMenuRowEditingOptions();
        _summaryTable.removePopupMenuSumOptions();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS5505;
        add(_summaryTable.getScrollPane(), c);
    }

    public void setMetStationSet(MetStationSet metStationSet) {
        _metStationSet = metStationSet;
        _model.setMetStationSet(metStationSet);
        _summaryTable.setModel(_model);
    }

    public void validateData() throws IOException {
    }

    public void save() throws IOException {
        SwingUtilities.invokeLater(new MetStationSetReloadTask(this));
    }
}
