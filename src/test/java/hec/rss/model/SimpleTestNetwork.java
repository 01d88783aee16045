package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.clientapp.model.TSRecordProxy;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

/**
 * A network of a reservoir (pool 0-100 ft holding 0-1000 acre-ft, a dam with one controlled
 * outlet) releasing into a Muskingum reach that ends at a junction with one local inflow, and an
 * hourly window of one day after one lookback hour.
 */
final class SimpleTestNetwork {

	final RssSystem system = new RssSystem();
	final ReservoirElement res;
	final Element outlet;
	final ReachElement reach;
	final JunctionElement junction;
	final RunTimeWindow window = new RunTimeWindow(new HecTime("01Jan2000 0100"), new HecTime("02Jan2000 0000"),
		new HecTime("01Jan2000 0000"));

	SimpleTestNetwork() {
		system.setName("Simple");
		res = reservoir("Res A", null);
		outlet = res.getChildElementAt(1).getChildElementAt(res.getChildElementAt(1).getChildElementCount() - 1);
		RssNode resOut = res.getDownstreamNode();

		reach = new ReachElement(system, system.nextElementIndex());
		reach.setName("Reach 1");
		system.addElement(reach);
		MuskingumRouting musk = new MuskingumRouting(reach);
		reach.setFunction(musk);
		RssNode reachOut = system.newNode();
		reach.connect(resOut, reachOut);

		junction = new JunctionElement(system, system.nextElementIndex());
		junction.setName("J1");
		system.addElement(junction);
		junction.setFunction(FunctionFactory.newFunction(junction, "Junction"));
		junction.addNode(reachOut, 1);
		junction.addNode(system.newNode(), 0);
		junction.addLocalFlow("Local");
	}

	/**
	 * A reservoir of this network (pool 0-100 ft holding 0-1000 acre-ft at 50 ft, a dam with one
	 * controlled outlet) fed by the inflow node (none when null), with a new outflow node.
	 */
	ReservoirElement reservoir(String name, RssNode inflow) {
		ReservoirElement r = new ReservoirElement(system, system.nextElementIndex());
		r.setName(name);
		system.addElement(r);
		r.buildDefaultElements();
		r.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 1000});
		r.getStorageFunction().setInitialElevation(50);
		Element gate = system.newElement(false);
		gate.setName(r.getNextControlledOutletName());
		gate.setFunction(FunctionFactory.createFunction(gate, "AdjustableFlow"));
		((AdjustableFlow) gate.getFunction()).setCapacityValues(new double[] {0, 100}, new double[] {0, 500});
		r.getChildElementAt(1).addChildElement(gate);
		if (inflow != null) {
			r.addNode(inflow, 1);
		}
		r.addNode(system.newNode(), 0);
		return r;
	}

	/**
	 * An hourly run of the network over the window (start, end, lookback) whose reservoirs without
	 * operations get zones (top 100, conservation 80, inactive 10 ft) and a minimum release of 30
	 * cfs in the conservation zone.
	 */
	RssRun run(String name, String start, String end, String lookback) {
		for (Object o : system.getElementVector()) {
			if (o instanceof ReservoirElement && ((ReservoirElement) o).getReservoirOp().getActiveOpSet() == null) {
				ReservoirOp op = ((ReservoirElement) o).getReservoirOp();
				OpSet set = new OpSet("Normal");
				op.addOperationSet(set);
				OpsTestNetwork.addZone(set, "Top of Dam", 100);
				ConstantRelease min = (ConstantRelease) op.getController().newRule(OpController.RULE_CONSTANT, "Min", -1);
				min.setLimitType(ReleaseFuncOpRule.LIMIT_MIN);
				min.setValue(30);
				OpsTestNetwork.addZone(set, "Conservation", 80).addRule(min);
				OpsTestNetwork.addZone(set, "Inactive", 10);
			}
		}
		RssAlt alt = new RssAlt();
		alt.setSystem(system);
		RssRun run = new RssRun();
		run.setName(name);
		run.setRunTimeWindow(start, end, lookback, 1, 2);
		run.setAlternative(alt);
		return run;
	}

	/** makes every proxy and sizes its array to the window, all zero */
	void sizeArrays() {
		system.updateTSProxyList();
		int n = window.getNumSteps() + 1;
		for (Object o : system.getActiveTSProxies(null, 0)) {
			size(((TSRecordProxy) o).getTSContainer(), n);
		}
		for (Object o : system.getActiveTSProxies(null, 1)) {
			size(((TSRecordProxy) o).getTSContainer(), n);
		}
	}

	static void size(doubleArrayContainer c, int n) {
		c.array = new double[n];
		c.length = n;
	}

	RunTimeStep step(int i) {
		RunTimeStep step = new RunTimeStep(window);
		step.setStep(i);
		return step;
	}
}
