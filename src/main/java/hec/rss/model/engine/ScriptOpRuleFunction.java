/*
 * Turns a scripted operating rule into engine results for each step. The rule's op value is read
 * before and after the rule re-evaluates its limits, and the new value is written to the first
 * output series. When a first target-limit series is attached, the same value is also recorded
 * there as a rule limit, carrying this function's priority and rule index.
 */
package hec.rss.model.engine;

import hec.model.RunTimeStep;
import hec.rss.model.OpRule;
import hec.rss.model.OpValue;
import hec.rss.model.ScriptOpRule;

public final class ScriptOpRuleFunction extends AbstractRuleFunction {
   private ScriptOpRule rule;

   public ScriptOpRuleFunction(ResSimEngine engine, String name, int index, int ruleIndex, ScriptOpRule rule) {
      super(engine, name, index, ruleIndex);
      this.rule = rule;
   }

   public ScriptOpRuleFunction(ComputeGraph graph, String name, int index, int ruleIndex, ScriptOpRule rule) {
      super(graph, name, index, ruleIndex);
      this.rule = rule;
   }

   @Override
   public final OpRule getOpRule() {
      return this.rule;
   }

   @Override
   public final boolean computeAt(int step) {
      // Stays false unless a rule limit is written, so a step that updates only the output series,
      // with no target-limit series, still reports false.
      boolean computed = false;
      RSTSRef outputRef = this.outputs.get(0);
      if (outputRef != null && outputRef.getTS() != null) {
         RunTimeStep runTimeStep = this.engine.createRunTimeStep(step);
         // The value read before evaluateLimits is handed to setValueIfChanged as the previous
         // value; with no earlier op value, negative infinity stands in so any new value differs
         // from it.
         OpValue previousOpValue = this.rule.getOpValue(runTimeStep);
         this.rule.evaluateLimits(runTimeStep, 0);
         OpValue opValue = this.rule.getOpValue(runTimeStep);
         if (opValue != null) {
            double value = opValue.value;
            double previousValue = Double.NEGATIVE_INFINITY;
            if (previousOpValue != null) {
               previousValue = previousOpValue.value;
            }

            outputRef.getTS().setValueIfChanged(value, step, this, previousValue);
            // Only the first target-limit entry is used.
            RSTSRef limitRef = this.targetLimits.get(0);
            if (limitRef != null && limitRef.getTS() != null) {
               int limitType = opValue.type;
               int priority = this.getPriority(step);
               RSRuleLimit ruleLimit = new RSRuleLimit();
               ruleLimit.clear();
               // the op value type decides which side of the limit is set
               switch (limitType) {
                  case OpRule.LIMIT_TYPE_MIN:
                     ruleLimit.setMin(value);
                     break;
                  // Type 1 pins the value, so 500 sets both min and max to 500. Type 0 sets only a
                  // floor and type 2 only a ceiling. Any other type leaves the cleared limit with
                  // neither side set.
                  case OpRule.LIMIT_TYPE_SPEC:
                     ruleLimit.setMax(value);
                     ruleLimit.setMin(value);
                     break;
                  case OpRule.LIMIT_TYPE_MAX:
                     ruleLimit.setMax(value);
               }

               ruleLimit.priority = priority;
               limitRef.getTS().setRuleLimit(ruleLimit, step, this, this.getRuleIndex());
               computed = true;
            }
         }
      }

      return computed;
   }
}
