/*
 * Computes a power plant's release series. During lookback steps it copies hindcast values from
 * the wrapped plant flow. After that it takes the requested setting from input slot 2 and clamps
 * it between zero and a capacity looked up from the flow in input slot 0, always writing to output
 * slot 0. The same capacity bounds the physical rule limits, getMatrixEqns ties setting and output
 * together in the distribution matrix, and newRSDistributionFunction builds a rule passing values
 * between them in either direction.
 */
package hec.rss.model.engine;

import hec.rss.model.PowerPlantFlow;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

public final class PowerPlantControl extends AbstractFunction
{
    private PowerPlantFlow powerPlantFlow;
    /**
     * Creates a new instance of Power Plant Control
     * @param iid The integer identifier
     * @param name The name of the function
     */
    public PowerPlantControl(ComputeGraph engineModel, String name, int iid, PowerPlantFlow powerPlantFlow)
    {
        super(engineModel, name, iid);
        this.powerPlantFlow = powerPlantFlow;
        if (powerPlantFlow != null)
        {
            // Takes the plant flow's element, so getElement().getFullName() in
            // newRSDistributionFunction yields that plant's name.
            this.setElement( powerPlantFlow.getElement());
        }
    }

    /**
     * Power Plants have no inflow TS
     * @return list of inflow rss engine timeseries
     */
    @Override
    public final List<RSEngineTS> getInflowTSList()
    {
        return new ArrayList();
    }

    /**
     * Compute values at step for this function
     * @param step The current step
     */
    @Override
    public final boolean computeAt(int step)
    {
        // Steps up to and including the lookback count are not computed: the output takes the
        // plant's hindcast value at that step's time, and false is returned when there is no
        // output series.
        if (step <= engine.getWindow().getNumLookbackSteps() )
        {
            RSTSRef outputTS = outputs.get(0);
            if (outputTS != null && outputTS.getTS() != null)
            {
                double value = powerPlantFlow.getHindcastValue( engine.createRunTimeStep(step));
                outputTS.getTS().setValue(value, step, this);
                return true;
            }
            return false;
        }
        RSTSRef flow = inputs.get(0);
        if (flow == null || flow.getTS() == null )
        {
            return false;
        }
        // At step 0 the previous step is clamped to 0, so the average below is just the current
        // flow.
        int prevStep = Math.max(0, step - 1);
        double flowPrev = flow.getTS().valueAt(prevStep);
        double flowCurr = flow.getTS().valueAt(step);
        // RSEngineTS.MISSING_VALUE marks an undefined value
        if (flowCurr == RSEngineTS.MISSING_VALUE || flowPrev == RSEngineTS.MISSING_VALUE )
        {
            return false;
        }
        // use the average flow to find capacity
        double avgFlow = 0.5 * (flowCurr + flowPrev);
        // For flows of 100 at the previous step and 200 now, avgFlow is 150, and capacity is read
        // from the plant's curve at 150.
        double capacity = powerPlantFlow.getCapacity(avgFlow);
        // Input slot 2 holds the requested setting; any missing series ends the step with false
        // and leaves the output unwritten.
        RSTSRef inputTS = inputs.get(2);
        if (inputTS == null || inputTS.getTS() == null)
        {
           return false;
       }
        RSTSRef outputTS = outputs.get(0);
        if (outputTS == null || outputTS.getTS() == null)
        {
           return false;
       }
        double setting = inputTS.getTS().valueAt(step);

        // An undefined setting holds the previous step's output, or 0 if that is undefined too.
        if (setting == RSEngineTS.MISSING_VALUE )
        {
            double prevValue = outputTS.getTS().valueAt(prevStep);
            setting = prevValue != RSEngineTS.MISSING_VALUE ? prevValue : 0.;
        }
        // Clamp to the range from 0 to capacity: with capacity 300, a setting of 500 becomes 300
        // and -20 becomes 0.
        if (setting < 0.)
        {
            setting = 0.;
        }
        if (setting > capacity)
        {
            setting = capacity;
        }
        outputTS.getTS().valueAt(step);

        outputTS.getTS().setValue(setting, step, this);
        return true;
    }

    /**
     * Return true if function is physically controlled
     * @return isPhysicalControl
     */
    @Override
    public final boolean isPhysicalControl()
    {
        return true;
    }

