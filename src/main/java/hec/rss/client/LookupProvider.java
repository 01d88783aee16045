/*
 * A tree node (or panel) that carries its actions in a Lookup, e.g. a MenuItemProvider for its
 * popup.
 */
package hec.rss.client;

import org.openide.util.Lookup;

public interface LookupProvider extends Lookup.Provider
{
}
