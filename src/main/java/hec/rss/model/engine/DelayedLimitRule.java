/*
 * Copies a rule limit from a balance input series to an output series, shifted in time by the peak
 * of a reach routing delay, so a limit at one step of the input applies at the matching step of
 * the output. The two constructors differ only in whether they take a ResSimEngine or an
 * ComputeGraph.
 */
package hec.rss.model.engine;

public final class DelayedLimitRule  extends SimpleRuleFunction
{
    private ReachRoutingTS delay;

    public DelayedLimitRule(ResSimEngine engine, String name, int rIndex, int distIndex,
        ReachRoutingTS delay)
    {
        super(engine, name, rIndex, distIndex);
        this.delay = delay;
    }

    public DelayedLimitRule(ComputeGraph engineModel, String name, int rIndex, int distIndex,
        ReachRoutingTS delay)
    {
        super(engineModel, name, rIndex, distIndex);
        this.delay = delay;
    }

    /**
     * Copies the rule limit of the balance input, shifted by the delay,
     * to the output at <code>distStep</code>
     *
     * @param distStep the distribution index
     * @return true
     */
    @Override
    public final boolean computeAt(int distStep)
    {
        RSTSRef balanceInputTS = inputs.get(0);
        RSTSRef outputTS = outputs.get(0);

        // A null delay means no shift. The peak is rounded to whole steps: with a peak of 2.4 and
        // distStep 5, UP reads step 7 and DOWN reads step 3.
        double peakTime = delay == null ? 0. : delay.getPeakValue(distStep);
        int ruleStep = getRuleIndex();
        double lookAheadSteps = peakTime;
        if (this.getDirection() == RSDistributionFunction.DIRECTION.UP)
        {
            int upstreamStep = distStep + (int)Math.round(lookAheadSteps);
            if (upstreamStep >= 0)
            {
                RSRuleLimit limit = balanceInputTS.getTS().getRuleLimit(ruleStep, upstreamStep);
                // A new limit is filled from the source, so the output never holds the input's own
                // limit object.
                RSRuleLimit delayedLimit = new RSRuleLimit();
                delayedLimit.init();
                delayedLimit.copyFrom(limit);
                delayedLimit.setLimitType(limit.getLimitType());
                outputTS.getTS().setRuleLimit(delayedLimit, distStep, this, ruleStep);
            }
        }
        else
        {
            // Steps that would fall before 0 are skipped and the output gets no limit there; DOWN
            // at distStep 1 with a shift of 2 writes nothing.
            int downstreamStep = distStep - (int)Math.round(lookAheadSteps);
            if (downstreamStep >= 0)
            {
                RSRuleLimit limit = balanceInputTS.getTS().getRuleLimit(ruleStep, downstreamStep);
                RSRuleLimit delayedLimit = new RSRuleLimit();
                delayedLimit.init();
                delayedLimit.copyFrom(limit);
                delayedLimit.setLimitType(limit.getLimitType());
                outputTS.getTS().setRuleLimit(delayedLimit, distStep, this, ruleStep);
            }
        }
        return true;
    }
}
