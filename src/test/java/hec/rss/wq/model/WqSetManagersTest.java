/*
 * Round-trips WQ managers through workspace files and checks a few model calculations. save gives
 * a manager an identifier naming a chosen file, and saveManagerAs writes it there. reopen opens a
 * new workspace on the same directory and loads the first manager of a type, so the assertions see
 * what was written rather than what is held in memory. Other tests cover data-file writes without
 * a workspace, merging constituents across sets, mass-injection site bookkeeping, relative
 * shapefile paths and the solar radiation and cloudiness calculators.
 */
package hec.rss.wq.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.clientapp.client.ClientWorkspace;
import hec.data.TimeWindow;
import hec.clientapp.model.Manager;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.map.WorldRect;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WqSetManagersTest {

	/**
	 * The name is used for both name fields, with library "Library", units mg/l and 0.0.
	 */
	private static WQConstituent constituent(int id, String name) {
		return new WQConstituent(id, name, name, "Library", "mg/l", 0.0);
	}

	/**
	 * The name and path are set on the manager's own identifier before saving, and the save must
	 * report success.
	 */
	private static <M extends Manager> M save(ClientWorkspace ws, M manager, Path file) {
		Identifier id = manager.getIdentifier();
		id.setName(manager.getName());
		id.setPath(file.toString());
		assertTrue(ws.saveManagerAs("rss", manager, id));
		return manager;
	}

	/**
	 * Takes proxy 0, so each test saves at most one manager of the type it reopens; an empty list
	 * throws here.
	 */
	private static Manager reopen(Path dir, Class<?> type) {
		ClientWorkspace ws = ClientWorkspace.open(dir.toString());
		return ws.getManagerProxyList("rss", type.getName()).get(0).loadManager(null, null);
	}

	/** A constituent set saved in the workspace reads back with its constituents; a rename reaches the set. */
	@Test
	void constituentSetRoundTripsAndRenameReachesTheSet(@TempDir Path dir) {
		ClientWorkspace ws = ClientWorkspace.open(dir.toString());
		ConstituentSetManager mgr = (ConstituentSetManager) ws.newManager("rss", ConstituentSetManager.class.getName());
		WQConstituentSet set = new WQConstituentSet("Temp", "temperature only");
		set.getConstituentList().add(constituent(1, "WaterTemperature"));
		mgr.setSet(set);
		save(ws, mgr, dir.resolve("rss/wq/Temp.constituentSet"));

		// Renaming the manager must also rename the wrapped set; saveManager then writes under the
		// existing identifier.
		mgr.setName("Renamed");
		assertEquals("Renamed", mgr.getSet().getName());
		assertTrue(ws.saveManager("rss", mgr));

		ConstituentSetManager back = (ConstituentSetManager) reopen(dir, ConstituentSetManager.class);
		assertEquals("Renamed", back.getName());
		assertEquals("temperature only", back.getSet().getDescription());
		assertEquals(List.of(1), back.getSet().getConstituentList().stream().map(Constituent::getId).collect(Collectors.toList()));
	}

	/** A boundary condition set keeps its set's name and finds its constituent set again by index. */
	@Test
	void boundaryConditionSetResolvesItsConstituentSetAfterReading(@TempDir Path dir) {
		ClientWorkspace ws = ClientWorkspace.open(dir.toString());
		ConstituentSetManager cs = (ConstituentSetManager) ws.newManager("rss", ConstituentSetManager.class.getName());
		cs.setSet(new WQConstituentSet("Nutrients", ""));
		save(ws, cs, dir.resolve("rss/wq/Nutrients.constituentSet"));

		BoundaryConditionSetManager bc = (BoundaryConditionSetManager) ws.newManager("rss", BoundaryConditionSetManager.class.getName());
		WQBoundaryConditionSet set = new WQBoundaryConditionSet();
		set.setName("Base BC");
		bc.setSet(set);
		// The link is the constituent set's index, which reopen must resolve back to "Nutrients".
		bc.setConstituentSetId(cs.getIndex());
		bc.setDescription("from gages");
		// A description given to the manager lands on the set.
		assertEquals("from gages", bc.getSet().getDescription());
		save(ws, bc, dir.resolve("rss/wq/Base_BC.boundaryCondSet"));

		BoundaryConditionSetManager back = (BoundaryConditionSetManager) reopen(dir, BoundaryConditionSetManager.class);
		assertEquals("Base BC", back.getSet().getName());
		assertEquals("Nutrients", back.getConstituentSet().getName());
		// No geometry id was set, so the reopened set has no geometry.
		assertNull(back.getGeometry());
	}

	/** A met data set reads back with its stations, and its map extent spans their locations. */
	@Test
	void metDataRoundTripsStationsAndExtent(@TempDir Path dir) {
		GeometryFactory gf = new GeometryFactory();
		MetData met = new MetData();
		met.setName("Met 2020");
		int i = 0;
		for (Coordinate c : new Coordinate[] { new Coordinate(10, 20), new Coordinate(30, 5) }) {
			WQMetStation station = new WQMetStation();
			station.setId(i);
			// i is incremented inside the name, so station 0 is named "Station 0" and then sees i
			// == 1 and is active; station 1 sees i == 2 and is inactive.
			station.setName("Station " + i++);
			station.setActive(i == 1);
			station.setGeometry(gf.createPoint(c));
			met.getMetStationSet().getStations().add(station);
		}
		Identifier id = new Identifier(dir.resolve("Met_2020.met").toString());
		// Written straight to the identifier's path, with no workspace involved.
		assertTrue(met.writeFile(id));

		MetData back = new MetData();
		assertTrue(back.readFile(id));
		assertEquals("Met 2020", back.getName());
		assertEquals(1, back.getMetStationSet().getActiveStations().size());
		WorldRect extent = back.getExtent();
		// The extent spans the station x values: 10 from (10, 20) is west and 30 from (30, 5) is
		// east.
		assertEquals(10, extent.w);
		assertEquals(30, extent.e);
	}

	/** The observed-data editor lists each library constituent once, whichever sets hold it. */
	@Test
	void constituentsOfSeveralSetsAreListedOncePerId() {
		WQConstituentSet a = new WQConstituentSet("A", "");
		a.getConstituentList().addAll(List.of(constituent(1, "Temp"), constituent(11, "Tracer1")));
		WQConstituentSet b = new WQConstituentSet("B", "");
		b.getConstituentList().addAll(List.of(constituent(11, "Tracer1"), constituent(12, "Tracer2")));
		List<ConstituentSet> sets = List.of(a, b);
		// Id 11 appears in both sets yet is listed once, in first-seen order: 1 and 11 from A,
		// then 12 from B.
		assertEquals(List.of(1, 11, 12), ConstituentSetManager.getConstituents(sets).stream().map(Constituent::getId)
				.collect(Collectors.toList()));
	}

	/** A site is added to a set once; deleting a watershed site marks the site manager modified. */
	@Test
	void massInjectionSitesAreAddedOnceAndDeletedFromTheWatershed() {
		WQMassInjectionSite site = new WQMassInjectionSite(7, "Outfall", "Main", 1200.0);
		MassInjectionSetManager setMgr = new MassInjectionSetManager();
		setMgr.setSet(new WQMassInjectionSet());
		assertTrue(setMgr.addMassInjectionSite(site));
		// The same site again is refused with false.
		assertFalse(setMgr.addMassInjectionSite(site));
		assertTrue(setMgr.getSet().hasMassInjectionSite(7));

		MassInjectionManager sites = new MassInjectionManager();
		sites.getMassInjectionSites().add(site);
		assertEquals(List.of("Outfall"), sites.getMassInjectionSiteNames());
		assertTrue(sites.deleteMassInjectionSite(site));
		// A successful delete marks the manager modified; the second delete finds nothing and
		// returns false.
		assertTrue(sites.isModified());
		assertFalse(sites.deleteMassInjectionSite(site));
	}

	/** The cross-section shapefile is stored relative to the workspace and read back absolute. */
	@Test
	void crossSectionFileIsKeptRelativeToTheWorkspace(@TempDir Path dir) throws Exception {
		ClientWorkspace ws = ClientWorkspace.open(dir.toString());
		CrossSectionManager mgr = (CrossSectionManager) ws.newManager("rss", CrossSectionManager.class.getName());
		mgr.setName("XS");
		String shapefile = dir.resolve("shp/xs.shp").toString();
		mgr.setRasFile(shapefile);
		mgr.setRiverColumn("RIVER");
		Path file = dir.resolve("rss/wq/geometry/XS.crossSections");
		save(ws, mgr, file);
		// The saved text holds no absolute workspace path, so the shapefile is stored relative.
		assertFalse(Files.readString(file).contains(dir.toString()));

		CrossSectionManager back = (CrossSectionManager) reopen(dir, CrossSectionManager.class);
		// Reading resolves it back to the same absolute path that was set.
		assertEquals(shapefile, back.getRasFile());
		assertEquals("RIVER", back.getRiverColumn());
	}

	/** Observed radiation equal to the clear-sky one but starting six hours late gives no cloud cover. */
	@Test
	void cloudinessPairsObservedAndModeledHoursByTime() throws Exception {
		Instant start = LocalDateTime.of(2020, 6, 1, 0, 0).atZone(ZoneId.systemDefault()).toInstant();
		TimeWindow tw = new TimeWindow(Date.from(start), true, Date.from(start.plus(Duration.ofDays(4))), true);
		LatLongData place = new LatLongData();
		// The computed clear-sky series stands in for observations, so with matching times the
		// cloud cover is zero.
		TimeSeriesContainer observed = SolarRadiationCalculator.computeSolarRadiationForWindow(tw, 0.0,
				ShortWaveRadiation.getDefaultComputedUnits(), place, null, null);
		// Both arrays are cut from index 6 using the original count, which keeps times and values
		// the same length.
		observed.times = Arrays.copyOfRange(observed.times, 6, observed.numberValues);
		observed.setValues(Arrays.copyOfRange(observed.values, 6, observed.numberValues));

		TimeSeriesContainer cloudiness = CloudinessCalculator.computeCloudiness(tw, observed, place, CloudinessCalculator.HOURLY_INTERVAL);
		assertTrue(cloudiness.numberValues > 0);
		// All zeros shows values were paired by time; pairing by position would compare hours six
		// apart and give nonzero cover.
		assertTrue(Arrays.stream(cloudiness.values).allMatch(v -> v == 0.0));
	}

	/** Radiation asked for in langley/day has the W/m2 values converted, not only relabelled. */
	@Test
	void solarRadiationIsConvertedToTheRequestedUnits() throws Exception {
		Instant start = LocalDateTime.of(2020, 6, 1, 0, 0).atZone(ZoneId.systemDefault()).toInstant();
		TimeWindow tw = new TimeWindow(Date.from(start), true, Date.from(start.plus(Duration.ofDays(1))), true);
		TimeSeriesContainer watts = SolarRadiationCalculator.computeSolarRadiationForWindow(tw, 0.0, "W/m2", new LatLongData(), null, null);
		TimeSeriesContainer langleys = SolarRadiationCalculator.computeSolarRadiationForWindow(tw, 0.0, "langley/day", new LatLongData(), null, null);
		assertEquals("langley/day", langleys.units);
		// One langley is 41840 J/m2 and a day is 86400 s, so 500 W/m2 becomes 500 * 86400 / 41840,
		// about 1032.5 langley/day.
		assertEquals(watts.values[12] * 86400 / 41840, langleys.values[12], 1e-9);
	}
}
