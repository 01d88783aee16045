/*
 * The vertical datum output elevations are given in: as the location defines them, or one of the
 * standard datums.
 */
package hec.rss.model;

public enum OutputVerticalDatumType {
	AS_DEFINED, NAVD88, NGVD29, UNSPECIFIED
}
