/*
 * Forwards the station filter radio button's action event to the editor panel's handler, which
 * works on the panel's own fields.
 */
package hec.rss.wq.client.metstation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StationFilterListener implements ActionListener {
   private MetDataSetEditorPanel editorPanel;
   
   StationFilterListener(MetDataSetEditorPanel editorPanel) {
     this.editorPanel = editorPanel;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
     this.editorPanel._stationFilterRadioButtonActionPerformed(evt);
   }
 }
