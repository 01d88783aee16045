/*
 * Gives a Station a toString that returns the station's name, for Swing components that display
 * items by toString.
 */
package hec.rss.wq.client.metstation;

import hec.watershed.model.Station;

final class StationWrapper
 {
   final Station station;
   
   public StationWrapper(Station m) {
     this.station = m;
   }
   
   @Override
   public final String toString() {
     return this.station.getName();
   }
 }
