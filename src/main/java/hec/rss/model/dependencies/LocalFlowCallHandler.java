/*
 * Handles attribute calls of the form junction.getLocalFlowTimeSeries(name): when the receiver
 * node already has a JunctionRef in the match context, the call node is given a
 * JunctionLocalFlowRef built from that junction and the first argument.
 */
package hec.rss.model.dependencies;

import hec.rss.model.dependencies.calls.AttributeCallMatcher;

import java.util.Collections;
import java.util.List;

import org.python.antlr.ast.Call;
import org.python.antlr.ast.Str;
import org.python.antlr.base.expr;
import org.python.core.PyObject;

/**
 * Maps a getLocalFlowTimeSeries call on a junction reference to a JunctionLocalFlowRef.
 */
public final class LocalFlowCallHandler extends AttributeCallMatcher {

    @Override
    public final void onAttributeCall(final Call call, final MatchContext context, final PyObject receiver) {
        final List<String> variableNames = Collections.singletonList("getLocalFlowTimeSeries");
        // Nothing is recorded unless the receiver was resolved to a JunctionRef first; a
        // non-string first argument leaves the flow name null.
        if (receiver != null && context.hasRefOfType(receiver, JunctionRef.class) && PyAstUtils.hasAttributeNameIn(call, variableNames)) {
            final JunctionRef junctionRef = (JunctionRef) context.getRef(receiver);
            final String timeSeriesName = firstArgIsStringLiteral(call) ? PyAstUtils.getFirstArgString(call) : null;
            final JunctionLocalFlowRef localFlowRef = new JunctionLocalFlowRef(junctionRef, timeSeriesName);
            context.putRef(call, localFlowRef);
        }
    }

    private static boolean firstArgIsStringLiteral(final Call call) {
        final List<expr> args = call.getInternalArgs();
        return args != null && !args.isEmpty() && args.get(0) instanceof Str;
    }
}
