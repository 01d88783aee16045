/*
 * Link from a reservoir outlet to the storage model of the reservoir releasing through it; a
 * downstream storage model looks its upstream outlets up by these links.
 */
package hec.rss.model;

public class OutletLink {

	public final ReservoirOutletElement outlet;
	public final ReservoirStorageModel model;

	public OutletLink(ReservoirOutletElement outlet, ReservoirStorageModel model) {
		this.outlet = outlet;
		this.model = model;
	}
}
