/*
 * Filters Jython AST nodes down to calls whose callee is an attribute access, such as
 * obj.method(args), and passes the receiver expression to a subclass hook. Each subclass then
 * decides by method name and by what the match context resolves that receiver to.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.AstMatcher;
import hec.rss.model.dependencies.MatchContext;

import org.python.antlr.PythonTree;
import org.python.antlr.ast.Attribute;
import org.python.antlr.ast.Call;
import org.python.core.PyObject;

public abstract class AttributeCallMatcher implements AstMatcher{

    @Override
    public void match(PythonTree tree, MatchContext context) {
        if(tree instanceof Call){
            Call call = (Call) tree;
            PyObject func = call.getFunc();
            if(func instanceof Attribute){
                Attribute attribute = (Attribute) func;
                PyObject value = attribute.getValue();
                // Calls on plain names, such as f(x), never reach the hook.
                onAttributeCall(call, context, value);
            }
        }
    }    
    
    /* Handles a call of the form:
     *    var.call(args)
     * where value is the receiver expression var.
     */
    public abstract void onAttributeCall(Call call, MatchContext context, PyObject value);
    
}
