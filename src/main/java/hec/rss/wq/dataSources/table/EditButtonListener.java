/*
 * Forwards clicks on the edit button to TableDataSourcePanel.jButton1ActionPerformed, which opens
 * the table entry dialog.
 */
package hec.rss.wq.dataSources.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditButtonListener implements ActionListener {

  private TableDataSourcePanel panel;

  EditButtonListener( TableDataSourcePanel panel )
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed( ActionEvent e )
  {
    panel.jButton1ActionPerformed(e);
  }

}
