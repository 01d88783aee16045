/*
 * What an operation set uses to split a reservoir release among its outlets: one release
 * allocation set, or an IF block whose branches choose allocation sets.
 */
package hec.rss.model;

public interface ReleaseAllocationObject {
}
