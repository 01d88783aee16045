/*
 * One paired-data (curve) input of an alternative's water-quality data: name, parameter,
 * description, DSS file and pathname, units, the index of the object it belongs to (segment or
 * element), its variable id and the curve of the paired data it uses. Built by
 * PDCDataSet.RecordBuilder.
 */
package hec.rss.model;

public class PDCRecord {

	String name;
	String paramName;
	String description;
	String dssFilename;
	String dssPathname;
	String units;
	int varId = -1;
	int index = -1;
	int curveIndex;
	boolean input;

	PDCRecord() {
	}

	public String getName() {
		return name;
	}

	public String getParamName() {
		return paramName;
	}

	public String getDescription() {
		return description;
	}

	public String getDSSFilename() {
		return dssFilename;
	}

	public String getDSSPathname() {
		return dssPathname;
	}

	public String getUnits() {
		return units;
	}

	public int getCurveIndex() {
		return curveIndex;
	}

	@Override
	public String toString() {
		return name;
	}
}
