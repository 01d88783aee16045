package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.model.ConditionalBlock;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;
import hec.rss.model.RssConditional.Condition;
import hec.rss.model.globalvariable.TimeSeriesGlobalVariable;

import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiversionComputeTest {

	@TempDir
	Path dir;

	/** A diversion "Div" taking from J1 of the test network, with the set "Normal" of one zone "Always". */
	private static StorageZone diversion(SimpleTestNetwork net) {
		DiversionElement div = new DiversionElement(net.system, net.system.nextElementIndex());
		div.setName("Div");
		net.system.addElement(div);
		div.buildDefaultElements();
		div.connect(net.junction, null);
		OpSet set = new OpSet("Normal");
		div.getElementOp(true).addOperationSet(set);
		StorageZone zone = new StorageZone("Always");
		set.addZone(zone);
		return zone;
	}

	/** A diversion rule of the limit type whose value is the same all year. */
	private static DiversionRule rule(StorageZone zone, String name, int limitType, double value) {
		OpController controller = ((OpSet) zone.getOpSet()).getElementOp().getController();
		DiversionRule rule = (DiversionRule) controller.newRule(OpController.RULE_DIVERSION, name, -1);
		rule.setLimitType(limitType);
		SeasonalRecord all = new SeasonalRecord();
		all.setArrays(new int[] {0}, new double[] {value});
		rule.setSeasonalRecord(all);
		return rule;
	}

	/** a rule "Demand" of the zone: the diversion is its variable's value */
	private static void demandRule(StorageZone zone, IndependentVariable variable) {
		DiversionRule demand = rule(zone, "Demand", ReleaseFuncOpRule.LIMIT_SPEC, 0);
		demand.setIndependentVariable(variable);
		PairedValues table = new PairedValues();
		table.setValues(new double[] {0, 1000}, new double[] {0, 1000});
		SeasonalPairedValues function = new SeasonalPairedValues();
		function.setData(table, "01JAN");
		demand.setFunctionRelease(function);
		zone.addRule(demand);
	}

	/** the diverted flow of the diversion of the network */
	private static double[] diverted(RssSystem system) {
		return system.findDiversion("Div").getChildElementAt(0).getNode(0).getTSArray(0);
	}

	/**
	 * Computed: the test network with a diversion from J1, saved and read back, is run.
	 * Without rules nothing is diverted after the lookback; with a flexible diversion rule that
	 * specifies the diversion through its function table of the demand series (12 cfs, read from
	 * the input data set), the diversion takes the demand and J1 passes on the rest.
	 */
	@Test
	void flexibleDiversionRuleSetsTheDivertedFlow() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		StorageZone zone = diversion(net);
		((AdjustableFlow) net.outlet.getFunction()).setInitialRelease(100);
		RssRun run = net.run("Div", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		assertEquals(0, run.call());
		int first = run.getRunTimeWindow().getNumLookbackSteps() + 1;
		double[] without = diverted(net.system);
		for (int i = first; i < without.length; i++) {
			assertEquals(0, without[i], 0);
		}

		IndependentVariable series = new IndependentVariable(IndependentVariable.TIME_SERIES_TYPE);
		series.setTimeSeriesName("Demand");
		demandRule(zone, series);
		net.system.setIdentifier(new Identifier(dir.resolve("Div.net").toString()));
		assertTrue(net.system.writeFile(net.system.getIdentifier()));
		RssSystem read = new RssSystem();
		assertTrue(read.readFile(net.system.getIdentifier()));
		read.updateTSProxyList();
		OpRule readRule = ((DiversionElement) read.findDiversion("Div")).getElementOp(false).getController().getRule("Demand");
		TSDataSet input = new TSDataSet();
		String records = dir.resolve("input.dss").toString();
		input.getTSRecords().add(SimulationFixture.input(records, readRule.getTSRecordProxy("Demand", 85), 12));
		RssAlt alt = new RssAlt();
		alt.setSystem(read);
		alt.setTSDataSets(input, null);
		run.setAlternative(alt);

		assertEquals(0, run.call());
		double[] divertedFlow = diverted(read);
		double[] routed = read.findReach("Reach 1").getDownstreamNode().getTSArray(0);
		double[] passed = read.findJunction("J1").getDownstreamNode().getTSArray(0);
		for (int i = first; i < divertedFlow.length; i++) {
			assertEquals(12, divertedFlow[i], 1e-9);
			assertEquals(routed[i] - 12, passed[i], 1e-9);
		}
	}

	/**
	 * Computed: a time-series global variable is one of the network's inputs; the series the
	 * alternative's input data set maps to it (12 cfs) is the variable's series in the compute, so
	 * a flexible diversion rule of the variable diverts it.
	 */
	@Test
	void timeSeriesGlobalVariableTakesTheAlternativesSeries() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		StorageZone zone = diversion(net);
		((AdjustableFlow) net.outlet.getFunction()).setInitialRelease(100);
		net.system.addGlobalVariable(new TimeSeriesGlobalVariable("Demand", "Flow"));
		IndependentVariable variable = new IndependentVariable(IndependentVariable.GLOBAL_VARIABLE_TYPE);
		variable.setGlobalVariable(net.system.getGlobalVariable("Demand"));
		demandRule(zone, variable);
		RssRun run = net.run("Div", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		TSRecordProxy input = (TSRecordProxy) net.system.getActiveTSProxies(new Vector(), 1).stream()
				.filter(p -> "Demand".equals(((TSRecordProxy) p).getName())).findFirst().orElseThrow();
		TSDataSet inputs = new TSDataSet();
		inputs.getTSRecords().add(SimulationFixture.input(dir.resolve("input.dss").toString(), input, 12));
		run.getAlternative().setTSDataSets(inputs, null);

		assertEquals(0, run.call());
		double[] divertedFlow = diverted(net.system);
		for (int i = run.getRunTimeWindow().getNumLookbackSteps() + 1; i < divertedFlow.length; i++) {
			assertEquals(12, divertedFlow[i], 1e-9);
		}
	}

	/**
	 * Computed: the flow available to a diversion from J1 counts J1's local inflow (25 cfs)
	 * from the first step, so a rule asking for more diverts the routed flow and the local inflow.
	 */
	@Test
	void availableFlowCountsTheJunctionsLocalInflow() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		StorageZone zone = diversion(net);
		zone.addRule(rule(zone, "All", ReleaseFuncOpRule.LIMIT_SPEC, 1000));
		RssRun run = net.run("Div", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		TSDataSet input = new TSDataSet();
		input.getTSRecords().add(SimulationFixture.input(dir.resolve("input.dss").toString(),
				net.junction.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 25));
		run.getAlternative().setTSDataSets(input, null);

		assertEquals(0, run.call());
		double[] routed = net.reach.getDownstreamNode().getTSArray(0);
		for (int i = run.getRunTimeWindow().getNumLookbackSteps() + 1; i < routed.length; i++) {
			assertEquals(routed[i] + 25, diverted(net.system)[i], 1e-9);
		}
	}

	private static RunTimeStep at(String time) {
		RunTimeWindow window = new RunTimeWindow(new HecTime(time), new HecTime("02Jan2000 2400"), new HecTime(time));
		RunTimeStep step = new RunTimeStep(window);
		step.setStep(0);
		return step;
	}

	private static Controller controller(SimpleTestNetwork net) {
		return ((AdjustableDiversion) net.system.findDiversion("Div").getFunction()).getController();
	}

	/**
	 * An IF block of the diversion's zone chooses the rule by the step: before Saturday noon the
	 * IF branch's rule (20), after it the ELSE branch's (5).
	 */
	@Test
	void ifBlockChoosesTheDiversionRule() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		StorageZone zone = diversion(net);
		RssConditional morning = new RssConditional(RssConditional.IF);
		Condition beforeNoon = new Condition();
		beforeNoon.kind1 = Condition.DAY_OF_WEEK_TIME;
		beforeNoon.constant2 = 6 * 1440 + 720;
		morning.getConditions().add(beforeNoon);
		morning.addRule(rule(zone, "Morning", ReleaseFuncOpRule.LIMIT_SPEC, 20));
		RssConditional otherwise = new RssConditional(RssConditional.ELSE);
		otherwise.addRule(rule(zone, "Afternoon", ReleaseFuncOpRule.LIMIT_SPEC, 5));
		ConditionalBlock block = new ConditionalBlock();
		block.addConditional(morning);
		block.addConditional(otherwise);
		zone.addConditionalBlock(new ConditionalBlockRef(block));
		assertEquals(20, controller(net).getControlledValue(at("01Jan2000 0600"), 0), 0);
		assertEquals(5, controller(net).getControlledValue(at("01Jan2000 1800"), 0), 0);
	}

	/**
	 * A minimum rule raises the flow asked for to its value and a maximum rule lowers it to it; a
	 * rule's day-of-week multiplier scales its value on that day (Saturday 01Jan2000).
	 */
	@Test
	void limitTypeAndMultiplierBoundTheDivertedFlow() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		StorageZone zone = diversion(net);
		DiversionRule rule = rule(zone, "Limit", ReleaseFuncOpRule.LIMIT_MIN, 15);
		zone.addRule(rule);
		RunTimeStep saturday = at("01Jan2000 0600");
		assertEquals(15, controller(net).getControlledValue(saturday, 5), 0);
		assertEquals(30, controller(net).getControlledValue(saturday, 30), 0);
		rule.setLimitType(ReleaseFuncOpRule.LIMIT_MAX);
		assertEquals(5, controller(net).getControlledValue(saturday, 5), 0);
		assertEquals(15, controller(net).getControlledValue(saturday, 30), 0);
		DayOfWeekMultiplier weekend = new DayOfWeekMultiplier();
		weekend.getMultipliers()[6] = 2;
		rule.setMultiplier(weekend);
		rule.setUseDayOfWeekMultiplier(true);
		assertEquals(30, controller(net).getControlledValue(saturday, 40), 0);
	}
}
