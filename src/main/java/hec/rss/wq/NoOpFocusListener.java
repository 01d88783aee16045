/*
 * A focus listener whose gained and lost handlers do nothing.
 */
package hec.rss.wq;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class NoOpFocusListener
  implements FocusListener
{
  public final void focusGained(FocusEvent paramFocusEvent)
  {
  }

  public final void focusLost(FocusEvent paramFocusEvent)
  {
  }
}
