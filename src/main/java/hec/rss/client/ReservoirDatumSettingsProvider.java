/*
 * Exposes a reservoir to the vertical datum code through VerticalDatumSettingsProvider, with the
 * reservoir's name as the location name and the fixed type name "Reservoir". Reads and writes of
 * the datum settings go straight to the wrapped reservoir, so this provider holds no state of its
 * own.
 */
package hec.rss.client;

import hec.rss.client.datum.VerticalDatumSettingsProvider;
import hec.rss.model.ReservoirElement;
import hec.rss.model.VerticalDatumSettings;

public final class ReservoirDatumSettingsProvider implements VerticalDatumSettingsProvider{
	private final ReservoirElement reservoir;
	
	public ReservoirDatumSettingsProvider(ReservoirElement res){
		super();
		reservoir = res;
	}
	
	@Override
	public final String getLocationName(){
		return reservoir.getName();
	}
	
	@Override
	public final String getLocationTypeName(){
		return "Reservoir";
	}
	
	/**
	 * The settings are handed to the reservoir as given; no checking happens here.
	 */
	@Override
	public final void setVerticalDatumSettings(VerticalDatumSettings vds){
		reservoir.setVerticalDatumSettings(vds);
	}
	
	@Override
	public final VerticalDatumSettings getVerticalDatumSettings(){
		return reservoir.getVerticalDatumSettings();
	}

}
