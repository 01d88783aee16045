/*
 * Turns a set of check-box menu items into the list of observed variables to plot. Items are
 * paired with variables by position, so addMenuItem must be called in the same order as the
 * variables list. Each click rebuilds the selection from every item and hands it to the dialog.
 */
package hec.rss.wq.client.results;

import hec.wqenginecore.observed.ObsVariable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;

class ConstituentMenuListener implements ActionListener {
   private final List<ObsVariable> variables;
   private final List<JCheckBoxMenuItem> menuItems;
   private ObservedTimeSeriesResultsDialog dialog;

   public ConstituentMenuListener(ObservedTimeSeriesResultsDialog dialog, List variables) {
      this.dialog = dialog;
      this.menuItems = new ArrayList<>();
      this.variables = variables;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      List<ObsVariable> selected = new ArrayList<>();

      // Scanning every item rather than just the event source keeps the selection in step with all
      // checks, including ones changed earlier.
      for(int i = 0; i < this.menuItems.size(); ++i) {
         if (this.menuItems.get(i).isSelected()) {
            selected.add(this.variables.get(i));
         }
      }

      this.dialog.plotConstituent(selected);
   }

   final void addMenuItem(JCheckBoxMenuItem menuItem) {
      this.menuItems.add(menuItem);
   }
}
