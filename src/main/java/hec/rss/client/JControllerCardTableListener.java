/*
 * Replots the controller card's capacity whenever the table data changes, then applies the
 * client's unit system to the plot.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;

import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;

/**
 * A table Listener that replots the capacity when the table data changes.
 */
final class JControllerCardTableListener implements TableChangeListener
{
    private JControllerCardPanel panel;

    JControllerCardTableListener( JControllerCardPanel __panel)
    {
        panel = __panel;
    }

    public final void tableDataChanged(TableUpdateEvent tue)
    {
        panel.plotCapacity();
        // When no client app exists, unit system 1 is used instead of the client's setting.
        int system = ClientApp.app()!=null? ClientApp.app().getClientUnitSystem():1;
        panel._jCapacityPlot.setDisplayUnitsSystem(system);
    }
}
