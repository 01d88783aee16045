/*
 * Keeps the controller card's capacity tables and plot in step with edits to the number-of-gates
 * text.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;

/**
 * Updates the capacity tables and replots when the number of gates text changes.
 */
final class JControllerCardDocumentListener implements javax.swing.event.DocumentListener
{
    private JControllerCardPanel panel;

    JControllerCardDocumentListener( JControllerCardPanel __panel)
    {
        panel = __panel;
    }

    public final void changedUpdate(javax.swing.event.DocumentEvent de)
    {
    }

    public final void insertUpdate(javax.swing.event.DocumentEvent de)
    {
        // Each capacity model that exists is told that the number of gates changed. This happens
        // before the replot, so the plot uses the updated tables.
        if(panel._capacityExtTableModel!=null)
            panel._capacityExtTableModel.setNumberOfGatesChanged();
        if(panel._capacityTableModel!=null)
            panel._capacityTableModel.setNumberOfGatesChanged();
        panel.replot();
        // Unlike the table listener, there is no fallback here; the client app must exist or this
        // call throws.
        int system = ClientApp.app().getClientUnitSystem();
        panel._jCapacityPlot.setDisplayUnitsSystem(system);
    }

    public final void removeUpdate(javax.swing.event.DocumentEvent de)
    {
        // Removing text triggers the same steps as inserting it, so deleting digits also updates
        // both models and the plot.
        if(panel._capacityExtTableModel!=null)
            panel._capacityExtTableModel.setNumberOfGatesChanged();
        if(panel._capacityTableModel!=null)
            panel._capacityTableModel.setNumberOfGatesChanged();
        panel.replot();
        int system = ClientApp.app().getClientUnitSystem();
        panel._jCapacityPlot.setDisplayUnitsSystem(system);
    }
}
