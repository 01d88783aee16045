package hec.rss.wq.client.metstation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the variables filter radio button's action event unchanged to the editor panel's
 * handler, which switches the panel's filtering.
 */
final class VariablesFilterListener implements ActionListener {
   private MetDataSetEditorPanel editorPanel;
   VariablesFilterListener(MetDataSetEditorPanel editorPanel) {
     this.editorPanel = editorPanel;
   }

   @Override
   public final void actionPerformed(ActionEvent evt)
   {
     this.editorPanel._variablesFilterRadioButtonActionPerformed(evt);
   }
 }
