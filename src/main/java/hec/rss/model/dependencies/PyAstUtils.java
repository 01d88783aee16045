/*
 * Static helpers that read Jython parse trees of rule scripts. They pull the statement list out of
 * a module, find a top-level function by name, and inspect Call nodes for the method name, the
 * bare receiver variable, the arguments and an enclosing assignment. Literal nodes become plain
 * Java values through toPythonValue, and the string getters all go through it, so a node that is
 * not a string literal yields null rather than an error. The methods keep no state and can be
 * called in any order.
 */
package hec.rss.model.dependencies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.python.antlr.PythonTree;
import org.python.antlr.ast.Assign;
import org.python.antlr.ast.Attribute;
import org.python.antlr.ast.Call;
import org.python.antlr.ast.FunctionDef;
import org.python.antlr.ast.Name;
import org.python.antlr.ast.Num;
import org.python.antlr.ast.Str;
import org.python.core.PyBoolean;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.core.PyString;

public final class PyAstUtils {

    /**
     * Accepts a parsed Module, returning its body when that body is a List, or something that is
     * already a List; any other input, including null, gives null, which findFunctionDef treats as
     * no match.
     */
    public static List<Object> toModuleBody(PyObject ast) {
        List<Object> body = null;
        if (ast instanceof org.python.antlr.ast.Module) {
            org.python.antlr.ast.Module mod = (org.python.antlr.ast.Module) ast;
            Object bodyObj = mod.getBody();
            if (bodyObj instanceof List) {
                body = (List<Object>)bodyObj;
            }
        } else if (ast instanceof List) {
            body = (List<Object>)ast;
        }
        return body;
    }

    /**
     * Scans only the top level of the body, so a def nested in a class or another def is not
     * found; the first FunctionDef whose name equals functionName wins, and null comes back when
     * there is none or body is null.
     */
    public static FunctionDef findFunctionDef(final String functionName, List<Object> body) {
        FunctionDef func = null;
        if (body != null) {
            final Optional<FunctionDef> funcOpt = body.stream()
                .filter(FunctionDef.class::isInstance)
                .map(FunctionDef.class::cast)
                .filter(node -> hasFunctionName(node, functionName))
                .findFirst();
            func = funcOpt.orElse(null);
        }
        return func;
    }

    public static boolean hasFunctionName(final FunctionDef func, final String functionName) {
        final String name = getFunctionName(func);
        return Objects.equals(name, functionName);
    }

    /**
     * For a method-style call such as ts.getPreviousValue(step) this returns getPreviousValue; a
     * plain call like f(x), whose func is a Name, gives null, so every name-matching helper below
     * fails for it.
     */
    public static String getAttributeCallName(final Call call) {
        String value = null;
        final Object func = call.getFunc();
        if (func instanceof Attribute) {
            final Attribute attr = (Attribute) func;
            value = toStringValue(attr.getAttr());
        }
        return value;
    }

    public static String toStringValue(final PyObject o) {
        String value = null;
        final Object pyValue = PyAstUtils.toPythonValue(o);
        if (pyValue instanceof String) {
            value = (String) pyValue;
        }
        return value;
    }

    public static boolean hasAttributeName(final Call call, final String name) {
        final String callName = getAttributeCallName(call);
        return Objects.equals(name, callName);
    }

    public static boolean hasAttributeNameIn(final Call call, final Collection<String> names) {
        boolean matched = false;
        final String callName = getAttributeCallName(call);
        if (names != null) {
            matched = names.contains(callName);
        }
        return matched;
    }

    public static boolean hasReceiverName(final Call call, final String name) {
        final String receiverName = getReceiverName(call);
        return Objects.equals(name, receiverName);
    }

    public static boolean hasReceiverNameIn(final Call call, final Collection<String> names) {
        boolean matched = false;
        if (names != null) {
            final String callName = getReceiverName(call);
            matched = names.contains(callName);
        }
        return matched;
    }

    /**
     * The receiver is reported only when the left side of the dot is a bare variable: a.getX()
     * gives a, while a.b.getX() or f().getX() gives null.
     */
    public static String getReceiverName(final Call call) {
        String value = null;
        final Object func = call.getFunc();
        if (func instanceof Attribute) {
            final Attribute attr = (Attribute) func;
            final Object receiver = attr.getValue();
            if (receiver instanceof Name) {
                final Name name  = (Name) receiver;
                value = toStringValue(name.getId());
            }
        }
        return value;
    }

    public static String getFunctionName(final FunctionDef func) {
        String name = null;
        if (func != null) {
            name = toStringValue(func.getName());
        }
        return name;
    }

