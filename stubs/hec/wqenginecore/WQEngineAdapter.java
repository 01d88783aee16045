/*
 * Stand-in for the maker's class hec.wqenginecore.WQEngineAdapter (not obtainable). Own code,
 * written from the callers: the project's way into the water-quality engine during a compute. The
 * engine is not available: this stand-in computes no water quality. Its answers are neutral:
 * layer and release results are the constituent's reference value (0 without one), and the
 * release of a control device is spread over its ports within their limits.
 */
package hec.wqenginecore;

import hec.wqenginecore.geometry.WQControlDevice;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.geometry.WQGeoSubDomain;

public class WQEngineAdapter {

	public WQEngineAdapter() {
	}

	/**
	 * The flows of the device's ports for the total release: each port gets its minimum, the rest
	 * is shared evenly among the ports below their maximum (as far as they take it). The target
	 * value is not used by the stand-in.
	 */
	public double[] computeWQCDFlows(WQGeoSubDomain subDomain, WQControlDevice device, WQConstituent constituent,
			int nPorts, double[] portMinFlows, double[] portMaxFlows, double totalRelease, double targetValue)
			throws WQException {
		if (nPorts <= 0 || portMinFlows.length < nPorts || portMaxFlows.length < nPorts) {
			throw new WQException("Port flow limits missing for " + (device == null ? "device" : device.getName()));
		}
		double[] flows = new double[nPorts];
		double rest = totalRelease;
		for (int i = 0; i < nPorts; i++) {
			flows[i] = portMinFlows[i];
			rest -= flows[i];
		}
		while (rest > 1e-9) {
			int open = 0;
			for (int i = 0; i < nPorts; i++) {
				if (flows[i] < portMaxFlows[i]) {
					open++;
				}
			}
			if (open == 0) {
				break;
			}
			double share = rest / open;
			for (int i = 0; i < nPorts; i++) {
				if (flows[i] < portMaxFlows[i]) {
					double add = Math.min(share, portMaxFlows[i] - flows[i]);
					flows[i] += add;
					rest -= add;
				}
			}
		}
		return flows;
	}

	/** One value per reservoir layer (between the layer boundary elevations). */
	public double[] getReservoirLayerWQResults(WQGeoSubDomain subDomain, WQConstituent constituent)
			throws WQException {
		if (subDomain == null) {
			throw new WQException("No reservoir sub-domain");
		}
		int layers = Math.max(0, subDomain.getResLayerBoundaryElevs().length - 1);
		double[] values = new double[layers];
		java.util.Arrays.fill(values, referenceValue(constituent));
		return values;
	}

	public double getWQResultForReleaseAtElev(WQGeoSubDomain subDomain, WQConstituent constituent, double release,
			double elevation) throws WQException {
		if (subDomain == null) {
			throw new WQException("No reservoir sub-domain");
		}
		return referenceValue(constituent);
	}

	/** Gives the device the centerline elevations of its first nGroups port groups. */
	public void reallocateWQControlDeviceElevs(WQGeoSubDomain subDomain, WQControlDevice device, int nGroups,
			double[] centerlineElevs) throws WQException {
		if (device == null || centerlineElevs == null || centerlineElevs.length < nGroups) {
			throw new WQException("No control device or elevations to reallocate");
		}
		device.setPortGroupCenterlines(java.util.Arrays.copyOf(centerlineElevs, nGroups));
	}

	/** The short-wave radiation values, unchanged (in the units they come in). */
	public static double[] convertSWRad(double[] values, String units) {
		return values == null ? null : values.clone();
	}

	private static double referenceValue(WQConstituent constituent) {
		Double ref = constituent == null ? null : constituent.getReferenceValue();
		return ref == null ? 0 : ref;
	}
}
