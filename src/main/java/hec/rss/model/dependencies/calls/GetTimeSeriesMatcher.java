/*
 * Records a StateVariableTsRef for getTimeSeries calls on a receiver that the context resolves to
 * a StateVariableRef. This covers both the index form and the name form noted below, because the
 * argument itself is never inspected.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.PyAstUtils;
import hec.rss.model.dependencies.StateVariableRef;
import hec.rss.model.dependencies.StateVariableTsRef;

import java.util.logging.Logger;

import org.python.antlr.ast.Call;
import org.python.core.PyObject;

public class GetTimeSeriesMatcher extends AttributeCallMatcher{

    private static final Logger LOGGER = Logger.getLogger(GetTimeSeriesMatcher.class.getName());
    
    /*
    statevariable.getTimeSeries(index)
    statevariable.getTimeSeries("name")
    
    */                    
    
    
    @Override
    public void onAttributeCall(Call call, MatchContext context, PyObject value) {
        if(value != null && PyAstUtils.hasAttributeName(call, "getTimeSeries")){
            if(context.holds(value, StateVariableRef.class)){
                StateVariableRef ref = (StateVariableRef) context.resolve(value);
                StateVariableTsRef r = new StateVariableTsRef(ref);
                // Unlike the getter and setter matchers, this records the bare series reference
                // rather than a dependency wrapper.
                context.record(call, r);
            }
        }
    }
}
