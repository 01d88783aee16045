/*
 * Something with a tailwater elevation: a reservoir dam, or the junction function of its
 * tailwater.
 */
package hec.rss.model;

public interface TailElevContainer {

	boolean hasTailElev();

	void setHasTailElev(boolean flag);

	TailwaterElevation getTailwaterElevation();
}
