/*
 * Supplies a view header that shows the given component panel. A single StationSetVisibleRule
 * hides it for the data source that is the editor's current station set.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.ViewDisplayHeader;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

final class MetDataSetHeader implements ViewDisplayHeader {
   private JPanel componentPanel;
   private MetDataSetEditorPanel editorPanel;
   
   MetDataSetHeader(MetDataSetEditorPanel editorPanel, JPanel componentPanel) {
     this.editorPanel = editorPanel;
     this.componentPanel = componentPanel;
   }

   @Override
   public final JComponent getComponent() {
     return this.componentPanel;
   }

   @Override
   public final List<ViewDisplayHeader.VisibleRule> getVisibleRules() {
     // A new rule is built on each call, and it reads the editor's station set only when asked, so
     // later changes to that set are followed.
     return Collections.singletonList(new StationSetVisibleRule(this.editorPanel));
   }
}
