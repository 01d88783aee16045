/*
 * Muskingum-Cunge routing over a prismatic (rectangular or trapezoidal) channel.
 */
package hec.rss.model;

public class MuskingumCungePrismRouting extends MuskingumCungeRouting {

	public MuskingumCungePrismRouting() {
		super();
	}

	public MuskingumCungePrismRouting(Element element) {
		super(element);
	}
}
