/*
 * Pairs a time-series reference with an integer index fixed at construction; its string form is
 * the series' own string form.
 */
package hec.rss.model.engine;

public final class IndexedTSRef extends RSTSRef {
   private int index;

   @Override
   public final String toString() {
      return this.getTS().toString();
   }

   public IndexedTSRef(RSEngineTS ts, int index, double factor, int lag) {
      super(ts, factor, lag);
      this.index = index;
   }

   public final int getIndex() {
      return this.index;
   }
}
