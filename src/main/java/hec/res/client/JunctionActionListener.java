/*
 * Forwards action events from the junction panel's name checkbox to its click handler; events from
 * any other component are ignored.
 */
package hec.res.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JunctionActionListener implements ActionListener {
  private ResNetworkDPJunction junction;

  JunctionActionListener( ResNetworkDPJunction junction ){
    this.junction = junction ;
  }

  public final void actionPerformed( ActionEvent e ){
    Object source = e.getSource();
    if( source == junction.drawNameCHK ){
      junction.drawNameCHK_mouseClicked( e );
    }
  }

}//JunctionActionListener
