package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.model.RunTimeStep;

import org.junit.jupiter.api.Test;

class SystemBalanceTest {

	/**
	 * J016: two reservoirs without a system operation are balanced between their operation sets'
	 * inactive, guide-curve and top storages; a system storage halfway between the inactive and
	 * guide-curve totals puts each reservoir halfway between its own.
	 */
	@Test
	void systemStorageIsSharedByZoneLevels() {
		OpsTestNetwork net = new OpsTestNetwork();
		ReservoirElement upper = net.reservoir("Upper", 10, 50, "Top", 100, "Conservation", 80, "Inactive", 20);
		ReservoirElement lower = net.reservoir("Lower", 20, 50, "Top", 100, "Conservation", 80, "Inactive", 20);
		ReservoirElement[] reservoirs = {upper, lower};
		RunTimeStep step = net.step(1);

		StorageTables tables = ReservoirSysOp.getSystemDefinition(net.system, reservoirs);
		assertEquals(0, tables.getMode());
		double[] balanced = new double[2];
		double[] rank = new double[1];
		int status = ReservoirSysOp.getSystemBalance(net.system, reservoirs, new boolean[] {true, true}, step,
				tables, new double[] {1000, 500}, balanced, 0.0, rank, null);

		assertEquals(0, status);
		assertArrayEquals(new double[] {500, 1000}, balanced, 1e-9);
		assertEquals(1.5, rank[0], 1e-9);
	}

	/**
	 * J016: the run balances a tandem rule's reservoir with its tandem reservoir downstream: the two
	 * alike pools (700 and 300 acre-ft) go to their mean, so the upper's rule releases 200 acre-ft
	 * over the first hour.
	 */
	@Test
	void runBalancesTheTandemReservoirs() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		ReservoirElement lower = net.reservoir("Res B", net.junction.getDownstreamNode());
		net.res.getStorageFunction().setInitialElevation(70);
		lower.getStorageFunction().setInitialElevation(30);
		RssRun run = net.run("tandem", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		TandemOpRule rule = (TandemOpRule) net.res.getReservoirOp().getController().newRule(OpController.RULE_TANDEM, "Tandem", -1);
		rule.setTandemReservoir(lower);
		OpsTestNetwork.zone(net.res, "Conservation").addRule(rule);

		assertEquals(0, run.call());
		assertEquals(200 * Storage.DSDT_TO_Q / 3600, rule.values.array[2], 1e-9);
	}

	/** A reservoir's guide-curve storage comes from its active set, the top storage without one. */
	@Test
	void storageLevelsFollowTheActiveOperationSet() {
		OpsTestNetwork net = new OpsTestNetwork();
		ReservoirElement res = net.reservoir("Res", 10, 50, "Top", 90, "Inactive", 30);
		RunTimeStep step = net.step(1);
		assertEquals(300, res.getGuideCurveStorage(step), 1e-9);
		OpsTestNetwork.opSet(res).setGuideCurveZone(OpsTestNetwork.zone(res, "Top"));
		assertEquals(900, res.getGuideCurveStorage(step), 1e-9);
	}
}
