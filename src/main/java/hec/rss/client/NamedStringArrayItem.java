/*
 * Holds an array of strings and is displayed as its first one.
 */
package hec.rss.client;

/**
 * Item that is displayed by the first of its strings.
 */
public final class NamedStringArrayItem
{
    String[] values;

    public NamedStringArrayItem( InflowMultiplierEditor panel, String[] strings)
    {
        values = strings;
    }
    
    public final String toString()
    {
        // A null or empty array makes this throw.
        return values[0];
    }
}
