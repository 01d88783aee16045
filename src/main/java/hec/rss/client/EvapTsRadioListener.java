/*
 * Disables the average evaporation table and plot when the time series radio button is selected.
 * Otherwise they are left as they are.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EvapTsRadioListener implements ActionListener {
   private JEvaporationCardPanel panel;

   EvapTsRadioListener(JEvaporationCardPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      if (this.panel.tsEvapRadio.isSelected()) {
         // The table edit is committed before the table is disabled.
         this.panel.avgEvapTable.commitEdit(true);
         this.panel.avgEvapTable.setEnabled(false);
         // The grey background marks the disabled table.
         this.panel.avgEvapTable.setBackground(Color.lightGray);
         this.panel.avgEvapPlot.setEnabled(false);
      }

   }
}
