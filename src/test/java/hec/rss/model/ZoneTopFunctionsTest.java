package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.SeasonalPairedValues;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ZoneTopFunctionsTest {

	/**
	 * The guide-curve zone's top follows the credit pool: B holds 300 of storage, its pool runs
	 * from 100 to 500, so 200 of credit gives 480 of A's storage through the function (400 at 0,
	 * 800 at 1000), elevation 48; an inactive credit reservoir gives no credit.
	 */
	@Test
	void guideCurveZoneTopFollowsTheCreditPool() {
		OpsTestNetwork net = new OpsTestNetwork();
		ReservoirElement a = net.reservoir("A", 10, 50, "Flood", 100, "Conservation", 70, "Inactive", 10);
		ReservoirElement b = net.reservoir("B", 10, 30);
		OpSet set = OpsTestNetwork.opSet(a);
		PairedValues function = new PairedValues();
		function.setValues(new double[] {0, 1000}, new double[] {400, 800});
		SeasonalPairedValues seasons = new SeasonalPairedValues();
		seasons.setData(function, "01JAN");
		set.setGuideCurveFunction(seasons);
		Object[] ref = {b.getIndex(), 100.0, 500.0, Boolean.FALSE};
		set.setCreditResRefVec(new Vector<Object[]>(Arrays.<Object[]>asList(ref)));
		RunTimeStep step = net.step(2);
		StorageZone conservation = OpsTestNetwork.zone(a, "Conservation");
		assertEquals(48, conservation.getElevation(step), 1e-9);
		assertEquals("Flood", set.getActiveZone(50, step).getName());
		assertEquals(100, OpsTestNetwork.zone(a, "Flood").getElevation(step), 0);

		ref[3] = Boolean.TRUE;
		assertEquals(40, conservation.getElevation(step), 1e-9);
	}

	/**
	 * A two-variable zone's top is read on each column's curve and between the two columns around
	 * the column value; with the column interpolation "Step", on the column below.
	 */
	@Test
	void twoVariableZoneTopInterpolatesBetweenColumns() {
		StorageZone zone = new StorageZone("Z");
		IndependentVariable two = new IndependentVariable(IndependentVariable.TWO_VARIABLE_TYPE);
		two.setTwoVariableRule(constant(3), constant(5));
		two.setTwoVariableColumnValues(new String[] {"0", "10"});
		PairedValues low = new PairedValues();
		low.setValues(new double[] {0, 10}, new double[] {100, 110});
		PairedValues high = new PairedValues();
		high.setValues(new double[] {0, 10}, new double[] {120, 130});
		zone.setTwoVariableFunction(two, Arrays.asList(low, high));
		assertEquals(113, zone.getElevation(new OpsTestNetwork().step(1)), 1e-9);
		two.setColVariableInterpType("Step");
		assertEquals(103, zone.getElevation(new OpsTestNetwork().step(1)), 1e-9);
	}

	private static IndependentVariable constant(double value) {
		return new IndependentVariable(IndependentVariable.MODEL_VARIABLE_TYPE) {
			@Override
			public double evaluateTSFunction(RunTimeStep step) {
				return value;
			}
		};
	}
}
