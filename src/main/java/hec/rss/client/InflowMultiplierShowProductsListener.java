/*
 * Sends every press of the show products button to the inflow multiplier editor, which opens its
 * products view.
 */
package hec.rss.client;

/**
 * Class which listens to the show products button.
 */
final class InflowMultiplierShowProductsListener implements java.awt.event.ActionListener
{
    private InflowMultiplierEditor panel;
    
    InflowMultiplierShowProductsListener( InflowMultiplierEditor __panel)
    {
        panel = __panel;
    }
    
    public final void actionPerformed( java.awt.event.ActionEvent evt)
    {
        panel.showProductsAction();
    }
}
