/*
 * Opens a time series when a user double-clicks the first or second column of a time series table.
 * It reads the DSS file and the pathname parts from that row and builds a full DSS path. It passes
 * the file and the path to the panel to display.
 */
package hec.rss.client;

import hec.appInterface.AppDaddy;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import rma.util.RMAIO;

final class TimeSeriesClickListener extends MouseAdapter {

    private AbstractTimeSeriesPanel panel;

    TimeSeriesClickListener(AbstractTimeSeriesPanel panel) {
        super();
        this.panel = panel;
    }

    public final void mouseClicked(MouseEvent evt) {
        // Single clicks, and clicks of three or more, are ignored.
        if (evt.getClickCount() != 2) {
            return;
        }
        int col = panel.timeSeriesTable.columnAtPoint(evt.getPoint());
        if (col == 0 || col == 1) {
            // get the dss file and path from the row
            int row = panel.timeSeriesTable.rowAtPoint(evt.getPoint());
            int dssFileCol = panel.getDssFileCol();
            String dssFile;
            // A blank file cell leaves nothing to open, so the click is ignored.
            if ((dssFile = (String) panel.timeSeriesTable.getValueAt(row, dssFileCol)) == null
                    || dssFile.length() == 0) {
                return;
            }
            // check for full path instead of bare filename
            if (!RMAIO.isFullPath(dssFile)) {
                // A bare file name is resolved against the workspace path with a forward slash.
                dssFile = AppDaddy.getWorkspace().getWorkspacePath() + "/" + dssFile;
            }

            // build the dss pathname
            Object a = panel.timeSeriesTable.getValueAt(row, panel.getAPartCol());
            String app = a.toString().trim();
            Object b = panel.timeSeriesTable.getValueAt(row, panel.getBPartCol());
            String bpart = b.toString().trim();
            Object c = panel.timeSeriesTable.getValueAt(row, panel.getCPartCol());
            String cpart = c.toString().trim();
            Object e = panel.timeSeriesTable.getValueAt(row, panel.getEPartCol());
            String epart = e.toString().trim();
            Object f = panel.timeSeriesTable.getValueAt(row, panel.getFPartCol());
            String fpart = f.toString().trim();
            // Each part is trimmed and the D part is left empty. For example, parts A, B, C, E and
            // F give "/A/B/C//E/F/".
            String dssPath
                    = "/" + app + "/" + bpart + "/" + cpart + "//" + epart + "/" + fpart + "/";
            panel.displayDSSPath(dssFile, dssPath);
        }
    }
}
