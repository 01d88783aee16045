/*
 * Records a read of a state variable's series when getPreviousValue or getValue is called on a
 * receiver resolved to a StateVariableRef. The read is stored as a TimedDependency whose time part
 * tells the two methods apart.
 */
package hec.rss.model.dependencies.calls;

import hec.rss.model.dependencies.MatchContext;
import hec.rss.model.dependencies.PreviousTimeRef;
import hec.rss.model.dependencies.PyAstUtils;
import hec.rss.model.dependencies.StateVariableRef;
import hec.rss.model.dependencies.StateVariableTsRef;
import hec.rss.model.dependencies.TimedDependency;

import java.util.Arrays;
import java.util.List;

import org.python.antlr.ast.Call;
import org.python.core.PyObject;

public final class PreviousValueMatcher extends AttributeCallMatcher {

    @Override
    public final void onAttributeCall(Call call, MatchContext context, PyObject value) {
        List<String> methods = Arrays.asList("getPreviousValue", "getValue");
        if( value != null &&  context.holds(value, StateVariableRef.class) && PyAstUtils.hasAttributeNameIn(call, methods) ){
            StateVariableRef ref = (StateVariableRef) context.resolve(value);
            StateVariableTsRef r = new StateVariableTsRef(ref);
            PreviousTimeRef tref = null;
            // getPreviousValue gets a PreviousTimeRef. getValue keeps a null time reference, the
            // same form that VarGetMatcher records for varGet.
            if( "getPreviousValue".equals(PyAstUtils.getAttributeCallName(call)) ){
                tref = new PreviousTimeRef();
            }
            context.record(call, new TimedDependency(r, tref));
        }
    }
}
