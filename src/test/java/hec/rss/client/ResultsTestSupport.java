package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.model.TSDataSet;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dPanel;
import hec.io.Identifier;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.ConstantRelease;
import hec.rss.model.Element;
import hec.rss.model.FunctionFactory;
import hec.rss.model.HindcastData;
import hec.rss.model.OpController;
import hec.rss.model.OpSet;
import hec.rss.model.OpsTestNetwork;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.io.File;
import java.nio.file.Path;

/**
 * A watershed with the simulation "Sim 1" whose run "Run 1" (ClientTestSupport.addRun) computes the network
 * "Net": the reservoir "Res" (pool 0-100 ft holding 0-1000 acre-ft, starting at 60 ft) with one
 * controlled outlet, operated in the zones Top of Dam (100), Conservation (80) and Inactive (10)
 * by the constant minimum release "City" of 150 cfs in the conservation zone.
 */
final class ResultsTestSupport {

	/** The pool's storage falls by the release of 150 cfs an hour (in acre-ft) from 600 acre-ft. */
	static final double HOURLY_DROP = 150 * 3600 / 43560.0;

	final RssFrame frame;
	final RSimSimulationMode mode;
	final File simDir;

	ResultsTestSupport(Path dir) throws Exception {
		this(dir, alt -> { });
	}

	/** The same, the alternative given more (its network built) before it is written. */
	ResultsTestSupport(Path dir, java.util.function.Consumer<RssAlt> more) throws Exception {
		Path watershed = dir.resolve("Basin");
		frame = ClientTestSupport.start(watershed);
		mode = frame.getSimulationMode();
		simDir = new File(watershed.toFile(), "rss/simulations/Sim 1");
		new File(simDir, "rss").mkdirs();
		RssSystem net = network();
		net.setIdentifier(new Identifier(new File(simDir, "rss/Net.net").getPath()));
		assertTrue(net.writeFile(net.getIdentifier()));
		RssAlt alt = new RssAlt();
		alt.setName("Alt");
		alt.setSystem(net);
		HindcastData start = new HindcastData(net.getKeyStringForObject(net.findReservoir("Res").getStorageFunction()), 10, 1);
		start.setValue(60);
		alt.getHindcastData().add(start);
		TSDataSet input = new TSDataSet();
		input.setIdentifier(new Identifier(new File(simDir, "rss/Alt.input").getPath()));
		assertTrue(input.writeFile(input.getIdentifier()));
		alt.setTSDataSets(input, null);
		more.accept(alt);
		alt.setIdentifier(new Identifier(new File(simDir, "rss/Alt.alt").getPath()));
		assertTrue(alt.writeFile(alt.getIdentifier()));
		ClientTestSupport.addRun(simDir, alt.getIdentifier().getPath());
	}

	static RssSystem network() {
		RssSystem net = new RssSystem();
		net.setName("Net");
		ReservoirElement res = reservoir(net, "Res", 100);
		ConstantRelease city = (ConstantRelease) res.getReservoirOp().getController().newRule(OpController.RULE_CONSTANT, "City", -1);
		city.setLimitType(ReleaseFuncOpRule.LIMIT_MIN);
		city.setValue(150);
		OpsTestNetwork.zone(res, "Conservation").addRule(city);
		return net;
	}

	/**
	 * Adds the reservoir (pool 0-100 ft holding 0-1000 acre-ft, a controlled outlet of 0-500 cfs
	 * starting at the initial release, a node below it) operated in the set "Normal" of the zones
	 * Top of Dam (100), Conservation (80) and Inactive (10).
	 */
	static ReservoirElement reservoir(RssSystem net, String name, double initialRelease) {
		ReservoirElement res = new ReservoirElement(net, net.nextElementIndex());
		res.setName(name);
		net.addElement(res);
		res.buildDefaultElements();
		res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 1000});
		Element outlet = net.newElement(false);
		outlet.setName(res.getNextControlledOutletName());
		outlet.setFunction(FunctionFactory.createFunction(outlet, "AdjustableFlow"));
		((AdjustableFlow) outlet.getFunction()).setCapacityValues(new double[] {0, 100}, new double[] {0, 500});
		((AdjustableFlow) outlet.getFunction()).setInitialRelease(initialRelease);
		res.getChildElementAt(1).addChildElement(outlet);
		res.addNode(net.newNode(), 0);
		OpSet set = new OpSet("Normal");
		res.getReservoirOp().addOperationSet(set);
		OpsTestNetwork.addZone(set, "Top of Dam", 100);
		OpsTestNetwork.addZone(set, "Conservation", 80);
		OpsTestNetwork.addZone(set, "Inactive", 10);
		return res;
	}

	/** The values of the plot's curve of the name. */
	static double[] values(G2dPanel panel, String name) {
		for (Object o : panel.getPlotObjects()) {
			if (o.toString().equals(name)) {
				return ((G2dData) o).getYValues();
			}
		}
		throw new AssertionError("no curve " + name + " in " + panel.getPlotObjects());
	}

	/** Opens the simulation and computes its run. */
	void compute() throws Exception {
		ClientTestSupport.onEdt(() -> {
			assertTrue(mode.openSimulation("Sim 1"));
			assertTrue(mode.computeActiveRun() == 0);
		});
	}
}
