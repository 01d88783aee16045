/*
 * Sends every ESRD inflow button press to the panel's inflow editor.
 */
package hec.rss.client;

final class EsrdCurvesInflowButtonListener implements java.awt.event.ActionListener
{
	private ESRDCurvesPanel panel;

	EsrdCurvesInflowButtonListener(ESRDCurvesPanel __panel)
	{
		panel = __panel;
	}

	public final void actionPerformed( java.awt.event.ActionEvent evt)
	{
		panel.editEsrdInflowAction();
	}
}
