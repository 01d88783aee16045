/*
 * Holds the options for the alternative input report and a flat map from report type to ReportNode
 * that forms the report's section tree. The constructor first builds every node, all enabled, from
 * the paired label and type arrays. It then reads the preference file, restores the path, output
 * type and display flag, and disables each node the file lists. save() writes the same line format
 * back and lists only disabled nodes, so the tree must be built before the file is read, and any
 * node the file does not name stays enabled.
 */
package hec.rss.model.reports;

import com.google.common.flogger.FluentLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import mil.army.usace.hec.rmi.model.PreferencesManager;

import rma.util.RMAIO;

public class AltInputReportSettings {

    private static final FluentLogger logger = FluentLogger.forEnclosingClass();

    /**
     * Each label array is paired by index with the type array below it. The building loops run
     * over the labels and skip any index the type array lacks, so type entries past the last label
     * get no node from a loop. Here the type array is one longer, and its last entry is added
     * separately in the constructor.
     */
    public static String[] runControlLabels = new String[]{"Run Controls", "Operations", "Lookback", "Time Series", "Observed", "Hot Start", "Firm Yield", "Dss Output", "Global Variables"};
    public static AltInputReportEnums[] runControlTypes = {AltInputReportEnums.RUN_CONTROLS, AltInputReportEnums.OPERATIONS, AltInputReportEnums.LOOKBACK, AltInputReportEnums.TIMESERIES, AltInputReportEnums.OBSERVED, AltInputReportEnums.HOTSTART, AltInputReportEnums.FIRM_YIELD, AltInputReportEnums.DSS_OUTPUT, AltInputReportEnums.PLUGINS, AltInputReportEnums.ALT_GLOBAL_VARS};

    /**
     * Eleven labels and eleven types, so every pair becomes a leaf under Physical Data.
     */
    public static String[] reservoirLabels = new String[]{"Pool", "Dams", "Diverted Outlets", "Leakages", "Tailwaters", "Forebay Headlosses", "Controlled Outlets", "Uncontrolled Outlets", "Outlet Groups", "Power Plants", "Pumps"};
    public static AltInputReportEnums[] reservoirTypes = {AltInputReportEnums.RES_POOL, AltInputReportEnums.RES_DAM, AltInputReportEnums.RES_DIVERTED_OUTLET, AltInputReportEnums.RES_LEAKAGE, AltInputReportEnums.RES_TAILWATER, AltInputReportEnums.RES_FOREBAY_HEADLOSS, AltInputReportEnums.RES_CONTROLLED_OUTLET, AltInputReportEnums.RES_UNCONTROLLED_OUTLET, AltInputReportEnums.RES_OUTLET_GROUP, AltInputReportEnums.RES_POWER_PLANT, AltInputReportEnums.RES_PUMP};

    /**
     * Ten labels and ten types, so every pair becomes a leaf under reservoir Operations.
     */
    public static String[] reservoirOperationLabels = new String[]{"Zones", "Rules", "If Then Else", "Scripts", "Release Allocation", "Outages", "Storage Credit", "Decision Schedule", "Projected Elevation", "Observed"};
    public static AltInputReportEnums[] reservoirOperationTypes = {AltInputReportEnums.RES_ZONES, AltInputReportEnums.RES_RULES, AltInputReportEnums.RES_IF_THEN_ELSE, AltInputReportEnums.RES_SCRIPT_DATA, AltInputReportEnums.RES_RELEASE_ALLOCATION, AltInputReportEnums.RES_OUTAGES, AltInputReportEnums.RES_STORAGE_CREDIT, AltInputReportEnums.RES_DECISION_SCHEDULE, AltInputReportEnums.RES_PROJECTED_ELEVATION, AltInputReportEnums.RES_OBSERVED_DATA};

    public static String[] reachLabels = new String[]{"Routing", "Losses", "Observed"};
    public static AltInputReportEnums[] reachTypes = {AltInputReportEnums.REACH_ROUTING, AltInputReportEnums.REACH_LOSSES, AltInputReportEnums.REACH_OBSERVED};

