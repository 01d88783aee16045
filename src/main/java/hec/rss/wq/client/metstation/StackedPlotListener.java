/*
 * Forwards the stacked plot radio button's action to the met station editor panel's handler,
 * without passing the event on.
 */
package hec.rss.wq.client.metstation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StackedPlotListener implements ActionListener {
   private MetStationEditorPanel editorPanel;
   StackedPlotListener(MetStationEditorPanel editorPanel) {
     this.editorPanel = editorPanel;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
     this.editorPanel.stackedPlotRadioButtonActionPerformed();
   }
 }
