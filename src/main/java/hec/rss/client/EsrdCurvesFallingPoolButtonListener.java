/*
 * Sends every press of the falling pool options button on the ESRD curves panel to that panel.
 */
package hec.rss.client;

/**
 * Listener used to set the falling pool options.
 */
final class EsrdCurvesFallingPoolButtonListener implements java.awt.event.ActionListener
{
    private ESRDCurvesPanel panel;

    EsrdCurvesFallingPoolButtonListener(ESRDCurvesPanel __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed( java.awt.event.ActionEvent evt)
    {
        panel.fallingPoolOptionsButtonAction();
    }
}
