/*
 * Stand-in for the maker's class hec.wqengineimpl.region.WQDefaultRegion (not obtainable). Own
 * code, written from the callers: the region every sub-domain belongs to, whatever other region
 * it is in.
 */
package hec.wqengineimpl.region;

public class WQDefaultRegion extends WQRegion {

	public static final String NAME = "Default";

	public WQDefaultRegion() {
		super(0, NAME, "");
	}
}
