/*
 * Routes item-state changes from the reservoir panel's five color combo boxes to each box's
 * handler, matching the source by reference, and ignores other sources. JComboBox reports both a
 * deselection and a selection, so a handler can run twice for a single change.
 */
package hec.res.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ReservoirItemListener implements ItemListener {
  private ResNetworkDPReservoir reservoir;

  ReservoirItemListener( ResNetworkDPReservoir reservoir ){
    this.reservoir = reservoir ;
  }

  public final void itemStateChanged( ItemEvent e ){
    Object source = e.getSource();
    if( source == reservoir.fillColorCB ){
      reservoir.fillColorCB_itemStateChanged( e );
    }else if( source == reservoir.ConFillColorCB ){
      reservoir.ConFillColorCB_itemStateChanged( e );
    }else if( source == reservoir.ConOutlineColorCB ){
      reservoir.ConOutlineColorCB_itemStateChanged( e );
    }else if( source == reservoir.drawColorCB ){
      reservoir.drawColorCB_itemStateChanged( e );
    }else if( source == reservoir.outlineColorCB ){
      reservoir.outlineColorCB_itemStateChanged( e );
    }
  }

}//ReservoirItemListener
