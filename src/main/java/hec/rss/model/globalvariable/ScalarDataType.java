/*
 * Value type of a scalar global variable.
 */
package hec.rss.model.globalvariable;

public enum ScalarDataType {
	DOUBLE,
	INTEGER,
	TIME,
	DATE,
	SEASONAL_DATE,
	DATEANDTIME,
	DAYOFWEEK,
	MONTHOFYEAR
}
