/*
 * Sends every action event, whatever its source, to
 * TwoVariableRuleCurvesPanel.editColumnValuesAction, which runs that panel's column-value editing
 * action.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TwoVariableRuleCurvesActionListener implements ActionListener
{
	private JStorageZonePanel.TwoVariableRuleCurvesPanel panel;

    TwoVariableRuleCurvesActionListener( JStorageZonePanel.TwoVariableRuleCurvesPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        panel.editColumnValuesAction();
    }
}
