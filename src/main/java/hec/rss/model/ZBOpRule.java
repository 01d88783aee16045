/*
 * Each time step, computes a flow limit from the controller that steers the current reservoir
 * toward the elevation of an assigned storage zone, and stores it in the inherited per-step limits
 * array. setZone must be called before evaluateLimits, because the zone goes straight to the
 * controller.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

/* ----------------------------------------------------------
 *     Class for zone-based operation rules
 *     Releases set in order to avoid pool elevation in next
 *     time step from exceeding defined elevation.
 /----------------------------------------------------------*/


public class ZBOpRule extends OpRule {

	StorageZone _zone;	// zone pool for target elevation



	public ZBOpRule() {
		super();
	}

	public ZBOpRule(String name) {
		super(name);
	}

	//--------------------------------------------------------
	// Set storage zone
	//--------------------------------------------------------
	public void setZone(StorageZone z) {
		_zone = z;
	}

	//--------------------------------------------------------
	// Override OpRule::evaluateLimits() to calculate releases
	// to keep pool elevation at target pool elevation
	//--------------------------------------------------------
	@Override
	public void evaluateLimits(RunTimeStep step, int res_index) {
		double del = super._controller.getFlowObjectiveToZoneElev(
				_zone, super._controller.currentReservoir, step, null,
				null, Double.NEGATIVE_INFINITY);
		int nsteps = step.getTotalNumSteps();
		// The array is allocated on the first call with one slot more than the total step count,
		// so indexes 0 through nsteps are valid; later calls reuse it.
		if (super._limits == null) 
			super._limits = new doubleArrayContainer(new double[nsteps + 1]);
		// Each call fills only the slot for the current step.
		super._limits.array[step.step] = del;
	}

	//-------------------------------------------------------
	// Limit type of this rule
	//-------------------------------------------------------
	@Override
	public int getRuleLimitType() {
		return 1;
	}
}
