/*
 * Passes typed keys to localFlowTable_keyTyped only when the source is that same JnctLocalFlow's
 * localFlowTable; all other sources are ignored.
 */
package hec.rss.server;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LocalFlowKeyListener extends KeyAdapter {
    LocalFlowKeyListener(JnctLocalFlow localFlow) {
        flow = localFlow;
    }

    @Override
    public final void keyTyped(KeyEvent event) {
        Object obj = event.getSource();
        if (obj == flow.localFlowTable) flow.localFlowTable_keyTyped(event);
    }

    private JnctLocalFlow flow;
}
