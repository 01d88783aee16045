/*
 * Validates the water-quality model settings held by a WqModelSettings host before a run. It asks
 * each data set to check itself against the others: the system, the DSS output choices, geometry,
 * constituents, parameters, initial and boundary conditions, met stations, dispersion, observed
 * data and mass injections. Every returned WQConsistencyCheck goes through appendResult, which
 * writes the data set name, its warnings and errors, or a no-problem note, through the four log
 * helpers. Those helpers append formatted text to one log string and, when verbose, also print to
 * the run, or to the system if there is no run. Call reset or runAllChecks first, then read
 * getFailed and getHtml.
 */
package hec.rss.wq.model;

import hec.model.RunTimeWindow;
import hec.rss.model.DssOutputData;
import hec.rss.model.Element;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.BoundaryConditionSet;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.InitialConditionSet;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dispersion.DispersionCoefSettings;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.massinjection.MassInjectionSet;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqenginecore.observed.ObsStationSet;
import hec.wqenginecore.parameter.ParameterSet;
import hec.wqengineimpl.WQConstituentSet;

import java.util.ArrayList;
import java.util.List;

public final class RssWQConsistencyChecker {
	private final WqModelSettings host;
	/**
	 * Once set true by any check, this stays true until reset clears it.
	 */
	private boolean failed;
	private boolean verbose;
	/**
	 * Holds the formatted messages of every check in the order they ran; getHtml wraps it.
	 */
	private String log;

	/**
	 * Nothing is cached: every check reads its data sets from host through getters at call time.
	 */
	public RssWQConsistencyChecker(WqModelSettings host) {
		this.host = host;
	}

	/**
	 * Sets log to an empty string so the later += appends start from nothing; runAllChecks calls
	 * this only after its host and system guards pass.
	 */
	public final void reset(boolean verbose) {
		failed = false;
		log = "";
		this.verbose = verbose;
	}

