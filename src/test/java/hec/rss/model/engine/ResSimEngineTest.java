package hec.rss.model.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.doubleArrayContainer;
import hec.model.SeasonalRecord;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.FlowFunction;
import hec.rss.model.FunctionFactory;
import hec.rss.model.IndependentVariable;
import hec.rss.model.JunctionElement;
import hec.rss.model.MuskingumRouting;
import hec.rss.model.OpSet;
import hec.rss.model.ReachElement;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZone;
import hec.rss.model.engine.UI.RSEngineTSViewerFrame;
import hec.rss.model.engine.UI.RSEngineTSViewerPanel;
import hec.rss.model.engine.UI.RSEngineViewerFrame;
import hec.rss.model.engine.UI.RSEngineViewerPanel;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;

class ResSimEngineTest {

	private RssSystem system;
	private ReservoirElement res;
	private RssNode resOut;
	private ReachElement reach;
	private RssNode reachOut;
	private JunctionElement junction;
	private RssRun run;
	private int n;

	/**
	 * A reservoir (0-100 ft holding 0-1000 acre-ft, one controlled outlet of 0-500 cfs over
	 * the same elevations) starting at 90 ft above its 80 ft guide curve, releasing into a
	 * Muskingum reach that ends at a junction, built into the engine graph and run: the guide-curve
	 * rule releases what the outlet can until the pool is down to the guide curve and then holds
	 * it, the storage loses exactly the release, and the junction passes the routed flow.
	 */
	@Test
	void guideCurveDrawsThePoolDownThroughTheNetwork() {
		build();
		ResSimEngine engine = new ResSimEngine(system);
		new NameUtil(system).buildGraph(engine, run.getRunTimeWindow(), 0);
		engine.run();

		double[] stor = res.getStorageFunction().getTSArray(11);
		double[] release = resOut.getTSArray(0);
		double[] routed = reachOut.getTSArray(0);
		double[] out = junction.getDownstreamNode().getTSArray(0);
		int first = run.getRunTimeWindow().getNumLookbackSteps() + 1;
		assertEquals(900, stor[first - 1], 1e-9);
		assertEquals(432.14285714, release[first], 1e-6);
		for (int i = first; i < n; i++) {
			assertEquals(stor[i - 1] - release[i] * 3600 / 43560.0, stor[i], 1e-6);
			assertTrue(stor[i] >= 800 - 1e-6 && release[i] <= 500 * stor[i - 1] / 1000 + 1e-6);
			assertEquals(stor[i - 1] > 800 + 1e-6, release[i] > 1e-6);
		}
		assertEquals(800, stor[n - 1], 1e-6);
		for (int i = 0; i < n; i++) {
			assertEquals(routed[i], out[i], 1e-9);
		}
		assertFalse(routed[n - 1] == 0);
	}

	/**
	 * The reservoir's active operating rules reach the engine through the iteration block: a
	 * maximum-release rule of 300 cfs in the zone above the guide curve caps what the guide curve
	 * asks for (432 cfs) until the pool is down; and the junction's local inflow (25 cfs with its
	 * node factor 3) is added to the routed flow. The reach routes without being initialized by
	 * hand.
	 */
	@Test
	void maxReleaseRuleCapsTheReleaseAndLocalInflowReachesTheJunction() {
		build(true, 0);
		ResSimEngine engine = new ResSimEngine(system);
		new NameUtil(system).buildGraph(engine, run.getRunTimeWindow(), 0);
		engine.run();

		double[] stor = res.getStorageFunction().getTSArray(11);
		double[] release = resOut.getTSArray(0);
		double[] routed = reachOut.getTSArray(0);
		double[] out = junction.getDownstreamNode().getTSArray(0);
		int first = run.getRunTimeWindow().getNumLookbackSteps() + 1;
		assertEquals(300, release[first], 1e-6);
		for (int i = first; i < n; i++) {
			assertTrue(release[i] <= 300 + 1e-6);
			assertEquals(stor[i - 1] - release[i] * 3600 / 43560.0, stor[i], 1e-6);
		}
		assertEquals(800, stor[n - 1], 1e-6);
		for (int i = 0; i < n; i++) {
			assertEquals(routed[i] + 75, out[i], 1e-9);
		}
	}

