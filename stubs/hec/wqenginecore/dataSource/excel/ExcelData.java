/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.excel.ExcelData (not obtainable). Own
 * code, written from the callers: a time series read from a worksheet range (file, sheet, time and
 * value columns, top and bottom rows).
 */
package hec.wqenginecore.dataSource.excel;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.jackson.ObjectMapperUtil;

public class ExcelData extends Data {

	@JsonSerialize(using = ObjectMapperUtil.RelativePathSerializer.class)
	@JsonDeserialize(using = ObjectMapperUtil.RelativePathDeserializer.class)
	private String excelFilePath;
	private String worksheetName;
	private String timeColumn;
	private String valueColumn;
	private int topRow;
	private int bottomRow;

	public ExcelData() {
		super("Excel");
	}

	public ExcelData(ExcelData other) {
		super(other);
		excelFilePath = other.excelFilePath;
		worksheetName = other.worksheetName;
		timeColumn = other.timeColumn;
		valueColumn = other.valueColumn;
		topRow = other.topRow;
		bottomRow = other.bottomRow;
	}

	public String getExcelFilePath() {
		return excelFilePath;
	}

	public void setExcelFilePath(String path) {
		excelFilePath = path;
	}

	public String getWorksheetName() {
		return worksheetName;
	}

	public void setWorksheetName(String name) {
		worksheetName = name;
	}

	public String getTimeColumn() {
		return timeColumn;
	}

	public void setTimeColumn(String column) {
		timeColumn = column;
	}

	public String getValueColumn() {
		return valueColumn;
	}

	public void setValueColumn(String column) {
		valueColumn = column;
	}

	public int getTopRow() {
		return topRow;
	}

	public void setTopRow(int row) {
		topRow = row;
	}

	public int getBottomRow() {
		return bottomRow;
	}

	public void setBottomRow(int row) {
		bottomRow = row;
	}

	@Override
	public String getType() {
		return "ExcelData";
	}

	@Override
	public boolean isEmpty() {
		return excelFilePath == null || excelFilePath.isEmpty();
	}
}
