/*
 * One dependency of a script: the value of a time series the script reads (INPUT), writes
 * (OUTPUT) or both (IO), as a DependencyRef (the series and the time modifier). The active flag
 * is the user's: an inactive dependency stays listed but does not count. Equality rests on the
 * reference and the direction.
 */
package hec.rss.model.dependencies;

import hec.clientapp.model.TSRecordProxy;
import hec.rss.model.RssSystem;

import java.util.Objects;

public class Dependency {

    /** the direction of a dependency, seen from the script */
    public enum DependencyType {
        INPUT, OUTPUT, IO
    }

    private DependencyRef ref;
    private DependencyType type;
    private boolean active = true;

    public Dependency(DependencyRef ref, DependencyType type) {
        this.ref = ref;
        this.type = type;
    }

    public DependencyRef getRef() {
        return ref;
    }

    public DependencyRef getDependencyRef() {
        return getRef();
    }

    public DependencyRef getTsValRef() {
        return getRef();
    }

    public void setTsValRef(DependencyRef ref) {
        this.ref = ref;
    }

    public DependencyType getType() {
        return type;
    }

    public DependencyType getDependencyType() {
        return getType();
    }

    public void setDependencyType(DependencyType type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    private TsRef getTsRef() {
        return ref == null ? null : ref.getTsRef();
    }

    /**
     * The number of steps before the current one the value is taken at (the lag of the compute
     * graph's input): 1 for the previous value, the lag of a lagged value, the offset of a period
     * average, 0 for the current value.
     */
    public int getIndex() {
        TimeRef timeRef = ref == null ? null : ref.getTimeRef();
        Integer offset = timeRef == null ? null : timeRef.getOffset();
        return offset == null ? 0 : Math.abs(offset);
    }

    /** true when the series was found: its owner has a type and a name */
    public boolean isResolved() {
        TsRef tsRef = getTsRef();
        return tsRef != null && tsRef.getType() != null && tsRef.getName() != null;
    }

    /** true for an active, resolved dependency the script reads (INPUT or IO) */
    public boolean isRelevant() {
        return active && type != DependencyType.OUTPUT && isResolved();
    }

    /** the proxy of the series in the network, or null */
    public TSRecordProxy getTSRecordProxy(RssSystem system) {
        TsRef tsRef = getTsRef();
        return tsRef == null ? null : tsRef.getTsRecordProxy(system);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dependency)) {
            return false;
        }
        Dependency other = (Dependency) obj;
        return Objects.equals(ref, other.ref) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ref, type);
    }

    @Override
    public String toString() {
        return type + " " + ref;
    }
}
