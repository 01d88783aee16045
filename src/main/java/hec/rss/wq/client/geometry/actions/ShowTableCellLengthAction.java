/*
 * Swing action that opens a dialog of cell lengths for the editor's selected geometry, building a
 * new dialog each time and keeping it in _dlg until that dialog closes.
 */
package hec.rss.wq.client.geometry.actions;

import hec.rss.wq.client.geometry.GeometryEditor;
import hec.rss.wq.client.geometry.ShowTableCellLengthsDlg;
import hec.rss.wq.messages.WqMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowTableCellLengthAction extends AbstractAction
{

	private GeometryEditor _editor;
	ShowTableCellLengthsDlg _dlg;
	
	public ShowTableCellLengthAction(GeometryEditor editor)
	{
		WqMessages.getMessages("Geo.Cells.Button.ShowTable").configureAction(this);
		_editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		showTableCellLengthAction();
	}
	
	private void showTableCellLengthAction()
	{
		_dlg = new ShowTableCellLengthsDlg(_editor)
		{
			public void closeDialog() {
				_editor.getModel().fireTableCellUpdated(0,0);
				super.closeDialog();
				_dlg = null;		
			}		
		};		

		_dlg.setGeometry(_editor.getSelectedGeometry());
		_dlg.setVisible(true);

	}
	public void closeDialog()
	{
		// _dlg is null before the first run and after the dialog closes, so this hides only a
		// dialog that is still open.
		if(_dlg != null) 
		{
			_dlg.setVisible(false);
		}
	}

}
