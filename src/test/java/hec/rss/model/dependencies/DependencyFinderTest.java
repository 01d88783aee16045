/*
 * Checks that DependencyFinder works out which time series a Python rule script reads and writes
 * on a small network. The constructor builds one shared system: a reservoir Res, a junction J1
 * with a local flow and a state variable. It registers that system under the script name network,
 * so each test's scripts resolve against it. The dep and elev helpers build the expected
 * Dependency values, which are compared by equality; round trips and failures go through
 * DependencySet.
 */
package hec.rss.model.dependencies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.rss.model.FunctionFactory;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.dependencies.Dependency.DependencyType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DependencyFinderTest {

	private final RssSystem system = new RssSystem();
	private final DependencyFinder finder = new DependencyFinder();

	DependencyFinderTest() {
		ReservoirElement res = new ReservoirElement(system, system.nextElementIndex());
		res.setName("Res");
		system.addElement(res);
		res.buildDefaultElements();
		JunctionElement junction = new JunctionElement(system, system.nextElementIndex());
		junction.setName("J1");
		system.addElement(junction);
		junction.setFunction(FunctionFactory.newFunction(junction, "Junction"));
		junction.addLocalFlow("Local");
		system.newStateVariable("Target");
		system.updateTSProxyList();
		// Runs after the elements and state variable are added and the proxy list is updated;
		// scripts that use the name network are looked up in this system.
		finder.addVariable("network", system);
	}

	private static Dependency dep(TsRef ts, TimeRef time, DependencyType type) {
		// Outputs are expected as current-value references, and inputs or IO as timed ones,
		// matching what the finder produces in the cases below.
		DependencyRef ref = type == DependencyType.OUTPUT ? new CurrentValueDependency(ts, time) : new TimedDependency(ts, time);
		return new Dependency(ref, type);
	}

	/**
	 * The path of the reservoir pool's elevation series, as the scripts name it in getTimeSeries.
	 */
	private static NetworkTsRef elev() {
		return new NetworkTsRef(Arrays.asList("Res-Pool", "Elev"));
	}

	/**
	 * The series a rule script reads (through a variable it assigned, through a junction's
	 * local flow) and writes (a state variable's value), with their time modifiers.
	 */
	@Test
	void findsTheSeriesAScriptReadsAndWrites() throws DependencyException {
		String script = "def runRuleScript(currentRule, network, currentRuntimestep):\n"
			+ "    elev = network.getTimeSeries(\"Res-Pool\", \"Elev\")\n"
			+ "    prev = elev.getPreviousValue(currentRuntimestep)\n"
			+ "    local = network.findJunction(\"J1\").getLocalFlowTimeSeries(\"Local\").getLaggedValue(currentRuntimestep, 2)\n"
			+ "    target = network.getStateVariable(\"Target\")\n"
			+ "    target.setValue(currentRuntimestep, prev + local)\n";

		// Copied into a list so that both order and equality can be compared with the expected
		// list.
		List<Dependency> deps = new ArrayList<>(finder.findDependencies(script));

		// The elevation read is traced through the local variable elev, the local flow keeps its
		// lag of 2, and the setValue call on Target becomes an output.
		assertEquals(Arrays.asList(dep(elev(), new PreviousTimeRef(), DependencyType.INPUT),
			dep(new JunctionLocalFlowRef(new JunctionRef("J1"), "Local"), new LaggedTimeRef(2), DependencyType.INPUT),
			dep(new StateVariableTsRef(new StateVariableNameRef(system, "Target")), new RuleRef(), DependencyType.OUTPUT)),
			deps);
		// The path Res-Pool resolves to the reservoir element named Res.
		Dependency pool = deps.get(0);
		assertEquals("Reservoir", pool.getRef().getTsRef().getType());
		assertEquals("Res", pool.getRef().getTsRef().getName());
		assertEquals(1, pool.getIndex());
		assertEquals(10, pool.getTSRecordProxy(system).getVariableId());
		assertEquals(2, deps.get(1).getIndex());
		assertFalse(deps.get(2).isRelevant());
	}

	/**
	 * The dependency block written into a script reads back as the primary dependencies (the
	 * code's as the secondary ones), takes the place of the old block, and only its active entries
	 * count as dependencies of the script.
	 */
	@Test
	void dependencyBlockRoundTrips() throws DependencyException {
		Dependency lagged = dep(elev(), new LaggedTimeRef(3), DependencyType.INPUT);
		Dependency average = dep(new NetworkTsRef(Arrays.asList("Res-Pool", "Stor")), new PeriodAverageTimeRef(0, 24), DependencyType.IO);
		average.setActive(false);
		String code = "x = network.getTimeSeries(\"Res-Pool\", \"Elev\").getCurrentValue(currentRuntimestep)\n";
		DependencySet set = new DependencySet(Arrays.asList(lagged, average), null);

		// toScript is applied twice, so writing a block into a script that already holds one must
		// replace it rather than add a second.
		String script = set.toScript(set.toScript(code));
		DependencySet read = DependencySet.parse(new String[] {script}, finder);

		assertEquals(Arrays.asList(lagged, average), read.getPrimaryDependencies());
		assertFalse(read.getPrimaryDependencies().stream().skip(1).findFirst().get().isActive());
		Dependency current = dep(elev(), new RuleRef(), DependencyType.INPUT);
		assertEquals(Arrays.asList(current), read.getSecondaryDependencies());
		// The inactive average is left out, so only the lagged entry from the block and the
		// current read from the code count.
		assertEquals(Arrays.asList(lagged, current), new ArrayList<>(finder.findDependencies(script)));
		// An empty set's toScript strips the block and gives back the bare code.
		assertEquals(code, new DependencySet(null, null).toScript(script));
	}

	@Test
	void scriptThatDoesNotParseIsADependencyException() {
		assertThrows(DependencyException.class, () -> finder.findDependencies("def f(:\n"));
		// A block entry with an unknown time modifier fails just as a syntax error does.
		assertThrows(DependencyException.class,
			() -> finder.findDependencies(DependencySet.BEGIN_TAG + "\n# SOMETIMES x.getValue(1)\n" + DependencySet.END_TAG + "\n"));
	}
}
