/*
 * An action listener that asks the summary frame to select a collection run.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SummaryCollectionRunListener implements ActionListener {

    private RssSummaryJFrame frame;

    SummaryCollectionRunListener(RssSummaryJFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        frame.selectCollectionRun();
    }
}
