/*
 * Stateless time reference for the value of the current step (getCurrentValue, setValue and
 * setCurrentValue in the step the rule or state variable computes): offset 0, no period.
 */
package hec.rss.model.dependencies;

public final class RuleRef implements TimeRef {
    public static final String CURRENT_NAME = "current";

    @Override
    public final int hashCode() {
        return 11;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass();
    }

    @Override
    public final String toString() {
        return ".getCurrentValue(currentRuntimestep)";
    }

    @Override
    public final String getName() {
        return CURRENT_NAME;
    }

    @Override
    public final Integer getOffset() {
        return 0;
    }

    @Override
    public final Integer getPeriod() {
        return null;
    }
}
