package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.model.WQRun;
import hec.wqenginecore.WQEngineAdapter;
import hec.wqenginecore.geometry.WQControlDevice;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.geometry.WQGeoSubDomain;

import org.junit.jupiter.api.Test;

/**
 * A water-quality rule of a reservoir outlet, made by its controller, in a run whose WQ part
 * gives the network's geometry, a temperature constituent and an engine whose layer results are
 * 6, 12 and 16 deg C (layers 0-20-40-60 ft) and whose release at an elevation e is 6 + 0.2e deg C.
 * The pool is at 50 ft; the target is 44.6 deg F (7 deg C, English units).
 */
class WaterQualityOpRuleTest {

	private final OpsTestNetwork net = new OpsTestNetwork();
	private final ReservoirElement res = net.reservoir("Res", 10, 50, "Top of Dam", 100);
	private final Element dam = res.getChildElementAt(1);
	private final RunTimeStep step = net.step(3);
	private final RssWQGeometry geometry = new RssWQGeometry();

	WaterQualityOpRuleTest() {
		geometry.importSystem(net.system);
		geometry.getWQSubdomain(res).setResLayerBoundaryElevs(new double[] {0, 20, 40, 60});
		geometry.getWQSubdomain(res).addWqControlDevice(new WQControlDevice("Intake", dam.getIndex()));
		WQConstituent temperature = new WQConstituent(1, "Temperature", "Temperature", "", "C", 0.0);
		WQEngineAdapter engine = new WQEngineAdapter() {
			@Override
			public double[] getReservoirLayerWQResults(WQGeoSubDomain s, WQConstituent c) {
				return new double[] {6, 12, 16};
			}

			@Override
			public double getWQResultForReleaseAtElev(WQGeoSubDomain s, WQConstituent c, double q, double elev) {
				return 6 + 0.2 * elev;
			}
		};
		RssRun run = new RssRun() {
			private final WQRun wqRun = new WQRun(this) {
				@Override
				public RssWQGeometry getRssWQGeometry() {
					return geometry;
				}

				@Override
				public WQConstituent getWQConstituent(String name) {
					return temperature.getName().equals(name) ? temperature : null;
				}

				@Override
				public WQEngineAdapter getWQEngineAdapter() {
					return engine;
				}
			};

			@Override
			public WQRun getWQRun() {
				return wqRun;
			}
		};
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		run.setAlternative(net.run.getAlternative());
		net.system.setRssRun(run);
	}

	/** the rule of a controller releasing 30 through the dam, which carries the device */
	private WaterQualityOpRule rule(WaterControlDevice device) {
		dam.setWaterControlDevice(device);
		OpController c = new OpController(res.getReservoirOp(), dam);
		res.getReservoirOp().getController().addController(c);
		WaterQualityOpRule rule = (WaterQualityOpRule) c.newRule(OpController.RULE_WATER_QUALITY, "Temp", 4);
		assertEquals(4, rule.getDownstreamControlLocationID());
		rule.setConstituentName("Temperature");
		SeasonalRecord target = new SeasonalRecord();
		target.setArrays(new int[] {0}, new double[] {44.6});
		rule.setSeasonalRecord(target);
		rule.updateTSProxyList();
		OpsTestNetwork.zone(res, "Top of Dam").addRule(rule);
		assertTrue(rule.initializeCompute());
		OpValue release = new OpValue();
		release.value = 30;
		c.distributeRelease(step, release);
		return rule;
	}

	/**
	 * 7 deg C lies at 5 ft, between the bottom (6) and 8 deg C at 10 ft, inside the intake's 2-45 ft;
	 * with results warming upwards a specified limit pins the band there, a minimum one reaches down
	 * to the intake's bottom, a maximum one up to its top. A top-of-pool release takes the lower
	 * bound, and the whole release goes through the one intake.
	 */
	@Test
	void continuousIntakeWithdrawsAtTheElevationMeetingTheTarget() {
		ContinuousIntakeControlDevice intake = new ContinuousIntakeControlDevice();
		intake._minIntake = 2;
		intake._maxIntake = 45;
		WaterQualityOpRule rule = rule(intake);
		rule.getTSContainer(210).array = new double[25];
		int[] limitTypes = {ReleaseFuncOpRule.LIMIT_SPEC, ReleaseFuncOpRule.LIMIT_MIN, ReleaseFuncOpRule.LIMIT_MAX};
		double[][] bands = {{5, 5}, {5, 2}, {45, 5}};
		for (int i = 0; i < limitTypes.length; i++) {
			rule.setLimitType(limitTypes[i]);
			rule.evaluateRule(step, 0);
			assertEquals(bands[i][0], rule.getWQOpValue().getUpperBound(), 1e-9);
			assertEquals(bands[i][1], rule.getWQOpValue().getLowerBound(), 1e-9);
		}
		assertEquals(5, rule.getWQOpValue().getValue(), 1e-9);
		assertEquals(5, rule.getTSContainer(210).array[3], 1e-9);
		assertArrayEquals(new double[] {1}, res.getReservoirOp().getWQControlDeviceFlowRatios(dam), 0);
	}

	/**
	 * 50 deg F (10 deg C) lies at 20 ft, between 8 deg C at the bottom layer's middle (10 ft) and
	 * 12 deg C at the next one's (30 ft); the profile keeps that middle below the pool's layer.
	 */
	@Test
	void continuousIntakeInterpolatesBetweenTheLayerMiddlesBelowThePool() {
		ContinuousIntakeControlDevice intake = new ContinuousIntakeControlDevice();
		intake._minIntake = 2;
		intake._maxIntake = 45;
		WaterQualityOpRule rule = rule(intake);
		rule.getTSContainer(210).array = new double[25];
		SeasonalRecord target = new SeasonalRecord();
		target.setArrays(new int[] {0}, new double[] {50});
		rule.setSeasonalRecord(target);
		rule.setLimitType(ReleaseFuncOpRule.LIMIT_SPEC);
		rule.evaluateRule(step, 0);
		assertEquals(20, rule.getWQOpValue().getValue(), 1e-9);
	}

	/**
	 * Ports at 10, 30 and 55 ft: the one above the pool closes, and a minimum limit with warmer
	 * water on top releases all through the highest submerged port. A second water-quality rule on
	 * the same gated intake makes the initialization fail.
	 */
	@Test
	void gatedIntakeReleasesThroughTheHighestSubmergedPort() {
		GatedIntakeControlDevice ports = new GatedIntakeControlDevice();
		ports._portCenterlines = new double[] {10, 30, 55};
		WaterQualityOpRule rule = rule(ports);
		ports.updateTSProxyList();
		for (int port = 1; port <= 3; port++) {
			ports.getTSContainer(ports.getDSSBpart(port), 70).array = new double[25];
		}
		rule.evaluateRule(step, 0);
		assertArrayEquals(new double[] {0, 1, 0}, res.getReservoirOp().getWQControlDeviceFlowRatios(dam), 1e-9);
		assertEquals(30, ports.getTSContainer(ports.getDSSBpart(2), 70).array[3], 1e-9);

		OpsTestNetwork.zone(res, "Top of Dam")
				.addRule(rule.getController().newRule(OpController.RULE_WATER_QUALITY, "Second", -1));
		assertFalse(rule.initializeCompute());
	}
}
