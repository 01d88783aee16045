/*
 * Turns script calls and stored names into TimeRef objects. parseTimeRef reads the method name of
 * a call on a time series and, for lagged and period-average calls, the arguments as reduced by
 * PyAstUtils.getCallArgs; timeRefForName maps the names from TimeRef.getName back to default
 * instances. Unrecognised input yields null rather than an exception.
 */
package hec.rss.model.dependencies;

import java.util.List;

import org.python.antlr.ast.Call;

public final class TimeRefFactory {

    /**
     * getPreviousValue maps to PreviousTimeRef, getLaggedValue and getPeriodAverage to refs built
     * from their arguments, getCurrentValue to RuleRef; any other name, or a call with no
     * attribute name, returns null.
     */
    public static TimeRef parseTimeRef(final Call call) {
        TimeRef timeRef = null;
        final String attributeName = PyAstUtils.getAttributeCallName(call);
        if ("getPreviousValue".equals(attributeName)) {
            timeRef = new PreviousTimeRef();
        } else if ("getLaggedValue".equals(attributeName)) {
            final List<Object> args = PyAstUtils.getCallArgs(call);
            timeRef = laggedRef(args);
        } else if ("getPeriodAverage".equals(attributeName)) {
            List<Object> args = PyAstUtils.getCallArgs(call);
            timeRef = periodAverageRef(args);
        } else if ("getCurrentValue".equals(attributeName)) {
            timeRef = new RuleRef();
        } else if ("getValue".equals(attributeName)) {
            // getValue(currentRuntimestep.step) is the current value
            final List<Object> args = PyAstUtils.getCallArgs(call);
            // The text compared is the dotted string getCallArgs builds for an attribute argument;
            // any other argument list, such as getValue(5), leaves the result null.
            if (args.size() == 1 && "currentRuntimestep.step".equals(args.get(0))) {
                timeRef = new RuleRef();
            }
        }
        return timeRef;
    }

    /**
     * Needs exactly two arguments: getPeriodAverage(currentRuntimestep, 24) gives offset 0 and
     * period 24, and an integer first argument is used as the offset directly. Any other count or
     * unreadable value leaves that field null, yet a PeriodAverageTimeRef is always returned.
     */
    public static TimeRef periodAverageRef(List<Object> args) {
        Integer offset = null;
        Integer period = null;

        if (args != null && args.size() == 2) {
            Object obj = args.get(0);
            if (obj instanceof Integer) {
                offset = (Integer) obj;
            } else if ("currentRuntimestep".equals(obj)) {
                offset = 0;
            }

            obj = args.get(1);
            if (obj instanceof Integer) {
                period = (Integer) obj;
            }
        }

        return new PeriodAverageTimeRef(offset, period);
    }

    /**
     * Reads only the last argument, so getLaggedValue(currentRuntimestep, 3) gives lag 3; with no
     * arguments or a non-Integer last one the lag defaults to 0.
     */
    public static TimeRef laggedRef(final List<Object> args) {
        Integer lag = null;
        if (args != null && !args.isEmpty()) {
            Object obj = args.get(args.size() - 1);
            if (obj instanceof Integer) {
                lag = (Integer) obj;
            }
        }
        TimeRef laggedTimeRef;
        if (lag != null) {
            laggedTimeRef = new LaggedTimeRef(lag);
        } else {
            laggedTimeRef = new LaggedTimeRef();
        }
        return laggedTimeRef;
    }

    /**
     * Inverse of TimeRef.getName for the three named kinds, plus current for RuleRef; period ave
     * gets offset 0 and period 1, and an unknown or null name gives null.
     */
    public static TimeRef timeRefForName(final String temporalName) {
        TimeRef timeRef = null;
        if (PreviousTimeRef.PREVIOUS_NAME.equals(temporalName)) {
            timeRef = new PreviousTimeRef();
        } else if (LaggedTimeRef.LAGGED_NAME.equals(temporalName)) {
            timeRef = new LaggedTimeRef();
        } else if (PeriodAverageTimeRef.PERIOD_AVE_NAME.equals(temporalName)) {
            timeRef = new PeriodAverageTimeRef(0, 1);
        } else if ("current".equals(temporalName)) {
            timeRef = new RuleRef();
        }
        return timeRef;
    }

    public static boolean isPeriodOrLagged(final TimeRef timeRef) {
        boolean value = false;
        if (timeRef instanceof PeriodAverageTimeRef || timeRef instanceof LaggedTimeRef) {
            value = true;
        }
        return value;
    }

    /**
     * True when period average time dependency is selected.
     * @param timeRef - the time reference being checked
     * @return state of the PeriodAverage
     */
    public static boolean isPeriodAverage(final TimeRef timeRef) {
        boolean value = false;
        if (timeRef instanceof PeriodAverageTimeRef) {
            value = true;
        }
        return value;
    }
}
