/*
 * Sets up the conditional block menu items each time the menu is selected, based on the node last
 * selected in the operations zone tree. For a conditional block node it shows either the disable
 * pair or the enable pair. It enables append else only when the block has no else, and enables the
 * priority moves by the node's position among its siblings. Any other selection, including none,
 * leaves every item as it was.
 */
package hec.rss.client;

import hec.rss.model.ConditionalBlockRef;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class OperationsMenuListener implements MenuListener {
   private JOperationsPanel panel;

   OperationsMenuListener(JOperationsPanel panel) {
      this.panel = panel;
   }

   public final void menuSelected(MenuEvent event) {
      Object selected = this.panel.jZoneTree.getLastSelectedPathComponent();

      if (selected instanceof ConditionalRefTreeNode) {
         ConditionalRefTreeNode node = (ConditionalRefTreeNode)selected;
         ConditionalBlockRef blockRef = (ConditionalBlockRef)node.getUserObject();
         // Exactly one pair is visible: disable items for an active block, enable items for a
         // disabled one.
         if (!blockRef.isDisabled()) {
            this.panel.jDisableIfConditionalBlockMenuItem.setVisible(true);
            this.panel.jDisableIfAllZonesConditionalBlockMenuItem.setVisible(true);
            this.panel.jEnableIfConditionalBlockMenuItem.setVisible(false);
            this.panel.jEnableIfAllZonesConditionalBlockMenuItem.setVisible(false);
         } else {
            this.panel.jDisableIfConditionalBlockMenuItem.setVisible(false);
            this.panel.jDisableIfAllZonesConditionalBlockMenuItem.setVisible(false);
            this.panel.jEnableIfConditionalBlockMenuItem.setVisible(true);
            this.panel.jEnableIfAllZonesConditionalBlockMenuItem.setVisible(true);
         }

         this.panel.jAppendElseConditionalBlockMenuItem.setEnabled(!blockRef.getConditionalBlock().hasElse());
         DefaultMutableTreeNode parent;
         // A node without a parent keeps the move items in whatever state they had from the last
         // selection.
         if ((parent = (DefaultMutableTreeNode)node.getParent()) != null) {
            // Example with three siblings: index 0 disables increase and top, index 2 disables
            // decrease and bottom, and index 1 enables all four. A single child, where index
            // equals lastIndex equals 0, disables all four.
            int index = parent.getIndex(node);
            int lastIndex = parent.getChildCount() - 1;
            this.panel.jIncreasePriorityConditionalBlockMenuItem.setEnabled(index > 0);
            this.panel.jMoveTopConditionalBlockMenuItem.setEnabled(index > 0);
            this.panel.jDecreasePriorityConditionalBlockMenuItem.setEnabled(index != lastIndex);
            this.panel.jMoveBottomConditionalBlockMenuItem.setEnabled(index != lastIndex);
         }
      }

   }

   public final void menuDeselected(MenuEvent event) {
   }

   public final void menuCanceled(MenuEvent event) {
   }
}