	/**
	 * Sections run in a fixed order, and each appends to the same log. A section whose data set is
	 * missing usually marks failed but still lets the later sections run, so one run reports every
	 * problem.
	 */
	public final void runAllChecks(boolean verbose) {
		// These returns happen before reset, so failed is set but log and verbose keep whatever
		// the previous run left.
		if (host == null) {
			failed = true;
			return;
		} else if (host.getSystem() == null) {
			failed = true;
			return;
		}

		reset(verbose);

		RssSystem system = host.getSystem();
		RssWQGeometry geometry = host.getGeometry();

		// RSS System Consistency Check
		if (system == null) {
			failed = true;
		} else if (geometry != null) {
			// When geometry is null this section adds nothing to the log; the geometry section
			// further down reports that case.
			WQConsistencyCheck check = geometry.checkRssSystemConsistency(system);

			appendResult(check);

			if (check.hasErrors()) {
				failed = true;
			}
		}

		// DSS output record consistency check
		RssAlt alt = host.getAlternative();
		RssSystem sys = host.getSystem();
		RssWQGeometry g = host.getGeometry();

		// The output-record check needs the system, the alternative and the geometry; if any is
		// missing, failed is set with no log entry.
		if (sys != null && alt != null && g != null) {
			WQConsistencyCheck wqConsistencyCheck;
			
			String altName = alt.getName();
			// The header formatted with the alternative name becomes the data set name that
			// appendResult writes first.
			String msg = WqMessages.getMessages("ConsistencyCheck.Alt.Header").format(altName);
			
			wqConsistencyCheck = new WQConsistencyCheck(msg);
			
			DssOutputData dssOutputData = alt.getWriteDSSOutputDataTable();
			
			// When the table writes every record, the loop is skipped and the check holds only its
			// header, so the log shows the no-problem note.
			if( !dssOutputData.writeAll()) {

				List<SubDomainJunction> junctionList = g.getWQJunctionsInExtent();
				
				SubDomainJunction jnct;
				int junctionId;
				Element elem;
				
				// Each junction in the geometry extent must map to a system element with the same
				// id. A missing element is an error; an element whose record the table does not
				// select is only a warning.
				for (SubDomainJunction tmp : junctionList) {
					jnct = tmp;
					junctionId = jnct.getJnctId();
					if ((elem = sys.getElement(junctionId)) == null) {
						msg = WqMessages.getMessages("ConsistencyCheck.Alt.NoElem").format(jnct.getName());
						wqConsistencyCheck.addErrorMessage(msg);
						continue;
					}

					boolean b = dssOutputData.writeRecord(elem.getElementType(), junctionId, 0);

					if (!b ) {
						msg = WqMessages.getMessages("ConsistencyCheck.Alt.NoWrite").format(elem.getName());
						wqConsistencyCheck.addWarningMessage(msg);
					}
				}

			}
			
			// The result is logged, and its errors mark failed.
			appendResult(wqConsistencyCheck);

			if (wqConsistencyCheck.hasErrors()) {
				failed = true;
			}
			
		}else {
			failed = true;
		}

		// Geometry Consistency Check
		RssSystem rssSystem = host.getSystem();
		RssWQGeometry rssWQGeometry = host.getGeometry();
		WqGeometry wqGeometry = host.getWqGeometry();
		MetStationSet metStationSet = host.getMetStations();

		if (rssSystem == null) {
			failed = true;
		} else if (rssWQGeometry != null) {
			WQConsistencyCheck systemCheck = null;

			// Without a WqGeometry, systemCheck stays null and is still passed on.
			if (wqGeometry != null) {
				systemCheck = wqGeometry.checkConsistency(rssSystem);
			}

			// Only the result returned by the RssWQGeometry check is logged and tested for errors,
			// together with the met stations it was given.
			WQConsistencyCheck geometryCheck = rssWQGeometry.checkConsistency(systemCheck, metStationSet);

			appendResult(geometryCheck);

			if (geometryCheck.hasErrors()) {
				failed = true;
			}
		} else {
			// Geometry is a required data set: its absence is logged under the geometry header as
			// an error. The constituent, parameter, initial-condition and boundary sections follow
			// the same pattern.
			failed = true;

			LogInfo(WqMessages.getMessages("ConsistencyCheck.Geom.Header").getText());
			this.logError(WqMessages.getMessages("ConsistencyCheck.NoDataSetFound").getText());
		}

		// Constituent Attributes Consistency Check
		ConstituentSet constituentSet = host.getConstituents();
		MetStationSet metSet = host.getMetStations();

		if (constituentSet != null) {
			WQConsistencyCheck constituentCheck = constituentSet.checkConsistency(metSet);

			appendResult(constituentCheck);

			if (constituentCheck.hasErrors()) {
				failed = true;
			}
		} else {
			failed = true;

			LogInfo(WqMessages.getMessages("ConsistencyCheck.Constit.Header").getText());
			this.logError(WqMessages.getMessages("ConsistencyCheck.NoDataSetFound").getText());
		}

		// Parameter Attributes Consistency Check
		ParameterSet parameterSet = host.getParameters();
		ConstituentSet constitSet = host.getConstituents();

		if (parameterSet != null) {
			WQConsistencyCheck parameterCheck = parameterSet.checkConsistency(constitSet);

			appendResult(parameterCheck);

			if (parameterCheck.hasErrors()) {
				failed = true;
			}
		} else {
			failed = true;

			LogInfo(WqMessages.getMessages("ConsistencyCheck.Param.Header").getText());
			this.logError(WqMessages.getMessages("ConsistencyCheck.NoDataSetFound").getText());
		}

		// Initial Conditions Consistency Check
		InitialConditionSet initialConds = host.getInitialConditions();
		RssWQGeometry geometry_rssWQ_geom = host.getGeometry();
		ConstituentSet constituentSet_Set = host.getConstituents();

		if (initialConds != null) {
			// Initial conditions are interpolated onto junctions only when the set has no
			// interpolated map yet and a geometry exists, so a later run reuses the earlier map.
			// The cast needs the constituents to be a WQConstituentSet, or it throws
			// ClassCastException.
			if (initialConds.hasInterpolatedJunctionICMap() == false && geometry_rssWQ_geom != null) {
				RssSystem s = host.getSystem();
				BoundaryConditionSet bcsv = host.getBoundaryConditions();
				List bc = geometry_rssWQ_geom.getBoundariesInExtent();
				RunTimeWindow run = host.getTimeWindow();

				geometry_rssWQ_geom.interpolateICSet(s, bc, initialConds, (WQConstituentSet) constituentSet_Set, bcsv, run);
			}

			// The check runs after the interpolation, so it sees the junction map that was just
			// built.
			WQConsistencyCheck initialCondCheck = initialConds.checkConsistency(geometry_rssWQ_geom, constituentSet_Set);

			appendResult(initialCondCheck);

			if (initialCondCheck.hasErrors()) {
				failed = true;
			}
		} else {
			failed = true;

			LogInfo(WqMessages.getMessages("ConsistencyCheck.ICSet.Header").getText());
			this.logError(WqMessages.getMessages("ConsistencyCheck.NoDataSetFound").getText());
		}

		// Boundary Conditions Consistency Check
		BoundaryConditionSet boundaries = host.getBoundaryConditions();
		RssWQGeometry geometryWqParams = this.host.getGeometry();
		ConstituentSet constituents = this.host.getConstituents();

		if (boundaries != null) {
			WQConsistencyCheck boundaryCondCheck = boundaries.checkConsistency(geometryWqParams, constituents);

			appendResult(boundaryCondCheck);

			if (boundaryCondCheck.hasErrors()) {
				failed = true;
			}
		} else {
			failed = true;

			LogInfo(WqMessages.getMessages("ConsistencyCheck.BCSet.Header").getText());
			this.logError(WqMessages.getMessages("ConsistencyCheck.NoDataSetFound").getText());
		}

		// MetStation Conditions Consistency Check
		this.checkMetStations();

		// Dispersion Coefficient Check
		this.checkDispersion();

		// Observed Data Consistency Check
		this.checkObservedData();

		// Mass Injection Consistency Check
		this.checkMassInjection();
	}

