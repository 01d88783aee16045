/*
 * Records a write dependency for varPut calls on a receiver resolved to a StateVariableRef. It is
 * stored as a CurrentValueDependency on the state variable's series with a null rule reference,
 * unlike setValue, which can carry one.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.CurrentValueDependency;
import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.PyAstUtils;
import hec.rss.model.dependencies.StateVariableRef;
import hec.rss.model.dependencies.StateVariableTsRef;

import org.python.antlr.ast.Call;
import org.python.core.PyObject;

public final class VarPutMatcher extends AttributeCallMatcher {

    @Override
    public final void onAttributeCall(Call call, MatchContext context, PyObject value) {
        if( value != null && PyAstUtils.hasAttributeName(call, "varPut") ){
            // Receivers resolving to anything other than a state variable are skipped.
            if(context.holds(value, StateVariableRef.class)){
                StateVariableRef ref = (StateVariableRef) context.resolve(value);
                StateVariableTsRef r = new StateVariableTsRef(ref);
                context.record(call, new CurrentValueDependency(r, null));
            }
        }
    }
}
