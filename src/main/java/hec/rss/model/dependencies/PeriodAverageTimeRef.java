/*
 * Time reference for an average over period timesteps starting at offset; both fields are nullable
 * Integers and may be changed after creation.
 */
package hec.rss.model.dependencies;

import java.util.Objects;

/**
 * Time reference to a value averaged over a period, starting at an offset.
 */
public final class PeriodAverageTimeRef implements TimeRef {
    public static final String PERIOD_AVE_NAME = "period ave";
    private Integer offset;
    private Integer period;

    /**
     * Defaults to offset 0 and period 1, the same values TimeRefFactory.timeRefForName uses.
     */
    public PeriodAverageTimeRef() {
        this.offset = 0;
        this.period = 1;
    }

    /**
     * Nulls are allowed because periodAverageRef passes null for arguments it cannot read; equals
     * and hashCode compare both fields null-safely.
     */
    public PeriodAverageTimeRef(final Integer offset, final Integer period) {
        this.offset = offset;
        this.period = period;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        final PeriodAverageTimeRef that = (PeriodAverageTimeRef) obj;

        if (Objects.equals(this.offset, that.offset)
            && Objects.equals(this.period, that.period)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(offset, period);
    }

    @Override
    public final String getName() {
        return PERIOD_AVE_NAME;
    }

    @Override
    public final Integer getOffset() {
        return offset;
    }

    @Override
    public final Integer getPeriod() {
        return period;
    }

    public final void setPeriod(final Integer period) {
        this.period = period;
    }


    public final void setOffset(final Integer offset) {
        this.offset = offset;
    }
}
