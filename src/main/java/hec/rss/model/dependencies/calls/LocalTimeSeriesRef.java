/*
 * Names one local time series of a state variable, selected by a function name, and turns it into
 * a TSRecordProxy. It does so by asking the state variable for the record and then asking the
 * system for that record's proxy. Equality and hashing use both the state variable reference and
 * the name, so two references match only when both agree.
 */
package hec.rss.model.dependencies.calls;

import hec.clientapp.model.TSRecordProxy;
import hec.model.TSRecord;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.model.dependencies.StateVariableRef;
import hec.rss.model.dependencies.StateVariableTsRef;

import java.util.Objects;

public final class LocalTimeSeriesRef extends StateVariableTsRef {
    
    private final String functionName;
    
    public LocalTimeSeriesRef(StateVariableRef s, String functionName) {
        super(s);
        this.functionName = functionName;
    }

    @Override
    public final TSRecordProxy getTsRecordProxy(RssSystem system) {
        TSRecordProxy p = null;
        // With a null system nothing is looked up, and null is returned.
        if(system != null){
            StateVariable stateVariable = stateVariableRef.getStateVariable();
            TSRecord tsr = stateVariable.localTimeSeriesGet(functionName);
            // The proxy is found by the record's name and variable id, not by the function name
            // itself.
            p = system.getTSRecordProxy(tsr.getName(), tsr.getVariableId());
        }
        return p;
    }

    @Override
    public final String toString(){
        return stateVariableRef+".localTimeSeriesGet("+functionName+")";
    }

    @Override
    public final int hashCode() {
        // Both fields go through Objects.hashCode, so a null name or reference hashes as zero
        // instead of throwing.
        int hash = 5;
        hash = 11 * hash + Objects.hashCode(this.functionName);
        hash = 11 * hash + Objects.hashCode(this.stateVariableRef);
        return hash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LocalTimeSeriesRef other = (LocalTimeSeriesRef) obj;
        if (!Objects.equals(this.stateVariableRef, other.stateVariableRef)) {
            return false;
        }
        if (!Objects.equals(this.functionName, other.functionName)) {
            return false;
        }
        return true;
    }
    
    

    
}
