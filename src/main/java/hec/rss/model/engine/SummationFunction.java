/*
 * Distributes rule limits across a node. The rule limits of all inputs are summed into a total; an
 * input with no limit contributes its current value as both min and max. When there are several
 * outputs and the total is neither fixed nor empty, the total is split among them. The split is
 * based on each output's upstream sum, its storage-linked inflow and outflow for the rule
 * function's active storages, and its combined limit. Otherwise every output receives the total
 * unchanged, written at this function's rule index.
 */
package hec.rss.model.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SummationFunction extends SimpleRuleFunction {
   /**
    * Supplies the active storage list used for linked inflow and outflow sums.
    */
   private RSRuleFunction ruleFunction;

   public SummationFunction(ResSimEngine engine, String name, int index, int ruleIndex, RSRuleFunction ruleFunction) {
      super(engine, name, index, ruleIndex);
      this.ruleFunction = ruleFunction;
   }

   public SummationFunction(ComputeGraph graph, String name, int index, int ruleIndex, RSRuleFunction ruleFunction) {
      super(graph, name, index, ruleIndex);
      this.ruleFunction = ruleFunction;
   }

   @Override
   public final boolean computeAt(int step) {
      RSRuleLimit totalLimit = new RSRuleLimit();
      // The total starts at zero so that add accumulates into it.
      totalLimit.setZero();
      List inputList = this.inputs;
      int ruleIndex = this.getRuleIndex();

      for (RSTSRef inputRef : (List<RSTSRef>)inputList) {
         RSEngineTS inputTS = inputRef.getTS();
         RSRuleLimit inputLimit = inputTS.getRuleLimit(ruleIndex, step);
         if (inputLimit.isEmpty()) {
            inputLimit = new RSRuleLimit();
            inputLimit.clear();
            double value = inputTS.valueAt(step);
            inputLimit.setMax(value);
            inputLimit.setMin(value);
         } else {
            // The level comes from the last input that has a limit; bare-value inputs never change
            // it.
            totalLimit.setLevel(inputLimit.getLevel());
         }

         totalLimit.add(inputLimit);
      }

      // A single output, or a fixed or empty total, skips the split and takes the else branch.
      if (this.outputs.size() > 1 && !totalLimit.isFixed() && !totalLimit.isEmpty()) {
         List activeStorList = this.ruleFunction.getActiveStorList();
         double valueSum = 0.0;
         double inflowSum = 0.0;
         double outflowSum = 0.0;
         List outputList = this.outputs;
         int count = outputList.size();
         double[] values = new double[count];
         double[] linkedInflows = new double[count];
         double[] linkedOutflows = new double[count];

         for (int i = 0; i < count; i++) {
            RSTSRef outputRef = (RSTSRef)outputList.get(i);
            RSEngineTS outputTS = outputRef.getTS();
            // LIMIT outputs use their upstream sum and linked storage flows. VALUE outputs use
            // their current value with zero linkage, so balanceLimits gives them no adjustment.
            if (outputRef.getRefType() == RSTSRef.REFTYPE.LIMIT) {
               values[i] = outputTS.upstreamSum(step);
               valueSum += values[i];
               linkedInflows[i] = outputTS.sumLinkedInflow(step, activeStorList);
               inflowSum += linkedInflows[i];
               linkedOutflows[i] = outputTS.sumLinkedOutflow(step, activeStorList);
               outflowSum += linkedOutflows[i];
            } else {
               values[i] = outputTS.valueAt(step);
               valueSum += values[i];
               linkedInflows[i] = 0.0;
               linkedOutflows[i] = 0.0;
            }
         }

         RSRuleLimit[] outputLimits = new RSRuleLimit[count];

         for (int i = 0; i < count; i++) {
            outputLimits[i] = new RSRuleLimit();
         }

         RSRuleLimit combinedLimit = new RSRuleLimit();
         // lowestRule is always ruleIndex - 1, so the loop body runs once, at ruleIndex, whether
         // or not the check passes.
         int lowestRule = Math.min(ruleIndex - 1, ruleIndex);
         int rule = ruleIndex;

         while (rule > lowestRule) {
            combinedLimit.setZero();
            ArrayList functions = new ArrayList();
            functions.add(this);

            for (int i = 0; i < count; i++) {
               RSTSRef outputRef = (RSTSRef)outputList.get(i);
               RSEngineTS outputTS = outputRef.getTS();
               if (outputRef.getRefType() == RSTSRef.REFTYPE.LIMIT) {
                  // Each output's combined limit at the rule is scaled by its ref factor before
                  // being summed into combinedLimit.
                  outputLimits[i] = outputTS.getCombinedLimit(rule, step);
                  outputLimits[i].scale(outputRef.getFactor());
               } else {
                  RSRuleLimit valueLimit = new RSRuleLimit();
                  valueLimit.clear();
                  double value = outputTS.valueAt(step);
                  valueLimit.setMax(value);
                  valueLimit.setMin(value);
                  outputLimits[i] = valueLimit;
                  outputLimits[i].scale(outputRef.getFactor());
               }

               combinedLimit.add(outputLimits[i]);
            }

            // An empty sum is turned into a cleared limit before the feasibility checks.
            if (combinedLimit.isEmpty()) {
               combinedLimit.clear();
            }

            boolean satisfied = true;
            // The total is flagged unsatisfiable when its max is below what the outputs must
            // carry, its min above what they can carry, or its demand above their combined demand.
            if (totalLimit.hasRule(RSRuleLimit.RULE_TYPE.MAX) && totalLimit.getMax() < combinedLimit.getMin()) {
               satisfied = false;
            }

            if (totalLimit.hasRule(RSRuleLimit.RULE_TYPE.MIN) && totalLimit.getMin() > combinedLimit.getMax()) {
               satisfied = false;
            }

            if (totalLimit.hasRule(RSRuleLimit.RULE_TYPE.DEMAND) && totalLimit.getDemand() > combinedLimit.getDemand()) {
               satisfied = false;
            }

            if (satisfied) {
               break;
            }

            rule--;
         }

         RSRuleLimit[] resultLimits = new RSRuleLimit[count];

         for (int i = 0; i < count; i++) {
            resultLimits[i] = new RSRuleLimit();
            resultLimits[i].clear();
         }

         // Each rule type present on the total is balanced separately into the same resultLimits,
         // and each call sets only its own type's value.
         if (totalLimit.hasRule(RSRuleLimit.RULE_TYPE.MAX)) {
            this.balanceLimits(
               count,
               totalLimit,
               combinedLimit,
               valueSum,
               inflowSum,
               linkedInflows,
               linkedOutflows,
               outflowSum,
               values,
               outputLimits,
               RSRuleLimit.RULE_TYPE.MAX,
               resultLimits
            );
         }

         if (totalLimit.hasRule(RSRuleLimit.RULE_TYPE.MIN)) {
            this.balanceLimits(
               count,
               totalLimit,
               combinedLimit,
               valueSum,
               inflowSum,
               linkedInflows,
               linkedOutflows,
               outflowSum,
               values,
               outputLimits,
               RSRuleLimit.RULE_TYPE.MIN,
               resultLimits
            );
         }

         if (totalLimit.hasRule(RSRuleLimit.RULE_TYPE.DEMAND)) {
            this.balanceLimits(
               count,
               totalLimit,
               combinedLimit,
               valueSum,
               inflowSum,
               linkedInflows,
               linkedOutflows,
               outflowSum,
               values,
               outputLimits,
               RSRuleLimit.RULE_TYPE.DEMAND,
               resultLimits
            );
         }

         StringBuilder builder = new StringBuilder();
         builder.append(String.format("RSSummationDistFunc.compute\t%s\t%d\t%d\t%s", this.toString(), step, count, totalLimit.toString()));

         for (int i = 0; i < count; i++) {
            builder.append(String.format("\t%.3f\t%.3f\t%.3f\t%s", linkedInflows[i], linkedOutflows[i], values[i], resultLimits[i].toString()));
         }

         String message = builder.toString();
         this.getEngine().logMessage(message);

         for (int i = 0; i < count; i++) {
            RSTSRef outputRef = (RSTSRef)outputList.get(i);
            RSEngineTS outputTS = outputRef.getTS();
            // Every output takes the total's level, not the level of its own limit.
            resultLimits[i].setLevel(totalLimit.getLevel());
            outputTS.setRuleLimit(resultLimits[i], step, this, ruleIndex);
         }

         return true;
      } else {
         for (RSTSRef outputRef : this.outputs) {
            RSEngineTS outputTS = outputRef.getTS();
            // All outputs receive the same totalLimit object.
            outputTS.setRuleLimit(totalLimit, step, this, ruleIndex);
         }

         return true;
      }
   }

   /**
    * Splits the total limit of the given rule type over the outputs; on each pass the output with the
    * largest violation of its own limits is pinned to that limit and removed from the remaining split.
    */
   private void balanceLimits(
      int count,
      RSRuleLimit totalLimit,
      RSRuleLimit combinedLimit,
      double valueSum,
      double inflowSum,
      double[] linkedInflows,
      double[] linkedOutflows,
      double outflowSum,
      double[] values,
      RSRuleLimit[] outputLimits,
      RSRuleLimit.RULE_TYPE ruleType,
      RSRuleLimit[] resultLimits
   ) {
      // Open outputs still share the remaining target; a pinned output is closed for later passes.
      boolean[] open = new boolean[count];
      Arrays.fill(open, true);
      double target = totalLimit.getValue(ruleType);

      double[] distributed = new double[count];

      for (int pass = 0; pass < count; pass++) {
         // Excess is the part of the linked inflow that the gap between target and current values
         // cannot absorb, kept between 0 and inflowSum. For example, inflowSum 100, target 500,
         // valueSum 480 and factor 2 give min(100, 40) = 40, so the excess is 60.
         double excess = Math.max(0.0, inflowSum - Math.min(inflowSum, (target - valueSum) * this.engine.getTimeStep()));

         for (int i = 0; i < count; i++) {
            if (open[i]) {
               double adjustment = 0.0;
               if (linkedInflows[i] > 0.0) {
                  // The output keeps its linked inflow minus its outflow-weighted share of the
                  // excess, converted back to flow. Inflow 60 with half of the outflow and an
                  // excess of 60 leaves 30, or 15 at factor 2.
                  double share = outflowSum > 0.0 ? linkedOutflows[i] / outflowSum : 0.0;
                  double volume = linkedInflows[i] - excess * share;
                  adjustment = volume / this.engine.getTimeStep();
               }

               distributed[i] = values[i] + adjustment;
            }
         }

         double largestViolation = 0.0;
         int worst = -1;

         // Picks the open output with the largest positive violation of its own min or max; on a
         // tie the earlier index wins.
         for (int i = 0; i < count; i++) {
            if (open[i]) {
               double belowMin = outputLimits[i].getMin() - distributed[i];
               double aboveMax = distributed[i] - outputLimits[i].getMax();
               if (largestViolation < belowMin || largestViolation < aboveMax) {
                  largestViolation = Math.max(belowMin, aboveMax);
                  worst = i;
               }
            }
         }

         // With no violation left, every open output keeps its distributed value.
         if (worst < 0) {
            break;
         }

         // A value below the output's min is pinned to the min; otherwise it is pinned to the max.
         if (outputLimits[worst].getMin() > distributed[worst]) {
            distributed[worst] = outputLimits[worst].getMin();
         } else {
            distributed[worst] = outputLimits[worst].getMax();
         }

         // The pinned output leaves the sums and its value is taken out of the target, so the
         // remaining outputs share what is left on the next pass.
         inflowSum -= linkedInflows[worst];
         outflowSum -= linkedOutflows[worst];
         valueSum -= values[worst];
         target -= distributed[worst];
         open[worst] = false;
      }

      for (int i = 0; i < count; i++) {
         // All entries are filled on the first pass, when every output is still open, so each
         // result gets a value.
         resultLimits[i].setValue(ruleType, distributed[i]);
      }
   }
}
