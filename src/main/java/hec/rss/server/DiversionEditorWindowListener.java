/*
 * Routes the window-close request of a DiversionEditorDlg to its cancelAction, so closing the
 * window behaves like pressing cancel.
 */
package hec.rss.server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DiversionEditorWindowListener extends WindowAdapter
{
    DiversionEditorWindowListener(DiversionEditorDlg diversionEditorDlg)
    {
        super();
        dialog = diversionEditorDlg;
    }

    @Override
    public final void windowClosing(WindowEvent event)
    {
        dialog.cancelAction();
    }

    private DiversionEditorDlg dialog;
}
