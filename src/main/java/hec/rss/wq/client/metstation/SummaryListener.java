/*
 * Forwards the summary radio button's action event unchanged to the met station editor panel's
 * handler, which updates its display.
 */
package hec.rss.wq.client.metstation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SummaryListener implements ActionListener {
   private MetStationEditorPanel editorPanel;
   SummaryListener(MetStationEditorPanel editorPanel) {
     this.editorPanel = editorPanel;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
     this.editorPanel._summaryRadioButtonActionPerformed(evt);
   }
 }
