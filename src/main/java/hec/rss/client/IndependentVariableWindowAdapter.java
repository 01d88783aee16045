/*
 * Treats closing the IndependentVariableDialog window like Cancel: it sets _canceled and hides the
 * dialog rather than disposing it.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class IndependentVariableWindowAdapter extends WindowAdapter
{
	private IndependentVariableDialog dialog;

    IndependentVariableWindowAdapter( IndependentVariableDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing( WindowEvent e )
    {
        dialog._canceled = true;
        dialog.setVisible( false );
    }
}
