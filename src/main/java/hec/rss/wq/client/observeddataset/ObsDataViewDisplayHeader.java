/*
 * Gives a view display a fixed header panel and one visibility rule tied to the editor panel
 * passed in at construction.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.ui.ViewDisplayHeader;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

final class ObsDataViewDisplayHeader implements ViewDisplayHeader {

    private JPanel headerPanel;
    private ObsDataSetEditorPanel editorPanel;

    ObsDataViewDisplayHeader(ObsDataSetEditorPanel editorPanel, JPanel headerPanel) {
        this.editorPanel = editorPanel;
        this.headerPanel = headerPanel;
    }

    @Override
    public final JComponent getComponent() {
        return headerPanel;
    }

    @Override
    public final List<VisibleRule> getVisibleRules() {
        // A new DataSourceVisibleRule is built on every call, and the returned list cannot be
        // modified.
        return Collections.singletonList(new DataSourceVisibleRule(editorPanel));
    }
}
