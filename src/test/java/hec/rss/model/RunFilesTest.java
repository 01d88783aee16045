/*
 * Round-trips a run file and an alternative file through write and read, then checks how
 * PDCDataSet finds records. The run is written from code and read into a fresh RssRun. The
 * alternative starts from hand-written key=value lines; once read, yield analyses are added in
 * code, and it is written and read again, so every asserted value passes through both the reader
 * and the writer.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.Identifier;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunFilesTest {

	@TempDir
	Path dir;

	/** A run keeps its settings and its overrides through its file. */
	@Test
	void runFileKeepsSettingsAndOverrides() {
		RssRun run = new RssRun();
		run.setName("Base");
		run.setAltPath("alt/base.alt");
		run.setDSSOutputFile("out/base.dss");
		run.setComputeType(3);
		Hashtable<Integer, Double> releases = new Hashtable<>();
		// One release value stored under key 52596000, expected back under the same key.
		releases.put(52596000, 125.5);
		run.getReleaseOverrides().setReleaseValues("Res1-Dam", releases);
		Identifier id = new Identifier(dir.resolve("base.run").toString());
		assertTrue(run.writeFile(id));

		RssRun read = new RssRun();
		assertTrue(read.readFile(id));
		assertEquals("alt/base.alt", read.getAltPath());
		assertEquals("out/base.dss", read.getDSSOutputFile());
		assertEquals(3, read.getComputeType());
		assertEquals(125.5, read.getReleaseOverrides().getReleaseValues("Res1-Dam").get(52596000), 0.0);
		// With no diversion overrides set, the name list is empty rather than null.
		assertEquals(0, read.getDiversionOverrides().getReleaseNames().length);
	}

	/**
	 * The alternative's op-set choices, lookback entries, hot start, DSS selection, water accounts
	 * and yield analyses come back from its file; the water-account analysis finds its account
	 * there.
	 */
	@Test
	void alternativeFileKeepsItsSelections() throws Exception {
		File file = dir.resolve("a.alt").toFile();
		// "Name=A" is the first line; ResOpSet=2|1 picks op set 1 for reservoir 2. The account's
		// name "City|North" contains the field separator, and the test expects it kept whole.
		Files.write(file.toPath(), String.join("\n",
				"Name=A", "ResOpSet=2|1", "Lookback=Res1|98|1|4.5", "Hotstart=true",
				"ReverseWaterAccountYieldAnalysisBegin", "WaterAccountIndex=3", "AdjustmentOptionsBegin",
				"MaxLimitType=Constant", "AdjustmentOptionsEnd", "ReverseWaterAccountYieldAnalysisEnd",
				"DssOutputAll=false", "DssOutput=Reservoir,2,0", "WaterAccountSet=Supply", "WaterAccountZone=2:0:1:true",
				"WaterAccount=3|true|40.0|0.0|2:0:1:false|City|North", "WaterAccountRule=3|2:0.5:City demand").getBytes());
		RssAlt alt = new RssAlt();
		Identifier id = new Identifier(file.getPath());
		assertTrue(alt.readFile(id));
		ReservoirYieldAnalysis2 firm = new ReservoirYieldAnalysis2();
		firm.setDemandVarLimit(15);
		// "Town demand" differs from the file's "City demand", so the assertions tell the
		// firm-yield analysis's rule refs apart from the water account's.
		firm.getYieldAnalysisRuleRefs().add(YieldAnalysisRuleRef.parse("2:0.5:Town demand"));
		alt.setReservoirYieldAnalysis(firm);
		ReservoirStorageVsYieldAnalysis byStorage = new ReservoirStorageVsYieldAnalysis(alt);
		byStorage.setMaxValue(new ParamDouble(900, Parameter.PARAMID_STOR, 0));
		alt.setReservoirStorageVsYieldAnalysis(byStorage);
		assertTrue(alt.writeFile(id));
		alt = new RssAlt();
		assertTrue(alt.readFile(id));

		assertEquals(1, alt.getResOpSetSelection(2));
		// A reservoir with no ResOpSet line falls back to selection 0.
		assertEquals(0, alt.getResOpSetSelection(5));
		assertEquals(4.5, alt.getHindcastData().get(0).getValue(), 0.0);
		assertTrue(alt.getHotstartOptions().isEnabled());
		// DssOutputAll=false with one DssOutput line enables only Reservoir,2,0; variant 1 stays
		// off.
		assertTrue(alt.getWriteDSSOutputDataTable().writeRecord("Reservoir", 2, 0));
		assertFalse(alt.getWriteDSSOutputDataTable().writeRecord("Reservoir", 2, 1));
		WaterAccountSet set = alt.getWaterAccountSet();
		assertEquals(2, set.getResZoneRefs().get(0).getReservoirIndex());
		assertEquals(15, alt.getReservoirYieldAnalysis().getDemandVarLimit());
		assertEquals("Town demand", alt.getReservoirYieldAnalysis().getYieldAnalysisRuleRefs().get(0).getRuleName());
		assertEquals(900, alt.getReservoirStorageVsYieldAnalysis().getMaxValue().getValue(), 0.0);
		// WaterAccountIndex=3 in the reverse analysis selects the WaterAccount line that begins
		// with 3.
		WaterAccount account = alt.getReverseWaterAccountYieldAnalysis().getWaterAccount();
		assertEquals("City|North", account.getName());
		assertEquals(40.0, account.getPercentOfCon(), 0.0);
		// The account's fields true|40.0 make it use 40 percent of conservation; its zone ref
		// 2:0:1:false is inactive, with zone index 1 taken from the third field.
		assertTrue(account.usePercentOfCon() && !account.getStorageZoneRef().isActive());
		assertEquals(1, account.getStorageZoneRef().getZoneIndex());
		assertEquals("City demand", account.getRuleRefs().get(0).getRuleName());
		// The rule ref 2:0.5:City demand gives tolerance 0.5 and the rule name.
		assertEquals(0.5, account.getRuleRefs().get(0).getTolerance(), 0.0);
	}

	/** Water-quality curve inputs are found by name and parameter, or by object and variable. */
	@Test
	void curveRecordsAreFoundByNameOrByIndex() {
		PDCDataSet set = new PDCDataSet();
		set.addAll(java.util.Arrays.asList(
				new PDCDataSet.RecordBuilder().withName("Pool-Temp").withParamName("Temp").withIndex(4).withVarId(2003).build(),
				new PDCDataSet.RecordBuilder().withName("Pool-DO").withParamName("DO").withIndex(4).withVarId(2005).build()));

		// The name matches without regard to case, but the parameter must match: Pool-DO asked for
		// with Temp gives null.
		assertEquals("Pool-DO", set.getPDCRecord("pool-do", "DO").getName());
		assertEquals("Pool-Temp", set.getPDCRecord(4, 2003).getName());
		assertEquals(null, set.getPDCRecord("Pool-DO", "Temp"));
	}
}
