/*
 * The paired-data (curve) input set of an alternative's water quality: an ordered list of
 * PDCRecords found by (name, parameter) or by (object index, variable id).
 */
package hec.rss.model;

import com.google.common.flogger.FluentLogger;

import java.util.ArrayList;
import java.util.List;

public class PDCDataSet {

	private static final FluentLogger logger = FluentLogger.forEnclosingClass();

	private String name;
	private final List<PDCRecord> records = new ArrayList<>();

	public PDCDataSet() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PDCRecord> getAll() {
		return records;
	}

	public void addAll(List<PDCRecord> list) {
		if (list != null) {
			records.addAll(list);
		}
	}

	/**
	 * The record of this name and parameter (both compared without case), or null.
	 */
	public PDCRecord getPDCRecord(String recordName, String param) {
		for (PDCRecord r : records) {
			if (recordName != null && recordName.equalsIgnoreCase(r.name)
					&& param != null && param.equalsIgnoreCase(r.paramName)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * The record of this object index and variable id, or null.
	 */
	public PDCRecord getPDCRecord(int index, int varId) {
		for (PDCRecord r : records) {
			if (r.index == index && r.varId == varId) {
				return r;
			}
		}
		return null;
	}

	public void printLogMessage(String message) {
		logger.atInfo().log("%s", message);
	}

	/**
	 * Fluent builder of a PDCRecord.
	 */
	public static class RecordBuilder {
		private final PDCRecord record = new PDCRecord();

		public RecordBuilder() {
		}

		public RecordBuilder withName(String name) {
			record.name = name;
			return this;
		}

		public RecordBuilder withParamName(String paramName) {
			record.paramName = paramName;
			return this;
		}

		public RecordBuilder withDescription(String description) {
			record.description = description;
			return this;
		}

		public RecordBuilder withDssFilename(String filename) {
			record.dssFilename = filename;
			return this;
		}

		public RecordBuilder withDssPathname(String pathname) {
			record.dssPathname = pathname;
			return this;
		}

		public RecordBuilder withUnits(Object units) {
			record.units = units == null ? null : units.toString();
			return this;
		}

		public RecordBuilder withVarId(int varId) {
			record.varId = varId;
			return this;
		}

		public RecordBuilder withIndex(int index) {
			record.index = index;
			return this;
		}

		public RecordBuilder withIsInput(boolean input) {
			record.input = input;
			return this;
		}

		public PDCRecord build() {
			return record;
		}
	}
}
