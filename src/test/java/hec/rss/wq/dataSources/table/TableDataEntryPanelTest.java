package hec.rss.wq.dataSources.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.rss.wq.dataSources.ambient.AmbientDataSource;
import hec.rss.wq.dataSources.excel.ExcelDataSource;
import hec.wqenginecore.dataSource.ambient.AmbientData;
import hec.wqenginecore.dataSource.excel.ExcelData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableDataEntryPanelTest {

	/** Entered rows come back as the dates and values the table source stores; blank rows are dropped. */
	@Test
	void validRowsAreSavedAsDatesAndValues() {
		TableDataEntryPanel panel = new TableDataEntryPanel();
		panel.setData(new String[] { "01Jan2020 0100", "01Jan2020 0200" }, new double[] { 1.5, 2.5 }, "Flow", "cfs");
		assertDoesNotThrow(panel::validateData);
		List<?> saved = panel.saveData();
		assertArrayEquals(new String[] { "01Jan2020 0100", "01Jan2020 0200" }, (String[]) saved.get(0));
		assertArrayEquals(new Double[] { 1.5, 2.5 }, (Double[]) saved.get(1));
	}

	/** A date the time parser cannot read, or a date without a number, is refused. */
	@Test
	void unreadableDatesAndMissingValuesAreRefused() {
		TableDataEntryPanel panel = new TableDataEntryPanel();
		panel.setData(new String[] { "not a date" }, new double[] { 1 }, "Flow", "cfs");
		assertThrows(IOException.class, panel::validateData);
		panel.setData(new String[] { "01Jan2020 0100" }, null, "Flow", "cfs");
		assertThrows(IOException.class, panel::validateData);
	}

	/** An Excel series reads its two-letter value column, and rows without a time add no point. */
	@Test
	void excelSeriesReadsColumnBaAndOnlyTimedRows(@TempDir File dir) throws IOException {
		File file = new File(dir, "flows.xlsx");
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFSheet sheet = book.createSheet("Flows");
			for (int r = 0; r < 3; r++) {
				XSSFRow row = sheet.createRow(r);
				if (r < 2) {
					row.createCell(0).setCellValue("0" + (r + 1) + "Jan2020 0100");
				}
				row.createCell(27).setCellValue(-1); // AB
				row.createCell(52).setCellValue(10 + r); // BA
			}
			book.write(out);
		}
		ExcelData data = new ExcelData();
		data.setExcelFilePath(file.getPath());
		data.setWorksheetName("Flows");
		data.setTimeColumn("A");
		data.setValueColumn("BA");
		data.setTopRow(1);
		data.setBottomRow(3);
		assertArrayEquals(new double[] { 10, 11 }, new ExcelDataSource(data).getTimeSeries().get(0).values);
	}

	/** An ambient source whose panel was never shown saves without failing and keeps its data. */
	@Test
	void ambientSourceSavesWithoutItsPanel() {
		AmbientData data = new AmbientData();
		data.setDescription("River");
		assertDoesNotThrow(new AmbientDataSource(data)::save);
		assertEquals("River", data.getDescription());
	}
}
