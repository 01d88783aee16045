package hec.rss.wq.dataSources.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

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
}
