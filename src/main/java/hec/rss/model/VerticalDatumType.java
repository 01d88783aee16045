/*
 * The vertical datum elevations of a location are stored in.
 */
package hec.rss.model;

public enum VerticalDatumType {
	UNSPECIFIED, NAVD88, NGVD29, LOCAL
}
