/*
 * Splits a system-wide storage target across a group of reservoirs, and keeps the list of
 * reservoirs and system operation sets that take part. getSystemDefinition (or
 * getSystemBalanceWithValues) builds a StorageTables object once. Its table has ascending storage
 * levels as rows and the reservoirs plus a final total column as columns. The balance methods
 * refill those rows for a time step, place a coefficient or the system total between two rows, and
 * interpolate each balanced reservoir's value linearly between them. Mode 0 tables have three rows
 * from each reservoir's own active OpSet, while mode 1 tables come from the ResSystemOpSet the
 * run's alternative selects for this object, one block of rows per sorted system storage zone, and
 * a non-zero table index first turns the levels into releases through per-reservoir paired values.
 */
package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.io.AsciiSerializable;
import hec.model.DataObject;
import hec.model.PairedValues;
import hec.model.RunTimeStep;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rma.util.RMASort;

/**
 * Reservoir system operations. Computes system storage balances for a set of
 * reservoirs, either from the operation set of each reservoir (mode 0) or
 * from the storage zones of a ResSystemOpSet.
 * <p>
 * Higher Level Methods:<br>
 * <ul>
 *  <li>getSystemBalanceForCoef: Computes the system balance for a set of ReservoirElement[] at a given time step for a given coefficient.</li>
 *  <li>getSystemBalance: Computes the balanced values for the given system at a given time, using getZoneSystemBalance when a ResSystemOpSet applies and computeBalance otherwise.</li>
 *  <li>getSystemDefinition: Creates the storage tables for the given reservoirs.</li>
 *  <li>computeBalance: Computes the system balance from the operation sets of the reservoirs.</li>
 *  <li>getZoneSystemBalance: Computes the system balance for a given ResSystemOpSet.</li>
 * </ul>
 */
