/*
 * Serves fixed data for six reservoirs and four system zones, so the storage plot can be shown
 * without a run. All values are set in the constructor and never change. setTime and
 * refreshZoneValues do nothing, the display unit is always "ac-ft", and the reservoir value and
 * storage getters return the same storage. Getters index straight into the arrays with no range
 * checks.
 */
package hec.rss.client.jfx;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides sample parameters for the system storage plot for testing.
 */
public final class SampleSystemStoragePlotModel implements SystemStoragePlotModel
{
    /**
     * List of sample reservoir names.
     */
    private List<String> reservoirNames = new ArrayList<>();
    /**
     * List of bounds for each reservoir.
     */
    private List<Rectangle2D> balanceBounds = new ArrayList<>();
    /**
     * Current storages for each reservoir.
     */
    private double[] storages;
    /**
     * Storage values for each zone intersection point.
     */
    private double[] zoneValues;
    /**
     * Names for each zone in the storage definition.
     */
    private String[] zoneNames;
    /**
     * Storage values for each reservoir zone intersection point.
     */
    private double[][] zoneValuesPerReservoir;
    
    /**
     * Construct sample parameters for a 6-reservoir system.
     */
    public SampleSystemStoragePlotModel()
    {
        // sample zone names
        this.zoneNames = new String[]{
            "Inactive", "Conservation", "Flood Control", "Other"
        };
        
        // sample reservoir names and balance plot bounds
        this.reservoirNames.add("Res1");
        this.reservoirNames.add("Res2");
        this.reservoirNames.add("Res3");
        this.reservoirNames.add("Res4");
        this.reservoirNames.add("Res5");
        this.reservoirNames.add("Res6");
        // Each bounds rectangle spans 0 to 300000 in x and 0 to that reservoir's top curve value
        // in y; Res1 is 150000 high, the last value of its curve.
        this.balanceBounds.add(
            new Rectangle2D.Double(0, 0, 300000, 150000)
        );
        this.balanceBounds.add(
            new Rectangle2D.Double(0, 0, 300000, 120000)
        );
        this.balanceBounds.add(
            new Rectangle2D.Double(0, 0, 300000, 110000)
        );
        this.balanceBounds.add(
            new Rectangle2D.Double(0, 0, 300000, 175000)
        );
        this.balanceBounds.add(
            new Rectangle2D.Double(0, 0, 300000, 150000)
        );
        this.balanceBounds.add(
            new Rectangle2D.Double(0, 0, 300000, 200000)
        );
        
        // sample current storage for each reservoir
        this.storages = new double[]{
            150000, 90420, 210050, 100000, 9500, 62634
        };
        
        // sample system storage values for each zone intersection point
        this.zoneValues = new double[]{
            30000, 150000, 250000, 75000
        };
        
        // sample zone values for each reservoir
        this.zoneValuesPerReservoir = new double[this.reservoirNames.size()][];
        // Rows differ in length, with three or four values, so zoneIndex 3 exists only for Res1,
        // Res4 and Res6.
        this.zoneValuesPerReservoir[0] = new double[]{
            20000, 55000, 120000, 34000
        };
        this.zoneValuesPerReservoir[1] = new double[]{
            25000, 60000, 110000
        };
        this.zoneValuesPerReservoir[2] = new double[]{
            15000, 39000, 105000
        };
        this.zoneValuesPerReservoir[3] = new double[]{
            33000, 60000, 155000, 50000
        };
        this.zoneValuesPerReservoir[4] = new double[]{
            30000, 65000, 120000
        };
        this.zoneValuesPerReservoir[5] = new double[]{
            9000, 55500, 130000, 21000
        };
    }
    
    /**
     * Empty, so moving the slider leaves every sample value where the constructor put it.
     */
    @Override
    public final void setTime(int stepIndex)
    {
        
    }

    @Override
    public final double getCurrentSystemStorage()
    {
        // not provided by the sample
        return 0;
    }

    @Override
    public final int getReservoirCount()
    {
        return this.reservoirNames.size();
    }

    @Override
    public final String getReservoirNameAt(int index)
    {
        // Indices 0 to 5 map to Res1 to Res6 in insertion order.
        return this.reservoirNames.get(index);
    }

    @Override
    public final Rectangle2D getReservoirBalanceBoundsAt(int index)
    {
        // Returns the stored rectangle itself, so a caller that changes it changes the sample.
        return this.balanceBounds.get(index);
    }

    @Override
    public final double[][] getReservoirBalanceCurveAt(int index)
    {
        // index is not used: every call builds and returns the full six-row table, one row per
        // reservoir.
        double[][] retval = new double[this.reservoirNames.size()][];
        
        // sample balance curves for each reservoir
        retval[0] = new double[]{
            0, 10000, 20000, 30000, 40000, 150000
        };
        retval[1] = new double[]{
            0, 20000, 40000, 60000, 80000, 120000
        };
        retval[2] = new double[]{
            0, 10000, 20000, 30000, 40000, 110000
        };
        retval[3] = new double[]{
            0, 15000, 30000, 40000, 75000, 175000
        };
        retval[4] = new double[]{
            0, 76000, 123000, 135000, 140000, 150000
        };
        retval[5] = new double[]{
            0, 31000, 45000, 86000, 102000, 200000
        };
        
        return retval;
    }

    @Override
    public final String getDisplayUnits()
    {
        return "ac-ft";
    }

    @Override
    public final double getReservoirValueAt(int index)
    {
        // Same value as getReservoirStorageAt, since the sample has no elevation or percent mode.
        return this.storages[index];
    }

    @Override
    public final double getReservoirStorageAt(int index)
    {
        return this.storages[index];
    }

    @Override
    public final int getSystemStorageZoneCount()
    {
        // Four zones, from the length of zoneValues, matching the four zone names.
        return this.zoneValues.length;
    }

    @Override
    public final double[] getSystemStorageZoneValueArray()
    {
        return this.zoneValues;
    }

    @Override
    public final double getSystemStorageZoneValueAt(int index)
    {
        return this.zoneValues[index];
    }

    @Override
    public final String getSystemStorageZoneNameAt(int index)
    {
        // zoneNames and zoneValues both have four entries, so the same index pairs a name with its
        // value.
        return this.zoneNames[index];
    }

    @Override
    public final double getReservoirStorageZoneValueAt(int index, int zoneIndex)
    {
        // Throws ArrayIndexOutOfBoundsException when zoneIndex is past the end of the chosen row.
        return this.zoneValuesPerReservoir[index][zoneIndex];
    }

    @Override
    public final double[] getReservoirStorageZoneValuesAt(int index)
    {
        return this.zoneValuesPerReservoir[index];
    }

    @Override
    public final int[] getNumValPerZone()
    {
        // for simplicity, return 1 point per zone
        return new int[]{1, 1, 1, 1, 1};
    }

    /**
     * Empty as well; zone values do not depend on the step.
     */
    @Override
    public final void refreshZoneValues(int timeIndex)
    {
        
    }
}
