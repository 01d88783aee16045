/*
 * Orders list indices by the Double values stored at those positions.
 */
package hec.rss.wq.client.results;

import java.util.Comparator;
import java.util.List;

/**
 * Sorting index lists with this leaves the values list itself in its original order.
 */
final class IndexValueComparator implements Comparator {
   private List values;

   IndexValueComparator(List values) {
      this.values = values;
   }

   public final int compareIndexValues(Integer value0, Integer value1) {
       // Both indices must be Integers in range, and the entries they point to must be Doubles, or
       // a cast or index exception is thrown.
       return Double.compare((Double)this.values.get(value0), (Double)this.values.get(value1));
   }

   @Override
   public final int compare(Object arg0, Object arg1) {
      return this.compareIndexValues((Integer)arg0, (Integer)arg1);
   }
}
