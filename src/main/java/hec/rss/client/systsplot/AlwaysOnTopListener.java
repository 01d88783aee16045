/*
 * Applies the Always On Top check box to the dialog: each click passes the item's new selection
 * state to RMAUtil.setWindowAlwaysOnTop for this frame.
 */
package hec.rss.client.systsplot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.util.RMAUtil;

final class AlwaysOnTopListener implements ActionListener
{
  private SystemTSPlotFrame frame;
	
  AlwaysOnTopListener(SystemTSPlotFrame frame)
  {
    super();
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    RMAUtil.setWindowAlwaysOnTop(frame, frame._alwaysOnTopMenu.isSelected());
  }
}
