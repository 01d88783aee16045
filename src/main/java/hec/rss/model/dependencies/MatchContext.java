/*
 * The state of one walk of the dependency finder over a script's parse tree. It maps parse-tree
 * nodes to the references the matchers found for them (record, putRef), maps the names a script
 * assigns such a node to to the same reference (assign), and resolves a receiver node to its
 * reference (getRef, resolve, holds, hasRefOfType): a node the matchers recorded, a name the
 * script assigned, a name the finder bound (a StateVariable becomes a StateVariableNameRef; a
 * reference is taken as it is), or a variable the finder's interpreter holds. The DependencyRefs
 * recorded, in the order found, are the script's dependencies.
 */
package hec.rss.model.dependencies;

import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.python.antlr.PythonTree;
import org.python.antlr.ast.Assign;
import org.python.antlr.ast.Name;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

public class MatchContext {
    /** the finder's bound variables, script name to model object */
    private final Map<String, Object> variables;
    private final PythonInterpreter interpreter;
    private final RssSystem system;
    private final Map<PyObject, Object> nodeRefs = new IdentityHashMap<>();
    /** names the script assigned a referenced node to */
    private final Map<String, Object> assignedRefs = new HashMap<>();
    private final List<DependencyRef> dependencyRefs = new ArrayList<>();

    /**
     * @param variables   the bound script variables; the network is the RssSystem bound to
     *                    "network"
     * @param interpreter an interpreter whose variables resolve names not bound, or null
     */
    public MatchContext(Map<String, Object> variables, PythonInterpreter interpreter) {
        this.variables = variables;
        this.interpreter = interpreter;
        Object network = variables.get("network");
        this.system = network instanceof RssSystem ? (RssSystem) network : null;
    }

    /** the network bound to "network", or null */
    public RssSystem getSystem() {
        return system;
    }

    /** gives the node its reference and adds a DependencyRef to the dependencies found */
    public void record(PythonTree node, Object ref) {
        putRef(node, ref);
        if (ref instanceof DependencyRef) {
            dependencyRefs.add((DependencyRef) ref);
        }
    }

    /** gives the node its reference */
    public void putRef(PythonTree node, Object ref) {
        if (ref instanceof NetworkTsRef) {
            ((NetworkTsRef) ref).setSystem(system);
        }
        nodeRefs.put(node, ref);
    }

    /**
     * After an assignment: its plain-name targets now stand for the reference of the assigned
     * value, or for nothing when the value has none.
     */
    public void assign(Assign assign) {
        Object ref = resolve(assign.getValue());
        List<Object> targets = PyAstUtils.toList(assign.getTargets());
        if (targets == null) {
            return;
        }
        for (Object target : targets) {
            if (target instanceof Name) {
                String id = PyAstUtils.toStringValue(((Name) target).getId());
                // a null reference hides a bound variable of the same name
                assignedRefs.put(id, ref);
            }
        }
    }

    /** the reference of the node, or null */
    public Object getRef(PyObject node) {
        return resolve(node);
    }

    /** the reference of the node, or null */
    public Object resolve(PyObject node) {
        Object ref = nodeRefs.get(node);
        if (ref == null && node instanceof Name) {
            String id = PyAstUtils.toStringValue(((Name) node).getId());
            ref = assignedRefs.get(id);
            if (ref == null && !assignedRefs.containsKey(id)) {
                ref = toRef(variableValue(id));
            }
        }
        return ref;
    }

    public boolean holds(PyObject node, Class<?> type) {
        return type.isInstance(resolve(node));
    }

    public boolean hasRefOfType(PyObject node, Class<?> type) {
        return holds(node, type);
    }

    /** the DependencyRefs recorded, in the order found */
    public List<DependencyRef> getDependencyRefs() {
        return dependencyRefs;
    }

    private Object variableValue(String name) {
        Object value = variables.get(name);
        if (value == null && interpreter != null) {
            PyObject pyValue = interpreter.get(name);
            if (pyValue != null) {
                value = pyValue.__tojava__(Object.class);
            }
        }
        return value;
    }

    private Object toRef(Object value) {
        Object ref = null;
        if (value instanceof StateVariable) {
            StateVariable sv = (StateVariable) value;
            ref = new StateVariableNameRef(system != null ? system : sv.getSystem(), sv.getName());
        } else if (value instanceof TsRef || value instanceof StateVariableRef || value instanceof JunctionRef) {
            ref = value;
        }
        return ref;
    }
}
