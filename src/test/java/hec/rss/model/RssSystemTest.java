/*
 * Builds the network from SimpleTestNetwork, writes it to its .rss file and reads it into a fresh
 * RssSystem, checking elements, links and function data, then reservoir operations. The operations
 * are also checked by running a one-day compute on both copies and comparing the reservoir's
 * outflow series. Other tests cover key strings that name objects, readFile's refusal of foreign
 * or absent files, and the move of an older network's files when it is saved in a workspace. Each
 * test works in its own JUnit temporary directory, so no files are shared between tests.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.Identifier;
import hec.model.Conditional;
import hec.model.ConditionalBlock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RssSystemTest {

	/**
	 * JUnit gives each test a new empty directory; the "rss" folder under it is never created by
	 * the tests, so each write passes only if writeFile makes missing folders itself.
	 */
	@TempDir
	Path dir;

	/** A network saved to its file and read back has the same elements, links and data */
	@Test
	void networkSavedAndReadBackIsTheSame() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		((MuskingumRouting) net.reach.getFunction()).setmuskingumK(new double[] {7.5});
		String path = dir.resolve("rss").resolve("Simple.rss").toString();
		assertTrue(net.system.writeFile(new Identifier(path)));

		RssSystem read = new RssSystem();
		assertTrue(read.readFile(new Identifier(path)));
		assertEquals("Simple", read.getName());
		// The reservoir is named "Res A", so this lookup by "res a" only passes if findReservoir
		// ignores case.
		ReservoirElement res = read.findReservoir("res a");
		Storage storage = res.getStorageFunction();
		// From the 0-100 ft against 0-1000 acre-ft table, 50 ft lies halfway, so 50/100 × 1000 =
		// 500.
		assertEquals(500.0, storage.elevationToStorage(50.0), 1e-9);
		// The storage function must point back to the element of the read network.
		assertSame(res.getStorageElement(), storage.getElement());
		ReachElement reach = read.findReach("Reach 1");
		assertEquals(7.5, ((MuskingumRouting) reach.getFunction()).getmuskingumK()[0]);
		// the reach leaves the reservoir's dam (its tailwater computes the node) and enters J1
		assertSame(res, reach.getUpstreamNode().getUpstreamElement().getTopParent());
		assertSame(read.findJunction("J1"), reach.getDownstreamNode().getDownstreamElement());
		assertSame(read, reach.getSystem());
		Element outlet = read.findElement(net.outlet.getIndex());
		// The outlet's capacity table runs 0-100 ft to 0-500 cfs, so 100 ft gives its last point,
		// 500.
		assertEquals(500.0, ((AdjustableFlow) outlet.getFunction()).getCapacity(100.0), 1e-9);
		assertEquals(3, read.getIterationBlockList().size());
	}

	/**
	 * A reservoir's operations come back from the operations file beside the network: its
	 * zones with their rules and IF block, each rule with the controller of the part it releases
	 * through, the release allocation and decision schedule, and the reservoir-system operation it
	 * belongs to; the reopened network computes the same releases as the original.
	 */
	@Test
	void operationsSavedAndReadBackComputeTheSame() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		ReservoirOp op = net.res.getReservoirOp();
		OpSet set = new OpSet("Normal");
		op.addOperationSet(set);
		StorageZone conservation = OpsTestNetwork.addZone(set, "Conservation", 80);
		StorageZone inactive = OpsTestNetwork.addZone(set, "Inactive", 10);
		OpController root = op.getController();
		OpController outlet = op.getController(net.outlet);
		// Made on the root controller, this minimum applies to the reservoir's release as a whole,
		// unlike the outlet rules below.
		ConstantRelease min = (ConstantRelease) root.newRule(OpController.RULE_CONSTANT, "Min", -1);
		min.setLimitType(ReleaseFuncOpRule.LIMIT_MIN);
		min.setValue(30);
		conservation.addRule(min);
		ConditionalBlock block = new ConditionalBlock();
		block.setName("Always");
		RssConditional branch = new RssConditional(Conditional.IF);
		// Made on the outlet's controller, so the reading side must rebind it to the read outlet.
		ConstantRelease spec = (ConstantRelease) outlet.newRule(OpController.RULE_CONSTANT, "Spec", -1);
		spec.setValue(40);
		branch.addRule(spec);
		block.addConditional(branch);
		conservation.addConditionalBlock(new ConditionalBlockRef(block));
		inactive.addRule(outlet.newRule(OpController.RULE_MIN_MAX, "Range", -1));
		// Tandem is added to no zone, so it comes back only through the controller's getRule, not
		// in the set's rule list.
		root.newRule(OpController.RULE_TANDEM, "Tandem", -1);
		ReleaseAllocationSet allocation = new ReleaseAllocationSet();
		allocation.setName("Outlets");
		set.addReleaseAllocation(allocation);
		set.setReleaseAllocationObject(new ReleaseAllocationSetRef(allocation));
		set.getDecisionSch().setCurrentDecisionInterval(DecisionSch.REGULAR_INTERVAL);
		ReservoirSysOp sysOp = new ReservoirSysOp();
		sysOp.setRssSystem(net.system);
		sysOp.addReservoir(net.res);
		net.system.getReservoirSysOps().add(sysOp);
		String path = dir.resolve("rss").resolve("Simple.rss").toString();
		assertTrue(net.system.writeFile(new Identifier(path)));

		RssSystem read = new RssSystem();
		assertTrue(read.readFile(new Identifier(path)));
		ReservoirElement res = read.findReservoir("Res A");
		ReservoirOp readOp = res.getReservoirOp(false);
		OpSet readSet = readOp.getOperationSet(0);
		StorageZone readConservation = readSet.getZone(0);
		// Zone objects keep the order they were added in: the rule Min, then the block "Always".
		assertEquals("[Min, Always]", readConservation.getZoneObjects().toString());
		List<OpRule> rules = readSet.getRules(null);
		// getRules gathers the rules of every zone, including the one inside the conditional
		// block, in zone order: Min and Spec from conservation, Range from inactive; Tandem, in no
		// zone, is absent.
		assertEquals("[Min, Spec, Range]", rules.toString());
		assertSame(readOp.getController(), rules.get(0).getController());
		// Same index in both networks, so this checks that Spec's controller releases through the
		// read network's own outlet.
		assertSame(read.findElement(net.outlet.getIndex()), rules.get(1).getController().getReleaseElement());
		assertSame(rules.get(1).getController(), rules.get(2).getController());
		assertEquals(MinMax.class, rules.get(2).getClass());
		assertEquals(TandemOpRule.class, readOp.getController().getRule("Tandem").getClass());
		assertSame(readSet, readConservation.getOpSet());
		assertEquals("Outlets", ((ReleaseAllocationSetRef) readSet.getReleaseAllocationObject()).getReleaseAllocationSet().getName());
		assertEquals(DecisionSch.REGULAR_INTERVAL, readSet.getDecisionSch().getCurrentDecisionInterval());
		assertSame(read.getReservoirSysOps().get(0), res.getReservoirSysOp());

		double[] released = compute(net.system, net.res);
		// The last hour's release equals the Spec value of 40 cfs, above the 30 cfs minimum.
		assertEquals(40, released[released.length - 1], 1e-9);
		assertArrayEquals(released, compute(read, res));
	}

	/** the reservoir's releases in a run of a day of the network without inflow */
	private static double[] compute(RssSystem system, ReservoirElement res) {
		RssAlt alt = new RssAlt();
		alt.setSystem(system);
		RssRun run = new RssRun();
		run.setName("Network");
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		run.setAlternative(alt);
		// call returns 0 for a finished compute.
		assertEquals(0, run.call());
		// Cloned so the returned series cannot change if the next compute reuses the array.
		return res.getDownstreamNode().getTSArray(0).clone();
	}

	@Test
	void keyStringsNameTheObjectsTheyComeFrom() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		RssSystem sys = net.system;
		// Child 1 of a reservoir is its dam, as the cast shows.
		Element tail = ((ReservoirDamElement) net.res.getChildElementAt(1)).getTailwaterElement();
		// Key strings join the path of names with "~"; getNameForKeyString turns it into a
		// readable name with "-".
		assertEquals("Res A~Dam~Tailwater", sys.getKeyStringForObject(tail));
		assertEquals("Res A-Dam-Tailwater", sys.getNameForKeyString(sys.getKeyStringForObject(tail)));
		assertEquals("Tailwater", tail.getDisplayName());
		Storage storage = net.res.getStorageFunction();
		String key = sys.getKeyStringForObject(storage);
		assertSame(storage, sys.getObjectForKeyString(key));
		// The storage function is named in keys after the pool element, not after the reservoir
		// alone.
		assertEquals("Res A-Pool", sys.getNameForKeyString(key));
		RssNode local = net.junction.getLocalFlowNode("Local");
		assertSame(local, sys.getObjectForKeyString(sys.getKeyStringForObject(local)));
		// An unknown key yields null rather than an exception.
		assertNull(sys.getObjectForKeyString("no such key"));
	}

	@Test
	void readingAFileThatIsNoNetworkFails() throws Exception {
		File f = dir.resolve("bad.rss").toFile();
		Files.writeString(f.toPath(), "something else\n");
		RssSystem sys = new RssSystem();
		// Contents that are not a network and a path with no file both make readFile return false
		// instead of throwing.
		assertFalse(sys.readFile(new Identifier(f.getPath())));
		assertFalse(sys.readFile(new Identifier(dir.resolve("missing.rss").toString())));
	}

	/** Saving an older network moves it under rss/networks and removes the old files */
	@Test
	void savingAnOlderNetworkMigratesItsFiles() throws Exception {
		Path ws = dir.resolve("ws");
		Path rss = Files.createDirectories(ws.resolve("rss"));
		Path opDbf = Files.writeString(rss.resolve("ops.dbf"), "ops");
		Path paired = Files.writeString(rss.resolve("Simple.dss"), "pd");
		SimpleTestNetwork net = new SimpleTestNetwork();
		RssSystem sys = net.system;
		String oldPath = rss.resolve("Simple.rss").toString();
		assertTrue(sys.writeFile(new Identifier(oldPath)));
		// A version below CURRENT_VERSION plus paths to the ops database and paired-data files
		// made above put the next write on the older-network path.
		sys._version = 1028;
		sys._resOpDbfPath = opDbf.toString();
		sys.dssPairedDataFilePath = paired.toString();
		boolean[] saved = {false};
		// The flag array lets the test see that the migration saves the workspace.
		sys.setWorkspace(new TestWorkspace(ws.toString(), saved));

		assertTrue(sys.writeFile(sys.getIdentifier()));

		// The new home is rss/networks/<name>/<name>.rss under the workspace.
		Path moved = rss.resolve("networks").resolve("Simple").resolve("Simple.rss");
		assertEquals(moved.toString(), sys.getIdentifier().getPath());
		assertTrue(Files.exists(moved));
		// The paired-data file is moved beside the network, keeping the network's name.
		assertTrue(Files.exists(moved.resolveSibling("Simple.dss")));
		assertFalse(Files.exists(rss.resolve("Simple.rss")));
		// The operations file that the first write put beside the old network must also be gone.
		assertFalse(Files.exists(rss.resolve("Simple.ops")));
		assertFalse(Files.exists(opDbf));
		assertFalse(Files.exists(paired));
		assertTrue(saved[0]);
		assertEquals(RssSystem.CURRENT_VERSION, sys.getVersion());
		assertNull(sys.getResOpDbfFile());
		RssSystem read = new RssSystem();
		assertTrue(read.readFile(new Identifier(moved.toString())));
		// Reading the moved network yields the paired-data path beside it, so the new location was
		// written into the file.
		assertEquals(moved.resolveSibling("Simple.dss").toString(), read.getDssPairedDataFilePath());
	}

	/** a workspace at a directory that records that it was saved */
	private static final class TestWorkspace implements hec.clientapp.rmi.csinterface.RmiWorkspace {
		private final String path;
		/**
		 * A one-element array, so saveWorkspace can set a flag the test reads.
		 */
		private final boolean[] saved;

		TestWorkspace(String path, boolean[] saved) {
			this.path = path;
			this.saved = saved;
		}

		@Override
		public String getWorkspacePath() {
			return path;
		}

		@Override
		public void saveWorkspace(String user) {
			saved[0] = true;
		}

		@Override
		public hec.clientapp.rmi.csinterface.RmiWorkspace getChildWorkspace(String name) {
			return null;
		}

		@Override
		public mil.army.usace.hec.rmi.csinterface.RmiFileManager getFileManager() {
			return new mil.army.usace.hec.rmi.server.LocalFileManager();
		}
	}
}
