/*
 * Turns localTimeSeriesGet or localTimeSeriesNew calls on a receiver resolved to a
 * StateVariableRef into a LocalTimeSeriesRef, recorded on the call node.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.PyAstUtils;
import hec.rss.model.dependencies.StateVariableRef;

import java.util.Arrays;
import java.util.List;

import org.python.antlr.ast.Call;
import org.python.core.PyObject;

public final class LocalTimeSeriesMatcher extends AttributeCallMatcher {

    @Override
   public final void onAttributeCall(Call call, MatchContext context, PyObject value) {
        List<String> methods = Arrays.asList("localTimeSeriesGet", "localTimeSeriesNew");
        if( value != null && context.holds(value, StateVariableRef.class) && PyAstUtils.hasAttributeNameIn(call, methods) ){
            StateVariableRef ref = (StateVariableRef) context.resolve(value);
            // The first argument is taken as the local series name, and both method names yield
            // the same kind of reference.
            String functionName = PyAstUtils.getFirstArgString(call);
            context.record(call, new LocalTimeSeriesRef(ref, functionName));
        }
    }
}
