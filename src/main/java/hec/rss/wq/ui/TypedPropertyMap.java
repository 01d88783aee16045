/*
 * Map whose keys carry their value type, so put accepts only values of the key's type and get
 * returns that type with no cast at the call site. A missing key gives null.
 */
package hec.rss.wq.ui;

import java.util.HashMap;
import java.util.Map;

public class TypedPropertyMap {
    private Map<TypedKey, Object> values = new HashMap<TypedKey,Object>();

    public <T> T get(TypedKey<T> key) {
        // This unchecked cast holds as long as values enter only through put.
        return (T) values.get(key);
    }

    public <T> void put(TypedKey<T> key, T value) {
        values.put(key, value);
    }

    public static void main(String[] args) {
    }

}
