/*
 * Anything an OpController can control: a child controller or a release element (outlet,
 * diversion) at the leaf of the controller tree.
 */
package hec.rss.model;

public interface OpControllable {
}
