/*
 * Builds a release rule for a controller from its name. The name must be non-null; it is trimmed
 * and then matched exactly, case included. Both "SpecifiedRelease" and "Seasonal" produce a
 * SpecifiedRelease, and an unknown name returns null instead of throwing. The deprecated overload
 * keeps the same name-to-class mapping for the older Controller type.
 */
package hec.rss.model;

public final class RuleFactory {

    /**
     * Factory method for creating rules based on the rule name in String
     * format.
     *
     * @param p_Controller the controller the rule is created for
     * @param p_RuleName the rule name
     * @return new Rule object, or null if the name is not known
     */
    public static Rule createRule(OpController p_Controller,
            String p_RuleName) {
        // A compareTo result of 0 and equals give the same match here, so " MinMax " with spaces
        // still gives a MinMax.
        String tRuleName = p_RuleName.trim();

        if (tRuleName.compareTo("MinMax") == 0) {
            return new MinMax(p_Controller);
        } else if (tRuleName.compareTo("ResGuideCurve") == 0) {
            return new ResGuideCurve(p_Controller);
        } else if (tRuleName.compareTo("SpecifiedRelease") == 0) {
            return new SpecifiedRelease(p_Controller);
        } else if (tRuleName.equals("Constant")) {
            return new ConstantRelease(p_Controller);
        } else if (tRuleName.equals("Function of Flow")) {
            return new FlowFunction(p_Controller);
        } else if (tRuleName.equals("Monthly Varying")) {
            return new MonthlyRelease(p_Controller);
        } else if (tRuleName.equals("Function of Pool Elevation")) {
            return new PoolElevation(p_Controller);
        } else if (tRuleName.equals("Seasonal")) {
            return new SpecifiedRelease(p_Controller);
        } else if (tRuleName.equals("Time-Series")) {
            return new TimeSeries(p_Controller);
        } else if (tRuleName.equals("Flexible Diversion Rule")) {
            return new DiversionRule(p_Controller);
        }

        return null;
    }

    /**
     * Factory method for creating rules based on the rule name in String
     * format.
     *
     * @param p_Controller the controller the rule is created for
     * @param p_RuleName the rule name
     * @return new Rule object, or null if the name is not known
     */
    @Deprecated
    public static Rule createRule(Controller p_Controller,
            String p_RuleName) {
        // Same mapping as the OpController overload. A match returns at once, so the separate if
        // blocks behave like the else-if chain above.
        String tRuleName = p_RuleName.trim();
        if (tRuleName.compareTo("MinMax") == 0) {
            return new MinMax(p_Controller);
        }
        if (tRuleName.compareTo("ResGuideCurve") == 0) {
            return new ResGuideCurve(p_Controller);
        }
        if (tRuleName.compareTo("SpecifiedRelease") == 0) {
            return new SpecifiedRelease(p_Controller);
        } else if (tRuleName.equals("Constant")) {
            return new ConstantRelease(p_Controller);
        } else if (tRuleName.equals("Function of Flow")) {
            return new FlowFunction(p_Controller);
        } else if (tRuleName.equals("Monthly Varying")) {
            return new MonthlyRelease(p_Controller);
        } else if (tRuleName.equals("Function of Pool Elevation")) {
            return new PoolElevation(p_Controller);
        } else if (tRuleName.equals("Seasonal")) {
            return new SpecifiedRelease(p_Controller);
        } else if (tRuleName.equals("Time-Series")) {
            return new TimeSeries(p_Controller);
        } else if (tRuleName.equals("Flexible Diversion Rule")) {
            return new DiversionRule(p_Controller);
        }
        return null;
    }
}
