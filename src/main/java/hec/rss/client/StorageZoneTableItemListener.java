/*
 * When an item changes in the storage zone table's editor, saves the JResSysStorageZonePanel and
 * asks its parent system-operations panel to re-sort its tree nodes.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JTable;

final class StorageZoneTableItemListener implements ItemListener
{
	private JTable table;
	private JResSysStorageZonePanel panel;

    StorageZoneTableItemListener( JResSysStorageZonePanel panel, JTable table )
    {
        this.panel = panel;
        this.table = table;
    }

    @Override
    public final void itemStateChanged( ItemEvent e )
    {
        // Events with state change 2 are ignored, as are events on a panel with no parent and
        // events while the table is not editing.
        if ( e.getStateChange() == 2 )
        {
            return;
        }
        else if ( panel._parent == null )
        {
            return;
        }
        else if ( table.getEditorComponent() == null )
        {
            return;
        }
        else
        {
            panel.savePanel();
            ( (JResSysSysOpsPanel) panel._parent ).resortTreeNodes();
            return;
        }
    }
}
