/*
 * The store of network draw properties of a client application (ResDrawPropsFactory makes the one
 * of the running application's type): the draw-properties dialogs add the properties of each kind
 * of element and then save them all.
 */
package hec.res.client;

import java.util.Properties;

public interface ResDrawProperties
{
  /** Adds (or replaces) these properties in the store. */
  void addProperties(Properties props);

  /** Keeps the properties added so far in the user's preferences. */
  void saveProperties();
}
