/*
 * Routes item-state changes from the diversion panel's five color combo boxes to each box's own
 * handler, matching the event source by reference, and ignores other sources. JComboBox reports
 * both a deselection and a selection, so a handler can run twice for a single change.
 */
package hec.res.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DiversionItemListener implements ItemListener {
  private ResNetworkDPDiversion diversion;

  DiversionItemListener( ResNetworkDPDiversion diversion ){
    this.diversion = diversion ;
  }

  public final void itemStateChanged( ItemEvent e ){
    Object source = e.getSource();
    if( source == diversion.fillColorCB ){
      diversion.fillColorCB_itemStateChanged( e );
    }else if( source == diversion.ConFillColorCB ){
      diversion.ConFillColorCB_itemStateChanged( e );
    }else if( source == diversion.disConColorCB ){
      diversion.disConColorCB_itemStateChanged( e );
    }else if( source == diversion.drawColorCB ){
      diversion.drawColorCB_itemStateChanged( e );
    }else if( source == diversion.outlineColorCB ){
      diversion.outlineColorCB_itemStateChanged( e );
    }
  }

}//DiversionItemListener
