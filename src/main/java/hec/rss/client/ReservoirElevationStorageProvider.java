/*
 * Supplies the cold water pool volume dialog with a reservoir's elevation-storage curve, looked up
 * by name in the system given at construction.
 */
package hec.rss.client;

import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.wq.client.results.ColdWaterPoolVolumeDialog;

/**
 * 
 * provides the coldpool with the elevation storage curve for the reservoir...
 */
final class ReservoirElevationStorageProvider implements ColdWaterPoolVolumeDialog.ReservoirElevationStorageProvider
{
    private RssSystem system;
    
    //constructor
    ReservoirElevationStorageProvider(RssSystem system_)
    {
        this.system = system_;
    
    }

    //listener for the cold water dialog
    @Override
    public final double[][] getElevationStorage(String reservoirName) {
        // Row 0 holds the curve's X values and row 1 its Y values, both from the same paired
        // values object, so entry i of each row forms one point.
        double[][] elevationStorage = new double[2][];
        ReservoirElement res =
            this.system.findReservoir(reservoirName);
        // The name must match a reservoir in the system, because the result is used without a null
        // check.
        elevationStorage[0] = res.getStorageFunction().getElevationStorageValues().getXArray();
        elevationStorage[1] = res.getStorageFunction().getElevationStorageValues().getYArray();
        return elevationStorage;
}
}