	/**
	 * This is meaningful only after runAllChecks or the individual checks have run since the last
	 * reset.
	 */
	public final boolean getFailed() {
		return failed;
	}

	/**
	 * Met stations are optional: a missing set is logged as a success with NoDataSetUsed and
	 * leaves failed alone. Like the three checks below, this is public and never calls reset, so
	 * calling it alone appends to the current log and flag.
	 */
	public final void checkMetStations() {
		MetStationSet metSet = host.getMetStations();

		if (metSet != null) {
			WQConsistencyCheck metCheck = metSet.checkConsistency();

			appendResult(metCheck);

			if (metCheck.hasErrors()) {
				failed = true;
			}
		} else {
			LogInfo(WqMessages.getMessages("ConsistencyCheck.MetData.Header").getText());
			this.logSuccess(WqMessages.getMessages("ConsistencyCheck.NoDataSetUsed").getText());
		}
	}

	public final void checkDispersion() {
		DispersionCoefSettings dispSet = host.getDispersionCoefs();
		RssWQGeometry geometryWqParams = host.getGeometry();

		if (dispSet != null) {
			// The geometry is passed even if null; this method does not guard it.
			WQConsistencyCheck dispCheck = dispSet.checkConsistency(geometryWqParams);

			appendResult(dispCheck);

			if (dispCheck.hasErrors()) {
				failed = true;
			}
		} else {
			LogInfo(WqMessages.getMessages("ConsistencyCheck.MassInject.Header").getText());
			this.logSuccess(WqMessages.getMessages("ConsistencyCheck.NoDataSetUsed").getText());
		}
	}

	public final void checkObservedData() {
		ObsStationSet obsSet = host.getObsStations();
		ConstituentSet constituentSet = host.getConstituents();

		// The system index is read before obsSet is tested, so a non-null system is required even
		// when no observed data is set; runAllChecks guarantees that.
		int systemId = host.getSystem().getIndex();
		RssWQGeometry geometry = host.getGeometry();

		if (obsSet != null) {
			WQConsistencyCheck obsCheck = obsSet.checkConsistency(systemId, geometry, constituentSet);

			appendResult(obsCheck);

			if (obsCheck.hasErrors()) {
				failed = true;
			}
		} else {
			LogInfo(WqMessages.getMessages("ConsistencyCheck.ObsData.Header").getText());
			this.logSuccess(WqMessages.getMessages("ConsistencyCheck.NoDataSetUsed").getText());
		}
	}

