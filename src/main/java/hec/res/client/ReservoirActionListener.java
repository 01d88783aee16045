/*
 * Routes action events from the reservoir panel's name and polygon checkboxes to the matching
 * click handler by comparing the event source by reference; events from any other source are
 * ignored.
 */
package hec.res.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReservoirActionListener implements ActionListener {
  private ResNetworkDPReservoir reservoir;

  ReservoirActionListener( ResNetworkDPReservoir reservoir ){
    this.reservoir = reservoir ;
  }

  public final void actionPerformed( ActionEvent e ){
    Object source = e.getSource();
    if( source == reservoir.drawRNameCHK  ){
      reservoir.drawRNameCHK_mouseClicked( e );
    }else if( source == reservoir.drawRPolygonCHK ){
      reservoir.drawRPolygonCHK_mouseClicked( e );
    }
  }

}//ReservoirActionListener
