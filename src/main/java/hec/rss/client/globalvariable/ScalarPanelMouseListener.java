/*
 * On every mouse click, calls saveMin and then saveMax, in that order, on the ScalarVariablePanel
 * passed at construction.
 */
package hec.rss.client.globalvariable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ScalarPanelMouseListener extends MouseAdapter {
    private ScalarVariablePanel panel;

    ScalarPanelMouseListener(ScalarVariablePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        panel.saveMin();
        panel.saveMax();
    }    
}
