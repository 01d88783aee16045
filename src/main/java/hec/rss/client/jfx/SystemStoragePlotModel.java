/*
 * The data of a system storage-balance plot: the reservoirs' balance curves (reservoir storage
 * against system storage at the zone intersections), their values at the current time step and
 * the system's storage zones.
 */
package hec.rss.client.jfx;

import java.awt.geom.Rectangle2D;

public interface SystemStoragePlotModel
{
    /** Moves the current storages to the step. */
    void setTime(int stepIndex);

    /** Rebuilds the zone tables and bounds for the step. */
    void refreshZoneValues(int step);

    String getDisplayUnits();

    int getReservoirCount();

    String getReservoirNameAt(int index);

    /** The x (system) and y (reservoir) range of the reservoir's balance curve. */
    Rectangle2D getReservoirBalanceBoundsAt(int index);

    /** Row 0 the system values, row 1 the reservoir's. */
    double[][] getReservoirBalanceCurveAt(int index);

    int[] getNumValPerZone();

    /** The reservoir's current value in the display mode. */
    double getReservoirValueAt(int index);

    double getReservoirStorageAt(int index);

    double getReservoirStorageZoneValueAt(int index, int zoneIndex);

    double[] getReservoirStorageZoneValuesAt(int index);

    double getCurrentSystemStorage();

    int getSystemStorageZoneCount();

    double[] getSystemStorageZoneValueArray();

    double getSystemStorageZoneValueAt(int index);

    String getSystemStorageZoneNameAt(int index);
}
