/*
 * Holds a lag count in timesteps, exposed as the offset with no averaging period.
 */
package hec.rss.model.dependencies;

/**
 * Time reference to a value lagged by a number of timesteps.
 */
public final class LaggedTimeRef implements TimeRef {
    public static final String LAGGED_NAME = "lagged";
    private int lag;

    /**
     * The no-argument form, which TimeRefFactory uses when no integer lag is found, means a lag of
     * 0.
     */
    public LaggedTimeRef() {
        this.lag = 0;
    }

    public LaggedTimeRef(final int lag) {
        this.lag = lag;
    }

    @Override
    public final int hashCode() {
        // Hash is 47 * 5 + lag, e.g. lag 3 gives 238; since setLag changes it, an instance should
        // not be mutated while held in a hash-based collection.
        final int prime = 47;
        int result = 5;
        result = prime * result + lag;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        final LaggedTimeRef that = (LaggedTimeRef) obj;
        if (this.lag == that.lag)
            return true;


        return false;
    }

    @Override
    public final String toString() {
        return "laggedValue(" + lag + ")";
    }

    @Override
    public final String getName() {
        return LAGGED_NAME;
    }

    @Override
    public final Integer getOffset() {
        return lag;
    }

    @Override
    public final Integer getPeriod() {
        return null;
    }

    public final void setLag(final int lag) {
        this.lag = lag;
    }
}