    /**
     * Adds the matrix equation balancing the setting and the output
     */
    @Override
    public final void getMatrixEqns(RSMatrixDistFunc simmethod, int step, int ruleIndex)
    {
        RSTSRef outputTS = outputs.get(0);
        // Input slot 2, the setting, is registered as a matrix output and output slot 0 as a
        // matrix input, and they are paired with coefficients -1 and 1 in one equation for this
        // rule index.
        int outIndex = simmethod.getTSIndex(inputs.get(2), RSMatrixDistFunc.TSUSE.OUTPUT);
        int inIndex = simmethod.getTSIndex(outputTS, RSMatrixDistFunc.TSUSE.INPUT);
        int[] balanceOutputTS = {outIndex, inIndex};
        double[] coef = {-1., 1.};
        DistEquation eqn = new DistEquation(ruleIndex, 0, balanceOutputTS, coef);
        simmethod.addEquation(eqn);
    }

    /**
     * Creates a new distribution function linking the output and the setting time series
     */
    @Override
    public final RSDistributionFunction newRSDistributionFunction(ComputeGraph model, String name, int distIndex, RSRuleFunction drf,
       RSDistributionFunction.DIRECTION direction, ComputeGraph gen)
    {
        RuleDistribution df = new RuleDistribution(model, name, distIndex, drf.getRuleIndex());
        df.setParentFunction(this);
        df.setDirection(direction);

        // The setting series is found by name, the element's full name joined with SETTING, not
        // through the input slots.
        String tsSettingName = NameUtil.joinName(this.getElement().getFullName(), "SETTING");
        RSEngineTS settingTS = this.engine.findTimeSeries(tsSettingName);
        // UP runs from output to setting: df reads output slot 0 with its coefficient and listens
        // on it at this rule index; DOWN reverses this, reading the setting with coefficient 1 and
        // writing the output.
        if (direction == RSDistributionFunction.DIRECTION.UP)
        {
            RSTSRef outputTS = this.outputs.get(0);
            df.addInputTS(outputTS.getTS(), outputTS.getCoefficient(), 0, RSEngineTS.TSDIR.REF);
            outputTS.getTS().addIndexedListener(df, 0, drf.getRuleIndex());
            df.addOutputTS(settingTS, 1., 0, false, RSEngineTS.TSDIR.REF);
        }
        else
        {
            df.addInputTS(settingTS, 1., 0, RSEngineTS.TSDIR.REF);
            settingTS.addIndexedListener(df, 0, drf.getRuleIndex());
            RSTSRef outputTS = this.outputs.get(0);
            df.addOutputTS(outputTS.getTS(), outputTS.getCoefficient(), 0, false, RSEngineTS.TSDIR.REF);
        }
        return df;
    }

    /**
     * Return the upper and lower physical limits
     * on a rule indexed step
     * @param ruleStep
     * @return the physical limits
     */
    @Override
    public final RSRuleLimit getPhysicalLimits(int ruleStep, RSRuleLimit limit)
    {
        RSRuleLimit ruleLimit;
        if (limit != null)
        {
            ruleLimit = limit;
        }
        else
        {
            ruleLimit = new RSRuleLimit();
            ruleLimit.init();
        }
        double maxCapacity = Double.MAX_VALUE;
        RSTSRef inflow = inputs.get(0);
        if (inflow != null && inflow.getTS() != null)
        {
            int prevStep = Math.max(0, ruleStep - 1);
            double inflowPrev = inflow.getTS().valueAt(prevStep);
            double inflowCurr = inflow.getTS().valueAt(ruleStep);
            // Unlike computeAt, capacity here comes from the current inflow alone, falling back to
            // the previous step's value when the current one is undefined. Without a usable inflow
            // the upper limit stays at Double.MAX_VALUE, leaving only the zero lower bound.
            if (RMAConst.isUndefinedValue(inflowCurr) )
            {
                inflowCurr = inflowPrev;
            }
            if (inflowCurr != RSEngineTS.MISSING_VALUE )
            {
                maxCapacity = powerPlantFlow.getCapacity(inflowCurr);
            }
        }
        ruleLimit.setMaxValue(maxCapacity);
        ruleLimit.setMinValue(0.);
        ruleLimit.setLimitType(0);
        return ruleLimit;
    }

    /**
     * Returns true if this function has physical limits
     * @return hasPhysicalLimit
     */
    @Override
    public final boolean hasPhysicalLimit()
    {
        return true;
    }
}
