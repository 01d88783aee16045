/*
 * Finds the time series a Jython script reads and writes without running it. The script is parsed
 * into a parse tree and walked, inner nodes before the nodes that hold them and statements in
 * order, with the matchers of dependencies.calls (and LocalFlowCallHandler) over one
 * MatchContext: network.getTimeSeries, findJunction and getStateVariable calls give references,
 * and the value calls on them (getCurrentValue, getPreviousValue, setValue, varGet, ...) give the
 * dependencies. Names the script uses for model objects are bound beforehand ("network",
 * "currentRule", "currentVariable"): addVariable, bindObject, setParameter and setVariable are
 * one binding. Reads are INPUT dependencies, writes OUTPUT ones; the active entries of the
 * script's dependency block (see DependencySet) are added to those found in the code.
 */
package hec.rss.model.dependencies;

import hec.rss.model.PythonScriptSupport;
import hec.rss.model.dependencies.Dependency.DependencyType;
import hec.rss.model.dependencies.calls.GetTimeSeriesMatcher;
import hec.rss.model.dependencies.calls.JunctionMatcher;
import hec.rss.model.dependencies.calls.LocalTimeSeriesMatcher;
import hec.rss.model.dependencies.calls.NetworkTsMatcher;
import hec.rss.model.dependencies.calls.PreviousValueMatcher;
import hec.rss.model.dependencies.calls.SetCurrentValueMatcher;
import hec.rss.model.dependencies.calls.SetValueMatcher;
import hec.rss.model.dependencies.calls.StateVariableMatcher;
import hec.rss.model.dependencies.calls.TsGetterMatcher;
import hec.rss.model.dependencies.calls.VarGetMatcher;
import hec.rss.model.dependencies.calls.VarPutMatcher;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.python.antlr.PythonTree;
import org.python.antlr.Visitor;
import org.python.antlr.ast.Assign;
import org.python.antlr.base.mod;
import org.python.core.CompileMode;
import org.python.core.CompilerFlags;
import org.python.core.ParserFacade;
import org.python.util.PythonInterpreter;

public class DependencyFinder {
    private final Map<String, Object> variables = new LinkedHashMap<>();
    private final PythonInterpreter interpreter;

    public DependencyFinder() {
        this((PythonInterpreter) null);
    }

    /** names the finder cannot resolve otherwise are looked up in the interpreter's variables */
    public DependencyFinder(PythonInterpreter interpreter) {
        this.interpreter = interpreter;
    }

    public DependencyFinder(Map<String, Object> vars) {
        this((PythonInterpreter) null);
        if (vars != null) {
            vars.forEach(this::addVariable);
        }
    }

    /** binds a script name to a model object; null removes the binding */
    public void addVariable(String name, Object value) {
        if (value == null) {
            variables.remove(name);
        } else {
            variables.put(name, value);
        }
    }

    public void bindObject(String name, Object value) {
        addVariable(name, value);
    }

    public void setParameter(String name, Object value) {
        addVariable(name, value);
    }

    public void setVariable(String name, Object value) {
        addVariable(name, value);
    }

    /**
     * The dependencies of the script: the active entries of its dependency block, then those
     * found in its code; an empty collection for a script without text.
     *
     * @throws DependencyException when the script does not parse
     */
    public Collection<Dependency> findDependencies(String script) throws DependencyException {
        Set<Dependency> dependencies = new LinkedHashSet<>();
        for (Dependency dep : DependencySet.readBlock(script, this)) {
            if (dep.isActive()) {
                dependencies.add(dep);
            }
        }
        dependencies.addAll(findCodeDependencies(script));
        return dependencies;
    }

    /** the dependencies found in the code of the script, in the order found */
    Collection<Dependency> findCodeDependencies(String script) throws DependencyException {
        Set<Dependency> dependencies = new LinkedHashSet<>();
        for (DependencyRef ref : findRefs(script)) {
            DependencyType type = ref instanceof CurrentValueDependency ? DependencyType.OUTPUT : DependencyType.INPUT;
            dependencies.add(new Dependency(ref, type));
        }
        return dependencies;
    }

    /** the DependencyRefs the code of the script records, in the order found */
    List<DependencyRef> findRefs(String script) throws DependencyException {
        final MatchContext context = new MatchContext(variables, interpreter);
        if (script == null || script.trim().isEmpty()) {
            return context.getDependencyRefs();
        }
        final List<AstMatcher> matchers = Arrays.asList(new JunctionMatcher(), new NetworkTsMatcher(),
            new StateVariableMatcher(context.getSystem()), new LocalFlowCallHandler(), new GetTimeSeriesMatcher(),
            new LocalTimeSeriesMatcher(), new TsGetterMatcher(), new PreviousValueMatcher(),
            new SetCurrentValueMatcher(), new SetValueMatcher(), new VarGetMatcher(), new VarPutMatcher());
        PythonScriptSupport.initialize();
        try {
            mod tree = ParserFacade.parse(script, CompileMode.exec, "<script>", new CompilerFlags());
            new Visitor() {
                @Override
                public void traverse(PythonTree node) throws Exception {
                    super.traverse(node);
                    for (AstMatcher matcher : matchers) {
                        matcher.match(node, context);
                    }
                    if (node instanceof Assign) {
                        context.assign((Assign) node);
                    }
                }
            }.visit(tree);
        } catch (Exception e) {
            throw new DependencyException("Cannot find the dependencies of the script", e);
        }
        return context.getDependencyRefs();
    }
}
