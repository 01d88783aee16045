/*
 * The objective of a reservoir's storage: its storage series at the guide-curve storage of each
 * step of the batch.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;
import hec.rss.model.ReservoirElement;

public final class GuideCurveEquation extends TargetStorageEquation {

	private ReservoirElement reservoir;

	public GuideCurveEquation() {
		super(0, 0.0);
	}

	public void setReservoir(ReservoirElement res) {
		reservoir = res;
	}

	@Override
	public void update(RunTimeStep step) {
		super.update(step);
		RunTimeStep at = new RunTimeStep(step);
		for (int n = 0; n < getRowCount(); n++) {
			at.step = step.step + n;
			getValues2()[n] = reservoir.getGuideCurveStorage(at);
		}
	}
}
