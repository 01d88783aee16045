/*
 * Refreshes the storage column of a JStorageCardPanel when the watched component permanently loses
 * focus. Gaining focus does nothing.
 */
package hec.rss.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class StorageCardFocusListener implements FocusListener
{
	private JStorageCardPanel panel;

    StorageCardFocusListener( JStorageCardPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void focusGained( FocusEvent e )
    {
    }

    @Override
    public final void focusLost( FocusEvent e )
    {
        // A temporary loss, for example to another window, does not trigger the update.
        if ( e.isTemporary() )
        {
            return;
        }
        else
        {
            panel.updateStorageColumn();
            return;
        }
    }
}
