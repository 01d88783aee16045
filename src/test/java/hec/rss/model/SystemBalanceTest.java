package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.model.PairedValues;
import hec.model.RunTimeStep;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SystemBalanceTest {

	/**
	 * Two reservoirs without a system operation are balanced between their operation sets'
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
	 * The run balances a tandem rule's reservoir with its tandem reservoir downstream: the two
	 * alike pools (700 and 300 acre-ft) go to their mean, so the upper's rule asks for 200 acre-ft
	 * over the first hour. The upper then releases above its minimum of 30 cfs and the pools close
	 * in, where without the rule it keeps the minimum and the pools stay apart.
	 */
	@Test
	void runBalancesTheTandemReservoirs() {
		double[][] alone = tandemRun(false);
		double[][] tandem = tandemRun(true);

		assertEquals(200 * Storage.DSDT_TO_Q / 3600, tandem[3][2], 1e-9);
		assertEquals(30, alone[0][2], 1e-9);
		assertTrue(tandem[0][2] > 100);
		int last = alone[0].length - 1;
		assertTrue(alone[1][last] - alone[2][last] > 300);
		assertTrue(Math.abs(tandem[1][last] - tandem[2][last]) < 150);
	}

	/**
	 * The upper reservoir's release and storage, the lower one's storage and the tandem rule's
	 * values of a run of two reservoirs in a row, the upper with the rule in its conservation zone
	 * when asked.
	 */
	private static double[][] tandemRun(boolean withRule) {
		SimpleTestNetwork net = new SimpleTestNetwork();
		ReservoirElement lower = net.reservoir("Res B", net.junction.getDownstreamNode());
		net.res.getStorageFunction().setInitialElevation(70);
		lower.getStorageFunction().setInitialElevation(30);
		RssRun run = net.run("tandem", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		TandemOpRule rule = (TandemOpRule) net.res.getReservoirOp().getController().newRule(OpController.RULE_TANDEM, "Tandem", -1);
		rule.setTandemReservoir(lower);
		if (withRule) {
			OpsTestNetwork.zone(net.res, "Conservation").addRule(rule);
		}
		assertEquals(0, run.call());
		return new double[][] {net.res.getDownstreamNode().getTSArray(0),
			net.res.getStorageFunction().getTSArray(RssModelVariableConstants.STOR),
			lower.getStorageFunction().getTSArray(RssModelVariableConstants.STOR), withRule ? rule.values.array : null};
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

	/**
	 * On the release path each reservoir gets its total release less its share of the table's
	 * releases, below the lowest row too: a system total just under the row 0 total (400) gives
	 * nearly what one just over it gives.
	 */
	@Test
	void releaseBalanceBelowTheLowestRowKeepsTheReleaseLessTheShare() {
		OpsTestNetwork net = new OpsTestNetwork();
		ReservoirElement upper = net.reservoir("Upper", 10, 50, "Top", 100, "Conservation", 80, "Inactive", 20);
		ReservoirElement lower = net.reservoir("Lower", 10, 50, "Top", 100, "Conservation", 80, "Inactive", 20);
		ReservoirElement[] reservoirs = {upper, lower};
		PairedValues release = new PairedValues();
		release.setValues(new double[] {0, 1000}, new double[] {0, 1000});
		StorageTables tables = ReservoirSysOp.getSystemBalanceWithValues(net.system, reservoirs,
				new PairedValues[] {release, release});
		boolean[] balanced = {true, true};
		double[] below = new double[2];
		double[] above = new double[2];
		ReservoirSysOp.getSystemBalance(net.system, reservoirs, balanced, net.step(1), tables,
				new double[] {1000, 500}, below, 1101, null, null);
		ReservoirSysOp.getSystemBalance(net.system, reservoirs, balanced, net.step(1), tables,
				new double[] {1000, 500}, above, 1099, null, null);

		assertArrayEquals(new double[] {800, 300}, below, 1e-9);
		assertArrayEquals(below, above, 1.0);
	}

	/**
	 * A tandem reservoir's inflow counts a tributary that joins the junction between it and its
	 * upstream reservoir, though the junction has more nodes than the reservoir.
	 */
	@Test
	void tandemInflowCountsATributaryOfAnElementBetween() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		ReservoirElement lower = net.reservoir("Res B", net.junction.getDownstreamNode());
		JunctionElement trib = new JunctionElement(net.system, net.system.nextElementIndex());
		trib.setName("Trib");
		net.system.addElement(trib);
		trib.setFunction(FunctionFactory.newFunction(trib, "Junction"));
		RssNode tribNode = net.system.newNode();
		trib.addNode(tribNode, 0);
		net.junction.addNode(tribNode, 1);
		net.sizeArrays();
		Arrays.fill(tribNode.getTSArray(RssModelVariableConstants.FLOW), 36);
		TandemNode node = new TandemNode(null, lower);
		node.upstream = List.of(new TandemNode(null, net.res));
		node.elements = List.of(net.reach, net.junction);
		RunTimeStep step = net.step(1);

		assertEquals(36 * step.getTimeStepSeconds() / Storage.DSDT_TO_Q, node.getInflow(step), 1e-9);
	}
}
