/*
 * Recognizes calls of the form network.findJunction(...) and records a JunctionRef built from the
 * call's first string argument, attached to the call node itself. Every other node, including
 * other methods called on network, passes through with nothing recorded.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.AstMatcher;
import hec.rss.model.dependencies.JunctionRef;
import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.PyAstUtils;

import org.python.antlr.PythonTree;
import org.python.antlr.ast.Call;

public final class JunctionMatcher implements AstMatcher {

    @Override
    public final void match(PythonTree tree, MatchContext context) {
        if (tree instanceof Call) {
            Call call = (Call) tree;
            if (PyAstUtils.hasReceiverName(call, "network")) {
                if (PyAstUtils.hasAttributeName(call, "findJunction")) {
                    String jName = PyAstUtils.getFirstArgString(call);
                    context.record(tree, new JunctionRef(jName));
                }
            }
        }
    }
    
}
