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
