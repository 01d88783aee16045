/*
 * Sends every press of the column values button on the two variable panel to its editor for column
 * values.
 */
package hec.rss.client;

/**
 * Listener used by the two variable panel to edit the column values.
 */
final class TwoVariableColumnValuesButtonListener implements java.awt.event.ActionListener
{
    private IndependentVariableDialog.TwoVariablePanel panel;
    
    TwoVariableColumnValuesButtonListener( IndependentVariableDialog.TwoVariablePanel __panel)
    {
        panel = __panel;
    }
    
    public final void actionPerformed( java.awt.event.ActionEvent evt)
    {
        panel.editColColumnValuesAction();
    }
}
