/*
 * Public data holder with fixed starter values; the constructor leaves items and label null, so
 * callers must set them before use.
 */
package hec.rss.server;

import java.util.Vector;

public class ElementTemplate {
    public String name;
    public String description;
    public double multiplier;
    public String type;
    public String[] options;
    public boolean enabled;
    public int index;
    public long lastTime;
    public Vector items;
    public int size;
    public String label;

    public ElementTemplate() {
        name = "name";
        description = "description";
        multiplier = 1.0D;
        type = "stream";
        options = new String[] { "one", "two", "three" };
        enabled = false;
        index = 0;
        lastTime = -1L;
        size = 0;
    }
}
