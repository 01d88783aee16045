/*
 * Hides the draw-properties dialog when its window is being closed, by passing windowClosing to
 * the dialog's handler, and only for events whose source is that dialog.
 */
package hec.res.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DrawPropDlgWindowListener extends WindowAdapter {
  private ResNetworkDrawPropDlg dlg;

    DrawPropDlgWindowListener
        ( ResNetworkDrawPropDlg dlg )
    {
        super();
        this.dlg = dlg;
    }

    public final void windowClosing( WindowEvent e ){
        Object source = e.getSource();
        if( source == dlg ){
            dlg.Dialog1_WindowClosing( e );
        }
    }
}
