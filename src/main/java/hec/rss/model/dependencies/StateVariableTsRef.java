/*
 * Presents a state variable as a time series reference: each TsRef method resolves the variable
 * through the held StateVariableRef, then reads its time series, proxy, name or parameter. The
 * variable is looked up anew on every call and the RssSystem arguments are not consulted, since
 * the held reference finds it on its own. A null reference or an unresolved variable makes every
 * accessor return null.
 */
package hec.rss.model.dependencies;

import hec.clientapp.model.TSRecordProxy;
import hec.model.TSRecord;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssSystem;
import hec.rss.model.RssTSLocationObject;
import hec.rss.model.StateVariable;

import java.util.Objects;

/**
 * StateVariableTsRef is a time series of a state variable. In a script this would look like a time series not a StateVariable. The actual
 * reference could be done either by name or the state variable factory syntax. The class StateVariableNameRef does that by providing the
 * state variable name. If there is a factory way of creating the object that uses natural language as much as possible then create a
 * class like StateVariableFactoryRef in place of StateVariableNameRef.
 * 
 *
 */
public class StateVariableTsRef implements TsRef {
    public static final String STATE_VARIABLE_TYPE = "State Variable";
    protected StateVariableRef stateVariableRef;

    public StateVariableTsRef(StateVariableRef stateVariableRef) {
        this.stateVariableRef = stateVariableRef;
    }

    @Override
    public int hashCode() {
        // Hash is 33 plus the reference's hash, with 0 for a null reference.
        final int prime = 33;
        int result = 1;
        result = prime * result + (Objects.hashCode(stateVariableRef));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // Equal only to the exact same class holding an equal reference, so a subclass with the
        // same reference is not equal.
        if (getClass() != obj.getClass())
            return false;

        final StateVariableTsRef that = (StateVariableTsRef) obj;

        if (Objects.equals(this.stateVariableRef, that.stateVariableRef)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Appends .getTimeSeries() to the reference text, e.g.
        // network.getStateVariable(Storage).getTimeSeries() for a StateVariableNameRef.
        return stateVariableRef + ".getTimeSeries()";
    }

    @Override
    public TSRecordProxy getTsRecordProxy(RssSystem system) {
        TSRecordProxy proxy = null;
        final RssTSLocationObject rtslo = getStateVariable();
        if (rtslo != null) {
            proxy = rtslo.getTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE);
        }
        return proxy;
    }

    @Override
    public TSRecord getTsRecord(RssSystem system) {
        TSRecord record = null;
        StateVariable sv = getStateVariable();
        if (sv != null) {
            record = sv.getTimeSeries();
        }
        return record;
    }

    @Override
    public String getType() {
        return STATE_VARIABLE_TYPE;
    }

    @Override
    public String getName() {
        String name = null;
        StateVariable sv = getStateVariable();
        if (sv != null) {
            name = sv.getName();
        }
        return name;
    }

    /**
     * Single null-safe resolution point shared by all accessors.
     */
    private StateVariable getStateVariable() {
        StateVariable sv = null;
        if (stateVariableRef != null) {
            sv = stateVariableRef.getStateVariable();
        }
        return sv;
    }

    @Override
    public String getParamName(RssSystem system) {
        String paramName = null;
        StateVariable sv = getStateVariable();
        if (sv != null) {
            paramName = sv.getParamName();
        }
        return paramName;
    }

    /**
     * Replacing the reference changes equals and hashCode, so avoid it while the instance sits in
     * a hash-based collection.
     */
    public void setStateVariableRef(StateVariableRef stateVariableRef) {
        this.stateVariableRef = stateVariableRef;
    }
}
