/*
 * Predicate that is true when a value is strictly greater than the largest valid entry of a fixed
 * array. Entries equal to -9999.0 are ignored as invalid.
 */
package hec.rss.wq.client.results;

import java.util.function.Predicate;

final class MaxValuePredicate implements Predicate<Double> {

    private double[] values;
        private int maxIndex = -1;

        public MaxValuePredicate(double[] values) {
            this.values = values;
        }

        public final boolean exceeds(Double testVal) {
            boolean test = false;
            // The maximum is searched for lazily on the first call and its index cached. Because
            // the search starts at Double.NEGATIVE_INFINITY, any finite valid entry can set
            // maxIndex.
            if (this.maxIndex == -1) {
                double maxVal = Double.NEGATIVE_INFINITY;
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == -9999.0d)
                        continue;
                    if (values[i] > maxVal) {
                        maxVal = values[i];
                        maxIndex = i;
                    }
                }
            }

            // With no valid entry the result is always false; for example, values {-9999,
            // 2, 5} give maxIndex 2, so 6 passes and 5 does not.
            if (this.maxIndex == -1)
                return false;

            if (testVal > values[maxIndex]) {
                test = true;
            }
            return test;
        }

		@Override
		public final boolean test(Double t) {
			return this.exceeds(t);
		}
    }
