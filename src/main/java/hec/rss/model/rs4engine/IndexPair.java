/*
 * Ordered, hashable pair of int indexes, compared by first index and then by second.
 */
package hec.rss.model.rs4engine;

public final class IndexPair implements Comparable {
    private int first;
    
    private int second;

    public IndexPair(int first, int second) {
        this.setFirst(first);
        this.setSecond(second);
    }

    public final int getFirst() {
        return this.first;
    }

    public final void setFirst(int First) {
        this.first = First;
    }

    public final int getSecond() {
        return this.second;
    }

    public final void setSecond(int Second) {
        this.second = Second;
    }

    /**
     * Compares by subtraction, first index before second; for example, (2,5) against (2,3) gives
     * 2. The indexes should be small enough that their differences fit in an int. A null argument
     * returns Integer.MIN_VALUE.
     */
    public final int compareToPair(IndexPair right) {
        if (right != null) {

            if (this.getFirst() - right.getFirst() == 0) {
                return this.getSecond() - right.getSecond();
            }

            return this.getFirst() - right.getFirst();
        }

        return Integer.MIN_VALUE;
    }

    @Override
    public final boolean equals(Object obj) {

        // The cast has no type check, so a non-IndexPair argument throws ClassCastException; a
        // null argument compares as Integer.MIN_VALUE and so gives false.
        if (this.compareToPair((IndexPair) obj) == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Equal pairs always get equal codes. Example: (1,2) hashes to 32768 + 2 + 1 = 32771.
        return 0x8000 * this.getFirst() + this.getSecond() + 1;
    }

    @Override
    public final int compareTo(Object arg0) {
        return compareToPair((IndexPair) arg0);
    }

}
