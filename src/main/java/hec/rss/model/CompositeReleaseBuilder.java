/*
 * Builds the composite release capacity of a dam: at each elevation of the reservoir's
 * elevation-storage table and of its outlets' tables, the sum of what every outlet of the dam can
 * pass (controlled outlets their capacity, spillways their rating, the dam its leakage).
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.model.PairedValuesExt;

import java.util.TreeSet;

public final class CompositeReleaseBuilder {

	private CompositeReleaseBuilder() {
	}

	public static PairedValuesExt build(ReservoirDamElement dam) {
		TreeSet<Double> elevations = new TreeSet<Double>();
		Element top = dam.getTopParent();
		if (top instanceof ReservoirElement && ((ReservoirElement) top).getStorageFunction() != null) {
			add(elevations, ((ReservoirElement) top).getStorageFunction().getElevationStorageValues(), true);
		}
		for (Element e : dam.getAllElements(null)) {
			Function f = e.getFunction();
			if (f instanceof AdjustableFlow && !(f instanceof PumpFlow)) {
				add(elevations, ((AdjustableFlow) f).getCapacityValues(), true);
			} else if (f instanceof Spillway) {
				add(elevations, ((Spillway) f).getRatingValues(), true);
			} else if (f instanceof Dam) {
				add(elevations, ((Dam) f).getLeakageValues(), false);
			}
		}
		double[] x = new double[elevations.size()];
		double[] y = new double[elevations.size()];
		int i = 0;
		for (double elev : elevations) {
			x[i] = elev;
			y[i] = release(dam, elev);
			i++;
		}
		PairedValuesExt result = new PairedValuesExt();
		result.setValues(x, y);
		return result;
	}

	private static void add(TreeSet<Double> set, PairedValues pv, boolean elevationsAreX) {
		if (pv == null || pv.size() == 0) {
			return;
		}
		for (double v : elevationsAreX ? pv.getXValues() : pv.getYValues()) {
			set.add(v);
		}
	}

	private static double release(ReservoirDamElement dam, double elev) {
		double sum = 0.0;
		for (Element e : dam.getAllElements(null)) {
			Function f = e.getFunction();
			if (f instanceof AdjustableFlow && !(f instanceof PumpFlow)) {
				double c = ((AdjustableFlow) f).getCapacity(elev);
				if (c < Double.MAX_VALUE) {
					sum += c;
				}
			} else if (f instanceof Spillway || f instanceof Dam) {
				sum += ((ControlStructure) f).getRelease(elev);
			}
		}
		return sum;
	}
}
