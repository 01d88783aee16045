/*
 * Wraps each Station in a StationWrapper so that lists show the station's name. The raw-typed
 * apply casts its argument and forwards it to the typed one.
 */
package hec.rss.wq.client.metstation;

import hec.watershed.model.Station;

import java.util.function.Function;

final class StationWrapperFunction implements Function {
   public final StationWrapper apply(Station t) {
     return new StationWrapper(t);
   }
   
   @Override
   public final Object apply(Object t) {
     return apply((Station)t);
   }
 }
