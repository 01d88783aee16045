/*
 * A location whose vertical datum settings the global vertical datum editor shows and saves: a
 * reservoir or a junction of the network.
 */
package hec.rss.client.datum;

import hec.rss.model.VerticalDatumSettings;

public interface VerticalDatumSettingsProvider {

	String getLocationName();

	String getLocationTypeName();

	VerticalDatumSettings getVerticalDatumSettings();

	void setVerticalDatumSettings(VerticalDatumSettings settings);
}
