/*
 * When the seepage-function radio is selected, enables the seepage table and plot on a white
 * background and disables the constant seepage text field. ConstSeepageRadioListener applies the
 * opposite settings.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReFuncSeepageRadioListener implements ActionListener
{
	private JSeepageCardPanel panel;

    ReFuncSeepageRadioListener( JSeepageCardPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        if ( panel.reFuncSeepRadio.isSelected() )
        {
            panel.constSeepText.setEnabled( false );
            panel.reSeepTable.setEnabled( true );
            panel.reSeepTable.setBackground( Color.white );
            panel.reSeepPlot.setEnabled( true );
        }
    }
}
