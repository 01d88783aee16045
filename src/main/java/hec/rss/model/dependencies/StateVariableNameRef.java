/*
 * Refers to a state variable by name together with the system that owns it, looking the variable
 * up again on every getStateVariable call instead of holding the object.
 */
package hec.rss.model.dependencies;

import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;

import java.util.Objects;

/**
 * StateVariableRef provides a link between real state variables and virtual mapping in a model. Doing it this way - having mapping
 * classes instead of linking objects - allows us to easily save and recreate this source of reference. It also solves the problem
 * of doing Gui operations on the same model we store and use for modeling.
 * 
 * 
 */
public final class StateVariableNameRef implements StateVariableRef {
    private final RssSystem system;
    private final String stateVariableName;

    public StateVariableNameRef(final RssSystem system, final String stateVariableName) {
        this.system = system;
        this.stateVariableName = stateVariableName;
    }

    @Override
    public final StateVariable getStateVariable() {
        // A null system yields null instead of an exception; otherwise the result is whatever the
        // system's getStateVariable returns for the name.
        StateVariable stateVariable = null;
        if (system != null) {
            stateVariable = system.getStateVariable(stateVariableName);
        }
        return stateVariable;
    }

    @Override
    public final String toString() {
        return "network.getStateVariable(" + stateVariableName + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality needs the same name and an equal system, so one name in two different systems
        // gives two distinct references; hashCode combines the same two fields.
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        final StateVariableNameRef that = (StateVariableNameRef) obj;

        if (Objects.equals(this.stateVariableName, that.stateVariableName)
            && Objects.equals(this.system, that.system)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(stateVariableName, system);
    }
}
