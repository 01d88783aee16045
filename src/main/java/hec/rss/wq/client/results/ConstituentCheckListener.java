/*
 * Keeps the dialog's set of selected constituents in step with a check-box menu item and replots
 * after each change. Checking adds the name and unchecking removes it. Unchecking the only
 * selected constituent is undone instead, so the set is never emptied.
 */
package hec.rss.wq.client.results;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import rma.util.RMAIO;

final class ConstituentCheckListener implements ActionListener {
   private String constituentName;
   private TimeSeriesResultsDialog dialog;

   public ConstituentCheckListener(TimeSeriesResultsDialog dialog, String constituentName) {
      this.dialog = dialog;
      this.constituentName = constituentName;
   }

   public final String getConstituentName() {
      return this.constituentName;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // The event source must be a JCheckBoxMenuItem; its state has already flipped when this
      // runs.
      if (((JCheckBoxMenuItem)e.getSource()).isSelected()) {
          this.dialog._selectedConstituents.add(this.constituentName);
      } else {
         // keep at least one constituent selected
         if (this.dialog._selectedConstituents.size() == 1) {
            ((JMenuItem)e.getSource()).setSelected(true);
            // Returning here skips the replot, since the selection has not changed.
            return;
         }

          this.dialog._selectedConstituents.remove(this.constituentName);
      }

      try {
         this.dialog.plotConstituent(this.dialog._location, this.dialog._selectedConstituents);
      } catch (IOException ex) {
         // A failed replot is reported to the user, and the selection change is kept.
         RMAIO.postError(this.dialog, ex.getMessage());
      }

   }
}
