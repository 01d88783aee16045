/*
 * A step that moves an older network to the current form around a save: preWrite before the
 * network file is written, postWrite after; they share the properties map (the network's version
 * "_version" and former path "getPath" are put in before). Each returns whether it did anything.
 */
package hec.rss.model;

import java.util.Map;

public interface NetworkMigration {

	boolean preWrite(RssSystem system, Map<String, String> properties);

	boolean postWrite(RssSystem system, Map<String, String> properties);
}
