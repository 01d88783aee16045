/*
 * Passes typed keys to JnctInfo.StationTxt_keyTyped only when they come from its _stationTxt
 * field; key events from any other source are dropped.
 */
package hec.rss.server;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JnctInfoKeyListener extends KeyAdapter {
    JnctInfoKeyListener(JnctInfo jnctInfo) {
        info = jnctInfo;
    }

    @Override
    public final void keyTyped(KeyEvent event) {
        Object obj = event.getSource();
        if (obj == info._stationTxt) info.StationTxt_keyTyped(event);
    }

    private JnctInfo info;
}
