package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.model.RunTimeStep;
import hec.model.TSRecord;
import hec.rss.lang.StopComputeException;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.python.core.PyException;

class StateVariableScriptTest {

	private final OpsTestNetwork net = new OpsTestNetwork();

	private StateVariable variable(String name) {
		StateVariable sv = net.system.newStateVariable(name);
		sv.updateTSProxyList();
		sv.getTSContainer(97).array = new double[25];
		return sv;
	}

	/**
	 * A state variable's init script sets a rate, its main script adds the rate to the
	 * previous value on every step of the compute, and its cleanup script runs with the network.
	 */
	@Test
	void stateVariableScriptsRunDuringTheCompute() {
		StateVariable sv = variable("Ramp");
		sv.setInitScript("def initStateVariable(currentVariable, network):\n"
			+ "    currentVariable.varPut('rate', 2.0)\n"
			+ "    return True\n");
		sv.setScript("prev = currentVariable.getPreviousValue(currentRuntimestep)\n"
			+ "currentVariable.setValue(currentRuntimestep, prev + currentVariable.varGet('rate'))\n");
		sv.setCleanupScript("currentVariable.varPut('self', network.getStateVariable('Ramp'))\n");

		assertTrue(sv.initialize());
		assertTrue(sv.runScripInitialize());
		for (int i = 1; i <= 3; i++) {
			sv.evaluate(net.step(i));
		}
		assertTrue(sv.runCleanupScript());

		assertEquals(6.0, sv.getValue(net.step(3)), 1e-9);
		assertSame(sv, sv.varGet("self"));
	}

	/**
	 * The run computes the network's state variables: each step counts, then the cleanup
	 * runs; the series is written with the run's results and is the one its output data set gives.
	 */
	@Test
	void runComputesTheNetworksStateVariables(@TempDir Path dir) {
		SimpleTestNetwork net = new SimpleTestNetwork();
		StateVariable sv = net.system.newStateVariable("Steps");
		sv.setScript("currentVariable.setValue(currentRuntimestep, currentVariable.getPreviousValue(currentRuntimestep) + 1)\n");
		sv.setCleanupScript("currentVariable.varPut('cleaned', True)\n");
		RssRun run = net.run("sv", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		run.setDSSOutputFile(dir.resolve("out.dss").toString());

		assertEquals(0, run.call());
		assertEquals(23.0, sv.getValue(net.step(24)), 1e-9);
		assertEquals(Boolean.TRUE, sv.varGet("cleaned"));
		TSRecord written = sv.getTimeSeries();
		assertEquals(run.getDSSOutputFile(), written.getDSSFilename());
		assertEquals(23.0, written.getTSContainer().array[24], 1e-9);
	}

	/** A scripted rule's Jython functions give the rule's limit for the step. */
	@Test
	void ruleScriptGivesTheLimitOfTheStep() {
		ReservoirElement res = net.reservoir("Res", 10, 50, "Top of Dam", 100, "Conservation", 80);
		OpController root = res.getReservoirOp().getController();
		ScriptOpRule rule = new ScriptOpRule(root, "Scripted");
		root.addRule(rule);
		rule.setScriptText("from hec.rss.model import OpValue\n"
			+ "def initRuleScript(currentRule, network):\n"
			+ "    currentRule.varPut('base', 40.0)\n"
			+ "    return True\n"
			+ "def runRuleScript(currentRule, network, currentRuntimestep):\n"
			+ "    v = OpValue()\n"
			+ "    v.type = OpValue.TYPE_MAX\n"
			+ "    v.value = currentRule.varGet('base') + currentRuntimestep.step\n"
			+ "    return v\n");

		assertTrue(rule.initializeCompute());
		OpValue value = rule.evaluateRule(net.step(5), 0, 0, false);

		assertEquals(45, value.value, 1e-9);
		assertEquals(OpValue.TYPE_MAX, value.type);
	}

	/**
	 * A script reads a network series by step (current, previous, lagged) through the record
	 * network.getTimeSeries gives it, and writes the record's value of the step.
	 */
	@Test
	void scriptReadsAndWritesANetworkSeriesByStep() {
		ReservoirElement res = net.reservoir("Res", 10, 50, "Top of Dam", 100);
		double[] elev = res.getStorageFunction().getTSContainer(10).array;
		for (int i = 0; i < elev.length; i++) {
			elev[i] = 50 + i;
		}
		StateVariable sv = variable("Rise");
		sv.setScript("pool = network.getTimeSeries('Res-Pool', 'Elev')\n"
			+ "rise = pool.getCurrentValue(currentRuntimestep) - pool.getPreviousValue(currentRuntimestep)\n"
			+ "currentVariable.setValue(currentRuntimestep, rise + pool.getLaggedValue(currentRuntimestep, 3))\n"
			+ "pool.setCurrentValue(currentRuntimestep, 0.0)\n");
		assertTrue(sv.initialize() && sv.runScripInitialize());
		sv.evaluate(net.step(5));

		assertEquals(1 + 52, sv.getValue(net.step(5)), 1e-9);
		assertEquals(0.0, elev[5], 0.0);
	}

	public static class Offset implements StateVariableJavaInfc {
		@Override
		public void initialization(StateVariable sv, RssSystem network) {
			sv.varPut("offset", 10.0);
		}

		@Override
		public void main(StateVariable sv, RunTimeStep step, RssSystem network) {
			sv.setValue(step, (Double) sv.varGet("offset") + step.step);
		}

		@Override
		public void cleanUp(StateVariable sv, RssSystem network) {
		}
	}

	/**
	 * A Java class in place of the scripts; a script raising StopComputeException stops the
	 * compute: evaluate hands the exception on as that class.
	 */
	@Test
	void javaClassComputesAndScriptStopsTheCompute() {
		StateVariable java = variable("Java");
		java.setUseJavaClass(true);
		java.setJavaClasspath(Offset.class.getName());
		assertTrue(java.initialize() && java.runScripInitialize());
		java.evaluate(net.step(4));
		assertEquals(14.0, java.getValue(net.step(4)), 1e-9);

		StateVariable stop = variable("Stop");
		stop.setScript("from hec.rss.lang import StopComputeException\n"
			+ "if currentRuntimestep.step == 2:\n"
			+ "    raise StopComputeException('no inflow')\n");
		assertTrue(stop.initialize() && stop.runScripInitialize());
		stop.evaluate(net.step(1));
		PyException e = assertThrows(PyException.class, () -> stop.evaluate(net.step(2)));
		assertEquals(StopComputeException.class.getName(), PyException.exceptionClassName(e.type));
	}
}