    /**
     * Keeps one entry per argument, in order: a variable becomes its name, an attribute access
     * becomes the string form of getNode() and the attribute name joined by a dot, and anything
     * else goes through toPythonValue. Unsupported arguments such as nested calls therefore appear
     * as null entries rather than being dropped, so positions stay aligned; a null call gives an
     * empty list, never null.
     */
    public static List<Object> getCallArgs(final Call call) {
        List<Object> args = new ArrayList<>();
        if (call != null) {
            Object callArgs = call.getArgs();
            if (callArgs instanceof List) {
                final List<?> argList = (List<?>)callArgs;
                for (final Object arg : argList) {
                    if (arg instanceof Name name) {
                        final String id = toStringValue(name.getId());
                        args.add(id);
                    }
                    else if (arg instanceof Attribute attr) {
                        StringBuilder sb = new StringBuilder();
                        Object value = attr.getNode();
                        if (value != null) {
                            sb.append(value.toString());
                        }
                        value = attr.getAttr();
                        if (value != null) {
                            String astr = value.toString();
                            if (astr != null && !astr.isEmpty()) {
                                if (sb.length() > 0) {
                                    sb.append('.');
                                }
                                sb.append(astr);
                            }
                        }
                        args.add(sb.toString());
                    }
                    else {
                        args.add(PyAstUtils.toPythonValue(arg));
                    }
                }
            }
        }
        return args;
    }

    /**
     * True only when the call's direct parent is an Assign, as in x = obj.m(); a call deeper in
     * the right-hand side, as in x = f(obj.m()), does not count.
     */
    public static boolean isAssignmentCall(final Call call) {
        boolean status = false;
        if (call != null) {
            PythonTree node = call.getParent();
            if (node instanceof Assign) {
                status = true;
            }
        }
        return status;
    }


    /**
     * Only plain Name targets are kept, so for a, b = obj.m() the tuple target is skipped and the
     * list is empty; the result is never null.
     */
    public static List<String> getAssignedNames(final Call call) {
        List<String> names = new ArrayList<>();
        final Assign assign = getParentOfType(call, Assign.class);
        if (assign != null) {
            final PyObject targets = assign.getTargets();
            List<Object> objs = toList(targets);
            if (objs != null) {
                for (final Object obj : objs) {
                    if (obj instanceof Name) {
                        final Name name = (Name) obj;
                        final String id = toStringValue(name.getId());
                        if (id != null) {
                            names.add(id);
                        }
                    }
                }
            }
        }
        return names;
    }

    /**
     * Checks the immediate parent only, not further ancestors, returning it cast to T when its
     * class is the requested type or a subtype, else null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParentOfType(PythonTree node, Class<T> type) {
        PythonTree object = null;
        if (node != null) {
            PythonTree parent = node.getParent();
            if (parent != null && type.isAssignableFrom(parent.getClass())) {
                object = parent;
            }
        }
        return (T) object;
    }


    public static List<Object> toList(PyObject value) {
        List<Object> list = null;
        if (value instanceof List) {
            list = (List<Object>)value;
        }
        return list;
    }

    /**
     * Unwraps a Str to its string and a Num to its number first, then maps boolean to Boolean, int
     * to Integer, str to String, float to Double and long to its getValue result; names, calls and
     * anything else give null.
     */
    public static Object toPythonValue(final Object obj) {
        Object ret = null;
        Object value = obj;
        if (value instanceof Str) {
            final Str str = (Str) value;
            value = str.getS();
        }
        if (value instanceof Num) {
            final Num num = (Num) value;
            value = num.getN();
        }
        // PyBoolean is tested before PyInteger because in Jython it is a subclass of PyInteger; in
        // the other order True would come back as the Integer 1.
        if (value instanceof PyBoolean) {
            final PyBoolean b = (PyBoolean) value;
            ret = b.getBooleanValue();
        } else if (value instanceof PyInteger) {
            final PyInteger lvalue = (PyInteger) value;
            ret = lvalue.getValue();
        } else if (value instanceof PyString) {
            final PyString pstr = (PyString) value;
            ret = pstr.toString();
        } else if (value instanceof PyFloat) {
            final PyFloat pfloat = (PyFloat) value;
            ret = pfloat.getValue();
        } else if (value instanceof PyLong) {
            final PyLong plong = (PyLong) value;
            ret = plong.getValue();
        }
        return ret;
    }

    /**
     * Returns the first argument only when getCallArgs made it a String:
     * getLocalFlowTimeSeries("Inflow") gives Inflow, f(x) gives x because a variable is reported
     * by name, and a numeric or missing first argument gives null.
     */
    public static String getFirstArgString(final Call call) {
        String value = null;
        List<Object> list;
        if (call != null) {
            list = getCallArgs(call);
            if (list != null && !list.isEmpty()) {
                final Object obj = list.get(0);
                if (obj instanceof String) {
                    value = (String) obj;
                }
            }
        }
        return value;
    }
}
