/*
 * Picks the editor panel that matches a water-control device type, so callers get a panel without
 * naming its concrete class.
 */
package hec.rss.client;

import hec.rss.model.WaterControlDevice;
import hec.rss.model.WaterControlDeviceType;

final class WaterControlDevicePanelFactory {
		
  static WaterControlDevicePanel<? extends WaterControlDevice> createPanel(final WaterControlDeviceType deviceType) {
    switch (deviceType) {
      case GATED_INTAKE:  
        return new WaterControlDeviceGatedIntakePanel();
      case CONTINUOUS_INTAKE:  
        return new WaterControlDeviceContinuousIntakePanel();
      // Any other constant throws IllegalArgumentException; a null deviceType throws
      // NullPointerException at the switch.
      default:
        throw new IllegalArgumentException("No panel yet implemented for WaterControlDeviceType: " + deviceType);
    }
  }
}
