/*
 * A data source that yields paired data (a curve of a paired-data record), read for the
 * properties given, or from a DSS file and path.
 */
package hec.rss.wq.ui;

import hec.io.PairedDataContainer;
import hec.wqenginecore.dataSource.pairedData.SelectionType;

public interface PairedDataDataSource extends DataSource
{
	PairedDataContainer getPairedData(TypedPropertyMap properties);

	PairedDataContainer getPairedData(TypedPropertyMap properties, String dssFile, String path);

	/** The curve of the record to use. */
	Integer getCurve(TypedPropertyMap properties);

	/** How the curve is picked from the record. */
	SelectionType getSelectionType(TypedPropertyMap properties);
}
