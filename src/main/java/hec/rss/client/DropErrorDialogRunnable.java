/*
 * Shows an error message dialog over the drag-and-drop tree when run, using a message captured at
 * construction.
 */
package hec.rss.client;

import javax.swing.JOptionPane;

final class DropErrorDialogRunnable implements Runnable {
   private String message;
   private JOperationsPanel.DnDTree tree;

   DropErrorDialogRunnable(JOperationsPanel.DnDTree tree, String message) {
      this.tree = tree;
      this.message = message;
   }

   public final void run() {
      // Message type 0 is JOptionPane.ERROR_MESSAGE.
      JOptionPane.showMessageDialog(this.tree, this.message, "Error Dropping", 0);
   }
}
