package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.io.Identifier;
import hec.rss.model.HindcastData;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpsTestNetwork;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.SimulationFixture;
import hec.rss.model.StorageZone;

import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The client started on a network of one reservoir (pool 0-100 ft holding 0-1000 acre-ft, a
 * controlled outlet of 0-500 cfs, a node below it) with an operation set of three zones, its
 * operations editor in a window, and an hourly run of a day that starts the pool at 60 ft.
 */
final class RuleEditorFixture {

	final RSimNetworkMode mode;
	final Path dir;
	RssSystem net;
	ReservoirElement res;
	RssNode below;
	StorageZone conservation;
	JOperationsPanel ops;

	RuleEditorFixture(Path dir) throws Exception {
		this.dir = dir;
		mode = ClientTestSupport.startOnNewNetwork(dir);
		ClientTestSupport.onEdt(() -> {
			net = mode.currentSystem;
			res = ResultsTestSupport.reservoir(net, "Res A", 0);
			below = res.getDownstreamNode();
			conservation = OpsTestNetwork.zone(res, "Conservation");
			assertTrue(mode.saveNetwork());
			mode.updateManagerMaps();
		});
	}

	OpController controller() {
		return res.getReservoirOp().getController();
	}

	/** a new rule of the type at the reservoir, used in the conservation zone */
	OpRule rule(int type, String name) {
		OpRule rule = controller().newRule(type, name, below.getIndex());
		assertNotNull(rule);
		conservation.addRule(rule);
		return rule;
	}

	/** Opens the reservoir's editor on its Operations tab and selects the rule; returns the rule's editor. */
	RulePanel open(OpRule rule) {
		ReservoirJFrame editor = mode.editReservoir(res);
		editor._tabs.setSelectedComponent(editor._operationsTab);
		ops = editor._operationsPanel;
		ops.setReservoirOp(res.getReservoirOp());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) ops.jZoneTree.getModel().getRoot();
		for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() instanceof OpRuleRef && ((OpRuleRef) node.getUserObject()).getRule() == rule) {
				ops.jZoneTree.setSelectionPath(new TreePath(node.getPath()));
				return (RulePanel) ops.getCurrentEditor();
			}
		}
		throw new AssertionError("no node of rule " + rule.getName());
	}

	/** Saves the editor shown and the network; returns the network read back from its files. */
	RssSystem saveAndRead() {
		assertTrue(ops == null || ops.saveCurrentEditor());
		assertTrue(mode.saveNetwork());
		RssSystem read = new RssSystem();
		assertTrue(read.readFile(net.getIdentifier()));
		return read;
	}

	/** Saves the editor shown and the network, and opens the network again from its files, as after a restart. */
	void reopen() {
		assertTrue(ops == null || ops.saveCurrentEditor());
		Identifier id = net.getIdentifier();
		assertTrue(mode.saveNetwork() && mode.setLocked(false) && mode.closeNetwork());
		assertTrue(mode.openNetwork(id) && mode.setLocked(true));
		net = mode.currentSystem;
		res = reservoir(net);
	}

	static ReservoirElement reservoir(RssSystem system) {
		return system.findReservoir("Res A");
	}

	/** the rule of the name at the reservoir of the network */
	static OpRule savedRule(RssSystem system, String name) {
		return reservoir(system).getReservoirOp().getController().getRule(name);
	}

	/**
	 * Runs the network hourly over a day with the pool at 60 ft to start; inputs maps record
	 * proxies to the constant value of their input series. Returns the release of each step.
	 */
	double[] compute(RssSystem system, Object... inputs) {
		RssAlt alt = new RssAlt();
		alt.setSystem(system);
		ReservoirElement r = reservoir(system);
		HindcastData start = new HindcastData(system.getKeyStringForObject(r.getStorageFunction()), 10, 1);
		start.setValue(60);
		alt.getHindcastData().add(start);
		system.updateTSProxyList();
		TSDataSet input = new TSDataSet();
		for (int i = 0; i < inputs.length; i += 2) {
			input.getTSRecords().add(SimulationFixture.input(dir.resolve("input.dss").toString(), (TSRecordProxy) inputs[i], ((Number) inputs[i + 1]).doubleValue()));
		}
		alt.setTSDataSets(input, null);
		RssRun run = new RssRun();
		run.setName("Rules");
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		run.setAlternative(alt);
		assertEquals(0, run.call());
		return r.getDownstreamNode().getTSArray(0);
	}
}