	/**
	 * A missing local inflow at one step (scaled by its node factor 3 on the way in) is taken from
	 * the step before, as every missing input is, and not summed into the junction's outflow.
	 */
	@Test
	void missingLocalInflowStepTakesThePreviousValue() {
		build(true, 0);
		junction.getLocalFlowNode("Local").getTSArray(RssModelVariableConstants.FLOW_LOCAL)[10] = -Float.MAX_VALUE;
		ResSimEngine engine = new ResSimEngine(system);
		new NameUtil(system).buildGraph(engine, run.getRunTimeWindow(), 0);
		engine.run();

		assertEquals(reachOut.getTSArray(0)[10] + 75, junction.getDownstreamNode().getTSArray(0)[10], 1e-9);
	}

	/**
	 * A steady 150 cfs (a junction's local inflow above the Muskingum reach) leaves the reach
	 * unchanged from the first step: the run seeds the routing with its inflow, not with the
	 * impulse (about 200 cfs) that set the graph up.
	 */
	@Test
	void steadyFlowLeavesTheMuskingumReachUnchanged() {
		build(false, 150);
		ResSimEngine engine = new ResSimEngine(system);
		new NameUtil(system).buildGraph(engine, run.getRunTimeWindow(), 0);
		engine.run();

		double[] steady = new double[n];
		Arrays.fill(steady, 150);
		assertArrayEquals(steady, reachOut.getTSArray(0), 1e-9);
	}

	/**
	 * An engine that records its history (computeDebugOutput; the graph is computed here
	 * without run, which would write the debug files to the working directory) opens its two
	 * viewers: the event viewer scrolls over every function and step, the series viewer over every
	 * series, and both replay the whole history.
	 */
	@Test
	void viewersReplayTheRecordedRun() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		build();
		System.setProperty("computeDebugOutput", "true");
		ResSimEngine engine;
		try {
			engine = new ResSimEngine(system);
		} finally {
			System.clearProperty("computeDebugOutput");
		}
		new NameUtil(system).buildGraph(engine, run.getRunTimeWindow(), 0);
		for (RSEngineTS ts : engine.getTimeSeriesList()) {
			ts.notifyReset();
		}
		engine.getRootGraph().compute(0, engine.getStepCount());
		assertFalse(engine.getPendingEvents().isEmpty() || engine.getHistory().isEmpty());

