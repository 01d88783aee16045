/*
 * Marks the input time series rule panel modified and replots its release whenever an item becomes
 * selected.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class InputTSItemListener implements ItemListener {
   private JInputTSBasedRulePanel panel;

   InputTSItemListener(JInputTSBasedRulePanel panel) {
      this.panel = panel;
   }

   public final void itemStateChanged(ItemEvent event) {
      // Value 2 is ItemEvent.DESELECTED, so a deselection does nothing.
      if (event.getStateChange() != 2) {
         this.panel.setModified(true);
         this.panel.paramReleaseReplot();
      }

   }
}
