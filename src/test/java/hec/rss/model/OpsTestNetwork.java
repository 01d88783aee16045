package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;

import java.util.Arrays;

/**
 * A network of reservoirs with an hourly run of one day (step 0 is the lookback), for the
 * operations tests: each reservoir has a linear elevation-storage table and one operation set.
 */
public final class OpsTestNetwork {

	final RssSystem system = new RssSystem();
	final RssRun run = new RssRun();

	OpsTestNetwork() {
		RssAlt alt = new RssAlt();
		alt.setSystem(system);
		run.setName("ops");
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		run.setAlternative(alt);
		system.setAlternative(alt);
		system.setRssRun(run);
	}

	RunTimeStep step(int i) {
		RunTimeStep step = new RunTimeStep(run.getRunTimeWindow());
		step.setStep(i);
		return step;
	}

	/**
	 * A reservoir storing storagePerFoot per foot of elevation from 0 to 100 ft, held at the
	 * elevation every step, with an operation set of the zones (name, top elevation), highest
	 * first.
	 */
	ReservoirElement reservoir(String name, double storagePerFoot, double elevation, Object... zones) {
		ReservoirElement res = new ReservoirElement(system, system.nextElementIndex());
		res.setName(name);
		system.addElement(res);
		res.buildDefaultElements();
		Storage storage = res.getStorageFunction();
		storage.setElevationStorageValues(new double[] {0, 100}, new double[] {0, 100 * storagePerFoot});
		storage.updateTSProxyList();
		int n = run.getRunTimeWindow().getNumSteps() + 1;
		doubleArrayContainer elev = storage.getTSContainer(10);
		elev.array = new double[n];
		Arrays.fill(elev.array, elevation);
		doubleArrayContainer stor = storage.getTSContainer(11);
		stor.array = new double[n];
		Arrays.fill(stor.array, elevation * storagePerFoot);
		OpSet set = new OpSet("Normal");
		res.getReservoirOp().addOperationSet(set);
		for (int i = 0; i < zones.length; i += 2) {
			addZone(set, (String) zones[i], ((Number) zones[i + 1]).doubleValue());
		}
		return res;
	}

	/** adds to the set a zone of the name whose top is the elevation all year */
	public static StorageZone addZone(OpSet set, String name, double top) {
		StorageZone zone = new StorageZone(name);
		SeasonalRecord elev = new SeasonalRecord();
		elev.setArrays(new int[] {0}, new double[] {top});
		zone.setSeasonalRecord(elev);
		set.addZone(zone);
		return zone;
	}

	static OpSet opSet(ReservoirElement res) {
		return res.getReservoirOp().getActiveOpSet();
	}

	public static StorageZone zone(ReservoirElement res, String name) {
		for (StorageZone z : opSet(res).getZoneVector()) {
			if (z.getName().equals(name)) {
				return z;
			}
		}
		return null;
	}
}
