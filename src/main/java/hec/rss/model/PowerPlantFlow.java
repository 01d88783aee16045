/*
 * An outlet whose flow passes through a power plant.
 */
package hec.rss.model;

public class PowerPlantFlow extends AdjustableFlow {

	public PowerPlantFlow() {
		super();
		setHasPowerPlant(true);
	}

	public PowerPlantFlow(Element element) {
		super(element);
		setHasPowerPlant(true);
	}
}
