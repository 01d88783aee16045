/*
 * Reports every action on the units combo box as a table data change. The panel then fires
 * DSS_DATA_PROPERTY, which makes the source pick up the new units.
 */
package hec.rss.wq.dataSources.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitsChangeListener implements ActionListener {

  private TableDataSourcePanel panel;

  UnitsChangeListener( TableDataSourcePanel panel )
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed( ActionEvent e )
  {
    panel.firePanelPropertyChange(TableDataSourcePanel.DSS_DATA_PROPERTY, null, "");
  }

}
