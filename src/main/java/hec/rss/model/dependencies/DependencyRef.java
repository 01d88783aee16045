/*
 * Pairs a time series reference with an optional time reference; equality, hashing and text derive
 * from both, and a null time reference stands for the current value. TimedDependency and
 * CurrentValueDependency only add constructors.
 */
package hec.rss.model.dependencies;

import hec.rss.model.RssSystem;

import java.util.Objects;

/**
 * 
 * DependencyRefs not only refer to a time series but also describe the time modifier used to access a value, for example getPreviousValue
 * or getCurrentValue.
 * 
 *
 */
public class DependencyRef implements Cloneable {
    private TsRef tsRef;
    private TimeRef timeRef;

    public DependencyRef(TsRef tsRef, TimeRef timeRef) {
        this.tsRef = tsRef;
        this.timeRef = timeRef;
    }

    /**
     * Uses Object.clone, so the copy is shallow and shares its TsRef and TimeRef with the
     * original; clone delegates here.
     */
    public DependencyRef copy() throws CloneNotSupportedException {
        return (DependencyRef) super.clone();
    }

    @Override
    public int hashCode() {
        final int prime = 41;
        int result = 7;
        result = prime * result + (Objects.hashCode(tsRef));
        result = prime * result + (Objects.hashCode(timeRef));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class check means a TimedDependency and a CurrentValueDependency holding the same
        // refs are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DependencyRef other = (DependencyRef) obj;
        if (!Objects.equals(this.tsRef, other.tsRef)) {
            return false;
        }
        return Objects.equals(this.timeRef, other.timeRef);
    }

    @Override
    public String toString() {
        String s;
        // A null time reference renders as the current-value call; otherwise the time reference
        // text is appended, e.g. .getPreviousValue(currentRuntimestep) for a PreviousTimeRef.
        if (timeRef == null) {
            s = tsRef + ".getCurrentValue(currentRuntimestep)";
        } else {
            s = tsRef.toString() + timeRef.toString();
        }
        return s;
    }

    public TimeRef getTimeRef() {
        return timeRef;
    }

    public TsRef getTsRef() {
        return tsRef;
    }

    public String getParamName2(RssSystem system) {
    	TsRef tsref = this.getTsRef();
    	
        return tsref.getParamName(system);
    }

    public void setTimeRef(TimeRef timeRef) {
        this.timeRef = timeRef;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
