/*
 * Turns a release-function rule into a per-step limit. computeAt writes the rule's limit value to
 * the output series, then posts it to the target series as a rule limit carrying this function's
 * priority and rule index. The rule's limit type chooses whether the value caps, floors or fixes
 * the target.
 */
package hec.rss.model.engine;

import hec.rss.model.OpRule;
import hec.rss.model.ReleaseFuncOpRule;

/*
 * Computes release limits from a release function rule.
 */
public final class ReleaseLimitEngine extends AbstractRuleFunction
{
        /**
         * Reference to release function rule
         */
        private ReleaseFuncOpRule releaseRule;


        public ReleaseLimitEngine(ComputeGraph parent, String name, int order, 
                        int ruleIndex, ReleaseFuncOpRule childRule)
        {
                super(parent, name, order, ruleIndex);
                this.releaseRule = childRule;

        }

        /** 
         * Evaluate the given rule for RSFunction outputs at the specified 
         * simulation time step.
         * @param currentSimulationTimeIdx index of current simulation time step
         * @return boolean 	if computation was successful
         */
        @Override
        public final boolean computeAt(int currentSimulationTimeIdx)
        {

                // get output and check if exists
                RSTSRef rs = this.outputs.get(0);	// outflow timeseries
                // A missing output ends the step with false before the rule is asked for anything.
                if (rs == null || rs.getSeries() == null)
                        return false;

                // get limits
                double limit = releaseRule.getLimitValue(
                                engine.createRunTimeStep(currentSimulationTimeIdx));

                // set value in output time series
                rs.getSeries().setValue(limit, currentSimulationTimeIdx, this);

                // get target and check if exists
                RSTSRef rt = this.targetLimits.get(0);	// target timeseries				
                // By this point the limit is already in the output series. A missing target
                // returns false without posting a rule limit.
                if (rt == null || rt.getSeries() == null)
                        return false;

                int prio = this.getPriority(currentSimulationTimeIdx);

                RSRuleLimit rulelimit = new RSRuleLimit();
                rulelimit.reset();
                // Type 0 (minimum) sets only a minimum, type 1 sets minimum and maximum to the same
                // value, and type 2 (maximum) sets only a maximum. Any other type leaves the limit
                // as reset left it.
                switch( releaseRule.getRuleLimitType() ) {
                        case OpRule.LIMIT_TYPE_MIN:
                                rulelimit.setMinLimit(limit);
                                break;
                        case OpRule.LIMIT_TYPE_SPEC:
                                rulelimit.setMinLimit(limit);
                                rulelimit.setMaxLimit(limit);
                                break;
                        case OpRule.LIMIT_TYPE_MAX:
                                rulelimit.setMaxLimit(limit);
                                break;
                        default:
                                break;
                }

                rulelimit.priority = prio; // set priority

                rt.getSeries().setRuleLimit( rulelimit, 
                                currentSimulationTimeIdx, this, this.getRuleIndex());

                return true;
        }

        @Override
        public final OpRule getOpRule() {
                return releaseRule;
        }
}
