/*
 * The alternative input report of a run: the inputs of its alternative (run controls, operation
 * set choices, lookback values, time-series records and data, hot start, yield analyses, record
 * output, plug-in data, global variables), of its network (each reservoir's pool, dams and
 * outlets, operation sets, zones and rules; each reach's routing; each junction's local flows;
 * each diversion; the state variables) and of the run itself (time window, overrides, compute
 * options), as a JDOM tree of the sections the settings enable (a section is written when it and
 * every section above it are enabled). The model objects write their own parts (outputReport).
 * write puts the tree into the settings' file as XML, HTML or plain text.
 */
package hec.rss.model.reports;

import hec.clientapp.model.TSDataSet;
import hec.model.TSRecord;
import hec.rss.model.AltGlobalVarData;
import hec.rss.model.DiversionElement;
import hec.rss.model.HindcastData;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReachElement;
import hec.rss.model.ReleaseOverrides;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.model.StorageZone;
import hec.rss.model.YieldAnalysis;
import hec.rss.plugins.model.AbstractAltPluginData;
import hec.util.XMLUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class AltInputReport {

	/**
	 * Every member is static, so the private constructor means the class is never instantiated.
	 */
	private AltInputReport() {
	}

	/** whether the section and every section above it are enabled */
	static boolean on(AltInputReportSettings settings, AltInputReportEnums type) {
		// The node is looked up by the section's enum; the settings may have no node for it, in
		// which case this is null.
		ReportNode node = settings.getNodes().get(type);
		// Walks from the section up through its parents, so an enabled section under a disabled
		// parent is still off.
		for (ReportNode n = node; n != null; n = n.getParent()) {
			if (!n.isEnabled()) {
				return false;
			}
		}
		// A null node skips the loop, and this line then reports it as off rather than on.
		return node != null;
	}

	/**
	 * The attributes are name/value pairs in order; an odd trailing name is ignored, and each name
	 * must be a String or the cast throws.
	 */
	private static Element child(Element parent, String name, Object... attributes) {
		Element e = new Element(name);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			// A null value leaves that attribute out, e.g. child(p, "Reservoir", "Name", "A",
			// "OperationSet", null) gives <Reservoir Name="A"/>; other values are written through
			// toString, so numbers and booleans become text.
			if (attributes[i + 1] != null) {
				e.setAttribute((String) attributes[i], attributes[i + 1].toString());
			}
		}
		// The new element is added to the parent before it is returned, so callers nest elements
		// without adding them again, and the order of calls is the order in the report.
		parent.addContent(e);
		return e;
	}

	/** the report of the run over the enabled sections */
	public static Element build(RssRun run, AltInputReportSettings settings) {
		RssAlt alt = run.getAlternative();
		Element root = new Element("AlternativeInputReport");
		// String.valueOf writes a null run name as the text "null" instead of failing.
		root.setAttribute("Run", String.valueOf(run.getName()));
		if (alt != null && on(settings, AltInputReportEnums.ALTERNATIVE)) {
			alternative(child(root, "Alternative", "Name", alt.getName(), "Description", alt.getDescription()), alt, run,
				settings);
		}
		RssSystem system = run.getNetwork();
		if (system != null && on(settings, AltInputReportEnums.NETWORK)) {
			network(child(root, "Network", "Name", system.getName()), system, settings);
		}
		// Unlike the two sections above, this one has no null check and reads its values straight
		// from the run.
		if (on(settings, AltInputReportEnums.SIMULATION_RUN)) {
			simulation(child(root, "SimulationRun", "Name", run.getName()), run, settings);
		}
		// The root is returned even when every section is off; it then carries only the Run
		// attribute.
		return root;
	}

	private static void alternative(Element parent, RssAlt alt, RssRun run, AltInputReportSettings settings) {
		// Every alternative input sits under InputData, so with that section off the Alternative
		// element is left with only its name and description.
		if (!on(settings, AltInputReportEnums.INPUT_DATA)) {
			return;
		}
		Element input = child(parent, "InputData");
		if (on(settings, AltInputReportEnums.RUN_CONTROLS)) {
			child(input, "RunControls", "TimeStep", alt.getTimeStep(), "TimeStepIncrement", alt.getTimeStepIncrement(),
				"ComputeUnregulated", alt.getComputeUnReg(), "ComputeHoldout", alt.getComputeHoldout(),
				"FlowComputeType", alt.getFlowComputeType(), "LogLevel", alt.getLogLevel());
		}
		// The alternative's network is used for the operation set choices and also for the
		// location names of the lookback values.
		RssSystem system = alt.getSystem();
		if (system != null && on(settings, AltInputReportEnums.OPERATIONS)) {
			Element ops = child(input, "Operations");
			for (Object o : system.getElementVectorByClass(ReservoirElement.class)) {
				ReservoirElement res = (ReservoirElement) o;
				// A reservoir without a ReservoirOp gets no OperationSet attribute; otherwise the
				// chosen set is looked up by the reservoir's index.
				OpSet set = res.getReservoirOp() == null ? null
					: res.getReservoirOp().getOperationSet(alt.getResOpSetSelection(res.getIndex()));
				child(ops, "Reservoir", "Name", res.getName(), "OperationSet", set == null ? null : set.getName());
			}
		}
		if (on(settings, AltInputReportEnums.LOOKBACK)) {
			Element lookback = child(input, "Lookback");
			for (HindcastData hd : alt.getHindcastData()) {
				// Without a network, the raw key string is written as the location.
				child(lookback, "Value", "Location", system == null ? hd.getKeyString() : system.getNameForKeyString(hd.getKeyString()),
					"Type", hd.getType(), "Value", hd.getValue());
			}
		}
		// Both flags are passed so that dataSet can write the records alone or the records with
		// their values.
		dataSet(input, "TimeSeries", alt.getInputTSDataSet(), on(settings, AltInputReportEnums.TIMESERIES),
			on(settings, AltInputReportEnums.TIMESERIES_DATA));
		dataSet(input, "Observed", alt.getObservedTSDataSet(), on(settings, AltInputReportEnums.OBSERVED),
			on(settings, AltInputReportEnums.OBESERVED_TIMESERIES_DATA));
		if (on(settings, AltInputReportEnums.HOTSTART)) {
			child(input, "HotStart", "Enabled", alt.getHotstartOptions().isEnabled(), "Save",
				alt.getHotstartOptions().isSaveEnabled(), "SaveInterval", alt.getHotstartOptions().getSaveInterval());
		}
		if (on(settings, AltInputReportEnums.FIRM_YIELD)) {
			Element yield = child(input, "YieldAnalyses");
			// The four analyses are checked in this fixed order; absent ones are skipped, and each
			// present one is written only by its class name.
			for (YieldAnalysis analysis : new YieldAnalysis[] {alt.getReservoirYieldAnalysis(), alt.getReverseReservoirYieldAnalysis(),
				alt.getReverseWaterAccountYieldAnalysis(), alt.getReservoirStorageVsYieldAnalysis()}) {
				if (analysis != null) {
					child(yield, "YieldAnalysis", "Type", analysis.getClass().getSimpleName());
				}
			}
		}
		if (on(settings, AltInputReportEnums.DSS_OUTPUT)) {
			child(input, "DssOutput", "WriteAll", alt.getWriteDSSOutputDataTable().writeAll(), "File", run.getDSSOutputFile());
		}
		if (on(settings, AltInputReportEnums.PLUGINS)) {
			for (AbstractAltPluginData data : alt.getPluginData()) {
				// Each plug-in fills its own PlugIn element, which is tagged with the plug-in's
				// type.
				data.outputReport(settings, child(input, "PlugIn", "Type", data.getType()));
			}
		}
		if (on(settings, AltInputReportEnums.ALT_GLOBAL_VARS)) {
			// A new AltGlobalVarData is made over the alternative each time and writes its values
			// into the GlobalVariables element.
			new AltGlobalVarData(alt).outputReport(settings, child(input, "GlobalVariables"));
		}
	}

	/** the records of the data set (with their values over the run's window when asked) */
	private static void dataSet(Element parent, String name, TSDataSet set, boolean records, boolean values) {
		// Nothing is added when there is no data set or both flags are off; with only the values
		// flag on, the records are still written, because the values hang below them.
		if (set == null || !(records || values)) {
			return;
		}
		Element e = child(parent, name);
		for (TSRecord record : set.getTSRecords()) {
			Element r = child(e, "Record", "Name", record.getName(), "Parameter", record.getParamName(), "File",
				record.getDSSFilename(), "Pathname", record.getDSSPathname());
			// A Values element is added only when values were asked for and the record holds an
			// array.
			if (values && record.getTSArray() != null) {
				XMLUtilities.createArrayElements(child(r, "Values"), record.getTSArray());
			}
		}
	}

	/**
	 * The sections are written in a fixed order (reservoirs, reaches, junctions, diversions, state
	 * variables), each gated on its own setting.
	 */
	private static void network(Element parent, RssSystem system, AltInputReportSettings settings) {
		if (on(settings, AltInputReportEnums.RESERVOIRS)) {
			for (Object o : system.getElementVectorByClass(ReservoirElement.class)) {
				reservoir(child(parent, "Reservoir", "Name", ((ReservoirElement) o).getName()), (ReservoirElement) o, settings);
			}
		}
		if (on(settings, AltInputReportEnums.REACHES)) {
			for (Object o : system.getElementVectorByClass(ReachElement.class)) {
				Element reach = child(parent, "Reach", "Name", ((ReachElement) o).getName());
				hec.rss.model.Function routing = ((ReachElement) o).getFunction();
				// A reach without a routing function gets no Routing element; the method is named
				// by the function's class name.
				if (routing != null && on(settings, AltInputReportEnums.REACH_ROUTING)) {
					routing.outputReport(settings, child(reach, "Routing", "Method", routing.getClass().getSimpleName()));
				}
			}
		}
		if (on(settings, AltInputReportEnums.JUNCTIONS)) {
			for (Object o : system.getElementVectorByClass(JunctionElement.class)) {
				Element junction = child(parent, "Junction", "Name", ((JunctionElement) o).getName());
				if (on(settings, AltInputReportEnums.JUNCTION_LOCAL_FLOW)) {
					for (String[] local : ((JunctionElement) o).getLocalFlowVector()) {
						// Each local flow entry is a string array, and only its first entry is
						// written as the name.
						child(junction, "LocalFlow", "Name", local[0]);
					}
				}
			}
		}
		if (on(settings, AltInputReportEnums.DIVERSIONS)) {
			for (Object o : system.getElementVectorByClass(DiversionElement.class)) {
				Element diversion = child(parent, "Diversion", "Name", ((DiversionElement) o).getName());
				hec.rss.model.Function f = ((DiversionElement) o).getFunction();
				if (f != null && on(settings, AltInputReportEnums.DIVERSIONS_ROUTING)) {
					f.outputReport(settings, child(diversion, "Routing", "Method", f.getClass().getSimpleName()));
				}
			}
		}
		if (on(settings, AltInputReportEnums.STATE_VARIABLES)) {
			for (Object sv : system.getStateVariableList()) {
				((StateVariable) sv).outputReport(settings, child(parent, "StateVariable"));
			}
		}
	}

	private static void reservoir(Element parent, ReservoirElement res, AltInputReportSettings settings) {
		// The physical part (pool, then dams) comes before the operation sets.
		if (on(settings, AltInputReportEnums.RES_PHYSICAL)) {
			Element physical = child(parent, "Physical");
			if (res.getStorageFunction() != null && on(settings, AltInputReportEnums.RES_POOL)) {
				res.getStorageFunction().outputReport(settings, child(physical, "Pool"));
			}
			if (on(settings, AltInputReportEnums.RES_DAM)) {
				// The reservoir's element list holds more than dams; only the dam elements are
				// written.
				for (hec.rss.model.Element e : res.getElementVector()) {
					if (e instanceof ReservoirDamElement) {
						((ReservoirDamElement) e).outputReport(settings, child(physical, "Dam"));
					}
				}
			}
		}
		ReservoirOp op = res.getReservoirOp(false);
		// A reservoir with no operation object gets no OperationSet elements, even when the
		// section is on.
		if (op == null || !on(settings, AltInputReportEnums.RES_OPERATIONAL)) {
			return;
		}
		for (OpSet set : op.getOperationSets()) {
			Element e = child(parent, "OperationSet", "Name", set.getName());
			if (on(settings, AltInputReportEnums.RES_ZONES)) {
				for (StorageZone zone : set.getZoneVector()) {
					child(e, "Zone", "Name", zone.getName());
				}
			}
			if (on(settings, AltInputReportEnums.RES_RULES)) {
				// The rules are gathered into a fresh list handed to getRules.
				for (OpRule rule : set.getRules(new ArrayList<>())) {
					rule.outputReport(settings, child(e, "Rule", "Name", rule.getName(), "Type", rule.getClass().getSimpleName()));
				}
			}
		}
	}

	private static void simulation(Element parent, RssRun run, AltInputReportSettings settings) {
		// The time window is skipped when the run has none, even if the section is on.
		if (on(settings, AltInputReportEnums.SIM_TIME_WINDOW) && run.getRunTimeWindow() != null) {
			child(parent, "TimeWindow", "Lookback", run.getRunTimeWindow().getLookbackTime(), "Start",
				run.getRunTimeWindow().getStartTime(), "End", run.getRunTimeWindow().getEndTime(), "TimeStepMinutes",
				run.getRunTimeWindow().getTimeStepMinutes());
		}
		if (on(settings, AltInputReportEnums.SIM_OVERRIDES)) {
			Element overrides = child(parent, "Overrides");
			// kinds and tables are parallel arrays: index i pairs a label with its override table
			// (0 release, 1 diversion, 2 elevation), and all three use the same ReleaseOverrides
			// calls.
			String[] kinds = {"Release", "Diversion", "Elevation"};
			ReleaseOverrides[] tables = {run.getReleaseOverrides(), run.getDiversionOverrides(), run.getElevationOverrides()};
			for (int i = 0; i < kinds.length; i++) {
				for (String name : tables[i].getReleaseNames()) {
					// Steps is the number of values held for that name.
					child(overrides, kinds[i], "Name", name, "Steps", tables[i].getReleaseValues(name).size());
				}
			}
		}
		RssSystem system = run.getNetwork();
		if (system != null && system.getComputeOptions() != null && on(settings, AltInputReportEnums.SIM_COMPUTE_OPTIONS)) {
			system.getComputeOptions().outputReport(settings, child(parent, "ComputeOptions"));
		}
	}

	/** writes the report of the run to the settings' file in its output type */
	public static boolean write(RssRun run, AltInputReportSettings settings) throws IOException {
		// With no output path the method returns false without building anything.
		if (settings.getFilePathName() == null) {
			return false;
		}
		// The tree is built before the file is opened, so an error while building leaves an
		// existing file untouched.
		Element root = build(run, settings);
		// try-with-resources closes and flushes the writer even if output throws; FileWriter
		// replaces any earlier content of the file.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(new File(settings.getFilePathName())))) {
			// Any output type other than XML or HTML is written as plain text.
			if (AltInputReportSettings.typeXml.equals(settings.getOutputType())) {
				new XMLOutputter(Format.getPrettyFormat()).output(new org.jdom.Document(root), out);
			} else {
				boolean html = AltInputReportSettings.typeHtml.equals(settings.getOutputType());
				if (html) {
					out.write("<html><body>\n");
				}
				text(out, root, 0, html);
				if (html) {
					out.write("</body></html>\n");
				}
			}
		}
		return true;
	}

	/** an element as a line "Name: attribute=value, ..." (an HTML list item), its children below it */
	private static void text(BufferedWriter out, Element e, int depth, boolean html) throws IOException {
		List<String> parts = new ArrayList<>();
		for (Object a : e.getAttributes()) {
			parts.add(((Attribute) a).getName() + "=" + ((Attribute) a).getValue());
		}
		// The attributes follow in the element's own order, then any trimmed text, e.g. an element
		// Reservoir with Name A gives "Reservoir: Name=A".
		String line = e.getName() + (parts.isEmpty() ? "" : ": " + String.join(", ", parts))
			+ (e.getTextTrim().isEmpty() ? "" : " " + e.getTextTrim());
		if (html) {
			// Each element opens its own list, so the recursion nests the lists; only & and < are
			// escaped in the line.
			out.write("<ul><li>" + line.replace("&", "&amp;").replace("<", "&lt;") + "\n");
		} else {
			// Plain text indents two spaces per level, e.g. depth 2 gives four spaces.
			out.write("  ".repeat(depth) + line);
			out.newLine();
		}
		for (Object c : e.getChildren()) {
			text(out, (Element) c, depth + 1, html);
		}
		// The list item is closed only after the children have been written, so they stay inside
		// it.
		if (html) {
			out.write("</li></ul>\n");
		}
	}
}
