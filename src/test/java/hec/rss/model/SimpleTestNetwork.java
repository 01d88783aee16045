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
		res = new ReservoirElement(system, system.nextElementIndex());
		res.setName("Res A");
		system.addElement(res);
		res.buildDefaultElements();
		res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 1000});
		res.getStorageFunction().setInitialElevation(50);
		outlet = system.newElement(false);
		outlet.setName(res.getNextControlledOutletName());
		outlet.setFunction(FunctionFactory.createFunction(outlet, "AdjustableFlow"));
		((AdjustableFlow) outlet.getFunction()).setCapacityValues(new double[] {0, 100}, new double[] {0, 500});
		res.getChildElementAt(1).addChildElement(outlet);
		RssNode resOut = system.newNode();
		res.addNode(resOut, 0);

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
