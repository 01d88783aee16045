package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NetworkImportTest {

	/**
	 * A reservoir imported into another network gets a copy of the source's operations; the
	 * rule controlling at the source's downstream junction controls at the junction the wizard
	 * resolved it to, its state variable is listed for the user, and the source keeps its own.
	 */
	@Test
	void importedOperationsReferToTheTargetNetwork() {
		SimpleTestNetwork from = new SimpleTestNetwork();
		SimpleTestNetwork into = new SimpleTestNetwork();
		RssNode town = into.junction.getDownstreamNode();
		town.setIndex(40); // numbered otherwise in the target network
		OpSet set = new OpSet("Normal");
		from.res.getReservoirOp().addOperationSet(set);
		StorageZone zone = new StorageZone("Conservation");
		set.addZone(zone);
		OpController controller = from.res.getReservoirOp().getController();
		int sourceNode = from.junction.getDownstreamNode().getIndex();
		DownstreamOpRule rule = (DownstreamOpRule) controller.newRule(OpController.RULE_DOWNSTREAM_CONTROL, "Town max", sourceNode);
		zone.addRule(rule);
		OpRule byForecast = controller.newRule(OpController.RULE_POOL_ELEVATION, "By forecast", -1);
		IndependentVariable forecast = new IndependentVariable(IndependentVariable.STATE_VARIABLE_TYPE);
		forecast.setStateVariable(from.system.newStateVariable("Forecast"));
		((ReleaseFuncOpRule) byForecast).setIndependentVariable(forecast);
		zone.addRule(byForecast);

		// the wizard's records: the rule's connection resolved to the target's junction node
		ReservoirConnections connections = new ReservoirConnections(into.res);
		for (Object ref : from.res.getRuleConnectivityRefs()) {
			StateRecord rec = new StateRecord((ConnectivityRule) ref, town);
			rec.copyFrom(new ElementBinding(into.res, from.res));
			connections.entries.add(rec);
		}
		assertTrue(into.res.importFrom(connections, new StringBuffer()));
		StorageZone imported = into.res.getReservoirOp().getOperationSet(0).getZone(0);
		DownstreamOpRule copy = (DownstreamOpRule) imported.getRules(null).get(0);
		assertNotSame(rule, copy);
		assertEquals(40, copy.getDownstreamControlLocationID());
		assertSame(into.res.getReservoirOp().getController(), copy.getController());
		assertSame(into.system, copy.getSystem());
		assertEquals(Arrays.asList("Forecast"), connections.names);
		assertEquals(sourceNode, rule.getDownstreamControlLocationID());
		assertSame(controller, rule.getController());

		// a connection left unresolved keeps the rule out; without a source nothing is imported
		connections.entries.get(0).value = null;
		StringBuffer sb = new StringBuffer();
		assertTrue(into.res.importFrom(connections, sb));
		assertEquals(Arrays.asList("By forecast"), names(into.res.getReservoirOp().getOperationSet(0).getZone(0)));
		assertTrue(sb.toString().contains("Town max connectivity is not resolved"));
		ReservoirConnections none = new ReservoirConnections(into.res);
		none.entries.add(new StateRecord());
		assertFalse(into.res.importFrom(none, new StringBuffer()));
	}

	private static List<String> names(StorageZone zone) {
		List<String> names = new ArrayList<String>();
		for (OpRule r : zone.getRules(null)) {
			names.add(r.getName());
		}
		return names;
	}
}
