/*
 * Recognizes network.getTimeSeries(...) calls and records a NetworkTsRef built from the whole
 * argument list, attached to the call node. Unlike the junction matcher, it keeps every argument
 * rather than only the first.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.AstMatcher;
import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.NetworkTsRef;
import hec.rss.model.dependencies.PyAstUtils;

import org.python.antlr.PythonTree;
import org.python.antlr.ast.Call;

public final class NetworkTsMatcher implements AstMatcher {

    @Override
    public final void match(PythonTree tree, MatchContext context) {
        if (tree instanceof Call) {
            Call call = (Call) tree;
            if (PyAstUtils.hasReceiverName(call, "network")) {
                if (PyAstUtils.hasAttributeName(call, "getTimeSeries")) {                    
                    context.record(tree, new NetworkTsRef(PyAstUtils.getCallArgs(call)));
                }
            }
        }
    }
    
}
