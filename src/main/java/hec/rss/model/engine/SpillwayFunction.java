/*
 * Produces spillway release for each step and offers it as a fixed physical limit. Up to the
 * lookback step count, the release is the spillway's hindcast value. After that, the spillway's
 * release curve is applied to the mean of the first input series over the previous and current
 * step. getPhysicalLimits reads back whatever computeAt wrote, and getMatrixEqns uses that limit
 * to pin the output column.
 */
package hec.rss.model.engine;

import hec.model.RunTimeStep;
import hec.rss.model.Spillway;

import java.util.ArrayList;
import java.util.List;

public final class SpillwayFunction extends AbstractFunction {
   private Spillway spillway;

   public SpillwayFunction(ComputeGraph graph, String name, int index, Spillway spillway) {
      super(graph, name, index);
      this.spillway = spillway;
      if (spillway != null) {
         this.setElement(spillway.getElement());
      }
   }

   @Override
   public final List<RSEngineTS> getInflowTSList() {
      return new ArrayList();
   }

   @Override
   public final boolean computeAt(int step) {
      if (step <= this.engine.getWindow().getNumLookbackSteps()) {
         RSTSRef outputRef = this.outputs.get(0);
         if (outputRef != null && outputRef.getTS() != null) {
            RunTimeStep runTimeStep = this.engine.createRunTimeStep(step);
            double hindcastValue = this.spillway.getHindcastValue(runTimeStep);
            outputRef.getTS().setValue(hindcastValue, step, this);
            return true;
         } else {
            return false;
         }
      } else {
         RSTSRef inputRef = this.inputs.get(0);
         if (inputRef != null && inputRef.getTS() != null) {
            // At step 0 the previous step clamps to 0, so the average is just the current value.
            int previousStep = Math.max(0, step - 1);
            double previousValue = inputRef.getTS().valueAt(previousStep);
            double currentValue;
            // -Float.MAX_VALUE marks a missing value
            if ((currentValue = inputRef.getTS().valueAt(step)) != -Float.MAX_VALUE && previousValue != -Float.MAX_VALUE) {
               RSTSRef outputRef = this.outputs.get(0);
               if (outputRef != null && outputRef.getTS() != null) {
                  // Values of 102.0 at the previous step and 104.0 now give 103.0, which is passed
                  // to getRelease.
                  double averageValue = 0.5 * (currentValue + previousValue);
                  double release = this.spillway.getRelease(averageValue);
                  outputRef.getTS().setValue(release, step, this);
                  return true;
               } else {
                  return false;
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   @Override
   public final RSRuleLimit getPhysicalLimits(int step, RSRuleLimit limit) {
      RSRuleLimit result;
      // The caller's limit is filled in place when one is given; otherwise a fresh cleared limit
      // is used. With no output series, the argument is returned unchanged, which is null when
      // none was passed.
      if (limit != null) {
         result = limit;
      } else {
         result = new RSRuleLimit();
         result.clear();
      }

      RSTSRef outputRef = this.outputs.get(0);
      if (outputRef != null && outputRef.getTS() != null) {
         double value = outputRef.getTS().valueAt(step);
         // Min and max both equal the computed release at the step, so the release is fixed rather
         // than a range.
         result.setMax(value);
         result.setMin(value);
         result.setLevel(0);
         return result;
      } else {
         return limit;
      }
   }

   @Override
   public final boolean hasPhysicalLimit() {
      return true;
   }

   @Override
   public final void getMatrixEqns(RSMatrixDistFunc matrix, int step, int equationIndex) {
      RSTSRef outputRef = this.outputs.get(0);
      // Null is passed, so this relies on the output series existing. Otherwise the limit comes
      // back null and getMin fails.
      RSRuleLimit physicalLimits = this.getPhysicalLimits(step, null);
      int[] columns = new int[]{matrix.getColumnIndex(outputRef, RSMatrixDistFunc.TSUSE.OUTPUT)};
      double[] coefficients = new double[]{1.0};
      // The equation is 1.0 times the output column equal to the fixed release.
      DistEquation equation = new DistEquation(equationIndex, physicalLimits.getMin(), columns, coefficients);
      matrix.addEquation(equation);
   }
}
