/*
 * Flags the input time series rule panel as modified on item changes, without replotting.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class InputTSModifiedItemListener implements ItemListener {
   private JInputTSBasedRulePanel panel;

   InputTSModifiedItemListener(JInputTSBasedRulePanel panel) {
      this.panel = panel;
   }

   public final void itemStateChanged(ItemEvent event) {
      // Skips ItemEvent.DESELECTED (value 2), so only selection events set the flag.
      if (event.getStateChange() != 2) {
         this.panel.setModified(true);
      }

   }
}
