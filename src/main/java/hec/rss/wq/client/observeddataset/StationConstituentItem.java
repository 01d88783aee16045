/*
 * Pairs an observed station with one of its constituent variables for display as "station name -
 * constituent display name". The station is exposed to the package.
 */
package hec.rss.wq.client.observeddataset;

import hec.wqenginecore.observed.ObsStation;
import hec.wqengineimpl.observed.WQObsConstituentVariable;

final class StationConstituentItem {

	private final WQObsConstituentVariable constituent;	
	final ObsStation station;

	StationConstituentItem(WQObsConstituentVariable constituent, ObsStation station) {
		this.constituent = constituent;		
		this.station = station;
	}

	@Override
	public final String toString() {		
		return station.getName() + " - " + constituent.getDisplayName();
	}
	
}
