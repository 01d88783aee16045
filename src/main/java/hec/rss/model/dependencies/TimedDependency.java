/*
 * A DependencyRef built from a time series reference plus a time modifier; identity and text come
 * wholly from the base class.
 */
package hec.rss.model.dependencies;

/**
 * 
 * DependencyRefs not only refer to a time series but also describe the time modifier 
 * used to access a value, for example getPreviousValue.
 * 
 *
 */
public class TimedDependency extends DependencyRef {

    public TimedDependency(TsRef tsRef, TimeRef timeRef) {
        super(tsRef, timeRef);
    }
}
