/*
 * An action listener that asks the summary frame to specify the report time.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SummaryReportTimeListener implements ActionListener {

    private RssSummaryJFrame frame;

    SummaryReportTimeListener(RssSummaryJFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent evt) {
        frame.specifyReportTime();
    }
}
