/*
 * Sends item-state changes from the junction panel's fill and outline color combo boxes to their
 * handlers, matching the source by reference; other sources are ignored.
 */
package hec.res.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class JunctionItemListener implements ItemListener {
  private ResNetworkDPJunction junction;

  JunctionItemListener( ResNetworkDPJunction junction ){
    this.junction = junction ;
  }

  public final void itemStateChanged( ItemEvent e ){
    Object source = e.getSource();
    if( source == junction.fillColorCB ){
      junction.fillColorCB_itemStateChanged( e );
    }else if( source == junction.outlineColorCB ){
      junction.outlineColorCB_itemStateChanged( e );
    }
  }

}//JunctionItemListener
