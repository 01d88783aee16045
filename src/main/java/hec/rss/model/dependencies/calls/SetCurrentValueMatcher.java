/*
 * Records a write to a time series when setCurrentValue is called on a receiver that the context
 * resolves to a TsRef, producing a CurrentValueDependency keyed to the call.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.CurrentValueDependency;
import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.PyAstUtils;
import hec.rss.model.dependencies.RuleRef;
import hec.rss.model.dependencies.TsRef;

import java.util.Collections;
import java.util.List;

import org.python.antlr.ast.Call;
import org.python.core.PyObject;

public final class SetCurrentValueMatcher extends AttributeCallMatcher{

    @Override
    public final void onAttributeCall(Call call, MatchContext context, PyObject value) {
        List<String> methods = Collections.singletonList("setCurrentValue");
        if( value != null && PyAstUtils.hasAttributeNameIn(call, methods) ){
            if( context.holds(value, TsRef.class) ){
                TsRef ref = (TsRef) context.resolve(value);
                RuleRef r = null;
                String methodName = PyAstUtils.getAttributeCallName(call);
                // A RuleRef is attached only when the called name ends with this suffix. Otherwise
                // the dependency is recorded with a null rule reference.
                if( methodName.endsWith("etCurrentValue")){
                    r = new RuleRef();
                }
                context.record(call, new CurrentValueDependency(ref, r));
                
            }
        }
    }

    
}
