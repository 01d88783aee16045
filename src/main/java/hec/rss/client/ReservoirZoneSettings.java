/*
 * Holds a reservoir, one storage zone, the zone list and a ParamDouble together so they can be
 * passed around as one value. All four are set by the package-private constructor and can be read
 * or replaced through the public accessors; no code here checks that the zone belongs to the list
 * or the list to the reservoir.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.rss.model.ReservoirElement;
import hec.rss.model.StorageZone;

import java.util.Vector;

public class ReservoirZoneSettings {
 private ReservoirElement reservoir;
 private StorageZone zone;
 private Vector<StorageZone> zones;
 private ParamDouble paramDouble;

  /**
   * The zone list is stored as the same Vector reference, so later changes made through that
   * Vector are visible through getZones.
   */
  ReservoirZoneSettings(
      ReservoirElement reservoir, Vector<StorageZone> zones, StorageZone zone,
      ParamDouble newDouble) {
    this.zones = zones;
    this.reservoir = reservoir;
    this.zone = zone;
    paramDouble = newDouble;
  }

  public void setZones(Vector<StorageZone> zones) {
    this.zones = zones;
  }

  public Vector<StorageZone> getZones() {
    return zones;
  }
  public void setReservoir(ReservoirElement reservoir) {
    this.reservoir = reservoir;
  }

  public ReservoirElement getReservoir() {
    return reservoir;
  }

  public void setZone(StorageZone zone) {
    this.zone = zone;
  }

  public StorageZone getZone() {
    return zone;
  }

  public void setParamDouble(ParamDouble paramDouble) {
    this.paramDouble = paramDouble;
  }

  public ParamDouble getParamDouble() {
    return paramDouble;
  }
}
