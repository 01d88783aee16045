/*
 * Switches a TimeSeriesPanel between defining a zone by time series and defining it by its own
 * fields when the time-series check box toggles. The choice is recorded in the owning dialog's
 * _isTimeSeriesChecked flag.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeSeriesCheckListener implements ActionListener
{
	private IndependentVariableDialog.TimeSeriesPanel panel;

    TimeSeriesCheckListener( IndependentVariableDialog.TimeSeriesPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        Object source = e.getSource();
        // Events from any other source are ignored.
        if ( source == panel.jDefineZoneWithTimeSeriesCheck )
        {
            if ( panel.jDefineZoneWithTimeSeriesCheck.isSelected() )
            {
                // Checking disables the name field and every time-series option field.
                panel._nameTxt.setEnabled( false );
                panel._tsOptionsPanel.disableAllFields();
                panel.dialog._isTimeSeriesChecked = true;
            }
            else
            {
                panel._nameTxt.setEnabled( true );
                panel._tsOptionsPanel.enableAllFields();
                panel.dialog._isTimeSeriesChecked = false;
            }
            return;
        }
        else
        {
            return;
        }
    }
}
