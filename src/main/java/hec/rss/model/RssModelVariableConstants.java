/*
 * The ids of the network's model variables: the time series a node, function, rule or state
 * variable can own. RssModelVariableSet gives each id its parameter name (the DSS C part) and its
 * parameter type.
 */
package hec.rss.model;

public interface RssModelVariableConstants {
	/** flow at a node, outflow of a function */
	int FLOW = 0;
	int FLOW_UNREGULATED = 1;
	int STAGE = 2;
	int FLOW_OBSERVED = 3;
	int FLOW_LOCAL = 4;
	int ELEV = 10;
	int STOR = 11;
	int FLOW_IN = 12;
	int FLOW_IN_NET = 13;
	int FLOW_EVAP = 17;
	/** evaporation given as an input series (a flow) instead of computed */
	int FLOW_EVAP_INPUT = 18;
	int FLOW_SEEPAGE = 19;
	int FLOW_OUT = 21;
	int GATE_OPENING = 31;
	int GATE_SETTING = 32;
	int FLOW_KNOWN_RELEASE = 43;
	int FLOW_SETTING = 47;
	int FLOW_PLANT = 53;
	int ELEV_TAILWATER = 55;
	int POWER = 56;
	int ENERGY = 57;
	int STAGE_JUNCTION = 65;
	int FLOW_LOSS = 66;
	int FLOW_PORT = 70;
	/** a zone's top elevation and the storage below it (OpSet's zone series) */
	int ELEV_ZONE = 76;
	int STOR_ZONE = 78;
	int FLOW_SYSTEM_LIMIT = 79;
	int FLOW_SPEC_LIMIT = 80;
	int FLOW_MAX_LIMIT = 81;
	int FLOW_MIN_LIMIT = 82;
	int INPUT = 85;
	int RESERVOIR_VALUE = 89;
	int STATE_VARIABLE = 97;
	int STATE_VARIABLE_LOOKBACK = 98;
	int STAGE_MAX_LIMIT = 141;
	int STAGE_MIN_LIMIT = 142;
	int GENERATION_PATTERN = 155;
	int ENERGY_GENERATED = 156;
	int ENERGY_REQUIRED = 157;
	int ENERGY_DEFICIT = 159;
	int FLOW_PROJECTED = 167;
	/** a water account's storage, its maximum, its inflow, demand and outflow (the water-account plots) */
	int STOR_ACCOUNT = 190;
	int STOR_ACCOUNT_MAX = 191;
	int FLOW_ACCOUNT_IN = 192;
	int FLOW_ACCOUNT_DEMAND = 193;
	int FLOW_ACCOUNT_OUT = 194;
	int REQUIREMENT = 196;
	int PULSE_PEAK = 198;
	int PULSE_START = 199;
	int PULSE_END = 200;
	int FLOW_POOL = 201;
	int FLOW_INFLOW = 202;
	int WQ_OP_VALUE = 210;
}
