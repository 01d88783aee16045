/*
 * Reacts to the station combo box changing. When the old item is deselected while the editor has
 * unsaved edits, it offers to save them and then clears the modified flag. When a new item is
 * selected, it refills the editor from that item.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.model.MetData;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

final class StationSelectionListener implements ItemListener {
   private MetDataSetEditorPanel editorPanel;
   
   StationSelectionListener(MetDataSetEditorPanel editorPanel) {
     this.editorPanel = editorPanel;
   }

   @Override
   public final void itemStateChanged(ItemEvent evt) {
     // DESELECTED means the previously chosen station is being left.
     if (evt.getStateChange() == ItemEvent.DESELECTED && this.editorPanel.isModified()) {
       Object historical;
       if ((historical = evt.getItem()) == null) {
         return;
       }
       
       // Any answer other than YES_OPTION, including closing the dialog, skips the save.
       if (JOptionPane.showConfirmDialog(this.editorPanel, (historical != null ? historical.toString() : "") + " has changed.\nWould you like to save?", "Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         this.editorPanel.savePanel();
       }
       
       // The flag is cleared whether or not the user saved, so declined edits are dropped without
       // asking again.
       this.editorPanel.setParentModified(false);
     } 
     // The item is read back from the combo box and must be a MetData, or the cast fails.
     if (evt.getStateChange() == ItemEvent.SELECTED) {
       MetData historical = (MetData)this.editorPanel._metStationSelectorPanel.getComboBox().getSelectedItem();
       this.editorPanel.fillPanel(historical);
     } 
   }
 }
