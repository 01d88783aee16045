/*
 * Runs a compute with water quality switched on and checks that the run first checks the
 * alternative's WQ model. Managers for the model's data sets are created and saved in a workspace
 * in a temporary folder. The first call fails for want of a geometry. The second call succeeds
 * once every set is saved and tied by index to the geometry and the constituent set.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.Manager;
import hec.io.Identifier;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.InitialConditionSetManager;
import hec.rss.wq.model.MetData;
import hec.rss.wq.model.ObsDatasetManager;
import hec.rss.wq.model.ProgressMessageLog;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.rss.wq.model.wqParameters.ParameterSetManager;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;
import hec.wqengineimpl.dispersion.WQDispersionCoefSettings;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;
import hec.wqengineimpl.massInjection.WQMassInjectionSet;
import hec.wqengineimpl.parameter.WQParameterSet;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaterQualityRunTest {

	/**
	 * Root folder of the workspace, so that each test run starts empty.
	 */
	@TempDir
	Path dir;

	/**
	 * The workspace must be opened before save is called, since save creates and stores managers
	 * through it.
	 */
	private ClientWorkspace ws;

	/**
	 * Creates a manager of the named class, gives it the file name and a path under rss/wq in the
	 * temporary folder, and fails the test unless the workspace saves it. Each set is saved this
	 * way before it is configured.
	 */
	private <M extends Manager> M save(String className, String file) {
		@SuppressWarnings("unchecked")
		M manager = (M) ws.newManager("rss", className);
		Identifier id = manager.getIdentifier();
		id.setName(file);
		id.setPath(dir.resolve("rss/wq/" + file).toString());
		assertTrue(ws.saveManagerAs("rss", manager, id));
		return manager;
	}

	/**
	 * A run with water quality on checks the alternative's WQ model before it computes.
	 * Without a geometry the checker's error is printed to the run and the compute fails; once the
	 * geometry of the network and the parameter, initial- and boundary-condition sets tied to it
	 * and to the constituent set are in the workspace, the run computes; the watershed's met,
	 * observed, dispersion and mass-injection sets are checked with them.
	 */
	@Test
	void runWithWaterQualityComputesOnlyAConsistentModel() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		OpSet ops = new OpSet("Normal");
		net.res.getReservoirOp().addOperationSet(ops);
		// An operation set with top-of-dam and inactive zones, so the reservoir has something to
		// operate by.
		OpsTestNetwork.addZone(ops, "Top of Dam", 100);
		OpsTestNetwork.addZone(ops, "Inactive", 10);
		ws = ClientWorkspace.open(dir.toString());
		RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		alt.setName("WQ alt");
		alt.setSystem(net.system);
		// Turning water quality on is what makes the run check the WQ model before it computes.
		alt.getWaterQualityOptions().setRunWq(true);
		RssRun run = new RssRun();
		run.setName("WQ run");
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		run.setAlternative(alt);
		ConstituentSetManager constituents = save(ConstituentSetManager.class.getName(), "Temp.constituentSet");
		WQConstituentSet set = new WQConstituentSet("Temp", "");
		set.getConstituentList().add(new WQConstituent(1, "Temperature", "Temperature", "", "C", 10.0));
		constituents.setSet(set);

		// No geometry exists yet, so the compute fails. Its error is the checker's "no data set
		// found" text, posted as an ERROR message of the run.
		assertEquals(RssRun.COMPUTE_ERROR, run.call());
		String noDataSet = WqMessages.getMessages("ConsistencyCheck.NoDataSetFound").getText();
		assertTrue(run.getRunMessages().stream()
				.anyMatch(m -> m.getType() == RssRun.MsgType.ERROR && m.getText().equals(noDataSet)));

		WqGeometry geometry = save(WqGeometry.class.getName(), "Geo.geometry");
		geometry.importSystem(net.system, new ProgressMessageLog());
		// The alternative finds its geometry by the geometry manager's index, not by name.
		alt.getWaterQualityOptions().setGeometryId(geometry.getIndex());
		ParameterSetManager parameters = save(ParameterSetManager.class.getName(), "Geo.wqParameters");
		parameters.setGeometryId(geometry.getIndex());
		// Parameters are stored per constituent set, keyed by that set's index.
		parameters.setSet(constituents.getIndex(), new WQParameterSet());
		InitialConditionSetManager ic = save(InitialConditionSetManager.class.getName(), "IC.initialCondSet");
		ic.setSet(new WQInitialConditionSet2());
		BoundaryConditionSetManager bc = save(BoundaryConditionSetManager.class.getName(), "BC.boundaryCondSet");
		bc.setSet(new WQBoundaryConditionSet());
		ic.setGeometryId(geometry.getIndex());
		ic.setConstituentSetId(constituents.getIndex());
		bc.setGeometryId(geometry.getIndex());
		bc.setConstituentSetId(constituents.getIndex());
		// Met and observed data sets only need to exist in the workspace; nothing ties them to the
		// geometry.
		save(MetData.class.getName(), "Met1.met");
		save(ObsDatasetManager.class.getName(), "Obs1.obs");
		DispersionSetManager dispersion = save(DispersionSetManager.class.getName(), "D1.dispersionCoeff");
		dispersion.setSet(new WQDispersionCoefSettings("D1", ""));
		dispersion.setGeometryId(geometry.getIndex());
		MassInjectionSetManager mi = save(MassInjectionSetManager.class.getName(), "MI1.massInjection");
		mi.setSet(new WQMassInjectionSet());
		mi.setGeometryId(geometry.getIndex());
		mi.setConstituentSetId(constituents.getIndex());

		// With every set present and tied, the compute succeeds. No message says that a data set
		// went unused.
		assertEquals(RssRun.COMPUTE_OK, run.call());
		String noDataSetUsed = WqMessages.getMessages("ConsistencyCheck.NoDataSetUsed").getText();
		assertTrue(run.getRunMessages().stream().noneMatch(m -> noDataSetUsed.equals(m.getText())));
	}
}
