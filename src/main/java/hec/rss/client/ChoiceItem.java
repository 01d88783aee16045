/*
 * Immutable entry for choice lists that pairs the text shown to the user with a lookup key, plus
 * an optional flag and index. Because toString returns the label, Swing's default renderers show
 * the label when the item is placed in a list or combo box.
 */
package hec.rss.client;

public class ChoiceItem {
  private final String key;
  private final String label;  
  private final boolean flagged;
  private final int index;

  /**
   * Creates an unflagged item without an index.
   * @param label the viewable text of the item.
   */
  ChoiceItem(final String label, final String key) {
    this.label = label;
    this.key = key;
    flagged = false;
    // An index of -1 means "no index" for items built with this constructor.
    index = -1;
  }

  /**
   * Creates a flagged item with the given index; the flag argument is ignored.
   */
  ChoiceItem(final String label, final String key, final boolean flagged, final int index) {
    this.label = label;
    this.key = key;
    this.flagged = true;
    this.index = index;
  }

  /**
   * Returns -1 for items made with the two-argument constructor.
   */
  public int getIndex() {
    return index;
  }

  public boolean isFlagged() {
    return flagged;
  }
  
  /**
   * The key, not the label, is what identifies the item; two items can share a label but have
   * different keys.
   */
  public String getKey() {
  	return key;
  }

  public String toString() {
    return label;
  }
}
