/*
 * Lets the OkCancelDialog check the table entries by delegating to
 * TableDataEntryPanel.validateData; any IOException it throws passes back to the dialog.
 */
package hec.rss.wq.dataSources.table;

import hec.rss.wq.ui.OkCancelDialog.Validator;

import java.io.IOException;

final class EntryPanelValidator implements Validator {

  private TableDataEntryPanel entryPanel;

  public EntryPanelValidator( TableDataSourcePanel panel, TableDataEntryPanel entryPanel )
  {
    this.entryPanel = entryPanel;
  }

  @Override
  public final void validate() throws IOException {
    entryPanel.validateData();
  }

}
