/*
 * Enables the average-evaporation table and plot on a JEvaporationCardPanel when its radio button
 * is selected. Events that leave the radio unselected change nothing.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AvgEvapRadioListener implements ActionListener
{
    private JEvaporationCardPanel panel;

    AvgEvapRadioListener( JEvaporationCardPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        if ( panel.avgEvapRadio.isSelected() )
        {
            // Commits any pending cell edit before the table is re-enabled.
            panel.avgEvapTable.commitEdit( true );
            panel.avgEvapTable.setEnabled( true );
            panel.avgEvapTable.setBackground( Color.white );
            // Column 0 stays disabled while the rest of the table becomes editable.
            panel.avgEvapTable.setColumnEnabled( false, 0 );
            panel.avgEvapPlot.setEnabled( true );
        }
    }
}
