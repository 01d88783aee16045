/*
 * When the constant-seepage radio is selected, enables the constant seepage text field and
 * disables and greys out the seepage table and plot. ReFuncSeepageRadioListener applies the
 * opposite settings.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConstSeepageRadioListener implements ActionListener
{
	private JSeepageCardPanel panel;

    ConstSeepageRadioListener( JSeepageCardPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        if ( panel.constSeepRadio.isSelected() )
        {
            panel.constSeepText.setEnabled( true );
            panel.reSeepTable.setEnabled( false );
            panel.reSeepTable.setBackground( Color.lightGray );
            panel.reSeepPlot.setEnabled( false );
        }
    }
}
