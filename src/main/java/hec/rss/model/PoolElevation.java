/*
 * Rule of a release as a function of the pool elevation ("Function of Pool Elevation"): the
 * release function is read at the reservoir's elevation of the step before.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.model.RunTimeStep;

import rma.util.RMAConst;

public class PoolElevation extends ReleaseFuncOpRule {

	public PoolElevation(OpController controller) {
		super();
		setController(controller);
	}

	public PoolElevation(Controller controller) {
		super();
		controller.addRule(this);
	}

	@Override
	public double getLimitValue(RunTimeStep step) {
		OperationsElement element = getOperationsElement();
		if (!(element instanceof ReservoirElement) || getFunctionRelease() == null) {
			return super.getLimitValue(step);
		}
		double elevation = ((ReservoirElement) element).getStorageFunction().getPreviousElevation(step);
		PairedValues function = getFunctionRelease().getPairedValues(step.getHecTime());
		if (!RMAConst.isValidValue(elevation) || function == null) {
			return Double.NEGATIVE_INFINITY;
		}
		double release = function.interpolate(elevation);
		return RMAConst.isValidValue(release) ? release : Double.NEGATIVE_INFINITY;
	}
}
