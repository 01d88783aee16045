package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.SimulationRun;
import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordImpl;
import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.model.AltItem;
import hec.model.PairedValues;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.io.File;
import java.util.Arrays;

/**
 * A simulation directory for the client's tests: the run "Run 1" of the alternative "Alt" on the
 * test network (SimpleTestNetwork: "Res A" releasing through "Reach 1" to "J1" with its local
 * inflow "Local"), hourly over 01Jan2000 0100 - 02Jan2000 0000 after one lookback hour. The
 * conservation zone holds the minimum release of the input series (150 cfs); the local inflow is
 * 25 cfs; both are read from the record file "input.dss" through the input data set. The
 * alternative has an output data set, so a compute keeps its results there.
 */
public final class SimulationFixture {

	public static final String RUN = "Run 1";

	private SimulationFixture() {
	}

	public static void write(File simDir) {
		File rss = new File(simDir, "rss");
		rss.mkdirs();
		SimpleTestNetwork net = new SimpleTestNetwork();
		InputTSBasedOpRule min = operate(net);
		net.system.setIdentifier(new Identifier(new File(rss, "Simple.net").getPath()));
		assertTrue(net.system.writeFile(net.system.getIdentifier()));

		RssAlt alt = new RssAlt();
		alt.setName("Alt");
		alt.setSystem(net.system);
		HindcastData start = new HindcastData(net.system.getKeyStringForObject(net.res.getStorageFunction()), 10, 1);
		start.setValue(60);
		alt.getHindcastData().add(start);
		net.system.updateTSProxyList();
		String records = new File(simDir, "input.dss").getPath();
		TSDataSet input = dataSet(rss, "Alt.input");
		input.getTSRecords().add(input(records, net.junction.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 25));
		input.getTSRecords().add(input(records, min.getTSRecordProxy(85), 150));
		assertTrue(input.writeFile(input.getIdentifier()));
		alt.setTSDataSets(input, dataSet(rss, "Alt.output"));
		alt.setIdentifier(new Identifier(new File(rss, "Alt.alt").getPath()));
		assertTrue(alt.writeFile(alt.getIdentifier()));

		ClientWorkspace sim = ClientWorkspace.open(simDir.getPath());
		RssRun run = new RssRun();
		run.setName(RUN);
		run.setAltPath(alt.getIdentifier().getPath());
		run.setDSSOutputFile(new File(simDir, "out.dss").getPath());
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		assertTrue(run.writeFile(sim.getManagerIdentifier("rss", RssRun.class.getName(), RUN, "rssrun")));
		SimulationRun simRun = new SimulationRun();
		simRun.setName(RUN);
		simRun.getAltList().add(new AltItem("Alt", null));
		simRun.setIdentifier(sim.getManagerIdentifier("rss", SimulationRun.class.getName(), RUN, "simrun"));
		assertTrue(sim.saveManager("rss", simRun));
	}

	/**
	 * Operates the test network's reservoir: zones at 100, 80 and 10 ft, the conservation zone
	 * holding the minimum release of the rule's input series; the outlet's initial release is 100
	 * cfs. Returns the rule.
	 */
	static InputTSBasedOpRule operate(SimpleTestNetwork net) {
		ReservoirOp op = net.res.getReservoirOp();
		OpSet set = new OpSet("Normal");
		op.addOperationSet(set);
		OpsTestNetwork.addZone(set, "Top of Dam", 100);
		StorageZone conservation = OpsTestNetwork.addZone(set, "Conservation", 80);
		OpsTestNetwork.addZone(set, "Inactive", 10);
		InputTSBasedOpRule min = new InputTSBasedOpRule("Min from target");
		op.getController().addRule(min);
		min.setLimitType(InputTSBasedOpRule.LIMIT_MIN);
		PairedValues same = new PairedValues();
		same.setValues(new double[] {0, 1000}, new double[] {0, 1000});
		min.setParameterValueRelease(same);
		conservation.addRule(min);
		((AdjustableFlow) net.outlet.getFunction()).setInitialRelease(100);
		return min;
	}

	/**
	 * Gives the alternative (of the test network) an operation-support setup: the tab "Forecast"
	 * with the local flow "Local" of J1 (a recession rate of 0.5 per day) and the release of
	 * "Res A" (maximum 160 cfs).
	 */
	public static OSAltPluginData operationSupport(RssAlt alt) {
		RssSystem system = alt.getSystem();
		OSAltPluginData data = new OSAltPluginData();
		data.setAlternative(alt);
		alt.getPluginData().add(data);
		OpSupportTabConfig tab = data.getOSConfig().addTab("Forecast");
		OpSupportModelVariable local = new OpSupportModelVariable("Local");
		local.setElementType(1);
		local.setElement(system.findJunction("J1"));
		local.setVarType(1);
		local.setLocalFlowName("Local");
		local.setRecessionMethod(1);
		local.setRecessionConst(0.5);
		tab.addModelVariable(local);
		OpSupportModelVariable release = new OpSupportModelVariable("Release");
		ReservoirElement res = system.findReservoir("Res A");
		release.setElementType(0);
		release.setElement(res);
		release.setVarType(2);
		release.setReleaseName(system.getKeyStringForObject(res.getStorageFunction()));
		release.setMaxLimit(160);
		tab.addModelVariable(release);
		return data;
	}

	private static TSDataSet dataSet(File dir, String name) {
		TSDataSet set = new TSDataSet();
		set.setIdentifier(new Identifier(new File(dir, name).getPath()));
		assertTrue(set.writeFile(set.getIdentifier()));
		return set;
	}

	/** the record the input data set maps for the proxy: a constant hourly series in the record file */
	public static TSRecordImpl input(String file, TSRecordProxy proxy, double value) {
		double[] values = new double[27];
		Arrays.fill(values, value);
		return input(file, proxy, values);
	}

	/** the same with the 27 hourly values from 31Dec1999 2300 */
	public static TSRecordImpl input(String file, TSRecordProxy proxy, double[] values) {
		String path = "//" + proxy.getName() + "/" + proxy.getParamName() + "/01JAN2000/1HOUR/FIXTURE/";
		TSRecordImpl written = new TSRecordImpl();
		written.setDSSFilename(file);
		written.setDSSPathname(path);
		written.setUnitsType("PER-AVER");
		written.setTimeWindow(new HecTime("31Dec1999 2300"), new HecTime("02Jan2000 0100"));
		written.getTSContainer().array = values;
		written.getTSContainer().length = values.length;
		written.writeTSData();
		TSRecordImpl mapped = new TSRecordImpl();
		mapped.setName(proxy.getName());
		mapped.setParamName(proxy.getParamName());
		mapped.setVariableId(proxy.getVariableId());
		mapped.setDSSFilename(file);
		mapped.setDSSPathname(path);
		return mapped;
	}
}
