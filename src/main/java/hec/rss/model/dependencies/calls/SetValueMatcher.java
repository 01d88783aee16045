/*
 * Records a write dependency when setValue is called on a receiver resolved to a StateVariableRef,
 * wrapping the state variable in a StateVariableTsRef inside a CurrentValueDependency.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.CurrentValueDependency;
import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.PyAstUtils;
import hec.rss.model.dependencies.RuleRef;
import hec.rss.model.dependencies.StateVariableRef;
import hec.rss.model.dependencies.StateVariableTsRef;

import java.util.Arrays;
import java.util.List;

import org.python.antlr.ast.Call;
import org.python.core.PyObject;

public final class SetValueMatcher extends AttributeCallMatcher {

    @Override
    public final void onAttributeCall(Call call, MatchContext context, PyObject value) {
        List<String> methods = Arrays.asList("setValue");
        if( value != null && context.holds(value, StateVariableRef.class) && PyAstUtils.hasAttributeNameIn(call, methods) ){
            StateVariableRef ref = (StateVariableRef) context.resolve(value);
            StateVariableTsRef r = new StateVariableTsRef(ref);
            List<?> args = PyAstUtils.getCallArgs(call);
            RuleRef rRef = null;
            // A missing or empty argument list leaves the rule reference null. String.equals is
            // true only for a String with exactly the text currentRuntimestep, so any other first
            // argument also leaves it null.
            if( args != null && !args.isEmpty() ){
                if( "currentRuntimestep".equals(args.get(0)) ){
                    rRef = new RuleRef();
                }
            }
            context.record(call, new CurrentValueDependency(r, rRef));
        }
    }

}
