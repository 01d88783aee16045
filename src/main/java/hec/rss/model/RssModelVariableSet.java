/*
 * The table of the network's model variables by id (see RssModelVariableConstants): each has a
 * parameter name used as the DSS C part of its series, a parameter type and an input flag. It
 * builds the record proxies the network objects own: named after their location's key string,
 * with the variable's parameter name and id, input or computed.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.data.Parameter;
import hec.model.ModelVariable;

import java.util.Map;
import java.util.TreeMap;

public final class RssModelVariableSet implements RssModelVariableConstants {

	private static final Map<Integer, Object[]> TABLE = new TreeMap<Integer, Object[]>();
	private static final Map<Integer, ModelVariable> VARIABLES = new TreeMap<Integer, ModelVariable>();

	private static void add(int id, String paramName, int paramId, boolean input) {
		TABLE.put(id, new Object[] {paramName, paramId, input});
	}

	static {
		int f = Parameter.PARAMID_FLOW;
		int e = Parameter.PARAMID_ELEV;
		int s = Parameter.PARAMID_STOR;
		int n = Parameter.PARAMID_ENERGY;
		int p = Parameter.PARAMID_PERCENT;
		add(FLOW, "Flow", f, false);
		add(FLOW_UNREGULATED, "Flow-UNREG", f, false);
		add(STAGE, "Stage", e, false);
		add(FLOW_OBSERVED, "Flow-OBS", f, true);
		add(FLOW_LOCAL, "Flow-LOCAL", f, true);
		add(ELEV, "Elev", e, false);
		add(STOR, "Stor", s, false);
		add(FLOW_IN, "Flow-IN", f, false);
		add(FLOW_IN_NET, "Flow-IN NET", f, false);
		add(FLOW_EVAP, "Flow-EVAP", f, false);
		add(FLOW_EVAP_INPUT, "Flow-EVAP INPUT", f, true);
		add(FLOW_SEEPAGE, "Flow-SEEPAGE", f, false);
		add(FLOW_OUT, "Flow-OUT", f, false);
		add(GATE_OPENING, "Opening-GATE", Parameter.PARAMID_LENGTH, false);
		add(GATE_SETTING, "Setting-GATE", p, false);
		add(FLOW_KNOWN_RELEASE, "Flow-KNOWN", f, true);
		add(FLOW_SETTING, "Flow-SETTING", f, false);
		add(FLOW_PLANT, "Flow-PLANT", f, false);
		add(ELEV_TAILWATER, "Elev-TAILWATER", e, false);
		add(POWER, "Power", n, false);
		add(ENERGY, "Energy", n, false);
		add(STAGE_JUNCTION, "Stage", e, false);
		add(FLOW_LOSS, "Flow-LOSS", f, false);
		add(FLOW_PORT, "Flow-PORT", f, false);
		add(STOR_ZONE, "Stor-ZONE", s, false);
		add(ELEV_ZONE, "Elev-ZONE", e, false);
		add(FLOW_SYSTEM_LIMIT, "Flow-SYS LIMIT", f, false);
		add(FLOW_SPEC_LIMIT, "Flow-SPEC LIMIT", f, false);
		add(FLOW_MAX_LIMIT, "Flow-MAX LIMIT", f, false);
		add(FLOW_MIN_LIMIT, "Flow-MIN LIMIT", f, false);
		add(INPUT, "Input", f, true);
		add(RESERVOIR_VALUE, "Value-RES", f, false);
		add(STATE_VARIABLE, "State Variable", f, false);
		add(STATE_VARIABLE_LOOKBACK, "State Variable-LOOKBACK", f, true);
		add(STAGE_MAX_LIMIT, "Stage-MAX LIMIT", e, false);
		add(STAGE_MIN_LIMIT, "Stage-MIN LIMIT", e, false);
		add(GENERATION_PATTERN, "Pattern-GENERATION", p, false);
		add(ENERGY_GENERATED, "Energy-GENERATED", n, false);
		add(ENERGY_REQUIRED, "Energy-REQUIRED", n, false);
		add(ENERGY_DEFICIT, "Energy-DEFICIT", n, false);
		add(FLOW_PROJECTED, "Flow-PROJECTED", f, false);
		add(STOR_ACCOUNT, "Stor-ACCOUNT", s, false);
		add(STOR_ACCOUNT_MAX, "Stor-ACCOUNT MAX", s, false);
		add(FLOW_ACCOUNT_IN, "Flow-ACCOUNT IN", f, false);
		add(FLOW_ACCOUNT_DEMAND, "Flow-ACCOUNT DEMAND", f, false);
		add(FLOW_ACCOUNT_OUT, "Flow-ACCOUNT OUT", f, false);
		add(REQUIREMENT, "Requirement", n, true);
		add(PULSE_PEAK, "Flow-PULSE PEAK", f, false);
		add(PULSE_START, "Flow-PULSE START", f, false);
		add(PULSE_END, "Flow-PULSE END", f, false);
		add(FLOW_POOL, "Flow-POOL", f, false);
		add(FLOW_INFLOW, "Flow-INFLOW", f, true);
		add(WQ_OP_VALUE, "Value-WQ", f, false);
	}

	private RssModelVariableSet() {
	}

	/** the parameter name (DSS C part) of the variable, or "Unknown" for an id not in the table */
	public static String getParamName(int id) {
		Object[] row = TABLE.get(id);
		return row == null ? "Unknown" : (String) row[0];
	}

	/** whether series of this variable are input data rather than computed */
	public static boolean isInput(int id) {
		Object[] row = TABLE.get(id);
		return row != null && (Boolean) row[2];
	}

	/** the variable of the id (its type is the id), or null for an id not in the table */
	public static synchronized ModelVariable getModelVariable(int id) {
		Object[] row = TABLE.get(id);
		if (row == null) {
			return null;
		}
		ModelVariable mv = VARIABLES.get(id);
		if (mv == null) {
			mv = new ModelVariable((String) row[0], (Integer) row[1], id);
			VARIABLES.put(id, mv);
		}
		return mv;
	}

	/** a proxy of the variable at the node, named after the node's key string */
	public static TSRecordProxy newTSRecordProxy(RssSystem system, RssNode node, int id) {
		String name = system != null ? system.getKeyStringForObject(node) : node.getName();
		return newProxy(system, node, name, id);
	}

	/** a proxy of the variable at the location, named after the location */
	public static TSRecordProxy newTSRecordProxy(RssSystem system, RssTSLocation location, int id) {
		return newProxy(system, location, location.getName(), id);
	}

	private static TSRecordProxy newProxy(RssSystem system, Object parent, String name, int id) {
		TSRecordProxy proxy = new TSRecordProxy();
		proxy.setName(name);
		proxy.setParamName(getParamName(id));
		proxy.setVariableId(id);
		proxy.setInput(isInput(id));
		if (parent instanceof hec.model.TSLocation) {
			proxy.setParent((hec.model.TSLocation) parent);
		}
		if (system != null) {
			system.bindProxy(proxy);
		}
		return proxy;
	}
}
