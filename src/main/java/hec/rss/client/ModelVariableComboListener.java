/*
 * Refilters the ModelVariablePanel table when a filter combo box fires an action. The source is
 * cast to JComboBox, so this listener must only be registered on combo boxes.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ModelVariableComboListener implements ActionListener
{
	private IndependentVariableDialog.ModelVariablePanel panel;

    ModelVariableComboListener( IndependentVariableDialog.ModelVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        JComboBox source = (JComboBox) e.getSource();
        // Events fired while the popup is open are skipped, so moving through the list does not
        // refilter at each step.
        if ( source.isPopupVisible() )
        {
            return;
        }
        else
        {
            panel.filterTable( e.getSource() );
            return;
        }
    }
}
