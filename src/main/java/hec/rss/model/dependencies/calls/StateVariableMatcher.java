/*
 * Recognizes network.getStateVariable(...) calls and records a StateVariableNameRef that pairs the
 * first string argument with the RssSystem passed to the constructor.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.RssSystem;
import hec.rss.model.dependencies.AstMatcher;
import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.PyAstUtils;
import hec.rss.model.dependencies.StateVariableNameRef;

import org.python.antlr.PythonTree;
import org.python.antlr.ast.Call;

public final class StateVariableMatcher implements AstMatcher {

    /**
     * The same system is shared by every reference this matcher records and stays fixed for the
     * matcher's lifetime.
     */
    private final RssSystem system;

    public StateVariableMatcher(RssSystem system) {
        this.system = system;
    }

    @Override
    public final void match(PythonTree tree, MatchContext context) {
        if(tree instanceof Call){
            Call call = (Call) tree;
            if (PyAstUtils.hasReceiverName(call, "network")) {
                if (PyAstUtils.hasAttributeName(call, "getStateVariable")) {
                    String name = PyAstUtils.getFirstArgString(call);
                    context.record(tree, new StateVariableNameRef(system, name));
                }
            }
        } 
    }
}
