/*
 * Records a timed dependency whenever one of the listed time-series getters is called on a
 * receiver that the match context resolves to a TsRef. The time reference is parsed from the same
 * call and stored alongside the series reference, keyed to the call node.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.PyAstUtils;
import hec.rss.model.dependencies.TimeRef;
import hec.rss.model.dependencies.TimeRefFactory;
import hec.rss.model.dependencies.TimedDependency;
import hec.rss.model.dependencies.TsRef;
import hec.rss.model.dependencies.MatchContext;

import java.util.Arrays;
import java.util.List;

import org.python.antlr.ast.Call;
import org.python.core.PyObject;

public final class TsGetterMatcher extends AttributeCallMatcher {

    @Override
    public final void onAttributeCall(Call call, MatchContext context, PyObject value) {
        List<String> methods = Arrays.asList("getPreviousValue", "getLaggedValue", "getPeriodAverage", "getCurrentValue", "getValue");
        if( value != null && PyAstUtils.hasAttributeNameIn(call, methods) ){
            // Receivers that resolve to anything else, or to nothing, are ignored, so the cast
            // below only runs after this check.
            if( context.holds(value, TsRef.class) ){
                TsRef ref = (TsRef) context.resolve(value);
                TimeRef tRef = TimeRefFactory.parseTimeRef(call);
                context.record(call, new TimedDependency(ref, tRef));                    
            }
        }
    }

    
}
