/*
 * Stateless time reference for the value one step back: offset -1, no period.
 */
package hec.rss.model.dependencies;

/**
 * Time reference indicating that the value is taken at the previous timestep (eg. t = -1)
 * 
 *
 */
public final class PreviousTimeRef implements TimeRef {
    public static final String PREVIOUS_NAME = "previous";

    @Override
    public final int hashCode() {
        // With no fields, all instances are equal and share the constant hash 7.
        return 7;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        return true;
    }

    @Override
    public final String toString() {
        // Starts with a dot so DependencyRef.toString can append it directly after the time series
        // text.
        return ".getPreviousValue(currentRuntimestep)";
    }

    @Override
    public final String getName() {
        return PREVIOUS_NAME;
    }

    @Override
    public final Integer getOffset() {
        // offset to the previous value
        return -1;
    }

    @Override
    public final Integer getPeriod() {
        // no averaging period
        return null;
    }
}