    public static String[] junctionLabels = new String[]{"Info", "Local Flows", "Rating Curves", "Observed"};
    public static AltInputReportEnums[] junctionTypes = {AltInputReportEnums.JUNCTION_INFO, AltInputReportEnums.JUNCTION_LOCAL_FLOW, AltInputReportEnums.JUNC_RATING_CURVE, AltInputReportEnums.JUNC_OBSERVED};

    public static String[] diversionLabels = new String[]{"Routing", "Losses", "Observed"};
    public static AltInputReportEnums[] diversionTypes = {AltInputReportEnums.DIVERSIONS_ROUTING, AltInputReportEnums.DIVERSIONS_LOSSES, AltInputReportEnums.DIVERSIONS_OBSERVED};

    /**
     * Three labels and three types, so each becomes a child of Simulation Runs.
     */
    public static String[] simulationLabels = new String[]{"Simulation Time","Overrides","Compute Options"};
    public static AltInputReportEnums[] simulationTypes = {AltInputReportEnums.SIM_TIME_WINDOW,AltInputReportEnums.SIM_OVERRIDES,AltInputReportEnums.SIM_COMPUTE_OPTIONS};

    // report order
    public static String orderByElement = "By Element";
    public static String orderHydrologic = "Hydrologic";
    public static String orderAlphabetical = "Alphabetical";

    // result type
    public static String typePlainText = "Plain Text";
    /**
     * Output type names; the loader stores whatever text the file holds, without checking it
     * against these.
     */
    public static String typeHtml = "HTML";
    public static String typeXml = "XML";

    /**
     * Written and read as the FilePathName entry; it stays null until it is set or loaded.
     */
    private String filePathName = null;

    /**
     * Holds one node per report type, and a later put with the same type replaces the earlier
     * node. Loading and saving find nodes only through this map.
     */
    private Map<AltInputReportEnums, ReportNode> nodes = new HashMap<>();

    /**
     * Same name and index 0 are passed to PreferencesManager for both reading and writing, so
     * save() output is what the constructor reads next time.
     */
    private static String prefFileName = "AltInputReport.pref";
    /**
     * Default order and type, kept when the file is absent or lacks those keys.
     */
    private String outputOrder = AltInputReportSettings.orderByElement;
    private String outputType = AltInputReportSettings.typeXml;
    private boolean displayReport = true; // default is to display report.

