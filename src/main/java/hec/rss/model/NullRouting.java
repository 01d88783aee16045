/*
 * Routing with no attenuation or lag: downstream flow equals upstream flow at every step, so no
 * per-reach state is kept and the other overrides defer to the base class.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NullRouting extends Routing {

	public NullRouting() {

	}

	public NullRouting(Element element) {
		super(element);
	}

	@Override
	public synchronized Object clone() {
		return (NullRouting) super.clone();
	}

	@Override
	public int computeRouting(RunTimeStep step) {
		// Copies each inflow straight downstream over the step window. After each index, it checks
		// whether the system wants a hotstart of the top-level element there.
		int iStart = step.step;
		int iSteps = step.nstep;
		int iEnd = iStart + iSteps;
		for (int i = iStart; i < iEnd; i++) {
			_tsDnstrm[i] = _tsUpstrm[i];
			if (step != null && getSystem().hotstartSaveEnabled && getSystem().shouldSaveHotstartAtTimeStep(i, step.flag)) {
				List elems = new ArrayList(1);
				elems.add(element.getTopParent());
				getSystem().checkSaveHotstart(i, step.flag, elems);
			}
		}
		return checkForecastCalc(step, false);
	}

	@Override
	public int computeForecastStep(RunTimeStep step) {
		_tsDnstrm[step.step] = _tsUpstrm[step.step];

		return checkForecastStepCalc(step, false);
	}

	@Override
	public boolean initialize() {
		return super.initialize();
	}

	@Override
	public Object getFieldObject(Field fld) {
		try {
			return fld.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}
	}

	@Override
	public boolean setFieldObject(Field fld, Object value) {
		try {
			fld.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(fld, value);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(fld, value);
		}
	}

	@Override
	public double computeRoutingStepStandalone(int interval, double beforeUpFlow, double upFlow, double beforeDownFlow, double[] subflow, double[] reg1flow) {
		// With no sub-reaches, both slots of reg1flow take the upstream flow. The returned value
		// is upFlow, with no lag.
		reg1flow[1] = reg1flow[0] = upFlow;
		return upFlow;
	}

}
