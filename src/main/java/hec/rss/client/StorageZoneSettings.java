/*
 * The constructor takes the values in the order initial, target, minimum, maximum, which differs
 * from the field order, so arguments must be passed in that order. The reservoir and the target
 * value have no setters and stay fixed after construction. The zones vector is stored by
 * reference, so changes made by its owner show through getZones.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.rss.model.ReservoirElement;
import hec.rss.model.StorageZone;

import java.util.Vector;

/**
 * Holds a reservoir, its storage zones, a selected zone and the initial,
 * target, minimum and maximum values that relate to it.
 */
public class StorageZoneSettings {

    private ReservoirElement reservoir;
    private StorageZone zone;
    private Vector<StorageZone> zones;
    private ParamDouble minValue;
    private ParamDouble maxValue;
    private ParamDouble targetValue;
    private ParamDouble initialValue;

    StorageZoneSettings(ReservoirElement reservoir, Vector<StorageZone> zones,
            StorageZone zone, ParamDouble initialValue,
            ParamDouble targetValue, ParamDouble minValue,
            ParamDouble maxValue) {
        this.zones = zones;
        this.reservoir = reservoir;
        this.zone = zone;
        this.initialValue = initialValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.targetValue = targetValue;
    }

    public ParamDouble getTargetValue() {
        return this.targetValue;
    }

    public void setZones(Vector<StorageZone> zones) {
        this.zones = zones;
    }

    public Vector<StorageZone> getZones() {
        return zones;
    }

    final ReservoirElement getReservoir() {
        return reservoir;
    }

    final void setZone(StorageZone zone) {
        this.zone = zone;
    }

    final StorageZone getZone() {
        return this.zone;
    }

    public void setInitialValue(ParamDouble initialValue) {
        this.initialValue = initialValue;
    }

    public ParamDouble getInitialValue() {
        return this.initialValue;
    }

    public void setMinValue(ParamDouble value) {
        this.minValue = value;
    }

    public void setMaxValue(ParamDouble value) {
        this.maxValue = value;
    }

    public ParamDouble getMinValue() {
        return this.minValue;
    }

    public ParamDouble getMaxValue() {
        return this.maxValue;
    }
}
