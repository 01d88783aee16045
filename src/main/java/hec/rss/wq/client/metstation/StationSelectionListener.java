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
     // State 2 is ItemEvent.DESELECTED, meaning the previously chosen station is being left.
     if (evt.getStateChange() == 2 && this.editorPanel.isModified()) {
       Object historical;
       if ((historical = evt.getItem()) == null) {
         return;
       }
       
       // Option type 0 is YES_NO_OPTION and a result of 0 is YES_OPTION. Any other answer,
       // including closing the dialog, skips the save.
       if (JOptionPane.showConfirmDialog(this.editorPanel, (historical != null ? historical.toString() : "") + " has changed.\nWould you like to save?", "Save", 0) == 0) {
         this.editorPanel.savePanel();
       }
       
       // The flag is cleared whether or not the user saved, so declined edits are dropped without
       // asking again.
       this.editorPanel.setParentModified(false);
     } 
     // State 1 is ItemEvent.SELECTED. The item is read back from the combo box and must be a
     // MetData, or the cast fails.
     if (evt.getStateChange() == 1) {
       MetData historical = (MetData)this.editorPanel._metStationSelectorPanel.getComboBox().getSelectedItem();
       this.editorPanel.fillPanel(historical);
     } 
   }
 }
