/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.pairedData.PairedCurveData (not
 * obtainable). Own code, written from the callers: one curve of a DSS paired-data record.
 */
package hec.wqenginecore.dataSource.pairedData;

import hec.wqenginecore.dataSource.timeSeries.DssData;

public class PairedCurveData extends DssData {

	private Integer curve;
	private SelectionType selectionType = SelectionType.UseClosestToStart;

	public PairedCurveData() {
		super("Paired Curve");
	}

	public Integer getCurve() {
		return curve;
	}

	public void setCurve(int curve) {
		this.curve = curve;
	}

	public SelectionType getSelectionType() {
		return selectionType;
	}

	public void setSelectionType(SelectionType type) {
		selectionType = type;
	}

	@Override
	public String getType() {
		return "PairedCurveData";
	}
}
