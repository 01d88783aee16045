/*
 * Forwards action events from the reach panel's name checkbox to its click handler; events from
 * any other source are ignored.
 */
package hec.res.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReachActionListener implements ActionListener {
  private ResNetworkDPReach reach;

  ReachActionListener( ResNetworkDPReach reach ){
    this.reach = reach ;
  }

  public final void actionPerformed( ActionEvent e ){
    Object source = e.getSource();
    if( source == reach.drawNameCHK ){
      reach.drawNameCHK_mouseClicked( e );
    }
  }

}//ReachActionListener
