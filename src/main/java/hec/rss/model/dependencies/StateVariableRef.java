/*
 * Refers to a state variable of a network (by name in StateVariableNameRef).
 */
package hec.rss.model.dependencies;

import hec.rss.model.StateVariable;

public interface StateVariableRef {

    /** the state variable, or null when it cannot be found */
    StateVariable getStateVariable();
}
