/*
 * Base class holding a single on/off flag that starts as enabled and is read and written only
 * through its final getter and setter; HierarchicalLayout extends it, and the type parameter N is
 * not used here.
 */
package hec.rss.client.graph.layout;

/**
 *  Base class that holds an enabled state.
 */
public abstract class Enablable<N> {
  /**
   *  The current enabled state of this Enablable.
   */
  private boolean enabled = true;
  
  /**
   *  Returns true if this Enablable is enabled.
   *
   *@return <code>true</code> if this Enablable is enabled.
   */
  public final boolean getEnabled() {
    return enabled;
  }

  /**
   *  Sets the enabled state of this Enablable.
   *
   *@param  enabled  Sets whether this Enablable should be set to enabled.
   */
  public final void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }
}
