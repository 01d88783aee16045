/*
 * Stand-in for the maker's interface hec.wqenginecore.DataProvider (not obtainable). Own code,
 * written from the callers: supplies the engine with the values of a data source for a run.
 */
package hec.wqenginecore;

import hec.wqenginecore.dataSource.Data;

public interface DataProvider {

	double[] getDataValues(Data data, WQTime time, String parameterElementName, String parameterName);
}
