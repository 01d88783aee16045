/*
 * Records a read dependency for varGet calls on a receiver resolved to a StateVariableRef: the
 * state variable's series wrapped in a TimedDependency with no time reference, keyed to the call
 * node.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.PyAstUtils;
import hec.rss.model.dependencies.StateVariableRef;
import hec.rss.model.dependencies.StateVariableTsRef;
import hec.rss.model.dependencies.TimedDependency;

import org.python.antlr.ast.Call;
import org.python.core.PyObject;

public final class VarGetMatcher extends AttributeCallMatcher {

    @Override
    public final void onAttributeCall(Call call, MatchContext context, PyObject value) {
        // The method name is checked before the context lookup, so calls with other names never
        // query the context.
        if(value != null && PyAstUtils.hasAttributeName(call, "varGet")){
            if(context.holds(value, StateVariableRef.class)){
                StateVariableRef ref = (StateVariableRef) context.resolve(value);
                StateVariableTsRef r = new StateVariableTsRef(ref);
                context.record(call, new TimedDependency(r, null));
            }
        }
    }
}
