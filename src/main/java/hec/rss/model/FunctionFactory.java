/*
 * Makes the Function of an element from its type name: "AdjustableFlow" (a controlled outlet),
 * "Spillway", "PowerPlantFlow", "Pump", "ReversiblePump", "Junction", "Dam", "Storage",
 * "AdjustableDiversion", and the routings "Muskingum", "Null" (also "Routing"), "Coefficient",
 * "MuskingumCunge", "MuskingumCunge8pt", "MuskingumCungePrism", "Puls", "PulsWithLosses",
 * "WorkingRD", "Ssarr", "LagAndK". createFunction and newFunction are the same; an unknown name
 * gives null.
 */
package hec.rss.model;

public final class FunctionFactory {

	private FunctionFactory() {
	}

	public static Function createFunction(Element element, String type) {
		return newFunction(element, type);
	}

	public static Function newFunction(Element element, String type) {
		if (type == null) {
			return null;
		}
		switch (type) {
			case "AdjustableFlow": return new AdjustableFlow(element);
			case "Spillway": return new Spillway(element);
			case "PowerPlantFlow": return new PowerPlantFlow(element);
			case "Pump": return new PumpFlow(element);
			case "ReversiblePump": return new ReversiblePumpFlow(element);
			case "Junction": return new Junction(element);
			case "Dam": return new Dam(element);
			case "Storage": return new Storage(element);
			case "AdjustableDiversion": return new AdjustableDiversion(element);
			case "Muskingum": return new MuskingumRouting(element);
			case "Null":
			case "Routing": return new NullRouting(element);
			case "Coefficient": return new CoefRouting(element);
			case "MuskingumCunge": return new MuskingumCungeRouting(element);
			case "MuskingumCunge8pt": return new MuskingumCunge8ptRouting(element);
			case "MuskingumCungePrism": return new MuskingumCungePrismRouting(element);
			case "Puls": return new PulsChannelRouting(element);
			case "PulsWithLosses": return new PulsChannelRoutingWithLosses(element);
			case "WorkingRD": return new WorkingRDRouting(element);
			case "Ssarr": return new SsarrRouting(element);
			case "LagAndK": return new LagAndKRouting(element);
			default: return null;
		}
	}
}