    /**
     * Nodes get parent links only and none is added to a parent's children, so the tree shape
     * lives in the parent references while the map gives lookup by type.
     */
    public AltInputReportSettings() {

        /////////////////////////////////////////////////
        // Nodes
        /////////////////////////////////////////////////
        //level 1
        ReportNode alternative = new ReportNode("Alternative", AltInputReportEnums.ALTERNATIVE, true, null);
        // Alternative, Network and Simulation Runs are the roots, each with a null parent.
        nodes.put(alternative.getReportType(), alternative);

            // level 2
            ReportNode inputData = new ReportNode("Input Data", AltInputReportEnums.INPUT_DATA, true, alternative);
            nodes.put(inputData.getReportType(),inputData);

                // level 3
                for (int i = 0; i < runControlLabels.length; ++i){
                    if(runControlTypes.length>i) {
                        // With nine run-control labels, i runs 0 to 8, giving nine nodes under
                        // Input Data; index 8 pairs with PLUGINS.
                        ReportNode runControlNode = new ReportNode(runControlLabels[i], runControlTypes[i], true, inputData);
                        nodes.put(runControlNode.getReportType(),runControlNode);
                    }
                }
                // Plugin leaf
                ReportNode pluginData = new ReportNode("Plugin Data", AltInputReportEnums.PLUGINS, true, inputData);
                // Same key as the run-control entry at index 8, so this put replaces it and the
                // map keeps the node labeled Plugin Data.
                nodes.put(pluginData.getReportType(),pluginData);

                // Global Variables leaf
                ReportNode globalVars = new ReportNode("Global Variables", AltInputReportEnums.ALT_GLOBAL_VARS, true, inputData);
                // ALT_GLOBAL_VARS is the tenth run-control type, which the label-driven loop never
                // reaches, so it is added here.
                nodes.put(globalVars.getReportType(),globalVars);

                // Timeseries data
                ReportNode timeSeriesData = new ReportNode("Time Series Data", AltInputReportEnums.TIMESERIES_DATA, true, inputData);
                nodes.put(timeSeriesData.getReportType(),timeSeriesData);

                // observed timeseries data
                ReportNode observedTimeSeriesData = new ReportNode("Observed Time Series Data", AltInputReportEnums.OBESERVED_TIMESERIES_DATA, true, inputData);
                nodes.put(observedTimeSeriesData.getReportType(),observedTimeSeriesData);

            // level 1
            ReportNode network = new ReportNode("Network", AltInputReportEnums.NETWORK, true, null);
            nodes.put(network.getReportType(),network);

                // level 2
                ReportNode reservoir = new ReportNode("Reservoir", AltInputReportEnums.RESERVOIRS, true, network);
                nodes.put(reservoir.getReportType(),reservoir);

                    // level 3
                    ReportNode physicalData = new ReportNode("Physical Data", AltInputReportEnums.RES_PHYSICAL, true, reservoir);
                    nodes.put(physicalData.getReportType(),physicalData);

                        // level 4
                        for (int i = 0; i < reservoirLabels.length; ++i){
                            if(reservoirTypes.length>i) {
                                ReportNode reservoirPhysicalNode = new ReportNode(reservoirLabels[i], reservoirTypes[i], true, physicalData);
                                nodes.put(reservoirPhysicalNode.getReportType(),reservoirPhysicalNode);
                            }
                        }

                    // level 3
                    ReportNode reservoirOperations = new ReportNode("Operations", AltInputReportEnums.RES_OPERATIONAL, true, reservoir);
                    nodes.put(reservoirOperations.getReportType(),reservoirOperations);

                        // level 4
                        for (int i = 0; i < reservoirOperationLabels.length; ++i){
                            if(reservoirOperationTypes.length>i) {
                                ReportNode reservoirOperationNode = new ReportNode(reservoirOperationLabels[i], reservoirOperationTypes[i], true, reservoirOperations);
                                nodes.put(reservoirOperationNode.getReportType(),reservoirOperationNode);
                            }
                        }

                // level 2
                ReportNode reaches = new ReportNode("Reaches", AltInputReportEnums.REACHES, true, network);
                nodes.put(reaches.getReportType(),reaches);

                    // level 3
                    for (int i = 0; i < reachLabels.length; ++i){
                        if(reachTypes.length>i) {
                            ReportNode reachNode = new ReportNode(reachLabels[i], reachTypes[i], true, reaches);
                            nodes.put(reachNode.getReportType(),reachNode);
                        }
                    }

                // level 2
                ReportNode junctions = new ReportNode("Junctions", AltInputReportEnums.JUNCTIONS, true, network);
                nodes.put(junctions.getReportType(),junctions);

                    // level 3
                    for (int i = 0; i < junctionLabels.length; ++i){
                        if(junctionTypes.length>i) {
                            ReportNode junctionNode = new ReportNode(junctionLabels[i], junctionTypes[i], true, junctions);
                            nodes.put(junctionNode.getReportType(),junctionNode);
                        }
                    }

                // level 2
                ReportNode diversions = new ReportNode("Diversions", AltInputReportEnums.DIVERSIONS, true, network);
                nodes.put(diversions.getReportType(),diversions);

                    // level 3
                    for (int i = 0; i < diversionLabels.length; ++i){
                        if(diversionTypes.length>i) {
                            ReportNode diversionNode = new ReportNode(diversionLabels[i], diversionTypes[i], true, diversions);
                            nodes.put(diversionNode.getReportType(),diversionNode);
                        }
                    }

                // level 2
                // State Variables - Network
                ReportNode stateVariables = new ReportNode("State Variables", AltInputReportEnums.STATE_VARIABLES, true, network);
                nodes.put(stateVariables.getReportType(),stateVariables);

                // level 2
                // Global Variables - Network
                ReportNode netGlobalVars = new ReportNode("Global Variables", AltInputReportEnums.NET_GLOBAL_VARS, true, network);
                // NET_GLOBAL_VARS is a different key from ALT_GLOBAL_VARS, so both Global
                // Variables nodes coexist in the map.
                nodes.put(netGlobalVars.getReportType(),netGlobalVars);

                // level 2
                // Reservoir Systems
                ReportNode reservoirSystems = new ReportNode("Reservoir Systems", AltInputReportEnums.RESERVOIR_SYSTEMS, true, network);
                nodes.put(reservoirSystems.getReportType(),reservoirSystems);

            // level 1
            // Simulation Runs
            ReportNode simulationRuns = new ReportNode("Simulation Runs", AltInputReportEnums.SIMULATION_RUN, true, null);
            nodes.put(simulationRuns.getReportType(),simulationRuns);

                // level 2
                for (int i = 0; i < simulationLabels.length; ++i){
                    if(simulationTypes.length>i) {
                        ReportNode simulationNode = new ReportNode(simulationLabels[i], simulationTypes[i], true, simulationRuns);
                        nodes.put(simulationNode.getReportType(),simulationNode);
                    }
                }

        /////////////////////////////////////////////////////
        // Preferences
        /////////////////////////////////////////////////////

        BufferedReader reader = PreferencesManager.getBufferedReader(
                0, prefFileName);

        // No preference file means the defaults above stand and every node stays enabled.
        if (reader == null) {
            return;
        }

        try {

            if (reader != null) {
                String line = reader.readLine();

                // One leading blank line is tolerated, and the next line is taken as the first
                // entry.
                if (line != null && line.isEmpty()) {
                    line = reader.readLine();
                }
                String key, value_string;

                // Reads until the end marker that save() writes last; the marker text must match
                // save() exactly for the loop to stop.
                while (line != null && !line.startsWith("AlterantiveInputReportEnd")) {
                    // The start marker line is skipped, and the line after it is parsed in this
                    // same pass.
                    if (line.startsWith("AlterantiveInputReportStart")) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                    }

                    // Splits on ';', so header lines such as StartTreeNodes; yield only the key,
                    // and a value containing ';' is cut at its first one.
                    StringTokenizer tok = new StringTokenizer(line, ";");
                    key = tok.nextToken();

                    // A line with no text after the separator gives a null value.
                    if (tok.hasMoreTokens()) {
                        value_string = tok.nextToken();
                    } else {
                        value_string = null;
                    }

                    if (key.equalsIgnoreCase("FilePathName")) {
                        // A file saved with no path holds the text null here, and it is read back
                        // as that four-letter string, not as null.
                        setFilePathName(value_string);
                    } else if (key.equalsIgnoreCase("OutputOrder")) {
                        // The stored value is not applied; the order is always set to By Element.
                        setOutputOrder(orderByElement);
                    } else if (key.equalsIgnoreCase("OutputType")) {
                        setOutputType(value_string);
                    } else if (key.equalsIgnoreCase("DisplayReport")) {
                        boolean value = RMAIO.parseBoolean(value_string, true);
                        setDisplayReport(value);
                    } else if (key.equals("StartTreeNodes")) {
                        line = reader.readLine();

                        // Each line until EndTreeNodes names one node to disable. Nodes that are
                        // not listed keep the enabled state they were given at construction.
                        while (line != null && !line.startsWith("EndTreeNodes")) {
                            tok = new StringTokenizer(line, ";");
                            key = tok.nextToken();
                            value_string = tok.nextToken();

                            if (key.equalsIgnoreCase("Node")) {

                                // An unrecognized name gives a null key, and the map never stores
                                // a null key, so the lookup misses and is logged instead of
                                // failing.
                                ReportNode node = nodes.get(parseReportType(value_string));
                                if (node != null) {
                                    node.setEnabled(false);
                                } else {
                                    logger.atInfo().log("Failed to find alternative report node for "+value_string);
                                }
                            }
                            line = reader.readLine();
                        }
                    }

                    // Moves past the line just handled; after a tree block, this steps over the
                    // EndTreeNodes line.
                    line = reader.readLine();
                }
            }
        } catch (IOException e) {
            // A read error is printed and the rest of the file is skipped, so settings and
            // disabled nodes already read stay in effect.
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Maps a stored node name to its report type; names without a tree node yield null.
    private static AltInputReportEnums parseReportType(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        // Matching is exact and case-sensitive against each constant's name(). For example,
        // RES_PUMP maps back to RES_PUMP, while a name absent from this chain returns null, and
        // the caller logs it and leaves that node enabled.
        if (name.equals(AltInputReportEnums.ALTERNATIVE.name())) return AltInputReportEnums.ALTERNATIVE;
        if (name.equals(AltInputReportEnums.ALT_GLOBAL_VARS.name())) return AltInputReportEnums.ALT_GLOBAL_VARS;
        if (name.equals(AltInputReportEnums.DIVERSIONS.name())) return AltInputReportEnums.DIVERSIONS;
        if (name.equals(AltInputReportEnums.DIVERSIONS_LOSSES.name())) return AltInputReportEnums.DIVERSIONS_LOSSES;
        if (name.equals(AltInputReportEnums.DIVERSIONS_OBSERVED.name())) return AltInputReportEnums.DIVERSIONS_OBSERVED;
        if (name.equals(AltInputReportEnums.DIVERSIONS_ROUTING.name())) return AltInputReportEnums.DIVERSIONS_ROUTING;
        if (name.equals(AltInputReportEnums.DSS_OUTPUT.name())) return AltInputReportEnums.DSS_OUTPUT;
        if (name.equals(AltInputReportEnums.FIRM_YIELD.name())) return AltInputReportEnums.FIRM_YIELD;
        if (name.equals(AltInputReportEnums.HOTSTART.name())) return AltInputReportEnums.HOTSTART;
        if (name.equals(AltInputReportEnums.INPUT_DATA.name())) return AltInputReportEnums.INPUT_DATA;
        if (name.equals(AltInputReportEnums.JUNC_OBSERVED.name())) return AltInputReportEnums.JUNC_OBSERVED;
        if (name.equals(AltInputReportEnums.JUNC_RATING_CURVE.name())) return AltInputReportEnums.JUNC_RATING_CURVE;
        if (name.equals(AltInputReportEnums.JUNCTION_INFO.name())) return AltInputReportEnums.JUNCTION_INFO;
        if (name.equals(AltInputReportEnums.JUNCTION_LOCAL_FLOW.name())) return AltInputReportEnums.JUNCTION_LOCAL_FLOW;
        if (name.equals(AltInputReportEnums.JUNCTIONS.name())) return AltInputReportEnums.JUNCTIONS;
        if (name.equals(AltInputReportEnums.LOOKBACK.name())) return AltInputReportEnums.LOOKBACK;
        if (name.equals(AltInputReportEnums.NETWORK.name())) return AltInputReportEnums.NETWORK;
        if (name.equals(AltInputReportEnums.NET_GLOBAL_VARS.name())) return AltInputReportEnums.NET_GLOBAL_VARS;
        if (name.equals(AltInputReportEnums.OBESERVED_TIMESERIES_DATA.name())) return AltInputReportEnums.OBESERVED_TIMESERIES_DATA;
        if (name.equals(AltInputReportEnums.OBSERVED.name())) return AltInputReportEnums.OBSERVED;
        if (name.equals(AltInputReportEnums.OPERATIONS.name())) return AltInputReportEnums.OPERATIONS;
        if (name.equals(AltInputReportEnums.PLUGINS.name())) return AltInputReportEnums.PLUGINS;
        if (name.equals(AltInputReportEnums.REACH_LOSSES.name())) return AltInputReportEnums.REACH_LOSSES;
        if (name.equals(AltInputReportEnums.REACH_OBSERVED.name())) return AltInputReportEnums.REACH_OBSERVED;
        if (name.equals(AltInputReportEnums.REACH_ROUTING.name())) return AltInputReportEnums.REACH_ROUTING;
        if (name.equals(AltInputReportEnums.REACHES.name())) return AltInputReportEnums.REACHES;
        if (name.equals(AltInputReportEnums.RES_CONTROLLED_OUTLET.name())) return AltInputReportEnums.RES_CONTROLLED_OUTLET;
        if (name.equals(AltInputReportEnums.RES_DAM.name())) return AltInputReportEnums.RES_DAM;
        if (name.equals(AltInputReportEnums.RES_DECISION_SCHEDULE.name())) return AltInputReportEnums.RES_DECISION_SCHEDULE;
        if (name.equals(AltInputReportEnums.RES_DIVERTED_OUTLET.name())) return AltInputReportEnums.RES_DIVERTED_OUTLET;
        if (name.equals(AltInputReportEnums.RES_FOREBAY_HEADLOSS.name())) return AltInputReportEnums.RES_FOREBAY_HEADLOSS;
        if (name.equals(AltInputReportEnums.RES_IF_THEN_ELSE.name())) return AltInputReportEnums.RES_IF_THEN_ELSE;
        if (name.equals(AltInputReportEnums.RES_LEAKAGE.name())) return AltInputReportEnums.RES_LEAKAGE;
        if (name.equals(AltInputReportEnums.RES_OBSERVED_DATA.name())) return AltInputReportEnums.RES_OBSERVED_DATA;
        if (name.equals(AltInputReportEnums.RES_OPERATIONAL.name())) return AltInputReportEnums.RES_OPERATIONAL;
        if (name.equals(AltInputReportEnums.RES_OUTAGES.name())) return AltInputReportEnums.RES_OUTAGES;
        if (name.equals(AltInputReportEnums.RES_OUTLET_GROUP.name())) return AltInputReportEnums.RES_OUTLET_GROUP;
        if (name.equals(AltInputReportEnums.RES_PHYSICAL.name())) return AltInputReportEnums.RES_PHYSICAL;
        if (name.equals(AltInputReportEnums.RES_POOL.name())) return AltInputReportEnums.RES_POOL;
        if (name.equals(AltInputReportEnums.RES_POWER_PLANT.name())) return AltInputReportEnums.RES_POWER_PLANT;
        if (name.equals(AltInputReportEnums.RES_PROJECTED_ELEVATION.name())) return AltInputReportEnums.RES_PROJECTED_ELEVATION;
        if (name.equals(AltInputReportEnums.RES_PUMP.name())) return AltInputReportEnums.RES_PUMP;
        if (name.equals(AltInputReportEnums.RES_RELEASE_ALLOCATION.name())) return AltInputReportEnums.RES_RELEASE_ALLOCATION;
        if (name.equals(AltInputReportEnums.RES_RULES.name())) return AltInputReportEnums.RES_RULES;
        if (name.equals(AltInputReportEnums.RES_SCRIPT_DATA.name())) return AltInputReportEnums.RES_SCRIPT_DATA;
        if (name.equals(AltInputReportEnums.RES_STORAGE_CREDIT.name())) return AltInputReportEnums.RES_STORAGE_CREDIT;
        if (name.equals(AltInputReportEnums.RES_TAILWATER.name())) return AltInputReportEnums.RES_TAILWATER;
        if (name.equals(AltInputReportEnums.RES_UNCONTROLLED_OUTLET.name())) return AltInputReportEnums.RES_UNCONTROLLED_OUTLET;
        if (name.equals(AltInputReportEnums.RES_ZONES.name())) return AltInputReportEnums.RES_ZONES;
        if (name.equals(AltInputReportEnums.RESERVOIR_SYSTEMS.name())) return AltInputReportEnums.RESERVOIR_SYSTEMS;
        if (name.equals(AltInputReportEnums.RESERVOIRS.name())) return AltInputReportEnums.RESERVOIRS;
        if (name.equals(AltInputReportEnums.RUN_CONTROLS.name())) return AltInputReportEnums.RUN_CONTROLS;
        if (name.equals(AltInputReportEnums.SIM_COMPUTE_OPTIONS.name())) return AltInputReportEnums.SIM_COMPUTE_OPTIONS;
        if (name.equals(AltInputReportEnums.SIM_OVERRIDES.name())) return AltInputReportEnums.SIM_OVERRIDES;
        if (name.equals(AltInputReportEnums.SIM_TIME_WINDOW.name())) return AltInputReportEnums.SIM_TIME_WINDOW;
        if (name.equals(AltInputReportEnums.SIMULATION_RUN.name())) return AltInputReportEnums.SIMULATION_RUN;
        if (name.equals(AltInputReportEnums.STATE_VARIABLES.name())) return AltInputReportEnums.STATE_VARIABLES;
        if (name.equals(AltInputReportEnums.TIMESERIES.name())) return AltInputReportEnums.TIMESERIES;
        if (name.equals(AltInputReportEnums.TIMESERIES_DATA.name())) return AltInputReportEnums.TIMESERIES_DATA;
        return null;
    }

    public void setFilePathName(String filePathName) {
        this.filePathName = filePathName;
    }

    public String getFilePathName() {
        return this.filePathName;
    }

    /**
     * Returns the live map; toggling a node's enabled flag through it is what save() later
     * persists.
     */
    public Map<AltInputReportEnums, ReportNode> getNodes(){
        return nodes;
    }

    /**
     * Replaces the whole map, and save() then writes from the new one; on the next construction,
     * only types in the default tree that parseReportType recognizes can be disabled.
     */
    public void setNodes(Map<AltInputReportEnums, ReportNode> nodes){
        this.nodes = nodes;
    }

    public String getOutputOrder() {
        return outputOrder;
    }

    public void setOutputOrder(String outputOrder) {
        this.outputOrder = outputOrder;
    }

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    public boolean isDisplayReport() {
        return displayReport;
    }

    public void setDisplayReport(boolean displayReport) {
        this.displayReport = displayReport;
    }

    /**
     * Writes the format the constructor reads: a start marker, four key;value lines, the block of
     * disabled nodes, then an end marker. It returns without writing if no writer is available.
     */
    public void save() {

        BufferedWriter writer = PreferencesManager.getBufferedWriter(
                0, prefFileName);

        if (writer == null) {
            return;
        }

        try {
            writer.write("AlterantiveInputReportStart;");
            writer.newLine();
            // String concatenation writes a null path as the text null.
            writer.write("FilePathName;" + getFilePathName());
            writer.newLine();
            writer.write("OutputOrder;" + getOutputOrder());
            writer.newLine();
            writer.write("OutputType;" + getOutputType());
            writer.newLine();
            // Written as true or false and parsed on load with RMAIO.parseBoolean.
            writer.write("DisplayReport;" + isDisplayReport());
            writer.newLine();
            writer.write("StartTreeNodes;");
            writer.newLine();

            ReportNode tmpReportNode;
            // Keys are copied to an array first. HashMap order is unspecified, so the Node lines
            // come out in no fixed order, which the reader does not depend on.
            Object[] enums = nodes.keySet().toArray();
            for (int i = 0; i < enums.length; ++i) {
                tmpReportNode = nodes.get(enums[i]);
                // Only disabled nodes are listed because enabled is the default on load, so a
                // fully enabled tree writes an empty block.
                if (tmpReportNode != null && !tmpReportNode.isActive()) {
                    // Writes the key's toString() form, which the loader compares against each
                    // constant's name().
                    writer.write("Node;" + enums[i]);
                    writer.newLine();
                }
            }

            writer.write("EndTreeNodes;");
            writer.newLine();
            // No newline follows the end marker; the reader checks only the line's prefix, so the
            // trailing ';' does not matter.
            writer.write("AlterantiveInputReportEnd;");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // A write error is printed and the save stops, leaving whatever was already written.
            e.printStackTrace();
        }

    }
}
