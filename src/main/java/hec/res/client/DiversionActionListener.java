/*
 * Routes action events from the diversion panel's name and polygon checkboxes to the matching
 * click handler, comparing the event source by reference; events from any other source are
 * ignored.
 */
package hec.res.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DiversionActionListener implements ActionListener {
  private ResNetworkDPDiversion diversion;

  DiversionActionListener( ResNetworkDPDiversion diversion ){
    this.diversion = diversion ;
  }

  public final void actionPerformed( ActionEvent e ){
    Object source = e.getSource();
    if( source == diversion.drawRNameCHK  ){
      diversion.drawRNameCHK_mouseClicked( e );
    }else if( source == diversion.drawRPolygonCHK ){
      diversion.drawRPolygonCHK_mouseClicked( e );
    }
  }

}//DiversionActionListener