		engine.showViewers();
		List<Frame> frames = new ArrayList<>();
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && (f instanceof RSEngineViewerFrame || f instanceof RSEngineTSViewerFrame)) {
				frames.add(f);
			}
		}
		try {
			assertEquals(2, frames.size());
			for (Frame f : frames) {
				Container pane = ((JFrame) f).getContentPane();
				JScrollBar across = (JScrollBar) pane.getComponent(1);
				JScrollBar down = (JScrollBar) pane.getComponent(2);
				int columns = f instanceof RSEngineViewerFrame ? engine.getRootGraph().getFunctions(null).size()
					: engine.getTimeSeriesList().size();
				assertEquals(columns, across.getMaximum());
				assertEquals(n, down.getMaximum());
				JPanel panel = (JPanel) pane.getComponent(0);
				if (panel instanceof RSEngineViewerPanel) {
					((RSEngineViewerPanel) panel).last();
				} else {
					((RSEngineTSViewerPanel) panel).last();
				}
				panel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
			}
		} finally {
			for (Frame f : frames) {
				f.dispose();
			}
		}
	}

	/**
	 * The limits of a series at a step combine in rank order (a lower priority number first): a
	 * later maximum below an earlier minimum is held at that minimum; unranked rules (priority -1)
	 * and rules with no limit at the step count for nothing.
	 */
	@Test
	void combinedLimitKeepsHigherRankedRules() {
		RSEngineTS ts = new RSEngineTS(null, 3, "ts");
		ts.setRuleLimit(limit(-1, 0.0, 20.0), 1, null, 0);
		ts.setRuleLimit(limit(2, RSRuleLimit.UNBOUNDED_MIN, 100.0), 1, null, 1);
		ts.setRuleLimit(limit(1, 150.0, 400.0), 1, null, 2);
		ts.setRuleLimit(limit(1, 0.0, 10.0), 2, null, 3);

		RSRuleLimit combined = ts.getCombinedLimit(4, 1);
		assertEquals(150.0, combined.getMin());
		assertEquals(150.0, combined.getMax());
		assertTrue(combined.isFixed());
		assertTrue(ts.getCombinedLimit(3, 1).getMax() == 150.0 && ts.getCombinedLimit(2, 1).getMax() == 100.0);
		assertTrue(ts.getCombinedLimit(4, 0).isEmpty());
	}

	private void build() {
		build(false, 0);
	}

	/**
	 * builds the network (with limited: a 300 cfs maximum-release rule in the top zone and a local
	 * inflow of 25 cfs at the junction; with a steady flow above 0: the reach fed by the local
	 * inflow of that much of a junction "J0" instead of the reservoir) and sizes its series to the
	 * run
	 */
	private void build(boolean limited, double steady) {
		system = new RssSystem();
		res = new ReservoirElement(system, system.nextElementIndex());
		res.setName("Res A");
		system.addElement(res);
		res.buildDefaultElements();
		res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 1000});
		res.getStorageFunction().setInitialElevation(90);
		Element outlet = system.newElement(false);
		outlet.setName(res.getNextControlledOutletName());
		outlet.setFunction(FunctionFactory.createFunction(outlet, "AdjustableFlow"));
		((AdjustableFlow) outlet.getFunction()).setCapacityValues(new double[] {0, 100}, new double[] {0, 500});
		res.getChildElementAt(1).addChildElement(outlet);
		resOut = system.newNode();
		res.addNode(resOut, 0);
		OpSet set = new OpSet("Normal");
		res.getReservoirOp().addOperationSet(set);
		StorageZone top = zone(set, "Top of Dam", 100);
		zone(set, "Conservation", 80);
		reach = new ReachElement(system, system.nextElementIndex());
		reach.setName("Reach 1");
		system.addElement(reach);
		reach.setFunction(new MuskingumRouting(reach));
		reachOut = system.newNode();
		RssNode above = resOut;
		RssNode steadyIn = null;
		if (steady > 0) {
			JunctionElement j0 = new JunctionElement(system, system.nextElementIndex());
			j0.setName("J0");
			system.addElement(j0);
			j0.setFunction(FunctionFactory.newFunction(j0, "Junction"));
			above = system.newNode();
			j0.addNode(above, 0);
			steadyIn = j0.addLocalFlow("In");
		}
		reach.connect(above, reachOut);
		junction = new JunctionElement(system, system.nextElementIndex());
		junction.setName("J1");
		system.addElement(junction);
		junction.setFunction(FunctionFactory.newFunction(junction, "Junction"));
		junction.addNode(reachOut, 1);
		junction.addNode(system.newNode(), 0);
		RssAlt alt = new RssAlt();
		alt.setSystem(system);
		run = new RssRun();
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		run.setAlternative(alt);
		system.setRssRun(run);
		RssNode local = null;
		if (limited) {
			FlowFunction max = new FlowFunction(res.getReservoirOp().getController());
			max.setName("Max");
			max.setLimitType(ReleaseFuncOpRule.LIMIT_MAX);
			max.setIndependentVariable(new IndependentVariable(IndependentVariable.DATE_TYPE));
			max.setSeasonalRecord(seasonal(300));
			top.addRule(max);
			local = junction.addLocalFlow("Local");
			local.setTSFactor(RssModelVariableConstants.FLOW_LOCAL, 3.0);
		}
		system.updateTSProxyList();
		n = run.getRunTimeWindow().getNumSteps() + 1;
		for (Object o : system.getActiveTSProxies(null, 0)) {
			doubleArrayContainer c = ((TSRecordProxy) o).getTSContainer();
			c.array = new double[n];
			c.length = n;
		}
		if (local != null) {
			Arrays.fill(local.getTSArray(RssModelVariableConstants.FLOW_LOCAL), 25.0);
		}
		if (steadyIn != null) {
			Arrays.fill(steadyIn.getTSArray(RssModelVariableConstants.FLOW_LOCAL), steady);
		}
	}

	private static RSRuleLimit limit(int priority, double min, double max) {
		RSRuleLimit limit = new RSRuleLimit();
		limit.setMin(min);
		limit.setMax(max);
		limit.setPriority(priority);
		return limit;
	}

	private static StorageZone zone(OpSet set, String name, double elevation) {
		StorageZone zone = new StorageZone(name);
		zone.setSeasonalRecord(seasonal(elevation));
		set.addZone(zone);
		return zone;
	}

	private static SeasonalRecord seasonal(double value) {
		SeasonalRecord record = new SeasonalRecord();
		record.setArrays(new int[] {0}, new double[] {value});
		return record;
	}
}