public class ReservoirSysOp extends AbstractReservoirOp implements
		AsciiSerializable, RssReturnStatusConstants, Serializable {

	public static final int DEFAULT_CAPACITY = 1000;

	/**
	 * Normal status constant.
	 */
	public static final int STATUS_OK = 0;

	/**
	 * Error status constant.
	 */
	public static final int STATUS_ERROR = 1;

	/**
	 * Constant association for the storage type.
	 */
	public static final int STORAGE_TYPE = 0;

	/**
	 * Constant indicator for the percent type.
	 */
	public static final int PERCENT_TYPE = 1;

	/**
	 * Constant indicator for the elevation type.
	 */
	public static final int ELEVATION_TYPE = 2;

	int _reservoirSysId;

	/**
	 * reservoir and index location.
	 */
	private Vector _reservoirIndex = null;

	/** the string given by user */
	private String _userName = "";

	// Parents
	/**
	 * The resSystem which runs this reservoir.
	 */
	private transient RssSystem rssSystem = null;

	/** container for the ResSystemOpSet. */
	private Hashtable _systemOpSetTable = null;

	/** system opSet index numbers. */
	private int _nextIndex = 1;

	/** active current sys opSet. */
	private transient ResSystemOpSet activeOpSet;

	/**
	 * Creates an empty reservoir system operation.
	 */
	public ReservoirSysOp() {
		super();
		// The vector holds intContainer wrappers of reservoir indices in priority order;
		// raisePriority and lowerPriority reorder it, addReservoir appends at the end, and
		// getReservoirIDs and getReservoirList return members in this order.
		_reservoirIndex = new Vector();
		// Every put, get and remove on this table builds a fresh intContainer from an opset index,
		// so the table serves as a lookup from int index to ResSystemOpSet.
		_systemOpSetTable = new Hashtable();
	}

	/**
	 * Always returns STATUS_OK.
	 */
	public static int getDefaultStatus() {
		return STATUS_OK;
	}

	/**
	 * Turns a coefficient into per-reservoir values written to stor and returns 0 on success or 1
	 * on failure, including when no tables are given. Mode 0 tables go straight to
	 * computeBalanceForCoef. Otherwise the first non-null reservoir that has a ReservoirSysOp
	 * handles the whole array through its own getZoneSystemBalanceForCoef, so that one object's
	 * opset selection applies to every reservoir.
	 */
	public static int getSystemBalanceForCoef(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, boolean[] isBalancedRes,
			RunTimeStep calcTimeStep, StorageTables storageTables,
			double coefficient, double[] stor) {

		if (storageTables == null) {
			return 1;
		}
		// This is for limit based systems
		if (storageTables.getMode() == 0) {
			return computeBalanceForCoef(rssSystem, dssReservoir,
					isBalancedRes, calcTimeStep, storageTables, coefficient,
					stor);

		}
		// This is for the ResSystemOpSet systems
		else {
			for (int i = 0; i < dssReservoir.length; i++) {
				if (dssReservoir[i] == null) {
					continue;
				}
				ReservoirSysOp sysOp = dssReservoir[i].getReservoirSysOp();
				if (sysOp == null) {
					continue;
				}
					// The loop returns at the first usable reservoir, so later reservoirs are
					// never consulted; 1 is returned only when none has a system operation.
					return sysOp.getZoneSystemBalanceForCoef(rssSystem, dssReservoir,
							isBalancedRes, calcTimeStep, storageTables, coefficient,
							stor);
			}
		}

		return 1;
	}

	/**
	 * Computes the balanced values for a coefficient from the operation sets
	 * of the reservoirs.
	 * 
	 * @param rssSystem
	 * @param dssReservoir
	 * @param isBalancedRes
	 * @param ct
	 * @param storageTables
	 * @param coefficient
	 * @param stor
	 * @return
	 */
	public static int computeBalanceForCoef(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, boolean[] isBalancedRes,
			RunTimeStep ct, StorageTables storageTables, double coefficient,
			double[] stor) {
		// The table needs at least three rows and resNumber + 1 columns, with column resNumber
		// holding the row totals; isBalancedRes and stor must be at least as long as dssReservoir.
		int resNumber = dssReservoir.length;

		// get the aggregated storage tables
		double[][] d = storageTables.getStorageTable();

		// reinitialize the total tables.
		d[0][resNumber] = 0.;
		// The totals are accumulated with += below and the same StorageTables is reused on every
		// call, so they must be zeroed first; columns of skipped reservoirs keep whatever they
		// held before.
		d[1][resNumber] = 0.;
		d[2][resNumber] = 0.;

		/*
		 * constraints as storages.
		 */
		for (int i = 0; i < resNumber; ++i) {
			if (!isBalancedRes[i] || dssReservoir[i] == null) {
				continue;
			}

			/*
			 * setup the storages.
			 */
			ReservoirElement ridx = dssReservoir[i];
			Storage calc = dssReservoir[i].getStorageFunction();

			// Row 0 receives the storage at the inactive zone's elevation for this step, row 1 the
			// guide curve storage and row 2 the top zone storage; the reservoir's ReservoirOp and
			// its active OpSet must both be non-null.
			ReservoirOp resOp = ridx.getReservoirOp(false);
			OpSet opSet = resOp.getActiveOpSet();
			StorageZone zone = opSet.getInactiveZone();

			/*
			 * Minimum Lower Limit (Inactive Zone).
			 */
			if (zone != null) {
				double elev = zone.getElevation(ct);
				d[0][i] = calc.elevationToStorage(elev);
			} else {
				d[0][i] = 0.;
			}

			/*
			 * Upper Limit.
			 */
			zone = opSet.getGuideCurveZone();
			if (zone != null) {
				double elev = zone.getElevation(ct);
				d[1][i] = calc.elevationToStorage(elev);
			} else {
				// Without a guide curve, row 1 sits 0.001 above row 0 so the two rows never
				// coincide; the search in computeBalance divides by the difference of their
				// totals, which this keeps non-zero.
				d[1][i] = d[0][i] + .001;
			}

			/*
			 * Max Storage Limit (Top Zone).
			 */
			zone = opSet.getTopZone();
			// When the top zone is the guide curve zone itself, row 2 would repeat row 1, so the
			// storage function's maximum storage is used instead and row 2 stays a distinct upper
			// level.
			if (zone != null && zone != opSet.getGuideCurveZone()) {
				double elev = zone.getElevation(ct);
				d[2][i] = calc.elevationToStorage(elev);

			} else {
				d[2][i] = calc.getMaxStorage();
			}

			// increment the total tables.
			d[0][resNumber] += d[0][i];
			d[1][resNumber] += d[1][i];
			d[2][resNumber] += d[2][i];
		}

		// clamp the coefficient to the rows 1 to 3.
		if (coefficient < 1.) {
			// Clamping keeps row between 1 and 3, so row - 1 and row always name rows of the
			// three-row table: coefficient 1 means the inactive level, 2 the guide curve and 3 the
			// top. For example 1.4 gives row 1 and remain 0.4, so a reservoir with rows 100, 300
			// and 500 gets 100 + 0.4 * 200 = 180.
			coefficient = 1;
		}
		if (coefficient > 3.) {
			coefficient = 3;
		}

		int row = (int) coefficient;
		double remain = coefficient - row;
		// A coefficient of exactly 3 would read row index 3, past the table, so it becomes row 2
		// with remain 1, which lands on row 2 itself: 300 + 1 * 200 = 500 in the example above.
		if (row >= 3 && remain == 0.) {
			row--;
			remain = 1.;
		}

		/*
		 * compute storages.
		 */
		if (storageTables.getIndex() == 0) {
			/*
			 * just use a linear interpolation.
			 */
			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i]) {
					continue;
				}
				// Only balanced reservoirs are written; stor entries of the other reservoirs are
				// left untouched.
				stor[i] = d[row - 1][i] + remain
						* (d[row][i] - d[row - 1][i]);
			}

		} else {
			/*
			 * get and interpolate the release functions.
			 */
			double[][] r = storageTables.getReleaseTable();
			// A non-zero table index switches to releases. po[i] maps storage to release for
			// reservoir i, each of the three storage levels is evaluated by cubic spline into the
			// release table r with its totals in the last column, and the same row and remain then
			// interpolate releases instead of storages.
			PairedValues[] po = storageTables.getPairedValues();

			r[0][resNumber] = 0.;
			r[1][resNumber] = 0.;
			r[2][resNumber] = 0.;

			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i] || dssReservoir[i] == null) {
					continue;
				}

				PairedValues f = po[i];
				for (int j = 0; j < 3; ++j) {
					// interpolate the paired values at the storage
					r[j][i] = f.interpolateValueCubicSpline(d[j][i]);

					// add to total
					r[j][resNumber] += r[j][i];
				}
			}

			// now interpolate the releases.
			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i]) {
					continue;
				}
				stor[i] = r[row - 1][i] + remain
						* (r[row][i] - r[row - 1][i]);
			}

		}
		return 0;
	}

	/**
	 * Computes the balanced values for a coefficient from the zones of the
	 * selected ResSystemOpSet.
	 * 
	 * @param rssSystem
	 * @param dssReservoir
	 * @param isBalancedRes
	 * @param ct
	 * @param storageTables
	 * @param coefficient
	 * @param stor
	 * @return
	 */
	public int getZoneSystemBalanceForCoef(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, boolean[] isBalancedRes,
			RunTimeStep ct, StorageTables storageTables, double coefficient,
			double[] stor) {
		// Does the same job as computeBalanceForCoef on the zone table built by
		// getZoneSystemDefinition. When the run has no alternative, or the alternative selects no
		// opset of this object, it falls back to the three-row calculation on the same tables.
		int resNumber = dssReservoir.length;

		/*
		 * get the alternative.
		 */
		RssAlt alt = rssSystem.getAlternative();
		if (alt == null) {
			// just do mode 0 calculations.
			return computeBalanceForCoef(rssSystem, dssReservoir,
					isBalancedRes, ct, storageTables, coefficient, stor);
		}

		/*
		 * get the opset.
		 */
		int indx = getIndex();
		// The alternative maps this object's index to the index of the ResSystemOpSet to use;
		// getSystemOpSet returns null when no set has that index.
		int selection = alt.getResSysOpSetSelection(indx);
		ResSystemOpSet opSet = getSystemOpSet(selection);
		if (opSet == null) {
			// just do mode 0 calculations.
			return computeBalanceForCoef(rssSystem, dssReservoir,
					isBalancedRes, ct, storageTables, coefficient, stor);
		}

		// get the aggregated storage tables
		double[][] d = storageTables.getStorageTable();

		/*
		 * grab the zones and eventually find the systems storage.
		 */
		int row = 0;
		int rows = 0;
		// zones and zoneCounts come from the definition in sorted order. Row 0 holds zero storage
		// and row rows + 1 the maximum storage, both set at definition, and each zone owns
		// zoneCounts rows stacked on the previous zone's top. With counts 2 and 3 the zone tops
		// land in rows 2 and 5, and the table has 7 rows.
		SystemStorageZone[] zones = storageTables.getStorageZones();
		int[] zoneCounts = storageTables.getZoneCounts();

		int zone = -1;
		for (int i = 0; i < zones.length; ++i) {
			// row becomes the zone's base, which is the previous zone's top row or row 0 for the
			// first zone, and rows becomes this zone's top row.
			zone = i;

			// the first row of this zone
			row = rows;
			// get the total number of rows for this zone
			rows += zoneCounts[zone];

			/*
			 * setup the upper storage for each reservoir in the system
			 */
			for (int j = 0; j < resNumber; ++j) {
				if (!isBalancedRes[j]) {
					continue;
				}

				ReservoirElement ridx = dssReservoir[j];

				Storage calc = ridx.getStorageFunction();

				ZoneBounds zoneBound = zones[i]
						.getStorageZoneBounds(ridx.getIndex());
				// A reservoir whose zone has no upper bound stops the whole computation with
				// status 1 after two error messages; rows already written for earlier zones stay
				// in the table.
				StorageZone storageZone = zoneBound.getUpperBound();
				if (storageZone == null) {
					rssSystem
							.printErrorMessage("Reservior System Operations - Reservior: "
									+ ridx.getName() + "'s zone is null");
					rssSystem
							.printErrorMessage("System Storage balance computation cannot be completed");
					return 1;
				}

				/*
				 * add the values to the row
				 */
				double maxElev = storageZone.getElevation(ct);
				double maxStor = calc.elevationToStorage(maxElev);
				// The zone top for this step is the storage at the upper bound's elevation on ct,
				// written at the zone's top row so the fill below can interpolate between base and
				// top.
				d[row + zoneCounts[zone]][j] = maxStor;

				/*
				 * get the zone storage values.
				 */
				SystemReservoirStorage zstore = zones[i]
						.getSystemStorage(ridx.getIndex());
				// values holds percentages of the way from the zone's base to its top, and
				// values[k] fills the row k below the top. With base 100, top 500 and values {100,
				// 75, 25}, the row one below the top gets 100 + 0.75 * 400 = 400 and the row two
				// below gets 200. values[0] is not read, since the top row already holds the upper
				// bound's storage.
				double[] values = zstore.getStorageValues();
				// count never exceeds the zone's row count or the number of stored values; when
				// they differ a warning is printed, and interior rows beyond count keep their
				// previous contents.
				int count = Math.min(zoneCounts[zone], values.length);

				if (zoneCounts[zone] != values.length) {
					rssSystem
							.printWarningMessage("Number of rows balance data ("
									+ zoneCounts[zone]
									+ ") for System Storage Zone:"
									+ zones[i]
									+ " Reservoir:"
									+ ridx
									+ " StorageZone:"
									+ storageZone
									+ " is not the same for all reservoirs utilized in the system balance.");

					rssSystem
							.printWarningMessage("System Storage balance computation will be affected");
				}

				/*
				 * we need to only encode the missing values. The top of the
				 * zone.
				 */
				for (int k = 1; k < count; ++k) {
					// storage percentage is represented in 1 to 100.
					d[row + zoneCounts[zone] - (k)][j] = d[row][j]
							+ values[k] / 100. * (d[row + zoneCounts[zone]][j] - d[row][j]);
				}
			}
		}

		// clamp the shifted coefficient to the table rows.
		int totalZones = rows + 2;
		// The coefficient is shifted by one and clamped so that coefficient c lands at table
		// position c. c = 0 gives row 1 with remain 0, which reads row 0, and c = 1.5 gives row 2
		// with remain 0.5, halfway between rows 1 and 2.
		if (coefficient + 1. < 1.) {
			coefficient = 1;
		} else {
			coefficient = coefficient + 1.;
		}

		if (coefficient > totalZones) {
			coefficient = totalZones;
		}

		row = (int) coefficient;
		double remain = coefficient - row;
		if (row >= totalZones && remain == 0.) {
			row--;
			remain = 1.;
		}

		/*
		 * compute storages.
		 */
		if (storageTables.getIndex() == 0) {
			/*
			 * just use a linear interpolation.
			 */

			// reinitialize the total tables.
			for (int i = 0; i < rows + 2; ++i) {
				// Zone rows change every step, so all rows + 2 totals are rebuilt from the
				// balanced columns before interpolating.
				d[i][resNumber] = 0.;
				for (int j = 0; j < resNumber; ++j) {
					if (!isBalancedRes[j]) {
						continue;
					}
					d[i][resNumber] += d[i][j];
				}
			}

			// now interpolate the storages.
			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i]) {
					continue;
				}
				stor[i] = d[row - 1][i] + remain
						* (d[row][i] - d[row - 1][i]);
			}

		} else {
			/*
			 * get and interpolate the release functions.
			 */
			double[][] r = storageTables.getReleaseTable();
			PairedValues[] po = storageTables.getPairedValues();

			// The release path matches the mode 0 one, except that all rows + 2 levels are
			// converted through the paired values instead of three.
			for (int i = 0; i < rows + 2; ++i) {
				r[i][resNumber] = 0.;
			}

			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i] || dssReservoir[i] == null) {
					continue;
				}

				PairedValues f = po[i];
				for (int j = 0; j < rows + 2; ++j) {
					// interpolate the paired values at the storage
					r[j][i] = f.interpolateValueCubicSpline(d[j][i]);

					// add to total
					r[j][resNumber] += r[j][i];
				}
			}

			// now interpolate the releases.
			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i]) {
					continue;
				}
				stor[i] = r[row - 1][i] + remain
						* (r[row][i] - r[row - 1][i]);
			}

		}

		return 0;
	}

	/**
	 * Computes a System balance for a given set of Reservoirs. If any
	 * reservoirs' are part of a ResSystemOpSet then those regulations override
	 * the default operations.
	 * 
	 * @param rssSystem -
	 *            The resSystem that all reservoirs' belong to.
	 * @param dssReservoir -
	 *            The array of reservoirs to balance.
	 * @param isBalancedRes -
	 *            The status of reservoir inclusion in the balance.
	 * @param ct -
	 *            The current time step.
	 * @param storageTables -
	 *            The storage tables of the system.
	 * @param totalReleases -
	 *            The array containing the total estimated releases without
	 *            storage cost.
	 * @param totalReleaseCost - The array containing the final balanced releases.
	 *            This does include the storage costs.
	 * @param inflow - The inflow volumes to accumulate in the total release
	 *            table.
	 * @return - The status of whether this creation was successful.
	 */
	public static int getSystemBalance(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, boolean[] isBalancedRes,
			RunTimeStep ct, StorageTables storageTables,
			double[] totalReleases, double[] totalReleaseCost, double inflow) {

		// Convenience form that discards the rank results.
		return getSystemBalance(rssSystem, dssReservoir, isBalancedRes, ct,
				storageTables, totalReleases, totalReleaseCost, inflow, null,
				null);
	}

	/**
	 * Computes a System balance for a given set of Reservoirs. If any
	 * reservoirs' are part of a ResSystemOpSet then those regulations override
	 * the default operations.
	 * 
	 * @param rssSystem -
	 *            The resSystem that all reservoirs' belong to.
	 * @param dssReservoir -
	 *            The array of reservoirs to balance.
	 * @param isBalancedRes -
	 *            The status of reservoir inclusion in the balance.
	 * @param ct -
	 *            The current time step.
	 * @param storageTables -
	 *            The storage tables of the system.
	 * @param totalReleases -
	 *            The array containing the total estimated releases without
	 *            storage cost.
	 * @param totalReleaseCost - The array containing the final balanced releases.
	 *            This does include the storage costs.
	 * @param inflow - The inflow volumes to accumulate in the total release
	 *            table.
	 * @param rank - Receives the resulting row rank, may be null.
	 * @param zoneRank - Receives the resulting row rank, may be null.
	 * @return - The status of whether this creation was successful.
	 */
	public static int getSystemBalance(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, boolean[] isBalancedRes,
			RunTimeStep ct, StorageTables storageTables,
			double[] totalReleases, double[] totalReleaseCost, double inflow,
			double[] rank, double[] zoneRank) {

		// Dispatch mirrors getSystemBalanceForCoef: mode 0 goes to computeBalance, any other mode
		// to the zone balance of the first reservoir with a system operation, and 1 is returned
		// when there are no tables or no such reservoir.
		if (storageTables == null) {
			return 1;
		}

		// This is for limit based systems
		if (storageTables.getMode() == 0) {
			return computeBalance(rssSystem, dssReservoir, isBalancedRes, ct,
					storageTables, totalReleases, totalReleaseCost, inflow,
					rank, zoneRank);

		}

		// This is for the ResSystemOpSet systems
		else {
			for (int i = 0; i < dssReservoir.length; i++) {
				ReservoirSysOp sysOp = null;
				if (dssReservoir[i] != null) {
					sysOp = dssReservoir[i].getReservoirSysOp();
				}
				if (sysOp == null) {
					continue;
				}
				return sysOp.getZoneSystemBalance(rssSystem, dssReservoir,
						isBalancedRes, ct, storageTables, totalReleases,
						totalReleaseCost, inflow, rank, zoneRank);
			}
		}

		return 1;
	}

	/**
	 * Computes the system balance from the operation sets of the reservoirs.
	 * 
	 * @param rssSystem
	 * @param dssReservoir
	 * @param isBalancedRes
	 * @param ct
	 * @param storageTables
	 * @param totalReleases
	 * @param totalReleaseCost
	 * @param inflow
	 * @param rank
	 * @param zoneRank
	 * @return
	 */
	public static int computeBalance(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, boolean[] isBalancedRes,
			RunTimeStep ct, StorageTables storageTables,
			double[] totalReleases, double[] totalReleaseCost, double inflow,
			double[] rank, double[] zoneRank) {
		// Balances against the three-row table of each reservoir's active OpSet, rebuilt as in
		// computeBalanceForCoef. Instead of taking a coefficient, it finds where a system total
		// falls among the row totals and writes each balanced reservoir's share to
		// totalReleaseCost. It reports the position as a rank on the same 1 to 3 scale the
		// coefficient methods accept.
		int resNumber = dssReservoir.length;

		// get the aggregated storage tables
		double[][] d = storageTables.getStorageTable();

		// reinitialize the total tables.
		double total = 0.;
		d[0][resNumber] = 0.;
		d[1][resNumber] = 0.;
		d[2][resNumber] = 0.;

		/*
		 * constraints as storages.
		 */
		for (int i = 0; i < resNumber; ++i) {
			if (!isBalancedRes[i] || dssReservoir[i] == null) {
				continue;
			}

			/*
			 * setup the storages.
			 */
			ReservoirElement ridx = dssReservoir[i];
			Storage calc = dssReservoir[i].getStorageFunction();

			ReservoirOp resOp = ridx.getReservoirOp(false);
			OpSet opSet = resOp.getActiveOpSet();
			StorageZone zone = opSet.getInactiveZone();

			/*
			 * Minimum Lower Limit (Inactive Zone).
			 */
			if (zone != null) {
				double elev = zone.getElevation(ct);
				d[0][i] = calc.elevationToStorage(elev);
			} else {
				d[0][i] = 0.;
			}

			/*
			 * Upper Limit.
			 */
			zone = opSet.getGuideCurveZone();
			if (zone != null) {
				double elev = zone.getElevation(ct);
				d[1][i] = calc.elevationToStorage(elev);
			} else {
				d[1][i] = d[0][i] + .001;
			}

			/*
			 * Max Storage Limit (Top Zone).
			 */
			zone = opSet.getTopZone();
			if (zone != null && zone != opSet.getGuideCurveZone()) {
				double elev = zone.getElevation(ct);
				d[2][i] = calc.elevationToStorage(elev);
			} else {
				d[2][i] = calc.getMaxStorage();
			}

			// increment the total tables.
			d[0][resNumber] += d[0][i];
			d[1][resNumber] += d[1][i];
			d[2][resNumber] += d[2][i];
			// total sums totalReleases over balanced, non-null reservoirs and is later compared
			// with the total column.
			total += (totalReleases[i]);
		}
		double rowRank;
		/*
		 * compute storages.
		 */
		if (storageTables.getIndex() == 0) {
			// On the storage path the inflow is added, and a negative result is clamped to zero
			// before the search.
			total += inflow;
			if (total < 0.) {
				total = 0.;
			}
			/*
			 * just use a linear interpolation.
			 */

			// now interpolate the storages.
			int row;
			// The search leaves row at the first row whose total reaches the system total, or at 2
			// when none does. With totals 100, 300 and 500, a system total of 200 stops at row 1;
			// 600 reaches no row, so row stays 2 and remain becomes (600 - 300) / 200 = 1.5,
			// extrapolating past the top row.
			for (row = 0; row < 3; ++row) {
				if (d[row][resNumber] >= total) {
					row++;
					break;
				}
			}

			// get the row before the breaking zone.
			row--;
			// A total at or below the row 0 total takes the row 0 values directly with rank 1, so
			// row - 1 is never read as -1.
			if (row == 0) {
				rowRank = 1.;
				for (int i = 0; i < resNumber; ++i) {
					if (!isBalancedRes[i]) {
						continue;
					}
					totalReleaseCost[i] = d[row][i];
				}
			} else {
				// remain is the fraction of the way from the lower row total to the upper one, and
				// rowRank = row + remain. For the total of 200 above, remain is 0.5 and the rank
				// 1.5, which computeBalanceForCoef would turn back into the same storages.
				double remain = (total - d[row - 1][resNumber])
						/ (d[row][resNumber] - d[row - 1][resNumber]);
				rowRank = (row + remain);

				for (int i = 0; i < resNumber; ++i) {
					if (!isBalancedRes[i]) {
						continue;
					}
					totalReleaseCost[i] = d[row - 1][i]
							+ remain
							* (d[row][i] - d[row - 1][i]);
				}
			}
		} else {
			/*
			 * get and interpolate the release functions.
			 */
			double[][] r = storageTables.getReleaseTable();
			// The release path converts each of the three storage levels to releases through the
			// reservoir's paired values and sums totalReleases into totalInflow. It then searches
			// the release totals for totalInflow minus inflow, with no clamp to zero.
			PairedValues[] po = storageTables.getPairedValues();
			double totalInflow = 0.;

			r[0][resNumber] = 0.;
			r[1][resNumber] = 0.;
			r[2][resNumber] = 0.;

			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i] || dssReservoir[i] == null) {
					continue;
				}

				PairedValues f = po[i];
				for (int j = 0; j < 3; ++j) {
					// interpolate the paired values at the storage
					r[j][i] = f.interpolateValueCubicSpline(d[j][i]);

					// add to total
					r[j][resNumber] += r[j][i];
				}
				totalInflow += totalReleases[i];
			}

			total = totalInflow - inflow;

			// now interpolate the releases.
			int row;
			for (row = 0; row < 3; ++row) {
				if (r[row][resNumber] >= total) {
					row++;
					break;
				}
			}

			// get the row before the breaking zone.
			row--;
			if (row == 0) {
				rowRank = 1.;
				for (int i = 0; i < resNumber; ++i) {
					if (!isBalancedRes[i]) {
						continue;
					}

					// A total at or below the first row stores totalReleases[i] minus the row 0
					// release, as every other case stores it minus the interpolated release.
					totalReleaseCost[i] = totalReleases[i] - r[row][i];
				}
			} else {
				double remain = (total - r[row - 1][resNumber])
						/ (r[row][resNumber] - r[row - 1][resNumber]);
				rowRank = (row + remain);
				for (int i = 0; i < resNumber; ++i) {
					if (!isBalancedRes[i]) {
						continue;
					}
					totalReleaseCost[i] = totalReleases[i]
							- (r[row - 1][i] + remain
									* (r[row][i] - r[row - 1][i]));
				}
			}
		}

		// Both rank arrays, when given, receive the same value in element 0.
		if (rank != null) {
			rank[0] = rowRank;
		}
		if (zoneRank != null) {
			zoneRank[0] = rowRank;
		}

		return 0;
	}

	/**
	 * Computes the system balance from the zones of the selected
	 * ResSystemOpSet.
	 * 
	 * @param rssSystem
	 * @param dssReservoir
	 * @param isBalancedRes
	 * @param ct
	 * @param storageTables
	 * @param totalReleases
	 * @param totalReleaseCost
	 * @param inflow
	 * @param rank
	 * @param zoneRank
	 * @return
	 */
	public int getZoneSystemBalance(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, boolean[] isBalancedRes,
			RunTimeStep ct, StorageTables storageTables,
			double[] totalReleases, double[] totalReleaseCost, double inflow,
			double[] rank, double[] zoneRank) {
		// Zone-table version of computeBalance. It refills the zone rows for ct as
		// getZoneSystemBalanceForCoef does, locates the system total in the total column, and
		// reports a rank on that method's coefficient scale, so feeding the rank back in
		// reproduces the same values. It falls back to computeBalance when there is no alternative
		// or no selected opset.
		int resNumber = dssReservoir.length;

		/*
		 * get the alternative.
		 */
		RssAlt alt = rssSystem.getAlternative();
		if (alt == null) {
			// just do mode 0 calculations.
			return computeBalance(rssSystem, dssReservoir, isBalancedRes, ct,
					storageTables, totalReleases, totalReleaseCost, inflow,
					rank, zoneRank);
		}

		/*
		 * get the opset.
		 */
		int indx = getIndex();
		int selection = alt.getResSysOpSetSelection(indx);
		ResSystemOpSet opSet = getSystemOpSet(selection);
		if (opSet == null) {
			// just do mode 0 calculations.
			return computeBalance(rssSystem, dssReservoir, isBalancedRes, ct,
					storageTables, totalReleases, totalReleaseCost, inflow,
					rank, zoneRank);
		}

		// get the aggregated storage tables
		double[][] d = storageTables.getStorageTable();

		/*
		 * grab the zones and eventually find the systems storage.
		 */
		int row = 0;
		int rows = 0;
		double total = 0.;
		SystemStorageZone[] zones = storageTables.getStorageZones();
		int[] zoneCounts = storageTables.getZoneCounts();

		int zone = -1;
		for (int i = 0; i < zones.length; ++i) {
			zone = i;

			// the first row of this zone
			row = rows;
			// get the total number of rows for this zone
			rows += zoneCounts[zone];

			/*
			 * setup the upper storage for each reservoir in the system
			 */
			for (int j = 0; j < resNumber; ++j) {
				if (!isBalancedRes[j]) {
					continue;
				}

				ReservoirElement ridx = dssReservoir[j];

				Storage calc = ridx.getStorageFunction();

				ZoneBounds zoneBound = zones[i]
						.getStorageZoneBounds(ridx.getIndex());
				StorageZone storageZone = zoneBound.getUpperBound();
				if (storageZone == null) {
					rssSystem
							.printErrorMessage("Reservior System Operations - Reservior: "
									+ ridx.getName() + "'s zone is null");
					rssSystem
							.printErrorMessage("System Storage balance computation cannot be completed");
					return 1;
				}

				/*
				 * add the values to the row
				 */
				double maxElev = storageZone.getElevation(ct);
				double maxStor = calc.elevationToStorage(maxElev);
				d[row + zoneCounts[zone]][j] = maxStor;

				/*
				 * get the zone storage values.
				 */
				SystemReservoirStorage zstore = zones[i]
						.getSystemStorage(ridx.getIndex());
				double[] values = zstore.getStorageValues();
				int count = Math.min(zoneCounts[zone], values.length);

				if (zoneCounts[zone] != values.length) {
					rssSystem
							.printWarningMessage("Number of rows balance data ("
									+ zoneCounts[zone]
									+ ") for System Storage Zone:"
									+ zones[i]
									+ " Reservoir:"
									+ ridx
									+ " StorageZone:"
									+ storageZone
									+ " is not the same for all reservoirs utilized in the system balance.");

					rssSystem
							.printWarningMessage("System Storage balance computation will be affected");
				}

				/*
				 * we need to only encode the missing values. The top of the
				 * zone.
				 */
				for (int k = 1; k < count; ++k) {
					// storage percentage is represented in 1 to 100.
					d[row + zoneCounts[zone] - (k)][j] = d[row][j]
							+ values[k] / 100. * (d[row + zoneCounts[zone]][j] - d[row][j]);
				}
			}
		}

		double rowRank;
		if (storageTables.getIndex() == 0) {
			/*
			 * just use a linear interpolation.
			 */

			// reinitialize the total tables.
			for (int i = 0; i < rows + 2; ++i) {
				d[i][resNumber] = 0.;
				for (int j = 0; j < resNumber; ++j) {
					if (!isBalancedRes[j]) {
						continue;
					}
					d[i][resNumber] += d[i][j];
				}
			}

			// total is the sum of totalReleases over balanced reservoirs plus the inflow, clamped
			// at zero.
			double totalInflow = 0.;
			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i]) {
					continue;
				}
				totalInflow += totalReleases[i];
			}
			// reset the total to the calculated true storage.
			total = totalInflow + inflow;

			if (total < 0.) {
				total = 0.;
			}

			// The search starts at row 1 and ends at rows + 1 when no total is reached, so row - 1
			// is always a valid row and row 0 needs no special case. With totals 0, 200 and 400, a
			// system total of 300 stops at row 2 with remain 0.5, giving rank 2 + 0.5 - 1 = 1.5,
			// the table position between rows 1 and 2.
			for (row = 1; row < rows + 2; ++row) {
				if (d[row][resNumber] >= total) {
					row++;
					break;
				}
			}

			// get the row before the breaking zone.
			row--;
			double remain = (total - d[row - 1][resNumber])
					/ (d[row][resNumber] - d[row - 1][resNumber]);
			rowRank = (row + remain - 1);
			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i]) {
					continue;
				}
				totalReleaseCost[i] = d[row - 1][i] + remain
						* (d[row][i] - d[row - 1][i]);
			}

		} else {
			/*
			 * get and interpolate the release functions.
			 */
			double[][] r = storageTables.getReleaseTable();
			PairedValues[] po = storageTables.getPairedValues();
			double totalInflow = 0.;
			for (int i = 0; i < rows + 2; ++i) {
				r[i][resNumber] = 0.;
			}

			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i] || dssReservoir[i] == null) {
					continue;
				}

				PairedValues f = po[i];
				for (int j = 0; j < rows + 2; ++j) {
					// interpolate the paired values at the storage
					r[j][i] = f.interpolateValueCubicSpline(d[j][i]);

					// add to total
					r[j][resNumber] += r[j][i];
				}
				totalInflow += totalReleases[i];
			}
			// The release path subtracts the inflow instead and has no clamp; results are
			// totalReleases minus the interpolated release, as in computeBalance.
			total = totalInflow - inflow;

			for (row = 1; row < rows + 2; ++row) {
				if (r[row][resNumber] >= total) {
					row++;
					break;
				}
			}

			// get the row before the breaking zone.
			row--;
			double remain = (total - r[row - 1][resNumber])
					/ (r[row][resNumber] - r[row - 1][resNumber]);
			rowRank = (row + remain - 1);
			for (int i = 0; i < resNumber; ++i) {
				if (!isBalancedRes[i]) {
					continue;
				}
				totalReleaseCost[i] = totalReleases[i]
						- (r[row - 1][i] + remain
								* (r[row][i] - r[row - 1][i]));
			}
		}

		if (rank != null) {
			rank[0] = rowRank;
		}
		if (zoneRank != null) {
			zoneRank[0] = rowRank;
		}

		return 0;
	}

	/**
	 * Creates the StorageTables for the given set of Reservoirs.
	 * 
	 * @param rssSystem -
	 *            The resSystem that all reservoirs' belong to.
	 * @param dssReservoir -
	 *            The array of reservoirs to balance.
	 * @return The table definitions with regard to balance and aggregation.
	 */
	public static StorageTables getSystemDefinition(RssSystem rssSystem,
			ReservoirElement[] dssReservoir) {
		// Delegates with isBalancedRes set to null.
		return getSystemDefinition(rssSystem, dssReservoir, null);
	}

	/**
	 * Creates the StorageTables for the given set of Reservoirs.
	 * 
	 * @param rssSystem -
	 *            The resSystem that all reservoirs' belong to.
	 * @param dssReservoir -
	 *            The array of reservoirs to balance.
	 * @param isBalancedRes -
	 *            The status of reservoir inclusion in the balance.
	 * @return The table definitions with regard to balance and aggregation.
	 */
	public static StorageTables getSystemDefinition(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, boolean[] isBalancedRes) {
		// Returns null without a message when rssSystem is null, and with a message for a null or
		// empty reservoir array; past these checks a table is always returned.
		if (rssSystem == null) {
			return null;
		}

		if (dssReservoir == null) {
			rssSystem
					.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, null arguments");
			return null;
		}

		if (dssReservoir.length <= 0) {
			rssSystem
					.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, no reservoirs given to balance");
			return null;
		}

		// see which reservoir system operation belongs to these selected
		// reservoirs.
		ReservoirSysOp sysOp = null;

		// A zone-based definition is used only when every reservoir in the array points to a
		// ReservoirSysOp with the same index. The first reservoir without one, or with a different
		// one, sends the whole set to the three-row default, and isBalancedRes is not consulted,
		// so unbalanced reservoirs count too.
		for (int i = 0; i < dssReservoir.length; i++) {
			ReservoirElement ridx = dssReservoir[i];

			// look for the elemental associated ResSyOp.
			ReservoirSysOp resSysOp = ridx.getReservoirSysOp();
			if (resSysOp == null) {
				sysOp = null;
				break;
			}

			// all reservoirs must share the same system operation, otherwise
			// exclude all of this.
			if (sysOp != null && resSysOp.getIndex() != sysOp.getIndex()) {
				sysOp = null;
				break;
			}
			sysOp = resSysOp;
		}

		if (sysOp == null) {
			return ReservoirSysOp.createDefaultSystemDefinition(rssSystem,
					dssReservoir);
		}

		// The mode 1 definition still depends on the alternative's selection and may come back as
		// a default mode 0 table.
		return sysOp.getZoneSystemDefinition(rssSystem, dssReservoir);
	}

	/**
	 * Builds the system definition and readies it for the release path. It adds a zeroed release
	 * table of the same shape, the given paired values (one per reservoir, indexed like
	 * dssReservoirs) and index 1, which makes every balance method convert storage levels to
	 * releases. The checks just below mean getSystemDefinition cannot return null here.
	 */
	public static StorageTables getSystemBalanceWithValues(
			RssSystem resSystem, ReservoirElement[] dssReservoirs,
			PairedValues[] poArray) {
		if (resSystem == null || dssReservoirs == null
				|| dssReservoirs.length == 0) {
			return null;
		}

		// the system operations
		StorageTables opTable = ReservoirSysOp.getSystemDefinition(resSystem,
				dssReservoirs);

		double[][] d = opTable.getStorageTable();
		if (d == null || d.length == 0 || d[0] == null) {
			return null;
		}

		// r has the same rows and columns as d, because the balance methods write r[j][i] for each
		// table row j and reservoir i as well as the total column.
		double[][] r = new double[d.length][d[0].length];
		opTable.setReleaseTable(r);
		opTable.setPairedValues(poArray);
		opTable.setIndex(1);
		return opTable;
	}

	public static StorageTables createDefaultSystemDefinition(
			RssSystem rssSystem, ReservoirElement[] dssReservoirs) {
		// Three rows by resNumber + 1 columns, mode 0: row 0 starts at zero and row 2 at each
		// reservoir's maximum storage, with totals in the last column, while row 1 stays zero.
		// computeBalance and computeBalanceForCoef rezero the totals and rewrite all three rows of
		// balanced reservoirs on each call.
		int resNumber = dssReservoirs.length;

		double[][] d = new double[3][resNumber + 1];
		/*
		 * constraints as storages.
		 */
		for (int i = 0; i < resNumber; ++i) {
			/*
			 * setup the storages.
			 */
			ReservoirElement ridx = dssReservoirs[i];
			Storage calc = ridx.getStorageFunction();

			// Default the minimum storage to be zero. System default.
			d[0][i] = 0.;

			// Default the maximum storage.
			d[2][i] = calc.getMaxStorage();

			// increment the total tables.
			d[0][resNumber] += d[0][i];
			d[2][resNumber] += d[2][i];
		}

		StorageTables tables = new StorageTables();
		tables.setStorageTable(d);
		tables.setMode(0);
		return tables;
	}

	public StorageTables getZoneSystemDefinition(RssSystem resSystem,
			ReservoirElement[] dssReservoir) {
		/*
		 * get the alternative.
		 */
		RssAlt alt = resSystem.getAlternative();
		// Without an alternative, or when the selected set index matches no opset here, the
		// default three-row definition is returned.
		if (alt == null) {
			// just do mode 0 calculations.
			return ReservoirSysOp.createDefaultSystemDefinition(resSystem,
					dssReservoir);
		}

		/*
		 * get the opset.
		 */
		int indx = getIndex();
		int selection = alt.getResSysOpSetSelection(indx);

		// get the associated ResSystemOpSet
		ResSystemOpSet opSet = getSystemOpSet(selection);

		if (opSet == null) {
			// just do mode 0 calculations.
			return ReservoirSysOp.createDefaultSystemDefinition(resSystem,
					dssReservoir);
		}

		return getZoneSystemDefinition(opSet, dssReservoir);
	}

	/**
	 * Creates the StorageTables for the given set of Reservoirs from the
	 * zones of the given opset.
	 * 
	 * @param opSet -
	 *            The associated opset for this reservoir system operations
	 * @param dssReservoir -
	 *            The array of reservoirs to balance.
	 * @return The table definitions with the zones sorted by their total
	 *         storage.
	 */
	public StorageTables getZoneSystemDefinition(ResSystemOpSet opSet,
			ReservoirElement[] dssReservoir) {
		/*
		 * Grab the zones from this set. and sort them by the minimum value at
		 * their minimum levels.
		 */
		int tr = 0;
		// Builds a mode 1 table from the opset's storage zones. For each zone, totals gets the
		// summed storage of the reservoirs at the upper bound's first elevation, and zCounts the
		// smallest number of storage values among them. tr, the sum of the counts, sizes the table
		// at tr + 2 rows.
		int resNumber = dssReservoir.length;
		SystemStorageZone[] zones = null;
		double[] totals = null;
		int[] zCounts = null;
		int[] zoneIds = opSet.getStorageZoneIDs();
		zones = new SystemStorageZone[zoneIds.length];
		totals = new double[zoneIds.length];
		zCounts = new int[zoneIds.length];

		/*
		 * Find the total number of rows in this system for all zones and find
		 * the total minimum storage for each zone to sort it.
		 */
		for (int i = 0; i < zoneIds.length; ++i) {
			zones[i] = opSet.getStorageZone(zoneIds[i]);

			// minRows starts at the largest int so the first reservoir with values sets it. A
			// reservoir with no bound or no upper bound sets it to 0 only while no earlier
			// reservoir has supplied a count; once 0 it stays 0, and the zone gets no rows of its
			// own.
			int minRows = Integer.MAX_VALUE;

			for (int j = 0; j < resNumber; ++j) {
				ReservoirElement ridx = dssReservoir[j];

				ZoneBounds zoneBound = zones[i]
						.getStorageZoneBounds(ridx.getIndex());
				StorageZone storageZone = null;
				if (zoneBound != null) {
					storageZone = zoneBound.getUpperBound();
				}
				if (storageZone != null) {
					// Zones are ranked by storage at the upper bound's first elevation rather than
					// at any time step, so the sort order does not depend on ct.
					double maxElev = storageZone.getFirstElevation();

					// add the storage to the total.
					totals[i] += ridx.getStorageFunction()
							.elevationToStorage(maxElev);

					// find a valid minimum row.
					SystemReservoirStorage zstore = zones[i]
							.getSystemStorage(ridx.getIndex());
					double[] values = zstore.getStorageValues();

					if (values.length < minRows) {
						minRows = values.length;
					}

				} else {
					if (minRows == Integer.MAX_VALUE) {
						minRows = 0;
					}
				}
			}

			tr += minRows;
			zCounts[i] = minRows;
		}

		// sort the storage zones by the total minimum storage.
		RMASort.quickSort(totals, zones, zCounts, true);

		// zones and zCounts are both passed to the sort with totals, and the balance methods read
		// them as matching pairs in the sorted order.
		double[][] d = null;
		/*
		 * create the total storage table.
		 */
		d = new double[tr + 2][resNumber + 1];

		/*
		 * constraints as storages.
		 */
		for (int i = 0; i < resNumber; ++i) {
			/*
			 * setup the storages.
			 */
			ReservoirElement ridx = dssReservoir[i];

			// Default the minimum storage to be zero. System default.
			d[0][i] = 0.;

			// Default the maximum storage.
			d[tr + 1][i] = ridx.getStorageFunction().getMaxStorage();
		}

		// Only row 0 (zero) and row tr + 1 (maximum storage) are filled here. The zone rows in
		// between are written at each time step by the zone balance methods, which also need the
		// zone counts and sorted zones stored with the table.
		StorageTables tables = new StorageTables();
		tables.setStorageTable(d);
		tables.setZoneCounts(zCounts);
		tables.setStorageZones(zones);
		tables.setMode(1);
		return tables;
	}

	/**
	 * Computes a System balance for a given set of Reservoirs. If any
	 * reservoirs' are part of a ResSystemOpSet then those regulations override
	 * the default operations.
	 * 
	 * @param rssSystem -
	 *            The resSystem that all ReservoirElements belong to.
	 * @param reservoirs -
	 *            The array of ReservoirElements to balance.
	 * @param ct -
	 *            The current time step.
	 * @param isBalancedReservoirs -
	 *            The status of reservoir inclusion in the balance.
	 * @param totalReleases -
	 *            The array containing the final balanced values.
	 * @return - The status of whether this creation was successful.
	 */
	public static int getSystemBalance(RssSystem rssSystem,
			Vector reservoirs,
			RunTimeStep ct,
			boolean[] isBalancedReservoirs, double[] totalReleases) {
		// Delegates with no added inflow.
		return getSystemBalance(rssSystem, reservoirs, ct,
				isBalancedReservoirs, totalReleases, 0.);
	}

	/**
	 * Computes a System balance for a given set of Reservoirs. If any
	 * reservoirs' are part of a ResSystemOpSet then those regulations override
	 * the default operations.
	 * 
	 * @param rssSystem -
	 *            The rssSystem that all ReservoirElements belong to.
	 * @param reservoirs -
	 *            The array of ReservoirElements to balance.
	 * @param ct -
	 *            The current time step.
	 * @param isBalancedReservoirs -
	 *            The status of reservoir inclusion in the balance.
	 * @param totalReleases -
	 *            The array containing the final balanced values.
	 * @param tmpInflow -
	 *            The inflow volumes to accumulate in the total.
	 * @return - The status of whether this creation was successful.
	 */
	public static int getSystemBalance(RssSystem rssSystem,
			Vector reservoirs,
			RunTimeStep ct,
			boolean[] isBalancedReservoirs, double[] totalReleases,
			double tmpInflow) {

		/*
		 * check the arguments before performing work.
		 */
		if (rssSystem == null) {
			// Status 1 is returned for any missing argument, an empty vector, or array lengths
			// that differ from the vector size; all but the null-system case also print an error.
			return 1;
		}

		if (reservoirs == null || ct == null
				|| isBalancedReservoirs == null || totalReleases == null) {
			rssSystem
					.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, null arguments");
			return 1;
		}

		if (reservoirs.isEmpty()) {
			rssSystem
					.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, no reservoirs given to balance");
			return 1;
		}

		if (reservoirs.size() != totalReleases.length
				|| reservoirs.size() != isBalancedReservoirs.length) {
			rssSystem
					.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, number of reservoirs does not match length of arrays");
			return 1;
		}

		// see which reservoir system operation belongs to these selected
		// reservoirs.
		ReservoirSysOp sysOp = null;
		int num = reservoirs.size();
		// Unlike getSystemDefinition, only balanced reservoirs decide which system operation
		// applies: all of them must point to ReservoirSysOps with the same index, or the default
		// computeBalance is used.
		for (int i = 0; i < num; i++) {
			// if this reservoir is not selected then continue.
			if (!isBalancedReservoirs[i]) {
				continue;
			}
			ReservoirElement reservoir = (ReservoirElement) reservoirs
					.elementAt(i);
			// look for the elemental associated ResSyOp.
			ReservoirSysOp resSysOp = reservoir.getReservoirSysOp();
			if (resSysOp == null) {
				sysOp = null;
				break;
			}

			// all reservoirs must share the same system operation, otherwise
			// exclude all of this.
			if (sysOp != null && resSysOp.getIndex() != sysOp.getIndex()) {
				sysOp = null;
				break;
			}
			sysOp = resSysOp;
		}

		// no common system operation, so use the default computation.
		if (sysOp == null) {
			return computeBalance(rssSystem, reservoirs, ct,
					isBalancedReservoirs, totalReleases, tmpInflow);
		}

		// will find the effective rss alternative/res sys opset if exists.
		return sysOp.getZoneSystemBalance(rssSystem, reservoirs, ct,
				isBalancedReservoirs, totalReleases, tmpInflow);
	}

	/**
	 * Computes the system balance for a vector of reservoirs from their
	 * operation sets.
	 * 
	 * @param rssSystem
	 * @param reservoirs
	 * @param ct
	 * @param isBalancedReservoirs
	 * @param totalReleases
	 * @param totalInflow
	 * @return
	 */
	public static int computeBalance(RssSystem rssSystem,
			Vector reservoirs,
			RunTimeStep ct, boolean[] isBalancedReservoirs,
			double[] totalReleases, double totalInflow) {
		// Builds a private three-row table from each balanced reservoir's active OpSet, as the
		// array version does. It balances the reservoirs' current storages at ct plus totalInflow
		// rather than passed-in values, and writes the interpolated storages into totalReleases.
		// Nothing is kept between calls.
		int resNumber = reservoirs.size();

		// incrntry holds each balanced reservoir's current storage; entries for other reservoirs
		// stay zero.
		double[] incrntry = new double[resNumber];
		double[][] d = new double[3][resNumber + 1];

		/*
		 * setup the storages.
		 */
		double total = 0.;
		/*
		 * design storages.
		 */
		for (int i = 0; i < resNumber; ++i) {
			if (!isBalancedReservoirs[i]) {
				continue;
			}

			ReservoirElement ridx = (ReservoirElement) reservoirs.elementAt(i);
			Storage calc = ridx.getStorageFunction();

			ReservoirOp resOp = ridx.getReservoirOp(false);
			OpSet opSet = resOp.getActiveOpSet();
			StorageZone zone = opSet.getInactiveZone();

			/*
			 * Minimum Lower Limit.
			 */
			if (zone != null) {
				double elev = zone.getElevation(ct);
				d[0][i] = calc.elevationToStorage(elev);
			} else {
				d[0][i] = 0.;
			}

			/*
			 * Upper Limit.
			 */
			zone = opSet.getGuideCurveZone();
			if (zone != null) {
				double elev = zone.getElevation(ct);
				d[1][i] = calc.elevationToStorage(elev);
			} else {
				d[1][i] = d[0][i] + .001;
			}

			/*
			 * Max Storage Limit.
			 */
			zone = opSet.getTopZone();
			if (zone != null && zone != opSet.getGuideCurveZone()) {
				double elev = zone.getElevation(ct);
				d[2][i] = calc.elevationToStorage(elev);
			} else {
				d[2][i] = calc.getMaxStorage();
			}

			/*
			 * Get the current storage.
			 */
			incrntry[i] = calc.getStorage(ct);

			d[0][resNumber] += d[0][i];
			d[1][resNumber] += d[1][i];
			d[2][resNumber] += d[2][i];
			total += (incrntry[i]);
		}

		// need to add all to the total.
		total += totalInflow;
		if (total < 0.) {
			total = 0.;
		}

		// now interpolate the releases.
		int row;
		// The search starts at row 1, so a total below the row 0 total gives a negative remain and
		// a value below the inactive level. With totals 100, 300 and 500 and a system storage of
		// 50, remain is (50 - 100) / 200 = -0.25. A total above the top total leaves row at 2 and
		// extrapolates past it.
		for (row = 1; row < 3; ++row) {
			if (d[row][resNumber] >= total) {
				row++;
				break;
			}
		}

		// get the row before the breaking zone.
		row--;
		double remain = (total - d[row - 1][resNumber])
				/ (d[row][resNumber] - d[row - 1][resNumber]);
		for (int i = 0; i < resNumber; ++i) {
			if (!isBalancedReservoirs[i]) {
				continue;
			}

			totalReleases[i] = d[row - 1][i] + remain
					* (d[row][i] - d[row - 1][i]);
		}

		return 0;
	}

	/**
	 * Self-contained zone balance that needs no StorageTables. It builds the zone table from the
	 * selected opset as getZoneSystemDefinition does, fills every zone's rows for ct, totals the
	 * columns of balanced reservoirs, and interpolates the current storages plus totalInflow.
	 * Every reservoir in the vector must have an upper bound and storage values in every zone of
	 * the selected set.
	 */
	public int getZoneSystemBalance(RssSystem rssSystem,
			Vector reservoirs,
			RunTimeStep ct, boolean[] isBalancedReservoirs,
			double[] totalReleases, double totalInflow) {
		/*
		 * get the alternative.
		 */
		RssAlt alt = rssSystem.getAlternative();
		if (alt == null) {
			// just do mode 0 calculations.
			return computeBalance(rssSystem, reservoirs, ct,
					isBalancedReservoirs, totalReleases, totalInflow);
		}

		/*
		 * get the opset.
		 */
		int indx = this.getIndex();
		int selection = alt.getResSysOpSetSelection(indx);
		ResSystemOpSet opSet = getSystemOpSet(selection);
		if (opSet == null) {
			// just do mode 0 calculations.
			return computeBalance(rssSystem, reservoirs, ct,
					isBalancedReservoirs, totalReleases, totalInflow);
		}

		int resNumber = reservoirs.size();

		/*
		 * Grab the zones from this set. and sort them by the minimum value at
		 * their minimum levels.
		 */
		int tr = 0;
		SystemStorageZone[] zones;
		double[] totals;
		int[] zCounts;
		int[] zoneIds = opSet.getStorageZoneIDs();
		zones = new SystemStorageZone[zoneIds.length];
		totals = new double[zoneIds.length];
		zCounts = new int[zoneIds.length];

		/*
		 * Find the total number of rows in this system for all zones and find
		 * the total minimum storage for each zone to sort it.
		 */
		for (int i = 0; i < zoneIds.length; ++i) {
			zones[i] = opSet.getStorageZone(zoneIds[i]);

			// Each zone's count is the smallest number of storage values among all reservoirs in
			// the vector, balanced or not.
			int minRows = Integer.MAX_VALUE;

			for (int j = 0; j < resNumber; ++j) {
				ReservoirElement ridx = (ReservoirElement) reservoirs
						.elementAt(j);

				ZoneBounds zoneBound = zones[i]
						.getStorageZoneBounds(ridx.getIndex());
				StorageZone storageZone = zoneBound.getUpperBound();
				double maxElev = storageZone.getFirstElevation();

				// add the storage to the total.
				totals[i] += ridx.getStorageFunction().elevationToStorage(
						maxElev);

				// find a valid minimum row.
				SystemReservoirStorage zstore = zones[i]
						.getSystemStorage(ridx.getIndex());
				double[] values = zstore.getStorageValues();

				if (values.length < minRows) {
					minRows = values.length;
				}
			}

			tr += minRows;
			zCounts[i] = minRows;
		}

		// sort the storage zones by the total minimum storage.
		RMASort.quickSort(totals, zones, zCounts, true);

		double[][] d = null;
		/*
		 * create the total storage table.
		 */
		d = new double[tr + 2][resNumber + 1];

		/*
		 * constraints as storages.
		 */
		for (int i = 0; i < resNumber; ++i) {
			/*
			 * setup the storages.
			 */
			ReservoirElement ridx = (ReservoirElement) reservoirs.elementAt(i);
			// Default the minimum storage to be zero. System default.
			d[0][i] = 0.;

			// Default the maximum storage.
			d[tr + 1][i] = ridx.getStorageFunction().getMaxStorage();
		}

		/*
		 * design storages.
		 */
		int row = 0;
		double[] incrntry = new double[resNumber];
		double total = 0.;
		// row is the base of the current zone and advances by the zone's count after each zone, so
		// the next zone starts at this one's top; the fill matches getZoneSystemBalanceForCoef,
		// with values[k] placed k rows below the top.
		for (int zone = 0; zone < zones.length; ++zone) {
			/*
			 * setup the upper storage for each reservoir in the system
			 */
			for (int j = 0; j < resNumber; ++j) {
				if (!isBalancedReservoirs[j]) {
					continue;
				}

				ReservoirElement ridx = (ReservoirElement) reservoirs
						.elementAt(j);

				Storage calc = ridx.getStorageFunction();

				ZoneBounds zoneBound = zones[zone].getStorageZoneBounds(ridx
						.getIndex());
				StorageZone storageZone = zoneBound.getUpperBound();

				/*
				 * add the values to the row
				 */
				double maxElev = storageZone.getElevation(ct);
				double maxStor = calc.elevationToStorage(maxElev);
				d[row + zCounts[zone]][j] = maxStor;

				/*
				 * get the zone storage values.
				 */
				SystemReservoirStorage zstore = zones[zone]
						.getSystemStorage(ridx.getIndex());
				double[] values = zstore.getStorageValues();

				/*
				 * we need to only encode the missing values. The top of the
				 * zone.
				 */
				for (int k = 1; k < zCounts[zone]; ++k) {
					// storage percentage is represented in 1 to 100.
					d[row + zCounts[zone] - (k)][j] = d[row][j]
							+ values[k] / 100. * (d[row + zCounts[zone]][j] - d[row][j]);
				}
			}

			row += zCounts[zone];
		}

		/*
		 * total the constraints by column.
		 */
		for (int i = 0; i < tr + 2; ++i) {
			for (int j = 0; j < resNumber; ++j) {
				if (!isBalancedReservoirs[j]) {
					continue;
				}
				d[i][resNumber] += d[i][j];
			}
		}

		/*
		 * total the current storages.
		 */
		for (int i = 0; i < resNumber; ++i) {
			if (!isBalancedReservoirs[i]) {
				continue;
			}

			ReservoirElement ridx = (ReservoirElement) reservoirs.elementAt(i);
			Storage calc = ridx.getStorageFunction();
			incrntry[i] = calc.getStorage(ct);

			total += (incrntry[i]);
		}

		// The current storages of balanced reservoirs plus the inflow, clamped at zero, form the
		// system total searched below.
		total += totalInflow;
		if (total < 0.) {
			total = 0.;
		}

		// now interpolate the releases.
		for (row = 1; row < tr + 2; ++row) {
			if (d[row][resNumber] >= total) {
				row++;
				break;
			}
		}

		// get the row before the breaking zone.
		row--;
		// Row search and interpolation follow the storage path of getZoneSystemBalance; the result
		// goes to totalReleases and no rank is reported.
		double remain = (total - d[row - 1][resNumber])
				/ (d[row][resNumber] - d[row - 1][resNumber]);

		for (int i = 0; i < resNumber; ++i) {
			if (!isBalancedReservoirs[i]) {
				continue;
			}
			totalReleases[i] = d[row - 1][i] + remain
					* (d[row][i] - d[row - 1][i]);
		}

		return 0;
	}

	/**
	 * Set the currently active operations set.
	 * 
	 * @param opSetIndex
	 *            The index of the operations set to make active.
	 */
	public void setActiveOpSet(int opSetIndex) {
		// get the opSet and set it.
		activeOpSet = (ResSystemOpSet) _systemOpSetTable
				.get(new intContainer(opSetIndex));
	}

	/**
	 * The resSystem that runs this object.
	 * 
	 * @return Returns the RssSystem.
	 */
	public RssSystem getSystem() {
		return rssSystem;
	}

	/**
	 * No controllers for the system operations.
	 */
	public OpController newController() {
		return null;
	}

	/**
	 * No controller references are kept here.
	 */
	public void deleteControllerReferences(int n) {
	}

	/**
	 * Post-increment: returns the current value and then advances it, so with _nextIndex at 1 the
	 * first call yields 1 and the next yields 2.
	 */
	private int getNextIndex() {
		return _nextIndex++;
	}

	/**
	 * adds a set to the system operations.
	 * 
	 * @param opSet -
	 *            the desired opset to add.
	 */
	public void addSystemOpSet(ResSystemOpSet opSet) {
		if (opSet == null) {
			return;
		}

		// The opset's own index is the key, replacing any set already stored under it. _nextIndex
		// is not advanced here; getSystemOpSetIDs later raises it above every stored key. The
		// object is not marked modified.
		opSet.setParent(this);
		_systemOpSetTable.put(new intContainer(opSet.getIndex()), opSet);
	}

	/**
	 * Create an empty reservoir system opSet.
	 * 
	 * @param name -
	 *            the desired name for the opset.
	 * @param owner -
	 *            the desired owner for this opset.
	 * @return ResSystemOpSet The new creation. null for failure.
	 */
	public ResSystemOpSet createNewSystemOpSet(String name, String owner) {
		// check arguments.
		if (name == null || name.equals("") || owner == null) {
			// An empty or null name, or a null owner, creates nothing.
			return null;
		}

		// set up.
		ResSystemOpSet sysOpset = new ResSystemOpSet(getNextIndex(), name,
				owner);
		// The index comes from getNextIndex and also serves as the table key; sets added through
		// addSystemOpSet advance that counter only after getSystemOpSetIDs has seen them.
		sysOpset.setParent(this);

		// push the set to the table.
		_systemOpSetTable.put(new intContainer(sysOpset.getIndex()), sysOpset);

		return sysOpset;
	}

	/**
	 * Removes opset from system operations.
	 * 
	 * @param opSetIndex -
	 *            the desired opset to remove.
	 */
	public void removeSystemOpSet(int opSetIndex) {
		// remove the set from the table.
		this._systemOpSetTable.remove(new intContainer(opSetIndex));
		// The object is marked modified even when no set had that index.
		this.setModified(true);
	}

	/**
	 * Removes opset from system operations.
	 * 
	 * @param opSet -
	 *            the desired opset to remove.
	 */
	public void removeSystemOpSet(ResSystemOpSet opSet) {
		if (opSet == null) {
			return;
		}

		// remove the set from the table.
		this._systemOpSetTable.remove(new intContainer(opSet.getIndex()));
		this.setModified(true);
	}

	/**
	 * Gets the opSet ids in this container.
	 * 
	 * @return Returns an array of indices.
	 */
	public int[] getSystemOpSetIDs() {
		// Ids come out in Hashtable iteration order, not sorted. As a side effect, _nextIndex is
		// raised past the largest key and the object marked modified when needed: keys 1 and 5
		// with _nextIndex at 3 leave it at 6.
		int[] out = new int[_systemOpSetTable.size()];
		Set keys = _systemOpSetTable.keySet();
		Iterator iter = keys.iterator();

		int i = 0;
		while (iter.hasNext()) {
			out[i] = ((intContainer) iter.next()).value;
			if (_nextIndex <= out[i]) {
				_nextIndex = out[i] + 1;
				setModified(true);
			}

			i++;
		}

		return out;
	}

	/**
	 * Gets the reservoir ids in this container.
	 * 
	 * @return Returns an array of indices.
	 */
	public int[] getReservoirIDs() {
		// Returned in list order, which is the priority order kept by raisePriority and
		// lowerPriority.
		int[] out = new int[_reservoirIndex.size()];
		for (int i = 0; i < _reservoirIndex.size(); ++i) {
			out[i] = ((intContainer) _reservoirIndex.elementAt(i)).value;
		}
		return out;
	}

	/**
	 * Get the operations set in this container that belongs to the given index.
	 * 
	 * @param opSetIndex -
	 *            the desired opset index.
	 * @return ResSystemOpSet. The corresponding opset.
	 */
	public ResSystemOpSet getSystemOpSet(int opSetIndex) {
		ResSystemOpSet opSet = (ResSystemOpSet) _systemOpSetTable
				.get(new intContainer(opSetIndex));
		if (opSet != null) {
			// The parent is set again on every lookup, so a returned set always points back to
			// this object.
			opSet.setParent(this);
		}
		return opSet;
	}

	/**
	 * Get the entire set of operations sets in this container.
	 * 
	 * @return Vector[ResSystemOpSet]. The container for the reservoir
	 *         sys op sets.
	 */
	public Vector getSystemOpSets() {
		// Returns a new Vector that callers may reorder without touching the table; the sets
		// themselves are shared.
		Vector ret = new Vector();
		for (Enumeration en = _systemOpSetTable.elements(); en
				.hasMoreElements();) {
			ret.add(en.nextElement());
		}

		// sort the sets.
		RMASort.quickSort(ret);
		return ret;
	}

	@Override
	public boolean loadData() {

		// A load is skipped when data is already loaded and up to date. Otherwise the data list's
		// loaded copy, if it is a ReservoirSysOp, is copied in, and _loaded is set only when the
		// superclass load succeeds.
		if (_loaded && !_outOfDateData)
			return true;

		// let the DataObject load it.
		Object load = _dataList.loadObject(this);
		if (load instanceof ReservoirSysOp) {
			ReservoirSysOp downloaded = (ReservoirSysOp) load;

			// copy the loaded object into this one.
			this.copyInto(downloaded);
		}

		// copyInto has just marked the object modified; after the superclass load the flag is
		// cleared, so a fresh load does not look like a change.
		if (super.loadData()) {
			_loaded = true;
		}

		// reset.
		setModified(false);
		return _loaded;
	}

	/**
	 * Copies opIn into this object. Reservoir indices go into new intContainers, but the opsets
	 * are moved over by reference and reparented to this object, so opIn's table then holds sets
	 * whose parent is no longer opIn. Copying onto itself copies nothing but still marks the
	 * object modified, and the transient rssSystem is never copied.
	 */
	public void copyInto(ReservoirSysOp opIn) {
		if (opIn == null) {
			return;
		}
		if (opIn != this) {
			super.copyInto((DataObject) opIn);
			_userName = opIn.getUserName();
			_nextIndex = opIn._nextIndex;
			_reservoirIndex.removeAllElements();

			for (int i = 0; i < opIn._reservoirIndex.size(); i++) {
				intContainer index = (intContainer) opIn._reservoirIndex
						.elementAt(i);
				_reservoirIndex.addElement(new intContainer(index.value));
			}

			if (_systemOpSetTable == null) {
				_systemOpSetTable = new Hashtable();
			} else {
				_systemOpSetTable.clear();
			}

			for (Enumeration e = opIn._systemOpSetTable.elements(); e
					.hasMoreElements();) {
				ResSystemOpSet opset = (ResSystemOpSet) e.nextElement();
				opset.setParent(this);
				_systemOpSetTable.put(new intContainer(opset.getIndex()), opset);
			}
		}
		setModified(true);
	}

	@Override
	public String toString() {
		return getUserName();
	}

	public void setUserName(String name) {
		// A null name is ignored and does not mark the object modified.
		if (name == null) {
			return;
		}

		_userName = name;
		setModified(true);
	}

	public String getUserName() {
		return _userName;
	}

	public void setRssSystem(RssSystem rssSystem) {
		// rssSystem is transient, so Java serialization drops it and it must be set again;
		// clearReservoirs and getReservoirList use it without a null check.
		this.rssSystem = rssSystem;
		setModified(true);
	}

	/**
	 * Detaches all reservoirs from this system operation.
	 */
	public void clearReservoirs() {
		// Each member reservoir found in the system has its back-reference cleared before the list
		// is emptied; indices with no matching reservoir are skipped.
		for (int i = 0, s = _reservoirIndex.size(); i < s; ++i) {
			intContainer idx = (intContainer) _reservoirIndex.elementAt(i);
			if (idx == null) {
				continue;
			}

			// get the reservoir with this index.
			ReservoirElement ridx = rssSystem.findReservoir(idx.value);
			if (ridx == null) {
				continue;
			}

			ridx.setReservoirSysOp(null);
		}

		_reservoirIndex.clear();
		setModified(true);
	}

	public void removeReservoir(ReservoirElement ridx) {
		if (ridx == null) {
			return;
		}

		// Matches on index value and clears the matched reservoir's back-reference; references
		// held by the opsets stay as they are, unlike in deleteReservoir.
		for (int i = 0; i < _reservoirIndex.size(); ++i) {
			intContainer idx = (intContainer) _reservoirIndex.elementAt(i);
			if (idx.value == ridx.getIndex()) {
				_reservoirIndex.remove(idx);
				ridx.setReservoirSysOp(null);
			}
		}
	}

	/**
	 * Add a reservoir to process through the system operations.
	 * 
	 * @param ridx -
	 *            The reservoir to operate on.
	 */
	public void addReservoir(ReservoirElement ridx) {
		if (ridx == null) {
			return;
		}

		// A reservoir already in the list stays where it is, so adding creates no duplicate and
		// does not change priority; new members go to the end, the lowest priority.
		if (exists(ridx)) {
			return;
		}

		// add it.
		int index = ridx.getIndex();
		_reservoirIndex.addElement(new intContainer(index));
		ridx.setReservoirSysOp(this);
		setModified(true);
	}

	/**
	 * To check if a reservoir exists within this operation.
	 * 
	 * @return True if the given reservoir exists within the work of this object
	 *         after the index check.
	 */
	public boolean exists(ReservoirElement reservoir) {
		if (reservoir == null) {
			return false;
		}

		for (int i = 0; i < _reservoirIndex.size(); ++i) {
			intContainer idx = (intContainer) _reservoirIndex.elementAt(i);
			// Membership is decided by index value, not by object identity.
			if (idx.value == reservoir.getIndex()) {
				return true;
			}
		}

		return false;
	}

	public void lowerPriority(ReservoirElement ridx) {
		if (ridx == null) {
			return;
		}

		int index = ridx.getIndex();
		intContainer target = new intContainer(index);
		// The lookup uses a fresh intContainer, so it depends on intContainer comparing by value.
		// The reservoir swaps places with the one after it: [3, 7, 9] becomes [3, 9, 7] when 7 is
		// lowered. A missing reservoir or the last one is left alone, and the object is not marked
		// modified.
		int idx = _reservoirIndex.indexOf(target);
		if (idx < 0 || idx == _reservoirIndex.size() - 1) {
			return;
		}
		_reservoirIndex.remove(idx);
		_reservoirIndex.insertElementAt(target, idx + 1);
		setModified(true);
	}

	public void raisePriority(ReservoirElement ridx) {
		if (ridx == null) {
			return;
		}

		int index = ridx.getIndex();
		intContainer target = new intContainer(index);
		// Mirror of lowerPriority: [3, 7, 9] becomes [7, 3, 9] when 7 is raised, while the first
		// entry or a missing one is left alone.
		int idx = _reservoirIndex.indexOf(target);
		if (idx <= 0) {
			return;
		}
		_reservoirIndex.remove(idx);
		_reservoirIndex.insertElementAt(target, idx - 1);
		setModified(true);
	}

	/**
	 * Removes all reservoirs from being operated on within this object.
	 */
	public void removeAllReservoirs() {
		// Unlike clearReservoirs, the reservoirs keep their back-reference to this object, and no
		// rssSystem is needed.
		_reservoirIndex.removeAllElements();
		setModified(true);
	}

	/**
	 * Looks up a ReservoirElement of the given name in the resSystem and
	 * returns it if it belongs to these operations.
	 * 
	 * @param name
	 *            The string name of the ReservoirElement to look for.
	 * @return The found reservoir, or null.
	 */
	public ReservoirElement getReservoirByName(String name) {
		if (name == null) {
			return null;
		}
		if (rssSystem == null) {
			return null;
		}

		// get the ReservoirElement in question.
		ReservoirElement reservoir = rssSystem.findReservoir(name);
		if (reservoir == null) {
			return null;
		}
		// A reservoir found by name is returned only if its index is in this object's list.
		if (_reservoirIndex.indexOf(new intContainer(reservoir.getIndex())) < 0) {
			return null;
		}

		return reservoir;
	}

	/**
	 * Searches the RssSystem downstream network for all non-reservoir elements
	 * which are downstream of the reservoirs of this operation.
	 * 
	 * @return
	 */
	public Vector getDownStreamElements() {
		// Collects the non-reservoir elements that lie downstream of every member reservoir, each
		// added once. With members A and B, an element below A but not below B is dropped; with a
		// single member, all its downstream non-reservoir elements are kept. Returns an empty
		// vector when rssSystem is not set.
		Vector receivers = new Vector();
		Vector reservoirs = new Vector();
		if (rssSystem == null) {
			return receivers;
		}

		// get all the reservoirs of this operation.
		for (int i = 0; i < _reservoirIndex.size(); ++i) {
			intContainer idx = (intContainer) _reservoirIndex.elementAt(i);
			ReservoirElement ridx = rssSystem.findReservoir(idx.value);
			if (ridx == null) {
				continue;
			}
			reservoirs.addElement(ridx);
		}

		for (int i = 0; i < reservoirs.size(); ++i) {
			// get the elements downstream.
			ReservoirElement reservoir = (ReservoirElement) reservoirs.elementAt(i);
			Vector ds = rssSystem.getDownstreamElements(reservoir);
			if (ds == null) {
				// goto next.
				continue;
			}

			for (int j = 0; ds != null && j < ds.size(); ++j) {
				// for each element downstream.
				boolean dns = true;
				Element gor = (Element) ds.elementAt(j);

				// if a reservoir then skip.
				if (gor instanceof ReservoirElement) {
					continue;
				}

				// need to make sure is downstream from all not just one.
				for (int k = 0; k < reservoirs.size(); ++k) {
					ReservoirElement gory = (ReservoirElement) reservoirs.elementAt(k);

					// exempt the self.
					if (gory == reservoir) {
						continue;
					}

					// dns starts true and is ANDed with each check, so a single member the element
					// is not downstream of removes it.
					dns &= gor.downStreamFrom(gory);
				}

				// skip it when it is not downstream of all.
				if (!dns) {
					continue;
				}

				// otherwise was downstream and add.
				if (!receivers.contains(gor)) {
					receivers.addElement(gor);
				}
			}
		}
		return receivers;
	}

	/**
	 * Get the downstream nodes of the elements affected by this reservoir
	 * system operations.
	 * 
	 * @return
	 */
	public Vector getDownStreamNodes() {
		// Maps each common downstream element to its downstream node, skipping elements without
		// one; there is no duplicate check, so two elements that share a node put it in the list
		// twice.
		Vector receivers = getDownStreamElements();
		Vector nodes = new Vector(receivers.size());

		// get the nodes.
		for (int i = 0; i < receivers.size(); ++i) {
			Element gor = (Element) receivers.elementAt(i);
			RssNode node = gor.getDownstreamNode();
			if (node != null) {
				nodes.addElement(node);
			}
		}

		return nodes;
	}

	/**
	 * This looks through this object to return the desired reservoir.
	 * 
	 * @param index -
	 *            The index of the desired reservoir.
	 * @return ReservoirElement. The found reservoir. Null if none is found or
	 *         there is no resSystem.
	 */
	public ReservoirElement getReservoirById(int index) {
		// find it.
		int located = _reservoirIndex.indexOf(new intContainer(index));
		// Returns null when the index is not a member or rssSystem is unset; otherwise the
		// reservoir is looked up in the system by index.
		if (located < 0 || located >= numReservoirs()) {
			return null;
		}

		if (rssSystem == null) {
			return null;
		}
		// return the desired reservoir.
		return rssSystem.findReservoir(index);
	}

	public List<ReservoirElement> getReservoirList() {
		ArrayList<ReservoirElement> rIdx = new ArrayList<>();
		// Results follow priority order, and each member index adds whatever findReservoir returns
		// for it; rssSystem must be set.
		_reservoirIndex.forEach(idx -> rIdx.add(rssSystem.findReservoir(((intContainer) idx).value)));

		return rIdx;
	}

	/**
	 * Deletes the given reservoir from this set of operations and removes its
	 * references from all operation sets.
	 */
	public void deleteReservoir(ReservoirElement ridx) {
		// clean arguments.
		if (ridx == null) {
			return;
		}

		// delete it.
		int index = ridx.getIndex();
		// Removes the index from the list, purges it from every operation set and clears the
		// reservoir's back-reference, so the reservoir is dropped from this object and all its
		// sets.
		_reservoirIndex.removeElement(new intContainer(index));

		// delete references in the ResSystemOpSets.
		for (Enumeration en = this._systemOpSetTable.elements(); en
				.hasMoreElements();) {
			ResSystemOpSet ops = (ResSystemOpSet) en.nextElement();
			ops.deleteReservoirReferences(index);
		}

		ridx.setReservoirSysOp(null);
		setModified(true);
	}

	/**
	 * The number of reservoirs to operate on.
	 * 
	 * @return int. Reservoirs.size.
	 */
	public int numReservoirs() {
		return _reservoirIndex.size();
	}

	/**
	 * Clone method.
	 * 
	 */
	@Override
	public Object clone() {
		// Unlike copyInto, the clone gets its own index list and a cloned copy of every opset,
		// each reparented to the clone; only rssSystem is shared. On CloneNotSupportedException a
		// message is printed and null is returned.
		try {
			// get cloned version of the shell.
			ReservoirSysOp out = (ReservoirSysOp) super.clone();

			// member fields which need to be cloned.
			out._userName             = _userName;
			out._reservoirIndex       = new Vector();

			// For copying the indices.
			for (int i = 0; i < this._reservoirIndex.size(); ++i) {
				intContainer idx = (intContainer) this._reservoirIndex.elementAt(i);
				intContainer cld = new intContainer(idx.value);
				out._reservoirIndex.addElement(cld);
			}

			out.rssSystem = this.rssSystem;
			out._nextIndex         = _nextIndex;
			out._systemOpSetTable  = new Hashtable();

			// For copying the ResSystemOpSet.
			for (Enumeration en = this._systemOpSetTable.elements(); en
					.hasMoreElements();) {
				ResSystemOpSet ops = (ResSystemOpSet) en.nextElement();
				ops = (ResSystemOpSet) ops.clone();
				ops.setParent(out);
				out._systemOpSetTable.put(new intContainer(ops.getIndex()), ops);
			}

			// give out the copy.
			return out;
		} catch (CloneNotSupportedException cnse) {
			System.out.println("Error when cloning Reservoir System Operations " + this.getName());
			System.out.println(cnse.getMessage());
		}

		return null;
	}

	public void resetId() {
		// Reset .
		_id = Long.MIN_VALUE;
	}

	/**
	 * To determine if two reservoir system operations are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// Two system operations are equal whenever their indices match, even as different objects
		// with different contents; hashCode returns the index to stay consistent with this.
		if (obj instanceof ReservoirSysOp) {
			return equals((ReservoirSysOp) obj);
		}

		return false;
	}

	/**
	 * To determine if two reservoir system operations are equal.
	 */
	public boolean equals(ReservoirSysOp obj) {
		// get the simple stuff out of the way.
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}

		// check the indices.
		if (getIndex() == obj.getIndex()) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return getIndex();
	}

	@Override
	public Object getFieldObject(Field field) {
		// Reads the field reflectively on this object and hands inaccessible fields to the
		// superclass.
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(field);
		}

	}

	@Override
	public boolean setFieldObject(Field field, Object newValue) {
		// Sets the field reflectively; inaccessible fields and values of the wrong type go to the
		// superclass, whose result is returned.
		try {
			field.set(this, newValue);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(field, newValue);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(field, newValue);
		}

	}

	
	/**
	 * Gets the storage table of the system for the given reservoirs.
	 * 
	 * @param rssSystem
	 * @param dssReservoir
	 * @param ct
	 * @param storageTables
	 * @param index
	 * @return
	 */
	public static double[][] getSystemStorageTable(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, RunTimeStep ct,
			StorageTables storageTables, int index) {
		// Builds a display table laid out the other way round from the balance tables: one row per
		// reservoir plus a final total row, and one column per level. index picks STORAGE_TYPE,
		// PERCENT_TYPE or ELEVATION_TYPE values. Mode 0 uses computeStorageTable; otherwise the
		// first reservoir with a system operation builds the table through
		// getZoneSystemStorageTableC, and null is returned when there are no tables or no such
		// reservoir.
		if (storageTables == null) {
			return null;
		}

		// This is for limit based systems
		if (storageTables.getMode() == 0) {
			return computeStorageTable(rssSystem, dssReservoir, ct,
					storageTables, index);
		}
		// This is for the ResSystemOpSet systems
		for (int i = 0; i < dssReservoir.length; i++) {
			if (dssReservoir[i] == null) {
				continue;
			}
			ReservoirSysOp sysOp = dssReservoir[i].getReservoirSysOp();
			if (sysOp == null) {
				continue;
			}
			return sysOp.getZoneSystemStorageTableC(rssSystem, dssReservoir,
					ct, storageTables, index);
		}
		return null;
	}

	/**
	 * This is called by getSystemStorageTable.
	 * 
	 * @param rssSystem
	 * @param dssReservoir
	 * @param ct
	 * @param storageTables
	 * @param index
	 * @return
	 */
	public static double[][] computeStorageTable(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, RunTimeStep ct,
			StorageTables storageTables, int index) {

		// Three columns per reservoir: inactive top, guide curve and top zone, taken from the
		// active OpSet at ct. The reservoir row holds storage, elevation or a fixed percent of 0,
		// 100 and 200 depending on index, while the total row always sums storages.
		int resNumber = dssReservoir.length;

		double[][] d = new double[resNumber + 1][3];

		// reinitialize the total tables.
		d[resNumber][0] = 0.;
		d[resNumber][1] = 0.;
		d[resNumber][2] = 0.;

		/*
		 * constraints as storages.
		 */
		for (int i = 0; i < resNumber; ++i) {
			if (dssReservoir[i] == null) {
				continue;
			}

			/*
			 * setup the storages.
			 */
			ReservoirElement ridx = dssReservoir[i];
			Storage calc = dssReservoir[i].getStorageFunction();

			ReservoirOp resOp = ridx.getReservoirOp(false);
			OpSet opSet = resOp.getActiveOpSet();
			StorageZone zone = opSet.getInactiveZone();

			/*
			 * Minimum Lower Limit (Inactive Zone).
			 */
			double elev = calc.getMinElevation();

			// Without an inactive zone, the minimum elevation of the storage function is used.
			if (zone != null) {
				elev = zone.getElevation(ct);
			}
			double store = calc.elevationToStorage(elev);

			if (index == STORAGE_TYPE) {
				d[i][0] = store;
			} else if (index == PERCENT_TYPE) {
				d[i][0] = 0;
			}else {
				d[i][0] = elev;
			}

			d[resNumber][0] += store;

			/*
			 * Upper Limit.
			 */
			double elev2 = elev + .001;

			// Without a guide curve, the level is the inactive elevation plus 0.001, in elevation
			// units here rather than in storage as in the balance tables.
			zone = opSet.getGuideCurveZone();
			if (zone != null) {
				elev2 = zone.getElevation(ct);
			}
			store = calc.elevationToStorage(elev2);

			if (index == STORAGE_TYPE) {
				d[i][1] = store;
			} else if (index == PERCENT_TYPE) {
				d[i][1] = 100;
			}else {
				d[i][1] = elev2;
			}
			d[resNumber][1] += store;

			/*
			 * Max Storage Limit (Top Zone)
			 */
			zone = opSet.getTopZone();
			// The top zone counts only when it is not the guide curve zone; otherwise the storage
			// function's maximum elevation is used.
			if (zone != null && zone != opSet.getGuideCurveZone()) {
				elev = zone.getElevation(ct);
			} else {
				elev = calc.getMaxElevation();
			}
			store = calc.elevationToStorage(elev);

			if (index == STORAGE_TYPE) {
				d[i][2] = store;
			} else if (index == PERCENT_TYPE) {
				d[i][2] = 200;
			}else {
				d[i][2] = elev;
			}
			d[resNumber][2] += store;
		}

		return d;
	}

	/**
	 * This grabs a sorted set of storages associated with reservoir locations.
	 * 
	 * @param rssSystem
	 * @param dssReservoir
	 * @param ct
	 * @param storageTables
	 * @param index
	 * @return
	 */
	public double[][] getZoneSystemStorageTable(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, RunTimeStep ct,
			StorageTables storageTables, int index) {
		/*
		 * get the alternative.
		 */
		RssAlt alt = rssSystem.getAlternative();
		// Builds the zone display table straight from the zone bounds, one row per reservoir and
		// one column per row of the balance layout, and holds storages whatever index is. Without
		// an alternative it returns the three-column computeStorageTable result.
		if (alt == null) {
			// just do mode 0 calculations.
			return computeStorageTable(rssSystem, dssReservoir, ct,
					storageTables, index);
		}

		/*
		 * get the opset.
		 */
		int resNumber = dssReservoir.length;
		int indx = getIndex();
		alt.getResSysOpSetSelection(indx);

		// runningZones must be at least rows + 2, the number of columns the totals loop at the end
		// writes.
		int runningZones = storageTables.getTotalZoneCount();

		double[][] d = new double[resNumber + 1][runningZones];

		/*
		 * grab the zones and eventually find the systems storage.
		 */
		int row = 0;
		int rows = 0;
		SystemStorageZone[] zones = storageTables.getStorageZones();
		int[] zoneCounts = storageTables.getZoneCounts();

		int zone = -1;
		for (int i = 0; i < zones.length; ++i) {
			zone = i;

			// the first row of this zone
			row = rows;

			// get the total number of rows for this zone
			rows += zoneCounts[zone];

			/*
			 * setup the upper storage for each reservoir in the system
			 */
			for (int j = 0; j < resNumber; ++j) {
				ReservoirElement ridx = dssReservoir[j];

				Storage calc = ridx.getStorageFunction();

				ZoneBounds zoneBound = zones[i].getStorageZoneBounds(ridx
						.getIndex());
				StorageZone storageZone = zoneBound.getUpperBound();
				if (storageZone == null) {
					rssSystem
							.printWarningMessage("Reservior System Operations - Reservior: "
									+ ridx.getName() + "'s zone is null");
					rssSystem
							.printWarningMessage("System Storage balance computation will be affected");
					continue;
				}

				/*
				 * add the values to the row
				 */
				double maxElev = storageZone.getElevation(ct);
				double maxStor = calc.elevationToStorage(maxElev);
				// Same base-and-top layout as getZoneSystemBalanceForCoef, transposed: the zone
				// top goes in column row + count of the reservoir's row, and interior columns are
				// filled from the percentage values.
				d[j][row + zoneCounts[zone]] = maxStor;

				/*
				 * get the zone storage values.
				 */
				SystemReservoirStorage zstore = zones[i]
						.getSystemStorage(ridx.getIndex());
				double[] values = zstore.getStorageValues();
				int count = Math.min(zoneCounts[zone], values.length);

				if (zoneCounts[zone] != values.length) {
					rssSystem.printWarningMessage("Number of zones ("
							+ zoneCounts.length
							+ ") doesn't match number of values available ("
							+ "" + ") vals.length for System Storage Zone:"
							+ zones[i] + " Reservoir:" + ridx
							+ " StorageZone:" + storageZone);

					rssSystem
							.printWarningMessage("System Storage balance computation will be affected");
				}

				/*
				 * add the storage zones for each count.
				 */
				for (int k = 1; k < count; ++k) {
					d[j][row + zoneCounts[zone] - (k)] = d[j][row]
							+ values[k] / 100. * (d[j][row + zoneCounts[zone]] - d[j][row]);
				}
			}
		}

		/*
		 * total the constraints by column.
		 */
		for (int i = 0; i < rows + 2; ++i) {
			// The last row totals every reservoir row column by column; unlike the balance tables,
			// no reservoir is left out.
			d[resNumber][i] = 0;

			for (int j = 0; j < resNumber; ++j) {
				d[resNumber][i] += d[j][i];

			}
		}

		return d;
	}

	/**
	 * This grabs a sorted set of storages associated with reservoir locations.
	 * 
	 * @param rssSystem
	 * @param dssReservoir
	 * @param ct
	 * @param storageTables
	 * @param index
	 * @return
	 */
	public double[][] getZoneSystemStorageTableC(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, RunTimeStep ct,
			StorageTables storageTables, int index) {
		// Builds three parallel tables with one row per reservoir from buildResValues: storages in
		// d, elevations in p and cumulative percents in s. The total row of d and p is the column
		// sum of storages, so even the elevation table's total row is in storage units. index
		// ELEVATION_TYPE returns p, PERCENT_TYPE returns s and anything else d; without an
		// alternative, the three-column computeStorageTable is used.
		RssAlt alt = rssSystem.getAlternative();
		if (alt == null) {
			// just do mode 0 calculations.
			return computeStorageTable(rssSystem, dssReservoir, ct,
					storageTables, index);
		}
		int resNumber = dssReservoir.length;

		// get the total tables.
		int runningZones = storageTables.getTotalZoneCount();

		double[][] d = new double[resNumber + 1][runningZones];
		double[][] p = new double[resNumber + 1][runningZones];
		double[][] s = new double[resNumber + 1][runningZones];

		SystemStorageZone[] zones = storageTables.getStorageZones();
		int[] zoneCounts = storageTables.getZoneCounts();

		for (int i = 0; i < resNumber; ++i) {
			double[][] x = buildResValues(rssSystem, ct, runningZones, zones,
					dssReservoir[i], zoneCounts, index);
			d[i] = x[0];
			p[i] = x[1];
			s[i] = x[2];
		}

		// Cloning d copies only the outer array, and calcTotalArray reads the reservoir rows
		// without changing them; the one totals array is shared as the total row of d and p.
		double[] totals = calcTotalArray(d.clone(), resNumber,
				runningZones);
		d[resNumber] = totals;
		p[resNumber] = totals;

		if (index == ELEVATION_TYPE) {
			return p;
		} else if (index == PERCENT_TYPE) {
			// The totals are cloned before translation so the shared total row of d and p keeps
			// its storages.
			s[resNumber] = translatePercentageTotals(totals.clone(),
					zoneCounts);
			return s;
		} else {

			return d;
		}
	}

	/**
	 * Translates the total storages into percentages within their zones,
	 * offset by 100 for each zone.
	 * 
	 * @param totals
	 * @param zoneCounts
	 * @return
	 */
	private double[] translatePercentageTotals(double[] totals,
			int[] zoneCounts) {
		// Turns total storages into a cumulative percent scale that matches buildResValues. Column
		// 0 is 0, and each later zone i spans zoneCounts[i] columns mapped onto (i - 1) * 100 to i
		// * 100 between the previous zone's top total and its own. With totals 100, 300, 500, 600,
		// 900 and counts of 2 for zones 1 and 2, the columns become 0, 50, 100, 125, 200.
		// zoneCounts[0] is not read, since zone 0 supplies one column.
		double[] out = new double[totals.length];

		// will be zero.
		out[0] = 0;
		double z1 = totals[0];
		int next = 1;

		for (int i = 1; i < zoneCounts.length; ++i) {

			int rows = zoneCounts[i];

			double z2 = totals[next + rows - 1];

			double diff = z2 - z1;

			for (int j = 0; j < rows; ++j) {
				double value = totals[next + j];
				out[next + j] = (value - z1) / diff * 100
						+ ((double) i - 1) * 100;
			}

			z1 = z2;
			next += rows;
		}

		return out;
	}

	/**
	 * This sums each column over the reservoirs.
	 * 
	 * @param cloned
	 * @param resNumber
	 * @param zoneNumber
	 * @return
	 */
	private double[] calcTotalArray(double[][] cloned, int resNumber,
			int zoneNumber) {
		// Sums each column over the first resNumber rows, leaving out the total row; the input is
		// not modified.
		double[] totals = new double[zoneNumber];

		// now set to the total row
		for (int i = 0; i < zoneNumber; ++i) {
			double total = 0;

			for (int j = 0; j < resNumber; ++j) {
				total += cloned[j][i];
			}

			totals[i] = total;
		}

		return totals;
	}

	/**
	 * Builds the storage, elevation and percent rows of one reservoir.
	 * 
	 * @param rssSystem
	 * @param ct
	 * @param runningZones
	 * @param zones
	 * @param ridx
	 * @param zoneCounts
	 * @param index
	 * @return
	 */
	private double[][] buildResValues(RssSystem rssSystem, RunTimeStep ct,
			int runningZones, SystemStorageZone[] zones, ReservoirElement ridx,
			int[] zoneCounts, int index) {
		// Returns three rows for one reservoir: storage, elevation and cumulative percent per
		// column. Zone 0 adds one column, its top, at percent 0, and each later zone adds
		// zoneCounts columns from the previous top to its own, reading its percentage values last
		// to first with percent 100 * (zone - 1) + value. Zone tops 100 and 500 with values {100,
		// 50} give columns 100 at 0 percent, 300 at 50 and 500 at 100.
		double[][] out = new double[3][runningZones];

		int column = 0;
		double lowerStorage = 0;
		for (int zone = 0; zone < zones.length; ++zone) {

			// A zone without bounds for this reservoir, or without an upper bound, prints warnings
			// and adds no columns, so later zones shift left and lowerStorage keeps the last top
			// found, or 0 if none.
			if (zones[zone] != null
					&& zones[zone].getStorageZoneBounds(ridx.getIndex()) != null) {
				Storage calc = ridx.getStorageFunction();
				ZoneBounds zoneBound = zones[zone]
						.getStorageZoneBounds(ridx.getIndex());
				StorageZone storageZone = zoneBound.getUpperBound();

				if (storageZone == null) {
					rssSystem.printWarningMessage("Reservior System Operations - Reservior: "
									+ ridx.getName() + "'s zone is null");
					rssSystem.printWarningMessage("System Storage balance computation will be affected");
				} else {

					/*
					 * add the values to the row
					 */
					double maxElev = storageZone.getElevation(ct);
					double maxStor = calc.elevationToStorage(maxElev);

					if (zone == 0) {
						out[0][column] = maxStor;
						lowerStorage = maxStor;
						out[1][column] = calc.storageToElevation(maxStor);
						out[2][column] = 0;
						++column;
					} else {
						/*
						 * get the zone storage values.
						 */
						SystemReservoirStorage zstore = zones[zone]
								.getSystemStorage(ridx.getIndex());
						double[] values = zstore.getStorageValues();
						int count = zoneCounts[zone];
						double diff = maxStor - lowerStorage;

						for (int i = 0; i < count; ++i) {
							double value = values[count - (i + 1)];

							double stor = lowerStorage + value * diff / 100;
							out[0][column] = stor;

							double elev = calc.storageToElevation(stor);
							out[1][column] = elev;
							out[2][column] = 100 * ((double) zone - 1)
									+ value;

							++column;
						}

						// This zone's top becomes the base for the next zone.
						lowerStorage = maxStor;
					}
				}
			} else {
				rssSystem
						.printWarningMessage("Reservior System Operations - Reservior: "
								+ ridx.getName() + "'s zone improperly configured");
				rssSystem
						.printWarningMessage("System Storage balance computation will be affected");
			}
		}

		return out;
	}

	/**
	 * This grabs a set of storages associated with reservoir locations, one
	 * column per zone.
	 * 
	 * @param rssSystem
	 * @param dssReservoir
	 * @param ct
	 * @param storageTables
	 * @param index
	 * @return
	 */
	public double[][] getZoneSystemStorageTableB(RssSystem rssSystem,
			ReservoirElement[] dssReservoir, RunTimeStep ct,
			StorageTables storageTables, int index) {
		// One column per zone and one row per reservoir, plus the total row. Each cell is the
		// storage or elevation at the zone's upper bound for ct, or z * 100 as the percent for
		// zone z, and a zone without an upper bound falls back to the minimum elevation. The total
		// row always sums storages, and null reservoirs are skipped.
		int resNumber = dssReservoir.length;

		int runningZones = storageTables.getZoneCount();
		double[][] d = new double[resNumber + 1][runningZones];

		SystemStorageZone[] zones = storageTables.getStorageZones();

		/*
		 * reset the totals.
		 */
		for (int i = 0; i < runningZones; ++i) {
			d[resNumber][i] = 0;
		}

		/*
		 * constraints as storages.
		 */
		for (int i = 0; i < resNumber; ++i) {
			if (dssReservoir[i] == null) {
				continue;
			}

			/*
			 * setup the storages.
			 */
			ReservoirElement ridx = dssReservoir[i];
			Storage calc = dssReservoir[i].getStorageFunction();

			for (int z = 0; z < zones.length; ++z) {
				SystemStorageZone zone = zones[z];

				ZoneBounds zoneBound = zone.getStorageZoneBounds(ridx
						.getIndex());
				StorageZone storageZone = zoneBound.getUpperBound();

				/*
				 * add the values to the row
				 */
				double elev = calc.getMinElevation();
				if (storageZone != null) {
					 elev = storageZone.getElevation(ct);
				}
				double store = calc.elevationToStorage(elev);
				double percent = z * 100.;

				if (index == STORAGE_TYPE) {
					d[i][z] = store;
				} else if (index == PERCENT_TYPE) {
					d[i][z] = percent;
				}else {
					d[i][z] = elev;
				}
				d[resNumber][z] += store;

			}
		}

		return d;
	}

}
