/*
 * The time modifier of a dependency: which value of a time series a script takes (the current
 * one, the previous one, a lagged one, a period average).
 */
package hec.rss.model.dependencies;

public interface TimeRef {

    /** the name shown to users ("current", "previous", "lagged", "period ave") */
    String getName();

    /** the offset in steps, or null */
    Integer getOffset();

    /** the averaging period in steps, or null */
    Integer getPeriod();
}