	public final void checkMassInjection() {
		MassInjectionSet massSet = host.getMassInjections();
		List sites = host.getMassInjectionSites();
		RssWQGeometry rssWQGeometry = host.getGeometry();
		ConstituentSet constituentSet = host.getConstituents();

		if (massSet != null) {
			// The site list comes from the host separately from the set, and both are checked
			// against the geometry and the constituents.
			WQConsistencyCheck massCheck = massSet.checkConsistency(sites, rssWQGeometry, constituentSet);

			appendResult(massCheck);

			if (massCheck.hasErrors()) {
				failed = true;
			}
		} else {
			LogInfo(WqMessages.getMessages("ConsistencyCheck.MassInject.Header").getText());
			this.logSuccess(WqMessages.getMessages("ConsistencyCheck.NoDataSetUsed").getText());
		}
	}

	/**
	 * The message is printed only when verbose, to the run if present, otherwise to the system. It
	 * is always appended to log in the InfoMessage format.
	 */
	private void LogInfo(String str) {
		RssSystem rssSystem = host.getSystem();
		RssRun rssRun = host.getRun();

		if (verbose) {
			if (rssRun != null) {
				rssRun.printMessage(str);
			} else {
				rssSystem.printMessage(str);
			}
		}

		log += WqMessages.getMessages("ConsistencyCheck.InfoMessage").format(str);
	}

	/**
	 * Works like LogInfo, but prints through the warning channel and uses the WarningMessage
	 * format.
	 */
	private void logWarning(String str) {
		RssSystem rssSystem = host.getSystem();
		RssRun rssRun = host.getRun();

		if (verbose) {
			if (rssRun != null) {
				rssRun.printWarningMessage(str);
			} else {
				rssSystem.printWarningMessage(str);
			}
		}

		log += WqMessages.getMessages("ConsistencyCheck.WarningMessage").format(str);
	}

	/**
	 * Prints as an ordinary message but formats the log entry with GoodMessage, so success text is
	 * marked apart from plain info.
	 */
	private void logSuccess(String str) {
		RssSystem rssSystem = host.getSystem();
		RssRun rssRun = host.getRun();

		if (verbose) {
			if (rssRun != null) {
				rssRun.printMessage(str);
			} else {
				rssSystem.printMessage(str);
			}
		}

		log += WqMessages.getMessages("ConsistencyCheck.GoodMessage").format(str);
	}

	/**
	 * Prints through the error channel and formats with ErrorMessage. Callers set failed
	 * themselves; this method never does.
	 */
	private void logError(String str) {
		RssSystem rssSystem = host.getSystem();
		RssRun rssRun = host.getRun();

		if (verbose) {
			if (rssRun != null) {
				rssRun.printErrorMessage(str);
			} else {
				rssSystem.printErrorMessage(str);
			}
		}

		log += WqMessages.getMessages("ConsistencyCheck.ErrorMessage").format(str);
	}

	/**
	 * Writes the data set name, then every warning, then every error, and finally the no-problem
	 * note only when there were none. For example, 2 warnings and 0 errors give the name line plus
	 * 2 warning lines and no success line. failed is left to the caller.
	 */
	private void appendResult(WQConsistencyCheck result) {
		LogInfo(result.getDatasetName());

		if (result.hasWarnings()) {
			ArrayList<String> warnings = result.getWarningMessages();
			for (int i = 0; i < warnings.size(); i++) {
				logWarning(warnings.get(i));
			}
		}

		if (result.hasErrors()) {
			ArrayList<String> errors = result.getErrorMessages();
			for (int i = 0; i < errors.size(); i++) {
				logError(errors.get(i));
			}
		}

		if (!result.hasWarningsOrErrors()) {
			logSuccess(WqMessages.getMessages("ConsistencyCheck.NoErrorsOrWarnings").getText());
		}
	}

	/**
	 * The html tags are added around the log at read time, so log itself never contains them.
	 */
	public final String getHtml() {
		return "<html>" + log + "</html>";
	}
}
