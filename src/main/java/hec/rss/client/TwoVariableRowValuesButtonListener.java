/*
 * Sends every press of the row values button on the two variable panel to its editor for row
 * values.
 */
package hec.rss.client;

/**
 * Listener used by the two variable panel to edit the row values.
 */
final class TwoVariableRowValuesButtonListener implements java.awt.event.ActionListener
{
    private IndependentVariableDialog.TwoVariablePanel panel;
    
    TwoVariableRowValuesButtonListener( IndependentVariableDialog.TwoVariablePanel __panel)
    {
        panel = __panel;
    }
    
    public final void actionPerformed( java.awt.event.ActionEvent evt)
    {
        panel.editRowColumnValuesAction();
    }
}
