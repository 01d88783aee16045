/*
 * Sends item changes from the reach panel's fill, outline and inactive-outline color combo boxes
 * to their handlers, matching by source reference. Unlike its sibling listeners, this class and
 * its method are not final.
 */
package hec.res.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ReachItemListener implements ItemListener {
  private ResNetworkDPReach reach;

  ReachItemListener( ResNetworkDPReach reach ){
    this.reach = reach ;
  }

  public void itemStateChanged( ItemEvent e ){
    Object source = e.getSource();
    if( source == reach.fillColorCB ){
      reach.fillColorCB_itemStateChanged( e );
    }else if( source == reach.outlineColorCB ){
      reach.outlineColorCB_itemStateChanged( e );
    }else if( source == reach.inactiveOutlineColorCB ){
      reach.inactiveOutlineColorCB_itemStateChanged( e );
    }
  }
}//ReachItemListener
