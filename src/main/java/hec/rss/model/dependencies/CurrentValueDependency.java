/*
 * A DependencyRef for a current value; the one-argument constructor leaves the time reference
 * null, rendered as getCurrentValue.
 */
package hec.rss.model.dependencies;

/**
 * A current value from a real time series.
 * 
 *
 */
public class CurrentValueDependency extends DependencyRef {

    public CurrentValueDependency(TsRef tsRef, TimeRef timeRef) {
        super(tsRef, timeRef);
    }

    public CurrentValueDependency(TsRef tsRef) {
        super(tsRef, null);
    }
}
