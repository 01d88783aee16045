/*
 * Shows a context menu with "Collapse All" and "Expand All" over the editor's tree. The menu and
 * its two listeners are built on the first popup trigger and reused after that.
 */
package hec.rss.wq.client.metstation;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class TreePopupListener implements MouseListener {
   private JPopupMenu popupMenu;
   private MetDataSetEditorPanel editorPanel;
   
   public TreePopupListener(MetDataSetEditorPanel editorPanel) {
     this.editorPanel = editorPanel;
   }
   
   @Override
   public final void mouseClicked(MouseEvent evt) {}

   @Override
   public final void mousePressed(MouseEvent evt) {}

   @Override
   public final void mouseReleased(MouseEvent evt) {
     // isPopupTrigger decides which mouse button and gesture count as a menu request on the
     // current platform.
     if (evt.isPopupTrigger()) {
       // The items are bound to the tree the editor's tree view holds at the moment the menu is
       // built.
       if (this.popupMenu == null) {
         JMenuItem collapseAllItem, expandAllItem;
         (collapseAllItem = new JMenuItem("Collapse All"))
             .addActionListener(new CollapseAllListener(this.editorPanel, this.editorPanel._treeView.getTree()));
         (expandAllItem = new JMenuItem("Expand All"))
             .addActionListener(new ExpandAllListener(this.editorPanel, this.editorPanel._treeView.getTree()));
         
         this.popupMenu = new JPopupMenu();
         this.popupMenu.add(collapseAllItem);
         this.popupMenu.add(expandAllItem);
       } 
       
       // The menu opens at the click point, in the coordinates of the component that received the
       // event.
       this.popupMenu.show((Component)evt.getSource(), evt.getX(), evt.getY());
     } 
   }

   @Override
   public final void mouseEntered(MouseEvent evt) {}

   @Override
   public final void mouseExited(MouseEvent evt) {}
 }
